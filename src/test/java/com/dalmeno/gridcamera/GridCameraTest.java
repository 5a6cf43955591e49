/*
 * Drives the GridCamera activity under Robolectric the way a user would, and checks the result
 * through the activity's private fields, its stored preferences and the pixels it renders. Each
 * test calls start to launch from the launcher intent, then sends touches, drags, Back keys and
 * dialog clicks through the helpers. Touch targets come from the activity's own layout fields,
 * such as nameX, nameY, iconWidth, bitmapX and gridWidth_disp, so taps follow whatever positions
 * the activity computed. The fields controller, activity and mediaStore hold the current run, and
 * every field read goes to activity. Camera tests need openCamera to play the surface and device
 * callbacks, and deliverFrame to supply a preview frame.
 */
package com.dalmeno.gridcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.google.android.gms.ads.AdView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * One test a job of GridCamera (jobs 1 to 19), run as a user runs it: the launcher intent, touches
 * at the positions calParameters gives, the Back key, dialogs and the results the host hands back.
 * Then tests of the rules that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class GridCameraTest {
	/**
	 * The colour an unpainted cell is expected to show, both in BGBitmap and on screen; assertNear
	 * compares against it with a tolerance.
	 */
	private static final int BG_COLOR = Color.rgb(29, 29, 29);
	/**
	 * Palette index used by most painting tests; palette(SWATCH) reads that entry of
	 * GridCamera.paletteColor, so expected colours follow that table.
	 */
	private static final int SWATCH = 7;

	/**
	 * Replaced by start and by the tests that relaunch the activity; activity must be refreshed
	 * from it each time, since field reads go to activity.
	 */
	private ActivityController<GridCamera> controller;
	/**
	 * Registered at MediaStore.AUTHORITY by start; the saving test reads the inserts it recorded.
	 */
	private LegacyMediaStore mediaStore;
	private GridCamera activity;

	// ---------------------------------------------------------------- jobs

	@Test
	public void job01_startShowsBackgroundPageAndOffersIntroduction() {
		// start(true) leaves GridCamera_INTRODUCTION unset, so the activity offers the
		// introduction dialog checked below.
		start(true);
		assertEquals(1, stage());
		Bitmap screen = screenshot();
		// Icon columns: the background tab at full strength, the shoot icon at half.
		assertNear(Color.rgb(0x15, 0x65, 0xC0), iconPixel(screen, "BGBitmapPage"));
		assertNear(Color.rgb(0x63, 0x14, 0x14), iconPixel(screen, "shoot"));
		// The grid of the background page: a cell line between dark cells.
		assertTrue(Color.red(screen.getPixel(77 + gridW(), y(0))) > 100);
		// x(1), y(0) is the middle of the cell in column 1, row 0, which should still show the
		// empty colour.
		assertNear(BG_COLOR, screen.getPixel(x(1), y(0)));
		// The banner stand-in.
		View banner = ((android.view.ViewGroup) activity.findViewById(R.id.AdLayout)).getChildAt(0);
		assertTrue(banner instanceof AdView && banner.getWidth() > 0 && banner.getHeight() > 0);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.showIntro), shadowOf(dialog).getMessage());
		// Declining keeps stage 1, shows the intro_msg toast and stores "false", which job18
		// relies on to skip the dialog after a relaunch.
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, stage());
		assertEquals(activity.getString(R.string.intro_msg), ShadowToast.getTextOfLatestToast());
		assertEquals("false", pref("GridCamera_INTRODUCTION"));
	}

	@Test
	public void job02_introductionPagesAndSettingsReopenIt() {
		start(true);
		// Accepting switches to stage 6, the introduction, with stage6Ind starting at 0.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(6, stage());
		// Each "next" raises stage6Ind by one, so after eight taps it is 8, which is the ninth
		// page and reads as 9 / 9 in the remark text.
		for (int page = 1; page <= 8; page++) {
			tapArea("next");
			assertEquals(page, (int) field("stage6Ind"));
		}
		screenshot();
		assertEquals("Introduction 9 / 9", ((android.widget.TextView) field("textView_remark")).getText().toString());
		// "prev" goes from 8 back to 7; then one "next" returns to 8 and a second one passes the
		// last page, which ends the introduction on stage 1.
		tapArea("prev");
		assertEquals(7, (int) field("stage6Ind"));
		tapArea("next");
		tapArea("next");
		assertEquals(1, stage());
		assertEquals("false", pref("GridCamera_INTRODUCTION"));

		// Reopening from the settings page and skipping after one page must reset stage6Ind to 0.
		tap("setting");
		tap("showIntro");
		assertEquals(6, stage());
		tapArea("next");
		tapArea("skip");
		assertEquals(1, stage());
		assertEquals(0, (int) field("stage6Ind"));
	}

	@Test
	public void job03_touchPicksCellDragSpansBlockThatBlinks() {
		start(false);
		// A plain touch selects the single cell under it: column 2, row 3, size 1 by 1.
		touch(x(2), y(3));
		assertSelection(2, 3, 1, 1);
		// The block spans both end cells whichever way the drag runs: columns 2 down to 0 give x 0
		// and width 3, rows 1 to 2 give y 1 and height 2.
		drag(x(2), y(1), x(0), y(2));
		assertSelection(0, 1, 3, 2);

		// The same border pixel is sampled twice, 900 ms apart, and must be red in exactly one of
		// the two frames.
		int borderX = 77 + 2, borderY = y(1);
		boolean first = screenshot().getPixel(borderX, borderY) == Color.RED;
		idle(900);
		boolean second = screenshot().getPixel(borderX, borderY) == Color.RED;
		assertTrue(first != second);
	}

	@Test
	public void job04_colourButtonThenSwatchPaintsBlock() {
		start(false);
		// The block covers (1,1) and (2,1); the colour pick paints and marks both, while (3,1),
		// just outside, stays empty and unmarked.
		drag(x(1), y(1), x(2), y(1));
		tap("color");
		touchSwatch(SWATCH);
		assertNear(palette(SWATCH), cellPixel(1, 1));
		assertNear(palette(SWATCH), cellPixel(2, 1));
		assertNear(BG_COLOR, cellPixel(3, 1));
		assertTrue(checked(1, 1) && checked(2, 1) && !checked(3, 1));
	}

	@Test
	public void job05_galleryPictureFillsBlock() throws Exception {
		start(false);
		// Columns 0 to 1 and rows 2 to 3 make a 2 by 2 block.
		drag(x(0), y(2), x(1), y(3));
		tap("choose");
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		// A 600 by 400 solid blue PNG; two opposite cells of the block must turn blue, while the
		// neighbour (2,2) stays unmarked.
		File picture = writePicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "blue.png"),
				600, 400, Color.BLUE, Bitmap.CompressFormat.PNG);
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertNear(Color.BLUE, cellPixel(0, 2));
		assertNear(Color.BLUE, cellPixel(1, 3));
		assertTrue(checked(0, 2) && checked(1, 3) && !checked(2, 2));
	}

	@Test
	public void job06_cameraShotFillsBlockMirroredAndMovesOn() {
		start(false);
		// openCamera taps shoot on stage 1, which enters stage 7 with the preview placed over the
		// default selection (0,0).
		Camera camera = openCamera(null);
		assertEquals(7, stage());
		assertPreviewAt(0, 0, 1, 1);
		// One frame goes through the preview callback before the shoot button is tapped.
		deliverFrame(camera);
		tap("cameraShoot");
		// The front camera's frame is mirrored: its bright right half lands on the left.
		int left = bg().getPixel(gridWidth() / 4, gridHeight() / 2);
		int right = bg().getPixel(gridWidth() * 3 / 4, gridHeight() / 2);
		assertTrue(Color.green(left) > 180 && Color.green(right) < 80);
		assertTrue(checked(0, 0));
		// After the shot the selection and the preview move on to the next free cell, (1,0).
		assertSelection(1, 0, 1, 1);
		assertPreviewAt(1, 0, 1, 1);

		// Dragging while on the camera page reselects, and the preview is resized to the new 3 by
		// 2 block.
		drag(x(1), y(2), x(3), y(3));
		assertSelection(1, 2, 3, 2);
		assertPreviewAt(1, 2, 3, 2);

		// cameraBack returns to stage 1 and detaches the preview layout from its parent.
		tap("cameraBack");
		assertEquals(1, stage());
		assertNull(previewLayout().getParent());
	}

	@Test
	public void job07_selfTimerCyclesAndCountsDownToOneShot() {
		start(false);
		Camera camera = openCamera(null);
		// Each tap advances the timer index 0, 1, 2, 3, then back to 0, stored as GridCamera_TIMER
		// ((i + 1) % 4), with the matching toast.
		String[] toasts = {"sec2", "sec5", "sec10", "no_timer"};
		for (int i = 0; i < 4; i++) {
			tap("timer");
			assertEquals(string(toasts[i]), ShadowToast.getTextOfLatestToast());
			assertEquals(String.valueOf((i + 1) % 4), pref("GridCamera_TIMER"));
		}
		// One more tap sets index 1, the two-second timer, so timerCount starts at 2000 ms.
		tap("timer");
		deliverFrame(camera);
		tap("cameraShoot");
		assertEquals(2000, (int) field("timerCount"));
		// The count shows as a digit icon where the back icon was.
		assertNear(Color.WHITE, iconPixel(screenshot(), "dig"));
		assertFalse(checked(0, 0));
		// After 900 ms the count reads 1000; after another 900 ms the shot lands on (0,0) and the
		// selection moves to (1,0).
		idle(900);
		assertEquals(1000, (int) field("timerCount"));
		idle(900);
		assertTrue(checked(0, 0));
		assertSelection(1, 0, 1, 1);
		// Three more seconds bring no further shot: the countdown ends in a single shot, not a
		// repeating one.
		idle(3000);
		assertFalse(checked(1, 0));
		assertSelection(1, 0, 1, 1);

		// The Back key during a countdown stops it: no shot lands after the camera page is left.
		tap("cameraShoot");
		back();
		idle(3000);
		assertEquals(1, stage());
		assertFalse(checked(1, 0));
		assertNull(previewLayout().getParent());
	}

	@Test
	public void job08_filterCyclesCameraColourEffects() {
		start(false);
		// With the effect parameter set to none, the first filter tap selects aqua and the second
		// blackboard, each set on the camera and announced by a toast.
		Camera camera = openCamera(p -> p.set("effect", "none"));
		tap("filter");
		assertEquals(string("aqua"), ShadowToast.getTextOfLatestToast());
		assertEquals(Camera.Parameters.EFFECT_AQUA, camera.getParameters().getColorEffect());
		tap("filter");
		assertEquals(string("blackboard"), ShadowToast.getTextOfLatestToast());
		assertEquals(Camera.Parameters.EFFECT_BLACKBOARD, camera.getParameters().getColorEffect());
	}

	@Test
	public void job09_torchTogglesWhereSupported() {
		start(false);
		// The device lists the off and torch flash modes, so each light tap toggles between them.
		Camera camera = openCamera(p -> shadowOf(p).setSupportedFlashModes(
				Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH));
		tap("light");
		assertEquals(string("flash_on"), ShadowToast.getTextOfLatestToast());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		tap("light");
		assertEquals(string("flash_off"), ShadowToast.getTextOfLatestToast());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
	}

	@Test
	public void job10_switchCameraRestartsOnCameraPageWithSameWork() {
		// Two cameras, id 0 back-facing and id 1 front-facing, so switching is possible; with one
		// camera, cameraWithoutEffectsTorchOrSecondCamera expects only the camera_one toast.
		addCameras(2);
		start(false);
		// Builds up work that must survive the restart: a 3 by 3 grid, cell (2,2) painted, a
		// rectangle on the overlay, frame width 1 with a grid frame, and cell (1,0) selected.
		tap("setting");
		tap("pic3_3");
		touch(x(2), y(2));
		tap("color");
		touchSwatch(SWATCH);
		tap("bitmapPage");
		tap("shape");
		tap("shapeRect");
		tap("joinBitmapPage");
		tap("frame");
		tap("gridFrame");
		tap("BGBitmapPage");
		touch(x(1), y(0));
		openCamera(null);
		// Switching finishes the activity after storing the camera choice and writing the
		// background and foreground PNGs into folder().
		tap("cameraSwitch");
		assertTrue(activity.isFinishing());
		assertEquals("false", pref("GridCamera_FRONTCAMERA"));
		assertTrue(new File(folder(), "GRIDCAMERABackGround.png").exists());
		assertTrue(new File(folder(), "GRIDCAMERAForeGround.png").exists());

		// The restart intent is the next started activity; a new controller built from it replaces
		// activity, so the checks below read the new instance.
		controller.pause().stop().destroy();
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(GridCamera.class.getName(), restart.getComponent().getClassName());
		controller = Robolectric.buildActivity(GridCamera.class, restart).setup();
		activity = controller.get();
		// The new instance opens directly on the camera page, with the same grid size, selection,
		// painted cell, overlay, frame settings and camera choice.
		assertEquals(7, stage());
		assertEquals(3, (int) field("gridXNum"));
		assertSelection(1, 0, 1, 1);
		assertPreviewAt(1, 0, 1, 1);
		assertNear(palette(SWATCH), cellPixel(2, 2));
		assertTrue(((Bitmap) field("bitmapAlpha")).getPixel(bitmapW() / 2, bitmapH() / 2) != 0);
		assertEquals(1, (int) field("frameWidthInd"));
		assertTrue((boolean) field("bGridFrame"));
		assertFalse((boolean) field("bFrontCameraThis"));
	}

	@Test
	public void job11_overlayPenEraserShapesAndDelete() {
		start(false);
		// bitmapPage switches to stage 0, the overlay page, where pen, eraser and shapes draw into
		// bitmapAlpha.
		tap("bitmapPage");
		assertEquals(0, stage());
		tap("pen");
		touchSwatch(SWATCH);
		// The stroke runs along screen y 100; overlay(100, 100) is a pixel under it.
		drag(77 + 50, 100, 77 + 150, 100);
		assertNear(palette(SWATCH), overlay(100, 100));

		// Erasing along the same line clears that pixel to fully transparent, which reads as 0.
		tap("eraser");
		drag(77 + 60, 100, 77 + 140, 100);
		assertEquals(0, overlay(100, 100));

		tap("shape");
		// The heart colour is sampled at 30/96 of the overlay's width and height.
		tap("shapeHeart");
		assertNear(Color.rgb(0xD8, 0x1B, 0x60), overlay(bitmapW() * 30 / 96, bitmapH() * 30 / 96));

		// Delete on the overlay page asks with deleteBitmapAlpha; confirming clears the whole
		// overlay.
		tap("delete");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string("deleteBitmapAlpha"), shadowOf(dialog).getMessage());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, overlay(bitmapW() / 2, bitmapH() / 2));
	}

	@Test
	public void job12_composeShowsBackgroundOverlayAndFrame() {
		start(false);
		// With no selection made, the colour pick paints the default cell (0,0).
		tap("color");
		touchSwatch(SWATCH);
		tap("bitmapPage");
		tap("pen");
		touchSwatch(10);
		drag(x(2), y(2), x(3), y(2));
		// joinBitmapPage, frame and one frameWidth tap give frame width 1; back then returns to
		// the compose stage 2.
		tap("joinBitmapPage");
		tap("frame");
		tap("frameWidth");
		tap("back");
		assertEquals(2, stage());

		Bitmap screen = screenshot();
		assertNear(palette(SWATCH), screen.getPixel(x(0), y(0)));
		// x(2) + 10 lies on the pen stroke drawn from x(2) to x(3) along row 2.
		assertNear(palette(10), screen.getPixel(x(2) + 10, y(2)));
		assertNear(BG_COLOR, screen.getPixel(x(1), y(1)));
		// A pixel one to the right of the fixed x offset 77 is expected to be on a white frame.
		assertNear(Color.WHITE, screen.getPixel(77 + 1, bitmapH() / 2));
	}

	@Test
	public void job13_frameOptions() {
		start(false);
		tap("joinBitmapPage");
		tap("frame");
		// The frame options page is stage 4.
		assertEquals(4, stage());
		tap("frameWidth");
		tap("frameWidth");
		// Two width taps from 0 reach 2.
		assertEquals(2, (int) field("frameWidthInd"));
		tap("frameColor");
		touchSwatch(SWATCH);
		assertEquals(palette(SWATCH), (int) field("frameColor"));
		// With a frame present, style toggles the corner shape; here it leaves bRoundFrame false.
		tap("frameStyle");
		assertFalse((boolean) field("bRoundFrame"));
		tap("gridFrame");
		assertTrue((boolean) field("bGridFrame"));

		Bitmap screen = screenshot();
		// Expected frame thickness: 2 * (77 >> 4) = 2 * 4 = 8 px. The samples are a corner pixel,
		// a pixel 6 px into the left border, a point on the grid-frame line a quarter of the way
		// across, and a point 11 px in, past the border, that must stay the empty colour.
		int width = 2 * (77 >> 4);
		assertNear(palette(SWATCH), screen.getPixel(77 + 1, 1));
		assertNear(palette(SWATCH), screen.getPixel(77 + width - 2, bitmapH() / 2));
		assertNear(palette(SWATCH), screen.getPixel(77 + bitmapW() / 4, bitmapH() / 8 + 3));
		assertNear(BG_COLOR, screen.getPixel(77 + width + 3, bitmapH() / 8 + 3));

		tap("back");
		assertEquals(2, stage());
	}

	@Test
	public void job14_saveWritesPictureAndRestartsOnConfirm() throws Exception {
		start(false);
		tap("color");
		touchSwatch(SWATCH);
		tap("joinBitmapPage");
		tap("save");

		// The saved name is GridCamera followed by ten digits and .jpg, and exactly one such file
		// must exist.
		File[] saved = folder().listFiles((dir, name) -> name.matches("GridCamera\\d{10}\\.jpg"));
		assertEquals(1, saved.length);
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved picture keeps BGBitmap's width, and the middle of cell (0,0) shows the picked
		// swatch.
		assertEquals(bg().getWidth(), picture.getWidth());
		assertNear(palette(SWATCH), picture.getPixel(gridWidth() / 2, gridHeight() / 2));
		assertEquals(string("savefile") + saved[0].getName(), ShadowToast.getTextOfLatestToast());
		// Saving registers the file through the media store: the first insert goes to
		// EXTERNAL_CONTENT_URI with _data set to the file's canonical path.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaStore.uris.get(0));
		assertEquals(saved[0].getCanonicalPath(), mediaStore.values.get(0).getAsString(MediaStore.MediaColumns.DATA));

		// After saving, the restartConfirm dialog appears; confirming returns to stage 1 with cell
		// (0,0) empty and unmarked again.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string("restartConfirm"), shadowOf(dialog).getMessage());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, stage());
		assertNear(BG_COLOR, cellPixel(0, 0));
		assertFalse(checked(0, 0));
	}

	@Test
	public void job15_shareOffersMergedPicture() {
		start(false);
		tap("color");
		touchSwatch(SWATCH);
		tap("joinBitmapPage");
		tap("share");
		// Share writes GridCamera_share.jpg into folder() and starts a chooser that sends that
		// file.
		File shared = new File(folder(), "GridCamera_share.jpg");
		assertNear(palette(SWATCH), BitmapFactory.decodeFile(shared.getPath()).getPixel(gridWidth() / 2, gridHeight() / 2));
		assertSharesJpeg(shadowOf(activity).getNextStartedActivity(), shared);
	}

	@Test
	public void job16_settingsSoundVibrateIntroAndGridSize() {
		// ShadowMediaPlayer needs media info for a source before it can play; every source gets a
		// 100 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		start(false);
		tap("setting");
		assertEquals(5, stage());
		// Sound and vibrate each toggle from off to on, stored as "true" and announced by a toast.
		tap("sound");
		assertEquals("true", pref("GridCamera_SOUND"));
		assertEquals(string("sound_on"), ShadowToast.getTextOfLatestToast());
		tap("vibrate");
		assertEquals("true", pref("GridCamera_VIBRATE"));
		assertEquals(string("vibrate_on"), ShadowToast.getTextOfLatestToast());
		// With sound on, the vibrate tap leaves mpSound playing.
		assertTrue(((android.media.MediaPlayer) field("mpSound")).isPlaying());
		tap("showIntro");
		assertEquals(6, stage());
		// With vibrate on, the showIntro tap vibrates for 50 ms.
		assertEquals(50L, shadowOf((Vibrator) field("vibrator")).getMilliseconds());

		tapArea("skip");
		tap("color");
		touchSwatch(SWATCH);
		tap("setting");
		// Choosing pic5_5 returns to stage 1 with a 5-column grid, bGridCheck rebuilt with 5
		// columns, and the cell painted just before cleared.
		tap("pic5_5");
		assertEquals(1, stage());
		assertEquals(5, (int) field("gridXNum"));
		assertEquals(5, ((boolean[][]) field("bGridCheck")).length);
		assertNear(BG_COLOR, cellPixel(0, 0));
	}

	@Test
	public void job17_backKeyStepsBackOrAsksToQuit() {
		// Back steps back one page at a time: camera to stage 1 with the preview detached, frame
		// options to compose (2), introduction to settings (5).
		start(false);
		openCamera(null);
		back();
		assertEquals(1, stage());
		assertNull(previewLayout().getParent());
		tap("joinBitmapPage");
		tap("frame");
		back();
		assertEquals(2, stage());
		tap("setting");
		tap("showIntro");
		back();
		assertEquals(5, stage());

		touch(x(2), y(2));
		back();
		// The first dialog Back raises here is declined, and the activity stays open.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string("exitMessage"), shadowOf(dialog).getMessage());
		// Confirming the exit dialog finishes the activity and stores the selection as
		// preferences: stage 1, column index 0, width 1.
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals("1", pref("GridCamera_CAMERA_STAGE"));
		assertEquals("0", pref("GridCamera_GRID_XIND"));
		assertEquals("1", pref("GridCamera_GRID_W"));
	}

	@Test
	public void job18_preferencesSurviveRestart() {
		// A first run whose introduction is declined, followed by settings changes: sound,
		// vibrate, a 6 by 6 grid, timer index 2 and frame width 2.
		start(true);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		tap("setting");
		tap("sound");
		tap("vibrate");
		tap("pic6_6");
		openCamera(null);
		tap("timer");
		tap("timer");
		back();
		tap("joinBitmapPage");
		tap("frame");
		tap("frameWidth");
		tap("frameWidth");
		controller.pause().stop().destroy();

		// Clearing the latest dialog means any dialog found after relaunch comes from the new
		// instance; none may appear, since the introduction was declined.
		ShadowAlertDialog.reset();
		controller = Robolectric.buildActivity(GridCamera.class, launchIntent()).setup();
		activity = controller.get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue((boolean) field("bSound"));
		assertTrue((boolean) field("bVibrate"));
		assertEquals(6, (int) field("gridXNum"));
		assertEquals(2, (int) field("timerInd"));
		assertEquals(2, (int) field("frameWidthInd"));
	}

	@Test
	public void job19_browseOpensViewerOnSavedPicture() {
		start(false);
		tap("joinBitmapPage");
		tap("save");
		// The restart offer after saving is declined, so the saved picture is there to browse.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		tap("joinBitmapPage");
		tap("browse");
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(showPicture.class.getName(), browse.getComponent().getClassName());
		// Browsing stores GridCamera_RESIND as "0" and starts showPicture.
		assertEquals("0", pref("GridCamera_RESIND"));
		// The viewer is built on the same intent and must still be running after setup.
		showPicture viewer = Robolectric.buildActivity(showPicture.class, browse).setup().get();
		assertFalse(viewer.isFinishing());
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void nextFreeBlockSkipsTakenCellsWithWideBlocksAndEndsOnFullGrid() {
		// Cell (2,0) is painted and so taken; then the 2 by 1 block (0,0)-(1,0) is selected before
		// entering the camera page.
		start(false);
		touch(x(2), y(0));
		tap("color");
		touchSwatch(SWATCH);
		drag(x(0), y(0), x(1), y(0));
		Camera camera = openCamera(null);
		deliverFrame(camera);
		tap("cameraShoot");
		// (2,0) is taken and a two-cell block cannot start at (3,0): the next row.
		assertSelection(0, 1, 2, 1);
		// The second shot fills (0,1)-(1,1) and the next block is (2,1); the third fills
		// (2,1)-(3,1) and the search wraps to (0,2).
		tap("cameraShoot");
		assertSelection(2, 1, 2, 1);
		tap("cameraShoot");
		assertSelection(0, 2, 2, 1);
		// The block is moved to the last two cells of the bottom row; after filling it nothing
		// free lies further on, although earlier cells such as (0,2) are still free.
		drag(x(2), y(3), x(3), y(3));
		tap("cameraShoot");
		// No free block is left after the last row: back to stage 1 with the default selection.
		assertEquals(1, stage());
		assertSelection(0, 0, 1, 1);
		assertNull(previewLayout().getParent());
		// Leaving the camera this way also resets the stored selection to (0,0), 1 by 1, on stage
		// 1.
		assertEquals("1", pref("GridCamera_CAMERA_STAGE"));
		assertEquals("0", pref("GridCamera_GRID_XIND"));
		assertEquals("0", pref("GridCamera_GRID_YIND"));
		assertEquals("1", pref("GridCamera_GRID_W"));
		assertEquals("1", pref("GridCamera_GRID_H"));
	}

	@Test
	public void paletteTouchPicksTheSwatchDrawnThere() {
		start(false);
		// For each index, the colour drawn at the swatch's centre must be the palette entry, and
		// touching it must paint that colour into cell (0,0).
		for (int k : new int[] {0, 5, 6, 17, 23}) {
			tap("color");
			assertNear(palette(k), screenshot().getPixel(swatchX(k), swatchY(k)));
			touchSwatch(k);
			assertNear(palette(k), cellPixel(0, 0));
		}
		// The palette closes on a touch below its last row.
		tap("color");
		// Screen y bitmapH lies below the palette rows; bChooseBGColor going false shows the
		// palette closed without a pick, and the cell keeps colour 23.
		touch(x(1), bitmapH());
		assertFalse((boolean) field("bChooseBGColor"));
		assertNear(palette(23), cellPixel(0, 0));
	}

	@Test
	public void frameWidthCyclesAndRaisingItFromZeroIsStored() {
		start(false);
		tap("joinBitmapPage");
		tap("frame");
		// Width taps cycle 0, 1, 2, 0, and each value is stored as a string preference at once.
		for (int expected : new int[] {1, 2, 0}) {
			tap("frameWidth");
			assertEquals(expected, (int) field("frameWidthInd"));
			assertEquals(String.valueOf(expected), pref("GridCamera_FRAMEWIDTHIND"));
		}
		// Style with no frame only raises the width; once there is one, it toggles the corners.
		tap("frameStyle");
		assertEquals("1", pref("GridCamera_FRAMEWIDTHIND"));
		assertTrue((boolean) field("bRoundFrame"));
		tap("frameStyle");
		assertFalse((boolean) field("bRoundFrame"));
		// frameColor and gridFrame likewise raise the width from 0 to 1 when there is no frame;
		// gridFrame also stores GRIDFRAME as "true".
		for (String button : new String[] {"frameColor", "gridFrame"}) {
			tap("frameWidth");
			tap("frameWidth");
			assertEquals("0", pref("GridCamera_FRAMEWIDTHIND"));
			tap(button);
			assertEquals("1", pref("GridCamera_FRAMEWIDTHIND"));
		}
		assertEquals("true", pref("GridCamera_GRIDFRAME"));
	}

	@Test
	public void penAndEraserSizes() {
		start(false);
		tap("bitmapPage");
		// After two pen taps bMiniPen is false, the bold pen; two more taps switch back to the
		// thin pen for the second line at y 200.
		tap("pen");
		tap("pen");
		assertFalse((boolean) field("bMiniPen"));
		touchSwatch(SWATCH);
		drag(77 + 50, 100, 77 + 150, 100);
		tap("pen");
		tap("pen");
		touchSwatch(SWATCH);
		drag(77 + 50, 200, 77 + 150, 200);
		// Bold is 9 px either side of the line, thin 4.
		assertNear(palette(SWATCH), overlay(100, 107));
		assertEquals(0, overlay(100, 207));
		assertNear(palette(SWATCH), overlay(100, 203));

		// A rectangle fills the overlay so erasing can be seen; the first eraser tap erases at x
		// 100 with the big eraser, and the second turns on bMiniEraser.
		tap("shape");
		tap("shapeRect");
		tap("eraser");
		touch(77 + 100, 120);
		tap("eraser");
		assertTrue((boolean) field("bMiniEraser"));
		touch(77 + 300, 120);
		// The big eraser is 38 px in radius, the mini one 19.
		assertEquals(0, overlay(100 + 30, 120));
		assertTrue(overlay(300 + 30, 120) != 0);
		assertEquals(0, overlay(300 + 15, 120));
	}

	@Test
	public void cameraWithoutEffectsTorchOrSecondCamera() {
		// One back-facing camera and default parameters: no colour effects, no torch, and no
		// second camera to switch to.
		addCameras(1);
		start(false);
		openCamera(null);
		tap("filter");
		assertEquals(string("no_filter"), ShadowToast.getTextOfLatestToast());
		tap("light");
		assertEquals(string("flash_disable"), ShadowToast.getTextOfLatestToast());
		tap("cameraSwitch");
		assertEquals(string("camera_one"), ShadowToast.getTextOfLatestToast());
		// With a single camera, cameraSwitch only shows its toast and does not restart the
		// activity.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void galleryFillWithMissingOrUnreadableFileShowsErrorAndMarksNothing() throws Exception {
		start(false);
		// One file that does not exist and one holding text bytes that do not decode as a picture.
		File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png");
		File unreadable = new File(RuntimeEnvironment.getApplication().getCacheDir(), "unreadable.png");
		try (FileOutputStream out = new FileOutputStream(unreadable)) {
			out.write("not a picture".getBytes("UTF-8"));
		}
		for (File picture : new File[] {missing, unreadable}) {
			// The toast record is cleared each round, so the error_file toast must come from this
			// attempt.
			ShadowToast.reset();
			tap("choose");
			ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
			shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
			assertEquals(string("error_file"), ShadowToast.getTextOfLatestToast());
			assertFalse(checked(0, 0));
			assertNear(BG_COLOR, cellPixel(0, 0));
		}
	}

	@Test
	public void cancelledRestartKeepsSavedWork() {
		start(false);
		tap("color");
		touchSwatch(SWATCH);
		tap("bitmapPage");
		tap("shape");
		tap("shapeStar");
		tap("BGBitmapPage");
		// Delete on the background page writes one JPEG into folder(); declining its dialog leaves
		// the background, the marks and the overlay as they were.
		tap("delete");
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, folder().listFiles((dir, name) -> name.endsWith(".jpg")).length);
		assertNear(palette(SWATCH), cellPixel(0, 0));
		assertTrue(checked(0, 0));
		assertTrue(overlay(bitmapW() / 2, bitmapH() / 2) != 0);
	}

	// ---------------------------------------------------------------- helpers

	private static Intent launchIntent() {
		// The same intent a launcher uses, so the activity starts as on a home-screen launch.
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	private void start(boolean firstRun) {
		// Later runs pre-store INTRODUCTION as "false" so no introduction dialog appears; commit
		// writes it before the activity reads it.
		if (!firstRun) {
			prefs().edit().putString("GridCamera_INTRODUCTION", "false").commit();
		}
		// The provider is built before the activity, so the media store inserts made while saving
		// reach it.
		mediaStore = Robolectric.buildContentProvider(LegacyMediaStore.class).create(MediaStore.AUTHORITY).get();
		controller = Robolectric.buildActivity(GridCamera.class, launchIntent()).setup();
		activity = controller.get();
	}

	/**
	 * The system's part: the media store of the Android versions that this app targets (before
	 * 10), which registers a written file by its path in _data. Robolectric's own refuses that.
	 */
	public static class LegacyMediaStore extends ContentProvider {
		/**
		 * The two lists are parallel: entry n of each belongs to the n-th insert.
		 */
		final List<Uri> uris = new ArrayList<>();
		final List<ContentValues> values = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues row) {
			uris.add(uri);
			values.add(row);
			// The returned id is the 1-based insert count, so the first insert answers with id 1
			// appended to the given uri.
			return ContentUris.withAppendedId(uri, values.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Only insert records anything; queries give no cursor and updates and deletes report
			// zero rows.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues row, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private static SharedPreferences prefs() {
		// The preference file the activity's settings are read back from; pref treats every value
		// as a string and returns null for a missing key.
		return RuntimeEnvironment.getApplication().getSharedPreferences("DALMENO_GridCamera", 0);
	}

	private static String pref(String key) {
		return prefs().getString(key, null);
	}

	private static String string(String name) {
		// Looks up the R.string field of that name by reflection, so a wrong name fails the test
		// instead of giving an empty string.
		return RuntimeEnvironment.getApplication().getString(
				ReflectionHelpers.getStaticField(R.string.class, name));
	}

	private static File folder() {
		// The GridCamera folder under external storage, where save, share and the camera switch
		// write their files.
		return new File(Environment.getExternalStorageDirectory(), "GridCamera");
	}

	private <T> T field(String name) {
		// Reads a private field of the current activity by name; the generic result is cast at the
		// call site, so a type mismatch fails with ClassCastException.
		return ReflectionHelpers.getField(activity, name);
	}

	private int stage() {
		return field("stage");
	}

	private int bitmapW() {
		return field("bitmapW");
	}

	private int bitmapH() {
		return field("bitmapH");
	}

	private int gridW() {
		// The on-screen width of one cell; gridWidth is the same cell in BGBitmap pixels, and the
		// two scales differ.
		return field("gridWidth_disp");
	}

	private int gridWidth() {
		return field("gridWidth");
	}

	private int gridHeight() {
		return field("gridHeight");
	}

	/** The screen x of the middle of grid column i. */
	private int x(int i) {
		// With bitmapX 100 and gridW 60, column 2's middle is 100 + 120 + 30 = 250.
		return (int) field("bitmapX") + gridW() * i + gridW() / 2;
	}

	/** The screen y of the middle of grid row j. */
	private int y(int j) {
		int h = field("gridHeight_disp");
		return (int) field("bitmapY") + h * j + h / 2;
	}

	private Bitmap bg() {
		return field("BGBitmap");
	}

	private int cellPixel(int i, int j) {
		// Works in BGBitmap coordinates, not screen ones: the centre of cell (i, j) at gridWidth
		// and gridHeight scale.
		return bg().getPixel(gridWidth() * i + gridWidth() / 2, gridHeight() * j + gridHeight() / 2);
	}

	private boolean checked(int i, int j) {
		// bGridCheck is indexed by column first, then row.
		return ((boolean[][]) field("bGridCheck"))[i][j];
	}

	private int overlay(int x, int y) {
		// Takes overlay bitmap coordinates; a transparent pixel reads as 0.
		return ((Bitmap) field("bitmapAlpha")).getPixel(x, y);
	}

	private static int palette(int k) {
		// Reads GridCamera's static paletteColor table; k must be a valid index into it.
		return ((int[]) ReflectionHelpers.getStaticField(GridCamera.class, "paletteColor"))[k];
	}

	private void assertSelection(int x, int y, int w, int h) {
		// The selection is compared in cells: top-left column, top-left row, width and height.
		assertEquals(x, (int) field("gridXInd"));
		assertEquals(y, (int) field("gridYInd"));
		assertEquals(w, (int) field("gridW"));
		assertEquals(h, (int) field("gridH"));
	}

	/** The chooser offers the file as a JPEG through ACTION_SEND. */
	static void assertSharesJpeg(Intent chooser, File file) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent in EXTRA_INTENT; its stream must be the file's own
		// file Uri.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	private static void assertNear(int expected, int actual) {
		// Allows 16 per red, green and blue channel and ignores alpha: against rgb(29, 29, 29),
		// (40, 20, 29) passes but (46, 29, 29) fails.
		assertTrue(String.format("expected %08x, got %08x", expected, actual),
				Math.abs(Color.red(expected) - Color.red(actual)) <= 16
						&& Math.abs(Color.green(expected) - Color.green(actual)) <= 16
						&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= 16);
	}

	private void idle(long millis) {
		// Advances the paused main looper's clock and runs whatever falls due, so timers and
		// blinking only progress through this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void click(AlertDialog dialog, int button) {
		// The click posts its handling; idling the main looper runs it before the test goes on.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void back() {
		// Down and up are both sent, so a handler that acts on either key action sees it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void send(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same, with no meta state; dispatching to the decor view
		// lets the event reach the view at (x, y), and recycle returns the event to its pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(float x, float y) {
		send(MotionEvent.ACTION_DOWN, x, y);
		send(MotionEvent.ACTION_UP, x, y);
	}

	private void drag(float x0, float y0, float x1, float y1) {
		send(MotionEvent.ACTION_DOWN, x0, y0);
		// The drag passes through the midpoint before the end point, so two move events arrive
		// before the up.
		send(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		send(MotionEvent.ACTION_MOVE, x1, y1);
		send(MotionEvent.ACTION_UP, x1, y1);
	}

	/** Touches the middle of the icon that calParameters places at nameX, nameY. */
	private void tap(String name) {
		// iconWidth is used as the offset on both axes.
		int size = field("iconWidth");
		touch((int) field(name + "X") + size / 2, (int) field(name + "Y") + size / 2);
	}

	/** Touches the middle of an introduction button, sized nameW by nameH. */
	private void tapArea(String name) {
		touch((int) field(name + "X") + (int) field(name + "W") / 2, (int) field(name + "Y") + (int) field(name + "H") / 2);
	}

	private int iconPixel(Bitmap screen, String name) {
		// Sampled at the icon's horizontal middle, 6 px below its top edge.
		return screen.getPixel((int) field(name + "X") + (int) field("iconWidth") / 2, (int) field(name + "Y") + 6);
	}

	private int swatchX(int k) {
		int columns = bitmapW() / (int) field("iconWidth");
		// columns = bitmapW / iconWidth, each swatch bitmapW / columns wide: with bitmapW 480 and
		// iconWidth 60 there are 8 columns, and k = 17 is column 1, row 2.
		return (int) field("bitmapX") + bitmapW() / columns * (k % columns) + bitmapW() / columns / 2;
	}

	private int swatchY(int k) {
		int columns = bitmapW() / (int) field("iconWidth");
		int size = field("iconHeight");
		return (int) field("bitmapY") + size * (k / columns) + size / 2;
	}

	private void touchSwatch(int k) {
		touch(swatchX(k), swatchY(k));
	}

	private Bitmap screenshot() {
		View window = activity.getWindow().getDecorView();
		// Renders the whole window again on each call, so two calls can catch different frames of
		// blinking or countdown drawing.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		return screen;
	}

	private static void addCameras(int count) {
		for (int id = 0; id < count; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			// Id 0 faces back and every later id faces front, so a count of 1 gives only a back
			// camera.
			info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
			ShadowCamera.addCameraInfo(id, info);
		}
	}

	private FrameLayout previewLayout() {
		return field("frameLayout");
	}

	private void assertPreviewAt(int x, int y, int w, int h) {
		// The preview's margins and size are in displayed cells: the left margin adds bitmapX, but
		// the top margin has no bitmapY offset.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewLayout().getLayoutParams();
		assertEquals(field("relativeLayout"), previewLayout().getParent());
		assertEquals((int) field("bitmapX") + x * gridW(), params.leftMargin);
		assertEquals(y * (int) field("gridHeight_disp"), params.topMargin);
		assertEquals(w * gridW(), params.width);
		assertEquals(h * (int) field("gridHeight_disp"), params.height);
	}

	/**
	 * From stage 1, the shoot button; then the window system's part: the preview surface is
	 * created, the device's camera parameters are set up, and the surface is sized.
	 */
	private Camera openCamera(Consumer<Camera.Parameters> device) {
		// The callback lists are copied first, since a callback may add or remove callbacks during
		// the loop.
		tap("shoot");
		SurfaceView preview = field("preview");
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		Camera camera = field("camera");
		assertNotNull(camera);
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewFormat(ImageFormat.JPEG);
		if (device != null) {
			device.accept(parameters);
		}
		// The changed parameters reach the camera only here, after the optional device hook has
		// run.
		camera.setParameters(parameters);
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			// The surface is sized to one displayed cell.
			callback.surfaceChanged(holder, PixelFormat.OPAQUE, gridW(), (int) field("gridHeight_disp"));
		}
		return camera;
	}

	/**
	 * The camera's part: one preview frame, dark on its left half and bright on its right. The
	 * device gives its preview frames as JPEG, since Robolectric cannot convert NV21 (YuvImage).
	 */
	private static void deliverFrame(Camera camera) {
		// The frame matches the camera's current preview size.
		Camera.Size size = camera.getParameters().getPreviewSize();
		Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.rgb(230, 230, 230));
		// A default Paint fills in black, so the left half is dark against the rgb(230, 230, 230)
		// right half.
		new Canvas(frame).drawRect(0, 0, size.width / 2, size.height, new android.graphics.Paint());
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		shadowOf(camera).invokePreviewCallback(jpeg.toByteArray());
	}

	static File writePicture(File file, int width, int height, int color, Bitmap.CompressFormat format)
			throws Exception {
		// A solid picture of one colour, compressed at quality 100 to the given format.
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(format, 100, out);
		}
		return file;
	}
}

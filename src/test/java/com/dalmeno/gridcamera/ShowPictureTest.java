/*
 * Tests the picture viewer against a GridCamera folder that each test fills with two small JPEGs
 * and one PNG. The viewer is driven only through its buttons, seek bar, dialog and back key. Each
 * check reads what it shows from the HTML last loaded into its WebView. Order follows the file
 * names, with the last name first. The position is held in the seek bar and in the shared
 * preferences.
 */
package com.dalmeno.gridcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.SeekBar;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** One test a job of the viewer (jobs 20 to 24), then the rules that they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class ShowPictureTest {
	private File folder;
	private File older;
	private File newer;
	private showPicture viewer;

	@Before
	public void pictures() throws Exception {
		folder = new File(Environment.getExternalStorageDirectory(), "GridCamera");
		folder.mkdirs();
		// The two names differ only in their digits, and the second sorts last, so the viewer must
		// open on it.
		older = write("GridCamera0101120000.jpg", 40, 20);
		newer = write("GridCamera1231120000.jpg", 40, 20);
		// The PNG lies in the same folder but must stay out of the list, since the seek bar below
		// counts just two pictures.
		write("GRIDCAMERABackGround.png", 40, 20);
	}

	@Test
	public void job20_showsPicturesLastNameFirstAndWraps() {
		open();
		assertShown(newer);
		// The maximum is the picture count minus one, so two pictures give 1.
		assertEquals(1, seekBar().getMax());
		click(R.id.imageButton_next);
		assertShown(older);
		click(R.id.imageButton_next);
		assertShown(newer);
		click(R.id.imageButton_previous);
		assertShown(older);
		// Progress 0 is the first entry in list order, which is the last name, the newer file.
		seekBar().setProgress(0);
		assertShown(newer);
	}

	@Test
	public void job21_deleteAfterConfirmRebuildsList() {
		open();
		click(R.id.imageButton_deleteFile);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(viewer.getString(R.string.deleteConfirm), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(newer.exists());
		// After the delete one picture is left, so the maximum falls to 0 and the remaining file
		// is shown.
		assertEquals(0, seekBar().getMax());
		assertShown(older);
	}

	@Test
	public void job22_shareOffersShownFile() {
		open();
		click(R.id.imageButton_next);
		click(R.id.imageButton_shareFile);
		GridCameraTest.assertSharesJpeg(shadowOf(viewer).getNextStartedActivity(), older);
	}

	@Test
	public void job23_rotateTurnsShownFile() {
		open();
		click(R.id.imageButton_rotate);
		Bitmap rotated = BitmapFactory.decodeFile(newer.getPath());
		// A quarter turn swaps the 40 by 20 size, so the file on disk decodes as 20 wide by 40
		// high.
		assertEquals(20, rotated.getWidth());
		assertEquals(40, rotated.getHeight());
		assertShown(newer);
	}

	@Test
	public void job24_backButtonAndBackKeyClose() {
		open();
		click(R.id.imageButton_back);
		assertTrue(viewer.isFinishing());

		open();
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(viewer.isFinishing());
		// Closing by the back key leaves the shoot type stored as the string "0".
		assertEquals("0", RuntimeEnvironment.getApplication()
				.getSharedPreferences("DALMENO_GridCamera", 0).getString("GridCamera_SHOOTTYPE", null));
	}

	@Test
	public void storedIndexIsClampedToTheList() {
		// Index 7 lies past the end of a two-picture list, so the viewer must clamp it to the last
		// index, 1, which is the older file.
		RuntimeEnvironment.getApplication().getSharedPreferences("DALMENO_GridCamera", 0).edit()
				.putString("GridCamera_RESIND", "7").commit();
		open();
		assertEquals(1, seekBar().getProgress());
		assertShown(older);
	}

	@Test
	public void noPictureClosesViewer() {
		older.delete();
		newer.delete();
		open();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void rotatingUnreadableFileShowsError() throws Exception {
		// This name sorts after the newer file's name, so it is shown first and the rotate below
		// acts on it.
		try (FileOutputStream out = new FileOutputStream(new File(folder, "GridCamera1231999999.jpg"))) {
			out.write("not a picture".getBytes("UTF-8"));
		}
		open();
		click(R.id.imageButton_rotate);
		assertEquals(viewer.getString(R.string.error_file), ShadowToast.getTextOfLatestToast());
	}

	private File write(String name, int width, int height) throws Exception {
		return GridCameraTest.writePicture(new File(folder, name), width, height, Color.BLUE, Bitmap.CompressFormat.JPEG);
	}

	private void open() {
		// Setup takes the activity through create, start and resume, and each call replaces the
		// viewer field.
		viewer = Robolectric.buildActivity(showPicture.class).setup().get();
	}

	private SeekBar seekBar() {
		return viewer.findViewById(R.id.seekBar_picture);
	}

	private void click(int button) {
		viewer.findViewById(button).performClick();
		// Idling the main looper runs work the click posted, so the asserts see its result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertShown(File file) {
		WebView web = viewer.findViewById(R.id.webView_main);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The HTML is the failure message, so a failing test shows what was actually loaded.
		assertTrue(html, html.contains("src=\"file://" + file.getAbsolutePath() + "\""));
	}
}

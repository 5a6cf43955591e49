/*
 * Runs a single-activity collage camera. A background bitmap is split into a grid of cells, which
 * are filled with camera preview frames, gallery pictures or palette colors, and a transparent
 * overlay bitmap takes pen strokes, eraser marks and preset shapes. The int field stage selects
 * the page: 0 overlay editing, 1 background grid, 2 compose with save, share and browse, 4 frame
 * settings, 5 app settings, 6 introduction, 7 in-app shooting. DemoView draws the current page,
 * DemoUpView handles the touches, and setCamera moves the preview SurfaceView over the selected
 * cells. MyTimer ticks every 900 ms to blink the selection and run the self-timer.
 * SharedPreferences and two PNG files in the GridCamera folder carry settings and the unfinished
 * picture across launches, including the finish-and-relaunch done when switching cameras.
 */
package com.dalmeno.gridcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera.Parameters;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Every page uses the geometry computed by calParameters and the grid state set by calGrid and
 * getPref, so onCreate must call them in that order before any drawing or touch handling runs. The
 * inner views and callbacks read and write these fields directly.
 */
public class GridCamera extends Activity {
	/**
	 * Preference keys and the name of the preference store. Every value is stored as a string,
	 * with booleans as "true" or "false". Most reads and writes below spell out the same key text
	 * as literals, so renaming a key here also means changing those literals.
	 */
	private static final String PREF = "DALMENO_GridCamera";
	private static final String PREF_FILEDIR = "GridCamera_FILEDIR";
	private static final String PREF_CAMERA_STAGE = "GridCamera_CAMERA_STAGE";
	private static final String PREF_RESIND = "GridCamera_RESIND";
	private static final String PREF_GRID_XIND = "GridCamera_GRID_XIND";
	private static final String PREF_GRID_YIND = "GridCamera_GRID_YIND";
	private static final String PREF_FRAMEWIDTHIND = "GridCamera_FRAMEWIDTHIND";
	private static final String PREF_GRID_X = "GridCamera_GRID_X";
	private static final String PREF_GRID_Y = "GridCamera_GRID_Y";
	private static final String PREF_SOUND = "GridCamera_SOUND";
	private static final String PREF_VIBRATE = "GridCamera_VIBRATE";
	private static final String PREF_FRONTCAMERA = "GridCamera_FRONTCAMERA";
	private static final String PREF_TIMER = "GridCamera_TIMER";
	private static final String PREF_GRIDFRAME = "GridCamera_GRIDFRAME";
	private static final String PREF_FRAMESTYLE = "GridCamera_FRAMESTYLE";
	private static final String PREF_FRAMECOLOR = "GridCamera_FRAMECOLOR";
	private static final String PREF_GRID_W = "GridCamera_GRID_W";
	private static final String PREF_GRID_H = "GridCamera_GRID_H";
	private static final String PREF_INTRODUCTION = "GridCamera_INTRODUCTION";
	/**
	 * File names inside folder. saveBGBitmap writes the background as PNG before each merge and at
	 * a camera switch, and loadBGBitmap reads it back. saveBitmapAlpha writes the overlay file at
	 * a camera switch, and getPref reads it when the stored stage is 7.
	 */
	private static final String BGBITMAP_FILE = "GRIDCAMERABackGround.png";
	private static final String ALPHA_FILE = "GRIDCAMERAForeGround.png";
	private static final int BG_COLOR = Color.rgb(29, 29, 29);
	/**
	 * Banner height in dp. calParameters converts it to pixels and removes it from the screen
	 * height before splitting the rest into four icon rows.
	 */
	private static final int ADVIEW_HEIGHT = 50;
	private static final int COLOR_BAR_BG = Color.rgb(221, 221, 221);
	private static final int BORDER_COLOR = Color.rgb(240, 240, 240);
	/**
	 * Zero is fully transparent black in ARGB, so eraseColor with it clears a bitmap.
	 */
	private static final int TRANSPARENT_COLOR = 0;
	/**
	 * Paint alpha for a highlighted icon (opaque) and for a dimmed one (about half).
	 */
	private static final int SELECT_ALPHA = 255;
	private static final int UNSELECT_ALPHA = 128;
	private static final int SHOOTPAGE_ALPHA = 129;
	/**
	 * Color and stroke width of the selected-cells rectangle on the grid page and the shooting
	 * page.
	 */
	private static final int GRID_COLOR = Color.RED;
	private static final int GRID_STROKE  = 4;
	/**
	 * Pixel budget. calParameters sizes the background so that maxW * maxH stays near this value,
	 * and surfaceChanged ranks only the preview sizes whose width * height is at most this value.
	 */
	private static final int MAX_PIC_SIZE  = 1000000;
	/**
	 * Grid size used when no size has been stored yet.
	 */
	private static final int INIT_GRID_X = 4;
	private static final int INIT_GRID_Y = 4;
	/**
	 * Vibration length in ms for playSound.
	 */
	private static final int VIBRATE_TIME = 50;
	/**
	 * Period of MyTimer in ms. Each tick takes 1000 ms off the self-timer count, so a 5000 ms
	 * countdown reaches zero on the fifth tick, after about 4.5 s.
	 */
	private static final int TICK_INTERVAL = 900;
	/**
	 * Request codes. SELECT_BGIMAGE goes to the gallery picker and comes back through
	 * onActivityResult. SELECT_BGCAMERA starts no other activity and is only passed to
	 * resetFrameTool and shootPhoto.
	 */
	private static final int SELECT_BGIMAGE = 100;
	private static final int SELECT_BGCAMERA = 101;
	/**
	 * Twenty-four swatches shared by the background, frame and pen palettes. Pickers lay them out
	 * row by row in cells of about one icon each, and a touch maps to row * columns + column. An
	 * index past the last swatch is ignored.
	 */
	private static final int[] paletteColor = {
		Color.rgb(255, 255, 255),
		Color.rgb(8, 8, 8),
		Color.rgb(142, 152, 159),
		Color.rgb(254, 223, 225),
		Color.rgb(244, 167, 185),
		Color.rgb(241, 124, 204),
		Color.rgb(255, 107, 140),
		Color.rgb(203, 27, 69),
		Color.rgb(142, 53, 74),
		Color.rgb(180, 129, 187),
		Color.rgb(66, 96, 204),
		Color.rgb(46, 169, 223),
		Color.rgb(0, 137, 167),
		Color.rgb(100, 255, 204),
		Color.rgb(0, 170, 144),
		Color.rgb(27, 129, 62),
		Color.rgb(145, 180, 147),
		Color.rgb(255, 255, 0),
		Color.rgb(255, 177, 27),
		Color.rgb(241, 124, 103),
		Color.rgb(158, 122, 122),
		Color.rgb(135, 127, 108),
		Color.rgb(100, 54, 60),
		Color.rgb(85, 66, 54)
	};

	/**
	 * frameLayout holds the camera Preview. It is added to relativeLayout only while cells are
	 * being shot; see setCamera.
	 */
	private FrameLayout frameLayout;
	private RelativeLayout relativeLayout;
	/**
	 * layoutDemo hosts demoView, which draws each page. layoutUpDemo hosts demoUpView, which
	 * receives touches and, in stage 7, paints the overlay.
	 */
	private LinearLayout layoutDemo = null;
	private RelativeLayout layoutUpDemo = null;
    private DemoView demoView;
    private DemoUpView demoUpView;
    private TextView textView_remark;
    /**
     * At most one player is kept: playSound releases the old one before creating another, and
     * onPause releases it.
     */
    private MediaPlayer mpSound = null;

	/**
	 * Overlay at display size, bitmapW by bitmapH. It is ARGB_8888 so that transparent pixels let
	 * the background show through. It may be null until drawAlpha, mergePhoto or resetBitmapAlpha
	 * creates it.
	 */
	private Bitmap bitmapAlpha = null;
	/**
	 * Background at maxW by maxH in RGB_565. Grid cells are painted into it in background pixels,
	 * not screen pixels.
	 */
	private Bitmap BGBitmap = null;
	/**
	 * Most recent preview frame. previewCallback replaces it on each frame and shot pastes it into
	 * the selected cells. It is null before the first frame arrives or when a frame fails to
	 * decode.
	 */
	private Bitmap bitmap_take = null;
	
// basic parameters
	private int screenWidth, screenHeight;			// width and height of this screen
	/**
	 * Icon side length in pixels. The screen is laid out as four icon rows, so most y positions
	 * below are multiples of it.
	 */
	private int iconWidth, iconHeight;				// basic width and height of button
	/**
	 * The picture area on screen. It starts one icon in from the left edge and spans the width
	 * left between the two icon columns.
	 */
	private int bitmapX, bitmapY, bitmapW, bitmapH;	// position, width and height of draw bitmap
	private int joinBitmapPageX, joinBitmapPageY;
	private int BGBitmapPageX, BGBitmapPageY;
	private int prevX, prevY, nextX, nextY, skipX, skipY;		// for PREVIEW, NEXT, SKIP in Start Page
	private int prevW, prevH, nextW, nextH, skipW, skipH;		// for PREVIEW, NEXT, SKIP in Start Page
	private int introX, introY;								// for introduction in Start Page
	private int bitmapPageX, bitmapPageY;
	private int backX, backY;

	private int colorRadius;
	
	private int saveX, saveY, shareX, shareY, shootX, shootY;
	private int chooseX, chooseY, browseX, browseY, colorX, colorY;
	private int frameX, frameY, eraserX, eraserY, penX, penY;
	private int shapeX, shapeY, shapeEmptyX, shapeEmptyY, shapeHeartX, shapeHeartY;
	private int shapeRectX, shapeRectY, shapeTriangleX, shapeTriangleY, shapeStarX, shapeStarY, shapeCircleX, shapeCircleY;
	private int soundX, soundY, vibrateX, vibrateY, showIntroX, showIntroY;

	private int maxW, maxH;								// max size of the input bitmap
	
	/**
	 * Pen color for drawAlpha, set from the pen palette. It starts at 0, which is fully
	 * transparent.
	 */
	private int drawColor;
	
	private int eraserSize, miniEraserSize, penSize, miniPenSize; // eraser size and pen size
	
	/**
	 * Radius used by the last drawAlpha or eraseAlpha call, chosen between the mini and full size
	 * on each call.
	 */
	private int nowPenSize = 0;
	private int nowEraserSize = 0;
	
	/**
	 * Current page: 0 overlay editing, 1 background grid, 2 compose, 4 frame settings, 5 settings,
	 * 6 introduction, 7 shooting. The back key also handles 8. The stage is stored under
	 * GridCamera_CAMERA_STAGE when switching cameras, so the relaunch reopens the shooting page.
	 */
	private int stage = 1;
	/**
	 * Overlay page tool: -1 none, 0 eraser, 1 pen, 2 shapes, 3 highlights the delete icon. The
	 * touch handler sets 0, 1 and 2.
	 */
	private int stage0Ind = -1;
	/**
	 * Frame page tool: -1 none (set by resetFrameTool), 0 width, 1 color, 2 style, 3 grid lines.
	 * onDraw uses it to highlight an icon and to pick the hint text.
	 */
	private int stage4Ind = 0;
	/**
	 * Introduction page index, from 0 to 8. Reaching 9 ends the introduction.
	 */
	private int stage6Ind = 0;
    private int gridXNum = 3;
    private int gridYNum = 3;
	/**
	 * Last pen point in overlay pixels. -1 means no stroke is open, so the next drawAlpha call
	 * starts with a dot instead of a segment.
	 */
	private int lastAlphaX = -1;
	private int lastAlphaY = -1;
	
	/**
	 * True while a finger that started an erase or pen stroke is down. ACTION_MOVE and ACTION_UP
	 * continue the stroke only while it is set.
	 */
	private boolean bEraseAlpha = false;
	private boolean bPenAlpha = false;
	private boolean bMiniEraser = false;
	private boolean bMiniPen = true;
	/**
	 * Each flag opens a palette over the picture area on its page. While one is set, a touch in
	 * that area picks a swatch instead of doing its usual action.
	 */
	private boolean bChooseBGColor = false;
	private boolean bChooseFrameColor = false;
	private boolean bChooseAlphaPenColor = false;
	
	/**
	 * Frame corner style: true draws quarter-circle corners, false draws square ones.
	 */
	private boolean bRoundFrame = true;
	/**
	 * True from ACTION_DOWN in the picture area until ACTION_UP, while the user drags out a block
	 * of cells.
	 */
	private boolean bGridTouch = false;
	
	private boolean bChooseShape = false;
	
	/**
	 * Whether the introduction prompt appears at start. It is read from GridCamera_INTRODUCTION,
	 * which becomes false once the user declines the prompt or finishes the pages.
	 */
	private boolean bIntro = false;
	
	private Vibrator vibrator;
	
	private Preview preview;
	
// UI interface parameters
	private int frameColor = Color.WHITE;
	/**
	 * Frame thickness unit, iconHeight / 16 but at least 1. drawFrame multiplies it by
	 * frameWidthInd.
	 */
	private int frameWidthBase;
	/**
	 * Frame thickness step: 0 none, 1 thin, 2 bold. The width icon cycles through them.
	 */
	private int frameWidthInd = 0;
	private int frameWidthX, frameWidthY, frameColorX, frameColorY, frameStyleX, frameStyleY, gridFrameX, gridFrameY;
	private int pic3_3X, pic3_3Y, pic6_6X, pic6_6Y, pic9_9X, pic9_9Y;
	private int pic2_2X, pic2_2Y, pic5_5X, pic5_5Y, pic8_8X, pic8_8Y;
	private int pic1_1X, pic1_1Y, pic4_4X, pic4_4Y, pic7_7X, pic7_7Y;

	/**
	 * Cell where the current drag started. ACTION_MOVE and ACTION_UP span the selection from here
	 * to the cell under the finger.
	 */
	private int gridTouchX, gridTouchY;
	
// for home page	
	private int gridWidth, gridHeight;
	/**
	 * Cell size in screen pixels, used for touches, the selection rectangle and the preview
	 * placement. gridWidth and gridHeight give the same cell in background pixels.
	 */
	private int gridWidth_disp, gridHeight_disp;
	/**
	 * Selected block of cells: left column, top row, and width and height in cells. Photos, picked
	 * images and colors all go into this block.
	 */
	private int gridXInd, gridYInd, gridW, gridH;
	/**
	 * Indexed [column][row]. A cell becomes true once a photo, picture or color fills it.
	 * getNextGrid skips filled cells, and resetBGBitmap clears them all.
	 */
	private boolean[][] bGridCheck;
	private int deleteX, deleteY;
	private int settingX, settingY;
	
	private AdView adView;
	
	/**
	 * Name of the last JPEG written by saveJoinBitmap.
	 */
	private String joinFile;
	private boolean bSound, bVibrate;
	
	/**
	 * Last eraser and pen positions in overlay pixels, kept between the touch events of one
	 * stroke.
	 */
	private int lastEraseX = 0, lastEraseY = 0;
	private int lastPenX = 0, lastPenY = 0;
	
	/**
	 * Output folder set by createFolder. Saving, sharing and the two PNG state files all use it,
	 * so it must be set before any of them run.
	 */
	private File folder = null;
	
	/**
	 * Blink phase flipped by each MyTimer tick. The grid page draws the selection outline only
	 * while it is true.
	 */
	private boolean bShow = true;
	
	private InterstitialAd interstitial;
	
	
// for shooting	
	private int cameraShootX, cameraShootY, cameraBackX, cameraBackY;
	/**
	 * digX and digY hold the countdown digit, which is drawn in the right column while a
	 * self-timer runs.
	 */
	private int digX, digY, lightX, lightY;
	private int timerX, timerY, filterX, filterY;
	private int cameraSwitchX, cameraSwitchY;
	/**
	 * Color effect index from 0 to 8, advanced by setFilter and shown as the filter icon. 0 means
	 * none.
	 */
	private int filterInd;
	
	private boolean bLight = false; // light status
	private boolean bFrontCamera = false; // whether having front camera
	private boolean bFrontCameraThis = false; // whether is front camera currently
	/**
	 * Self-timer choice: 0 off, 1 two seconds, 2 five seconds, 3 ten seconds. It is stored under
	 * GridCamera_TIMER.
	 */
	private int timerInd;
	/**
	 * Milliseconds left on the self-timer, with 0 meaning no countdown. MyTimer lowers it and
	 * calls shot when it reaches zero.
	 */
	private int timerCount = 0;
		
	private Camera camera = null;
	/**
	 * Parameters last read in surfaceChanged. previewCallback reads the preview format and size
	 * from them, and setFilter and the light toggle change and apply them.
	 */
	private Camera.Parameters cameraParameters = null;
	
	/**
	 * Set by the camera switch. onDestroy then relaunches the activity, so getPref reopens the
	 * shooting page with the other camera.
	 */
	private boolean bRestart = false;
	
	/**
	 * Whether drawFrame also draws frame-colored lines on the inner cell boundaries.
	 */
	private boolean bGridFrame = false;
	
	private MyTimer mt;
	
	/**
	 * Counts restart confirmations. An interstitial is requested when the count is 1, 10, 19 and
	 * so on (count % 9 == 1).
	 */
	private int adCnt = 0;
	
// insert an image file into the gallery
    public static void addImageToGallery(final String filePath, final Context context) {

        // Registers an existing JPEG with the media store by its path, with the current time as
        // the date taken, so gallery apps list it. No pixel data is written here, so filePath must
        // already hold the file.
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
 // get phone screen width and height, then calculate the width and height of different parts 
	@SuppressLint("FloatMath") 
	private void calParameters() {
		// Derives all layout from the screen. Four rows of square icons fill the height above the
		// banner, the picture area sits between a left and a right icon column, and the background
		// gets the picture area's aspect ratio with about MAX_PIC_SIZE pixels. Example for 1920 by
		// 1080 pixels at density 3: banner 150, iconHeight (1080 - 150) >> 2 = 232, bitmapW 1920 -
		// 464 = 1456, bitmapH 928. It must run before getPref, because calGrid divides these
		// sizes.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		int adviewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ADVIEW_HEIGHT, getResources().getDisplayMetrics());
		this.iconHeight = (this.screenHeight - adviewHeight) >> 2;
		this.iconWidth = this.iconHeight;
		
		this.bitmapY = 0;
		this.bitmapX = this.iconWidth;
		this.bitmapW = this.screenWidth - (this.iconWidth << 1);
		this.bitmapH = this.iconWidth << 2;
	
		// Solves maxW * maxH = MAX_PIC_SIZE with maxW / maxH = bitmapW / bitmapH. With the example
		// above, maxH = sqrt(1000000 * 928 / 1456) = 798 and maxW = 798 * 1456 / 928 = 1252, about
		// 999,000 pixels.
		this.maxH = (int) Math.sqrt((float) MAX_PIC_SIZE * this.bitmapH / this.bitmapW);
		this.maxW = this.maxH * this.bitmapW / this.bitmapH;
		
		this.backX = 0;
		this.settingX = 0;
		this.joinBitmapPageX = 0;
		this.BGBitmapPageX = 0;
		this.bitmapPageX = 0;
		this.bitmapPageY = 0;
		
		this.BGBitmapPageY = this.iconHeight;
		this.joinBitmapPageY = this.iconHeight << 1;
		// Settings on the lower left of the main pages and back on the frame page share one spot.
		this.settingY = this.backY = this.iconHeight * 3;
		
		// The delete or save icon sits at the bottom of the right column.
		this.deleteX = screenWidth - this.iconWidth;
		this.deleteY = this.iconHeight * 3;
		
		// Palette circles are 0.9 icon wide, which leaves a gap between neighbours.
		this.colorRadius = this.iconWidth * 9 / 20;
		
		// Right column of the grid page: shoot, choose picture and color, with the save icon at
		// deleteY.
		this.shootX = this.chooseX = this.colorX = this.screenWidth - this.iconWidth;
		this.shootY = 0;
		this.chooseY = this.iconHeight;
		this.colorY = this.iconHeight << 1;
		
		this.saveX = this.shareX = this.browseX = this.frameX = this.screenWidth - this.iconWidth;
		this.frameY = 0;
		this.saveY = this.iconHeight;
		this.shareY = this.iconHeight << 1;
		this.browseY = this.iconHeight * 3;
		
		this.eraserX = this.penX = this.screenWidth - this.iconWidth;
		this.eraserY = 0;
		
		// Brush radii scale with the icon. For iconWidth 232 they are: eraser 116, mini eraser 58,
		// pen 29, mini pen 14. The fallbacks keep the pen radii above zero on very small screens.
		this.eraserSize = this.iconWidth >> 1;
		this.miniEraserSize = this.iconWidth >> 2;
		this.penSize = this.iconWidth >> 3;
		if (this.penSize == 0) { this.penSize = 2; }
		this.miniPenSize = this.iconWidth >> 4;
		if (this.miniPenSize == 0) { this.miniPenSize = 1; }
		this.penY = this.iconHeight;
		
		this.showIntroX = this.soundX = this.vibrateX = this.screenWidth - this.iconWidth;
		this.soundY = 0;
		this.vibrateY = this.iconHeight;
		this.showIntroY = this.iconHeight << 1;
		
		// The nine grid-size icons sit inside the picture area in three rows, at the top, at 1.5
		// rows and at 3 rows. Their three columns are centred on the quarter, half and
		// three-quarter points of bitmapW. pic1_1 to pic9_9 run row by row.
		this.pic3_3Y = this.pic2_2Y = this.pic1_1Y = 0;
		this.pic6_6Y = this.pic5_5Y = this.pic4_4Y = (this.iconHeight * 3) >> 1;
		this.pic9_9Y = this.pic8_8Y = this.pic7_7Y = this.iconHeight * 3;
		
		this.pic7_7X = this.pic4_4X = this.pic1_1X = (this.bitmapX + (this.bitmapW >> 2)) - (this.iconWidth >> 1);
		this.pic8_8X = this.pic5_5X = this.pic2_2X = (this.bitmapX + (this.bitmapW >> 1)) - (this.iconWidth >> 1);
		this.pic9_9X = this.pic6_6X = this.pic3_3X = (this.bitmapX + ((this.bitmapW * 3) >> 2)) - (this.iconWidth >> 1);
		
		// Frame page right column: width, color, style and grid lines.
		this.gridFrameX = this.frameStyleX = this.frameColorX = this.frameWidthX = this.screenWidth - this.iconWidth;
		this.frameWidthY = 0;
		this.frameColorY = this.iconHeight;
		this.frameStyleY = this.iconHeight << 1;
		this.gridFrameY = (this.iconHeight * 3);
		
		this.frameWidthBase = this.iconHeight >> 4;
		if (this.frameWidthBase == 0) { this.frameWidthBase = 1; }
		
		this.introX = 0;
		this.introY = 0;
		
		// Introduction buttons. Skip, prev and next take the 7th, 8th and 9th ninths of the screen
		// width, each one ninth wide, at 8/9 of bitmapH and one ninth of bitmapH tall.
		this.prevX = this.screenWidth * 7 / 9;
		this.prevY = this.nextY = this.skipY = (this.bitmapH << 3) / 9;
		this.skipX = this.screenWidth * 6 / 9;
		this.nextX = this.screenWidth * 8 / 9;
		this.prevW = this.nextW = this.skipW = this.screenWidth / 9;
		this.prevH = this.nextH = this.skipH = this.bitmapH / 9;
		
		// Shooting page right column: countdown digit at the top, shutter at 1.5 rows, back at the
		// bottom.
		this.digX = this.cameraShootX = this.cameraBackX = this.screenWidth - this.iconWidth;
		this.digY = 0;
		this.cameraShootY = (this.iconHeight * 3) / 2;
		this.cameraBackY = this.iconHeight * 3;
		
		// Shooting page left column, from top to bottom: camera switch, filter, light and timer.
		this.lightX = this.timerX = this.filterX = 0;
		this.cameraSwitchX = 0;
		this.cameraSwitchY = 0;
		this.filterY = this.iconHeight;
		this.lightY = this.iconHeight * 2;
		this.timerY = this.iconHeight * 3;
		
		// The shape picker reuses the first two rows of the grid-size icon layout.
		this.shapeX = this.screenWidth - this.iconWidth;
		this.shapeY = this.iconHeight << 1;
		this.shapeStarY = this.shapeRectY = this.shapeEmptyY = 0;
		this.shapeCircleY = this.shapeTriangleY = this.shapeHeartY = (this.iconHeight * 3) >> 1;
		this.shapeEmptyX = this.shapeHeartX = (this.bitmapX + (this.bitmapW >> 2)) - (this.iconWidth >> 1);
		this.shapeRectX = this.shapeTriangleX = (this.bitmapX + (this.bitmapW >> 1)) - (this.iconWidth >> 1);
		this.shapeStarX = this.shapeCircleX = (this.bitmapX + ((this.bitmapW * 3) >> 2)) - (this.iconWidth >> 1);
	}

	/**
	 * Sets up a grid of gridXNum by gridYNum cells. It computes cell sizes in background and
	 * screen pixels by integer division, moves the selection back to the top-left single cell and
	 * allocates an all-false bGridCheck. Leftover pixels at the right and bottom belong to no
	 * cell; for example, 1252 / 9 = 139 leaves one column of pixels. Both counts must be at least
	 * 1. With bReset the background is cleared and the size is stored. Without it, getPref
	 * overwrites the selection from preferences right after.
	 */
	private void calGrid(int gridXNum, int gridYNum, boolean bReset) {
		this.gridXNum = gridXNum;
		this.gridYNum = gridYNum;
	    this.gridWidth = this.maxW / this.gridXNum;
	    this.gridHeight = this.maxH / this.gridYNum;
	    this.gridWidth_disp = this.bitmapW / this.gridXNum;
	    this.gridHeight_disp = this.bitmapH / this.gridYNum;
	    this.gridXInd = 0;
	    this.gridYInd = 0;
	    this.gridW = 1;
	    this.gridH = 1;
	    this.bGridCheck = new boolean[this.gridXNum][this.gridYNum];
	    if (bReset) {
	    	// Runs after the cell sizes and the new bGridCheck are set, because resetBGBitmap
	    	// draws lines at gridWidth steps and clears bGridCheck.
	    	this.resetBGBitmap();
	    	// A grid size chosen in the settings is stored, with the selection it starts from.
	    	getSharedPreferences(PREF, 0).edit().putString(PREF_GRID_X, String.valueOf(gridXNum))
	    			.putString(PREF_GRID_Y, String.valueOf(gridYNum)).putString(PREF_GRID_XIND, "0")
	    			.putString(PREF_GRID_YIND, "0").putString(PREF_GRID_W, "1").putString(PREF_GRID_H, "1").commit();
	    }
	}
	
	/**
	 * Scales the whole background to the picture area on every call, so the display matches
	 * bitmapW by bitmapH whatever size BGBitmap has. Nothing is drawn while it is null.
	 */
	private void drawBGBitmap(int x, int y, Canvas canvas, Paint p) {
		if (this.BGBitmap != null) {
			Bitmap BGBitmap_disp = Bitmap.createScaledBitmap(BGBitmap, this.bitmapW, this.bitmapH, true);
		    canvas.drawBitmap(BGBitmap_disp, x, y, p);
		}
	}
	
	/**
	 * The camera calls this for each preview frame once surfaceCreated installs it.
	 * cameraParameters must already hold the current format and size; surfaceChanged sets them
	 * before starting the preview. The previous frame bitmap is recycled first, so only the latest
	 * frame is kept.
	 */
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			int format = cameraParameters.getPreviewFormat(); 
		    if (data != null) {
		    	if (bitmap_take != null) {
		    		bitmap_take.recycle();
		    		bitmap_take = null;
		    	}
		    	
		    	// NV21 and YUY2 preview frames (the YUV formats YuvImage takes) are converted to JPEG
		    	// first, other formats are decoded directly
		    	if(format==ImageFormat.NV21
	    			||format==ImageFormat.YUY2){
		    		int w = cameraParameters.getPreviewSize().width;
		    		int h = cameraParameters.getPreviewSize().height;
	    			YuvImage yuv_image = new YuvImage(data, format,w,h, null);
	    			Rect rect = new Rect(0, 0,w, h);
	    			ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
	    			// JPEG quality 80 is only an intermediate step; the result is decoded again
	    			// into an RGB_565 bitmap.
	    			yuv_image.compressToJpeg(rect, 80, output_stream);
	    			BitmapFactory.Options opt=new BitmapFactory.Options();
	    			opt.inPreferredConfig=Bitmap.Config.RGB_565; 
	    			bitmap_take = BitmapFactory.decodeByteArray(output_stream.toByteArray(), 0, output_stream.size(),opt);
	    		}
		    	else{
		    		BitmapFactory.Options opt=new BitmapFactory.Options();
		    		opt.inPreferredConfig=Bitmap.Config.RGB_565; 
		    		bitmap_take = BitmapFactory.decodeByteArray(data, 0, data.length,opt);
		    	}
		        
		        // Front camera frames are flipped horizontally so the capture matches the mirrored
		        // view. A frame that does not decode is left null.
		        if (bFrontCameraThis && bitmap_take != null) {
					Matrix m = new Matrix();
					// A scale of -1 on x mirrors the frame left to right.
					m.preScale(-1, 1);
					bitmap_take = Bitmap.createBitmap(bitmap_take, 0, 0, bitmap_take.getWidth(), bitmap_take.getHeight(), m, false);
				}
		    }
		}
	};
	
    /**
     * Timer that drives the self-timer and the selection blink. onCreate starts it for one day
     * with ticks every TICK_INTERVAL ms, onResume restarts it, and onPause and onStop cancel it.
     * Once the day runs out, ticks stop until the next onResume.
     */
    private class MyTimer extends CountDownTimer {
                public MyTimer(long millisInFuture, long countDownInterval) {
                        super(millisInFuture, countDownInterval);
                }
                public void onFinish() {
                        //do nothing
                }
                public void onTick(long millisUntilFinished) {
                	// Countdown example: timerCount 2000 becomes 1000 on the first tick and 0 on
                	// the second. That tick calls shot and leaves the count at 0, so later ticks
                	// skip this block.
                	if (timerCount > 0) {
        				timerCount -= 1000;
        				if(timerCount <= 0){
        					timerCount = 0;
        					shot();
        				}
        			}
                	// Flipping bShow and redrawing on each tick makes the selection outline blink
                	// and also refreshes the countdown digit.
                	bShow = !bShow;
					if (demoView != null) {
						demoView.invalidate();
					}
                }
    }

	/**
	 * The back key is consumed in every stage: it either steps back a page or asks whether to
	 * exit. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	AlertDialog.Builder dialog;
        	// Back steps to an earlier stage: 7 to 1 (releasing the camera and stopping a
        	// self-timer countdown), 8 to 5, 4 to 2, 6 to 5. Any other stage asks whether to exit.
        	switch(stage) {
        	case 7:
        		stage=1;
        		timerCount=0;
        		unsetCamera();
        		demoView.invalidate();
        		break;
        	case 8:
        		stage=5;
        		demoView.invalidate();
        		break;
        	case 4:
        		stage=2;
        		demoView.invalidate();
        		break;
        	case 6:
        		stage=5;
        		demoView.invalidate();
        		break;
        	default:
        		dialog = new AlertDialog.Builder(this);
    			dialog.setMessage(getString(R.string.exitMessage));
    			dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int whichButton) {
    					// Confirming exit stores the top-left single-cell selection and stage 1,
    					// so the next launch starts on the grid page. Other settings stay stored.
    					SharedPreferences settings = getSharedPreferences("DALMENO_GridCamera", 0);
    					settings.edit().putString("GridCamera_GRID_XIND", "0").commit();
    					settings.edit().putString("GridCamera_GRID_YIND", "0").commit();
    					settings.edit().putString("GridCamera_GRID_W", "1").commit();
    					settings.edit().putString("GridCamera_GRID_H", "1").commit();
    					settings.edit().putString("GridCamera_CAMERA_STAGE", "1").commit();
    					finish();
    				}
    			});
    			dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
    		    	public void onClick(DialogInterface dialog, int whichButton) {
    		    	}
    		    });
    			dialog.show();
        		break;
        	}
        }
        else
        	return super.onKeyDown(keyCode, event);
        return true;
	}

	@Override
	public void onResume() {
		// Cancelling before starting resets the timer to its full length, because onCreate has
		// already started it on first launch.
		mt.cancel();
		mt.start();
		super.onResume();
		
		adView.resume();
	}
	// File operation
	private void createFolder() {
		// refer to exist folder
		if (Environment.getExternalStorageDirectory().exists()) {
			// Uses a GridCamera folder under external storage, or a relative GridCamera path when
			// that directory is absent. If the folder cannot be made, later writes into it throw
			// and their callers catch the error.
			folder = new File(Environment.getExternalStorageDirectory(), "GridCamera");
			if (!folder.exists()) {
				folder.mkdirs();
			}
		} else {
			folder = new File("GridCamera");
			if (!folder.exists()) {
				folder.mkdirs();
			}
		}
	}
	
	/**
	 * Reads the image twice: once for its bounds only, then decoded with a power-of-two
	 * inSampleSize. The sample size doubles while halving both sides still leaves at least maxW by
	 * maxH, so a large image comes back no smaller than the background. Example with maxW 1252 and
	 * maxH 798: a 4000 by 3000 photo gets scale 2 and decodes at 2000 by 1500, since halving again
	 * gives 1000, below 1252. Returns null when the data is not an image; stream errors propagate
	 * as IOException.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws IOException {

	    // Decode image size
	    BitmapFactory.Options o = new BitmapFactory.Options();
	    o.inJustDecodeBounds = true;
	    try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
	    	BitmapFactory.decodeStream(in, null, o);
	    }

	    // Find the correct scale value. It should be the power of 2.
	    int width_tmp = o.outWidth, height_tmp = o.outHeight;
	    int scale = 1;
	    while (true) {
	        if (width_tmp / 2 >= maxW && height_tmp / 2 >= maxH) {
	            width_tmp /= 2;
	            height_tmp /= 2;
	            scale *= 2;
	        } else {
	            break;
	        }
	    }

	    // Decode with inSampleSize
	    BitmapFactory.Options o2 = new BitmapFactory.Options();
	    o2.inSampleSize = scale;
	    o2.inPurgeable=true;
	    o2.inInputShareable=true;
	    o2.inPreferredConfig = Bitmap.Config.RGB_565;
	    // inNativeAlloc is looked up by reflection and set when the platform has it. When the
	    // field is absent, the exception is ignored and decoding continues.
	    Field field = null;
		try {
			field = BitmapFactory.Options.class.getField("inNativeAlloc");
			field.setBoolean(o2, true); 
		} catch (Exception e) {
			//nothing to do
		}
	    try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
	    	return BitmapFactory.decodeStream(in, null, o2);
	    }
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
    		case SELECT_BGIMAGE:
	    		if (resultCode == RESULT_OK) {
	        		try {
	        			Bitmap tempbitmap = decodeUri(data.getData());
	        			if(tempbitmap != null){
	        				setBGBitmapPic(gridXInd, gridYInd, gridW, gridH, tempbitmap);
	        				demoView.invalidate();
	        			} else {
	        				Toast.makeText(this.getApplicationContext(), getString(R.string.error_file), Toast.LENGTH_LONG).show();
	        			}
	        		}
	        		catch (Exception e) {
	            		Toast.makeText(this.getApplicationContext(), getString(R.string.error_file), Toast.LENGTH_LONG).show();
	        		}
	    		}
    			break;
    		default:
    			
    			break;
    	}
    }
	
	/**
	 * Clears the frame page's tool choice (stage4Ind -1) for the two photo request codes.
	 */
	private void resetFrameTool(int requestCode){
		switch(requestCode){
		case SELECT_BGIMAGE:
		case SELECT_BGCAMERA:
			stage4Ind=-1;
			break;
		}
	}
	// -----------------------------------------------------------------------------------------------//
	// choose photo from album
	private void choosePhoto(int requestCode) {
		// Opens an image picker, whose result returns through onActivityResult with the same
		// request code. When no activity can handle the pick, the error toast is shown.
		resetFrameTool(requestCode);
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		try {
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			Toast.makeText(this.getApplicationContext(), getString(R.string.error_file), Toast.LENGTH_LONG).show();
		}
	}
	
	// choose photo from camera
	private void shootPhoto(int requestCode) {
		// Switches to the in-app shooting page instead of starting another activity. The caller
		// must already have placed the preview with setCamera. folder must be set, because its
		// path is stored under GridCamera_FILEDIR.
		resetFrameTool(requestCode);
		SharedPreferences settings = getSharedPreferences("DALMENO_GridCamera", 0);
		settings.edit().putString("GridCamera_FILEDIR", folder.toString()).commit();
		stage=7;
	}
	
	// eraserMode calculation
	// -----------------------------------------------------------------------------------------------//
	private void eraseAlpha(int x, int y, boolean border) {
		// Paints a disc of the eraser radius centred at (x, y) in overlay pixels: BORDER_COLOR
		// when border is true, full transparency otherwise. The box around the disc is clipped to
		// the bitmap, so a disc at an edge is cut off and a centre more than a radius outside
		// gives an empty loop. bitmapAlpha must not be null. Example: radius 58 at (10, 10) scans
		// rows and columns 0 to 68 and sets the pixels whose squared distance is at most 3364.
		if(bMiniEraser)
			nowEraserSize = miniEraserSize;
		else
			nowEraserSize = eraserSize;
		
		int l, 
			r = nowEraserSize,
			
			rr = r*r,
			left, right, top, bottom;
		
		if(y-r<0)
			top=0;
		else
			top = y-r;
		
		if(y+r>bitmapAlpha.getHeight()-1)
			bottom = (bitmapAlpha.getHeight()-1);
		else
			bottom = y+r;
		
		if(x-r<0)
			left=0;
		else
			left = x-r;
		
		if(x+r>bitmapAlpha.getWidth()-1)
			right = (bitmapAlpha.getWidth()-1);
		else
			right = x+r;
			
		
		// Pixels are set one at a time, so the cost grows with the square of the radius.
		for(int i=top ; i<=bottom ; i++) {
			for(int j=left; j<=right; j++) {
				l=(x-j)*(x-j)+(y-i)*(y-i);
				if(l<=rr){
					if(border)
						bitmapAlpha.setPixel(j, i, BORDER_COLOR);
					else
						bitmapAlpha.setPixel(j, i, Color.TRANSPARENT);
				}
			}
		}
	}
	
	/**
	 * Adds one point of a pen stroke to the overlay. The first point is a single disc. After that,
	 * each call draws a line of width 2r from the previous point plus a disc at both ends, which
	 * rounds the joins; for example, mini pen radius 14 gives a 28 pixel line. bEnd closes the
	 * stroke so the next call starts fresh.
	 */
	private void drawAlpha(int x, int y, int color, boolean bEnd) {
		if(bitmapAlpha==null)
			resetBitmapAlpha();
		Canvas canvas = new Canvas(bitmapAlpha);
		Paint paint = new Paint();
		int r;
		if(bMiniPen)
			nowPenSize = miniPenSize;
		else
			nowPenSize = penSize;
		r = nowPenSize;
		
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		if(lastAlphaX!=-1 && lastAlphaY!=-1){		// not the first point(start)
			paint.setStrokeWidth((float)r*2);
			canvas.drawLine(lastAlphaX, lastAlphaY, x, y, paint);
			canvas.drawCircle(lastAlphaX, lastAlphaY, r, paint);
			canvas.drawCircle(x, y, r, paint);
		}else{
			// first time of drawing
			canvas.drawCircle(x, y, r, paint);
		}
		
		if (bEnd) {	// stroke finished: forget the last point
			lastAlphaY = -1;
			lastAlphaX = -1;
		}
		else {	// record the last point
			lastAlphaX = x;
			lastAlphaY = y;
		}
	}
	
	/**
	 * Burns the overlay and the frame into BGBitmap for saving or sharing. The unmerged background
	 * is written to GRIDCAMERABackGround.png first, and callers reload it with loadBGBitmap
	 * afterwards, so editing continues on the unmerged picture. The canvas is scaled from display
	 * to background pixels, for example 1252 / 1456, about 0.86. That lets the display-sized
	 * overlay and the unshifted frame cover the whole background.
	 */
	private void mergePhoto(){
        if(bitmapAlpha==null) // create empty bitmap
        	resetBitmapAlpha();
        if(BGBitmap==null) // create empty bitmap
        	resetBGBitmap();
        
        // Must come before any drawing, or the saved copy would already contain the overlay.
        saveBGBitmap();
        
        Canvas canvas = new Canvas(BGBitmap);
        canvas.save();
        float scaleWidth = (float)BGBitmap.getWidth()/bitmapW, scaleHeight = (float)BGBitmap.getHeight()/bitmapH;
        canvas.scale(scaleWidth, scaleHeight, 0, 0);
        
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawBitmap(bitmapAlpha, 0, 0, paint);
        drawFrame(false, canvas, paint);
        canvas.restore();
	}

	/**
	 * Builds the view tree. The two drawing layers go into their layouts, and the Preview is
	 * created inside frameLayout but stays hidden until setCamera adds it. A banner ad is loaded
	 * and an interstitial is preloaded. Must run after setContentView, because it looks up views
	 * by id.
	 */
	private void findViews() {
		layoutDemo = (LinearLayout) findViewById(R.id.DrawLayout);
		demoView = new DemoView(this);
		layoutDemo.addView(demoView);
		
		layoutUpDemo = (RelativeLayout) findViewById(R.id.DrawUpLayout);
		demoUpView = new DemoUpView(this);
		layoutUpDemo.addView(demoUpView);
		
		relativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout);
		
		frameLayout = new FrameLayout(this);
		preview = new Preview(this);
		frameLayout.addView(preview);
		
		adView = new AdView(this);
	    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    adView.setAdSize(AdSize.BANNER);
	    LinearLayout layout = (LinearLayout)findViewById(R.id.AdLayout);
	    layout.addView(adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");	//interID
	    interstitial.loadAd(new AdRequest.Builder().build());
	    // Each closed interstitial loads the next one, so a later displayInterstitial call has an
	    // ad ready to show.
	    interstitial.setAdListener(new AdListener() {
	         @Override
	         public void onAdClosed() {
	              super.onAdClosed();
	              interstitial.loadAd(new AdRequest.Builder().build());
	         }
	    });
		
		textView_remark = (TextView) findViewById(R.id.textView_remark);
		textView_remark.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	}
	
	/**
	 * Shows the interstitial only when one has finished loading; otherwise the call does nothing.
	 */
	public void displayInterstitial() {
	  if (interstitial.isLoaded()) {
	    interstitial.show();
	  }
	}
	
	@Override
	public void onDestroy() {
		mt.cancel();
		adView.destroy();
		super.onDestroy();
		
		System.gc();
		
		if(bRestart){
			bRestart = false;
			Intent intent = getIntent();		    
		    startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mpSound!=null){
			mpSound.stop();
			mpSound.release();
			mpSound = null;
		}
		mt.cancel();
		adView.pause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling a timer that has already been cancelled has no further effect.
		mt.cancel();
	}
	
	@SuppressWarnings("deprecation")
	private void getPref() {
		// Restore preferences
		SharedPreferences settings = getSharedPreferences("DALMENO_GridCamera", 0);
		if (settings.getString("GridCamera_SOUND", "false").equals("true"))
			bSound=true;	
		else
			bSound=false;
		if (settings.getString("GridCamera_VIBRATE", "false").equals("true"))
			bVibrate=true;	
		else
			bVibrate=false;
		if (settings.getString("GridCamera_INTRODUCTION", "true").equals("true"))
			bIntro=true;	
		else
			bIntro=false;
		gridXNum = Integer.valueOf(settings.getString("GridCamera_GRID_X", String.valueOf(INIT_GRID_X)));
		gridYNum = Integer.valueOf(settings.getString("GridCamera_GRID_Y", String.valueOf(INIT_GRID_Y)));
		calGrid(gridXNum, gridYNum, false);
		// Read after calGrid, which resets the selection, so the stored selection wins.
		gridXInd = Integer.valueOf(settings.getString("GridCamera_GRID_XIND", "0"));
		gridYInd = Integer.valueOf(settings.getString("GridCamera_GRID_YIND", "0"));
		gridW = Integer.valueOf(settings.getString("GridCamera_GRID_W", "1"));
		gridH = Integer.valueOf(settings.getString("GridCamera_GRID_H", "1"));
		
		// Must come before the stage 7 loads, which build their paths from folder.
		createFolder();
		stage = Integer.valueOf(settings.getString("GridCamera_CAMERA_STAGE", "1"));
		
		//reset the camera
		if(stage == 7){
			Bitmap tempBmp;
			try{
				// If the overlay file is missing, decodeFile returns null and the copy throws. The
				// catch then leaves bitmapAlpha null until drawAlpha or mergePhoto creates one.
				// The copy makes the overlay a mutable ARGB_8888 bitmap for drawing.
				tempBmp = BitmapFactory.decodeFile(new File(folder.toString(), ALPHA_FILE).toString());
				bitmapAlpha = tempBmp.copy(Bitmap.Config.ARGB_8888, true);
			}catch(Exception e){
				//Nothing to do
			}
			loadBGBitmap(BGBITMAP_FILE);
		}else{
			resetBitmapAlpha();
			resetBGBitmap();
		}
		
		frameWidthInd = Integer.valueOf(settings.getString("GridCamera_FRAMEWIDTHIND", "0"));
		String tempStr = settings.getString("GridCamera_FRAMESTYLE", "ROUND");
        if("ROUND".equals(tempStr)){
	        bRoundFrame = true;
        }else{
	        bRoundFrame = false;
        }
        // The stored frame color is used for this launch and then replaced by white in
        // preferences. A later normal launch therefore starts with white unless a camera switch
        // stores the color again.
        frameColor = Integer.valueOf(settings.getString("GridCamera_FRAMECOLOR", String.valueOf(Color.WHITE)));
        settings.edit().putString("GridCamera_FRAMECOLOR", String.valueOf(Color.WHITE)).commit();
        
        tempStr = settings.getString("GridCamera_GRIDFRAME", "false");

        if("true".equals(tempStr)){
	        bGridFrame = true;
        }else{
	        bGridFrame = false;
        }
        
        // The filter is not stored and restarts at none.
        filterInd=0;
        timerInd=Integer.parseInt(settings.getString("GridCamera_TIMER", "0"));
		if (settings.getString("GridCamera_FRONTCAMERA", "true").equals("true"))
			bFrontCamera=true;	
		else
			bFrontCamera=false;
		// bFrontCameraThis tells previewCallback to mirror frames; it follows the camera chosen at
		// start.
		bFrontCameraThis=bFrontCamera;
		if(stage==7){
			// Stage 7 needs the preview over the stored block. The arguments are screen pixels
			// relative to the picture area.
			setCamera(gridXInd*gridWidth_disp, gridYInd*gridHeight_disp, gridW*gridWidth_disp, gridH*gridHeight_disp);
		}
	}
	
	/**
	 * Gives feedback for a tap: a short vibration when enabled, and, when sound is on, a new
	 * player for the chosen clip. The previous player is stopped and released first, so clips cut
	 * each other off. resInd 1, 2 and 3 pick fixed clips; any other value, such as the 0 from
	 * shot, picks the shutter clip. If MediaPlayer.create returns null, playback is skipped.
	 */
	private void playSound(int resInd) {
		if(bVibrate)
			vibrator.vibrate(VIBRATE_TIME);
		if(bSound){
			if(mpSound!=null){
				mpSound.stop();
				mpSound.release();
				mpSound = null;
			}
			switch(resInd){
			case 1:
				mpSound = MediaPlayer.create(this, R.raw.click);
				break;
			case 2:
				mpSound = MediaPlayer.create(this, R.raw.deleteme);
				break;
			case 3:
				mpSound = MediaPlayer.create(this, R.raw.rotate2);
				break;
			default:
				mpSound = MediaPlayer.create(this, R.raw.cameraclick);
			}
			if(mpSound!=null)
				mpSound.start();
		}
	}
	
	/**
	 * Replaces the overlay. -1 clears it; any other resource id becomes the new overlay, scaled to
	 * the picture area, and drawn strokes are discarded. ARGB_8888 decoding keeps the shape's
	 * transparent areas, so the background shows through them.
	 */
	private void setAlphaShape(int resId){
		if(resId==-1){
			resetBitmapAlpha();
		}else{
			if(bitmapAlpha != null){
				bitmapAlpha.recycle();
				bitmapAlpha=null;
			}
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmapAlpha = BitmapFactory.decodeResource(getResources(), resId, opt);
			bitmapAlpha = Bitmap.createScaledBitmap(bitmapAlpha, bitmapW, bitmapH, true);
		}
	}
	
	private void resetBitmapAlpha(){
		// An existing bitmap is reused and its size is kept. TRANSPARENT_COLOR (0) makes every pixel
		// transparent.
		if(bitmapAlpha == null)
			bitmapAlpha = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
		bitmapAlpha.eraseColor(TRANSPARENT_COLOR);
	}
	
	/**
	 * Clears the background to BG_COLOR, draws thin light lines on the cell boundaries, then marks
	 * every cell empty. An existing bitmap is reused at its size. Line width and the inset shift
	 * are scaled by maxW / bitmapW so they look about the same on screen. Example with maxW 1252,
	 * bitmapW 1456 and 4 columns: shift is (1252 * 4 / 2) / 1456 + 1 = 2 and the stroke is 2504 /
	 * 1456 = 1. bGridCheck must already be gridXNum by gridYNum.
	 */
	private void resetBGBitmap(){
		if(BGBitmap == null)
			BGBitmap = Bitmap.createBitmap(maxW, maxH, Bitmap.Config.RGB_565);
		BGBitmap.eraseColor(BG_COLOR);
		Canvas canvas = new Canvas(BGBitmap);
        Paint paint = new Paint();

        int shift = (maxW*gridXNum/2)/bitmapW+1;

        paint.setColor(BORDER_COLOR);
        paint.setStrokeWidth(maxW*2/bitmapW);
        
        for(int i=0; i<gridXNum; i++)
        	canvas.drawLine(gridWidth*i, 0, gridWidth*i, gridHeight*gridYNum-shift, paint);
        for(int i=0; i<gridYNum; i++)
        	canvas.drawLine(0, gridHeight*i, gridWidth*gridXNum-shift, gridHeight*i, paint);
        // The right and bottom edges are drawn separately, pulled in by shift so the lines stay
        // inside the bitmap.
        canvas.drawLine(maxW-shift, 0, maxW-shift, maxH-shift, paint);
		canvas.drawLine(0, maxH-shift, maxW-shift, maxH-shift, paint);

        for(int i=0; i<gridYNum; i++){
        	for(int j=0; j<gridXNum; j++){
        		bGridCheck[j][i]=false;
        	}
        }
	}
	
	/**
	 * Stretches pic to exactly w by h cells without keeping its aspect ratio, draws it at cell (x,
	 * y) and marks those cells filled. A null pic changes nothing. The block must lie inside the
	 * grid, or the marking loop indexes past bGridCheck. Example on a 4 by 4 grid of 1252 by 798:
	 * cells are 313 by 199, so x 1, y 2, w 2, h 1 draws 626 by 199 at (313, 398).
	 */
	private void setBGBitmapPic(int x, int y, int w, int h, Bitmap pic){
		if(pic!=null){
			if(BGBitmap == null)
				resetBGBitmap();
	        Canvas canvas = new Canvas(BGBitmap);
	        Paint paint = new Paint();
	        Bitmap tempBmp = Bitmap.createScaledBitmap(pic, gridWidth*w, gridHeight*h, true);
	        canvas.drawBitmap(tempBmp, gridWidth*x, gridHeight*y, paint); 
	        for (int i = 0; i < h; i++) {
				for (int j = 0; j < w; j++) {
					bGridCheck[x + j][y + i] = true;
				}
			}
		}
	}
	
	/**
	 * Fills the selected block with a solid color in background pixels and marks those cells
	 * filled. Unlike setBGBitmapPic, it skips marks that fall outside bGridCheck.
	 */
	private void setBGBitmapColor(int x, int y, int w, int h, int color){
		if(BGBitmap == null)
			resetBGBitmap();
		Canvas canvas = new Canvas(BGBitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(gridWidth*x, gridHeight*y,(x+w)*gridWidth
        		,(y+h)*gridHeight, paint); 
        for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				if(bGridCheck.length>x+j && bGridCheck[x + j].length>y+i)
				bGridCheck[x + j][y + i] = true;
			}
		}
	}

	/**
	 * Starts a new picture: an empty overlay, a background with grid lines and no filled cells,
	 * and the grid page. The grid size and the current selection are left as they are.
	 */
	private void reset(){
    	resetBitmapAlpha();
    	resetBGBitmap();
    	stage=1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		/**
		 * 获取手机震动马达影响
		 */
		vibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		
		/**
		 * 设置按钮布局
		 */
		setContentView(R.layout.activity_grid_camera);
		
		findViews();

		calParameters();
		
		getPref();
		
		if (bIntro && stage == 1) {

			AlertDialog.Builder dialog =new AlertDialog.Builder(GridCamera.this);
			dialog.setMessage(getString(R.string.showIntro));
			
			dialog.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog,int which) {
				 // No redraw is requested here; the next MyTimer tick invalidates demoView and
				 // shows the first introduction page.
				 stage=6;		
			 }
			});
			dialog.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					stage=1;
					stage6Ind=0;
					
					playSound(1);
					
					SharedPreferences settings=GridCamera.this.getSharedPreferences("DALMENO_GridCamera",   
				    		Activity.MODE_PRIVATE);
					// Declining turns the introduction off for later launches and shows a one-time
					// toast.
					if (settings.getString("GridCamera_INTRODUCTION",
							"true").equals("true")) {
						settings.edit()
								.putString("GridCamera_INTRODUCTION", "false").commit();
						Toast.makeText(getApplicationContext(), getString(R.string.intro_msg),
								Toast.LENGTH_LONG).show();
					} 
					demoView.invalidate();
				} 
			});

			dialog.show();	
		}
		
		// 86400 * 1000 ms is one day of ticks, one every 900 ms.
		mt=new MyTimer(86400*1000,TICK_INTERVAL);
		mt.start();
	}
	
	@SuppressLint("SimpleDateFormat")
	private void saveJoinBitmap() {
		 if (BGBitmap!=null) {
			 try {	            		 
				SimpleDateFormat timeStampFormat = new SimpleDateFormat(
		                  "MMddHHmmss");
				joinFile = "GridCamera" + timeStampFormat.format(new Date()) + ".jpg";
				File file = new File(folder.toString(), joinFile);
				
				try (FileOutputStream out = new FileOutputStream(file)) {
					BGBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
				}
				
				Toast.makeText(getApplicationContext(), getString(R.string.savefile)+joinFile,
							Toast.LENGTH_LONG).show();
							
				addImageToGallery(file.getCanonicalPath(),this);					
			 }catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.error_savefile),
							Toast.LENGTH_SHORT).show();
			 }	 
		 }
	}
	
	/**
	 * Replaces BGBitmap with the named file from folder. The old bitmap is recycled first, so on
	 * any failure BGBitmap is left null, and the next resetBGBitmap call builds a fresh empty one.
	 * Decoded bitmaps are immutable, hence the mutable RGB_565 copy that a Canvas can draw on. A
	 * file saved at maxW by maxH decodes with sample size 1 and comes back at full size.
	 */
	private void loadBGBitmap(String tempStr) {
		try {
			if (BGBitmap!=null) {
				BGBitmap.recycle();
				BGBitmap=null;
			}
				
			Bitmap tempBmp=decodeUri(Uri.fromFile(new File(folder.toString(),tempStr)));

			BGBitmap = tempBmp.copy(Bitmap.Config.RGB_565, true);

			tempBmp.recycle();
		}catch (Exception e) {

		}				
	}
	
	/**
	 * Writes the background as lossless PNG, so a reload gives back the same pixels. Errors are
	 * ignored.
	 */
	private void saveBGBitmap() {
		 if (BGBitmap!=null)
			try {
				File file = new File(folder.toString(), BGBITMAP_FILE);
				try (FileOutputStream out = new FileOutputStream(file)) {
					BGBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
				}
			}catch (Exception e) {
			}
	}
	
	/**
	 * PNG keeps the overlay's alpha channel. Errors are ignored.
	 */
	private void saveBitmapAlpha() {
		if (bitmapAlpha!=null)
			try {
				File file = new File(folder.toString(), ALPHA_FILE);
				try (FileOutputStream out = new FileOutputStream(file)) {
					bitmapAlpha.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
				}
			}catch (Exception e) {
			}
	}
	
	/**
	 * Places the preview over a block of the picture area; the arguments are in screen pixels from
	 * the area's top-left corner. Removing the frame first avoids adding a view that already has a
	 * parent, which would throw. Re-adding it gives the Preview a new surface, so its callbacks
	 * open and configure the camera again for the new rectangle.
	 */
	private void setCamera(int x,int y,int w,int h) { //x,y,w,h Displayed dimension
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w,h);
		
		layoutParams.leftMargin = bitmapX+x;
		layoutParams.topMargin = bitmapY+y;
		unsetCamera();
		relativeLayout.addView(frameLayout, layoutParams);	
	}
	
	/**
	 * Hides the preview. Removing a view that is not attached does nothing.
	 */
	private void unsetCamera() {
		relativeLayout.removeView(frameLayout);
	}

	
	/**
	 * True when the selected block fits inside the grid and none of its cells is filled yet.
	 */
	private boolean checkGridStatus(){
		for (int j = 0; j < gridH; j++) {
			for (int k = 0; k < gridW; k++) {
				if (gridXInd + k >= gridXNum || gridYInd + j >= gridYNum) {
					return false;
				}
				if (bGridCheck[gridXInd + k][gridYInd + j]) {
					return false;
				}	
			}
		}
		return true;
	}
	
	/**
	 * Moves the selection to the next free place after a shot, keeping its size. It first jumps
	 * one block to the right, or to the start of the next band of rows when the block no longer
	 * fits. It then steps one cell at a time in reading order until checkGridStatus passes, and
	 * returns false when the rows run out. Example on a 3 by 3 grid with a 1 by 1 block at column
	 * 2, row 0: the column becomes 3, and 3 + 1 > 3, so it moves to column 0, row 1, which is
	 * free.
	 */
	private boolean getNextGrid() {
		gridXInd+=gridW;
		if (gridXInd+gridW>gridXNum) {
			gridXInd=0;
			gridYInd+=gridH;
		}
		while(!checkGridStatus()) {
			gridXInd++;
			if (gridXInd>=gridXNum) {
				gridXInd=0;
				gridYInd++;
				if (gridYInd>=gridYNum) {
			        return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Pastes the latest preview frame into the selected block, then moves the preview to the next
	 * free block. If no frame has arrived yet, nothing is pasted and the cells stay empty, but the
	 * selection still moves on. After the last block, the selection, the stage and the stored
	 * state return to the grid page defaults and the preview is removed.
	 */
	private void shot() {
		playSound(0);		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		setBGBitmapPic(gridXInd, gridYInd, gridW, gridH, this.bitmap_take);	
		
		if (getNextGrid()) {
			setCamera(gridXInd*gridWidth_disp,gridYInd*gridHeight_disp,gridW*gridWidth_disp,gridH*gridHeight_disp);
		}else { // End shot
			gridXInd = 0;
			gridYInd = 0;
			gridW = 1;
			gridH = 1;
			stage=1;
			
			SharedPreferences settings=getSharedPreferences("DALMENO_GridCamera",
					Activity.MODE_PRIVATE);
			settings.edit()
			.putString("GridCamera_GRID_XIND", "0").commit();
			settings.edit()
			.putString("GridCamera_GRID_YIND", "0").commit();
			settings.edit()
			.putString("GridCamera_GRID_W",
					"1").commit();
			settings.edit()
			.putString("GridCamera_GRID_H",
					"1").commit();
			settings.edit()
			.putString("GridCamera_CAMERA_STAGE",
					"1").commit();		
			unsetCamera();
		}	
		
		demoView.invalidate();
	}
	
	/**
	 * Finishes the activity when no camera is open. finish only schedules the shutdown, so callers
	 * keep running after this returns and must check camera or cameraParameters themselves.
	 */
	private void checkCamera() {
		if (camera == null) {
			Toast.makeText(getApplicationContext(), getString(R.string.open_camera_fail),
					Toast.LENGTH_SHORT).show();finish();
		}
	}
	
	/**
	 * Draws the frame: four bars of thickness frameWidthInd * frameWidthBase along the edges,
	 * square or rounded corners, and optional lines on the inner cell boundaries. bShift adds the
	 * picture-area offset for the screen. mergePhoto passes false because its canvas is already
	 * scaled to picture coordinates. Example: base 14 with the thin step gives bars 14 wide, a
	 * half-width of 7 for centring the lines, and 28 by 28 boxes for the corner arcs.
	 */
	private void drawFrame(boolean bShift,Canvas canvas,Paint paint) {
		canvas.drawColor(TRANSPARENT_COLOR);
		
		paint.setColor(frameColor);
		int _width = frameWidthInd*frameWidthBase,_width_2=_width>>1,_width2=_width<<1;
		int shift_x,shift_y;
		
		if (bShift) {
			shift_x=bitmapX;
			shift_y=bitmapY;
		}else{
			shift_x=0;
			shift_y=0;
		}
		
		canvas.drawRect(0 + shift_x, shift_y + _width_2, _width + shift_x-1, shift_y + bitmapH-_width_2, paint);
		canvas.drawRect(bitmapW - _width + shift_x, shift_y + _width_2, bitmapW+shift_x, shift_y + bitmapH-_width_2, paint);
		
		canvas.drawRect(_width_2 + shift_x, shift_y + 0, bitmapW - _width_2 + shift_x, shift_y + _width-1, paint);
		canvas.drawRect(_width_2 + shift_x, shift_y + bitmapH-_width, bitmapW - _width_2 + shift_x, shift_y + bitmapH, paint);
		
		if (bRoundFrame) {
			// Rounded corners: each corner square is filled black first. A quarter disc of frame
			// color, with radius equal to the bar width, is then drawn over it, leaving black
			// outside the curve.
			paint.setColor(Color.BLACK);
			canvas.drawRect(shift_x+0, shift_y+0, shift_x + _width, shift_y + _width, paint);
			canvas.drawRect(bitmapW + shift_x - _width, shift_y + 0, bitmapW + shift_x, shift_y + _width, paint);
			canvas.drawRect(shift_x+0, bitmapH + shift_y -_width, shift_x + _width, bitmapH + shift_y, paint);
			canvas.drawRect(bitmapW + shift_x - _width, bitmapH + shift_y - _width, bitmapW + shift_x, bitmapH + shift_y, paint);
			
			paint.setColor(frameColor);
			canvas.drawArc(new RectF(shift_x+0, shift_y+0, shift_x + _width2, shift_y + _width2), 180, 90, true, paint);
			canvas.drawArc(new RectF(bitmapW + shift_x -_width2, shift_y+0, bitmapW + shift_x, shift_y + _width2), 270, 90, true, paint);
			canvas.drawArc(new RectF(shift_x+0, bitmapH + shift_y - _width2-1, shift_x + _width2, bitmapH + shift_y), 90, 90, true, paint);
			canvas.drawArc(new RectF(bitmapW + shift_x -_width2, bitmapH + shift_y - _width2-1, bitmapW + shift_x, bitmapH + shift_y), 0, 90, true, paint);
		}else {
			canvas.drawRect(shift_x+0, shift_y+0, shift_x + _width , shift_y + _width, paint);
			canvas.drawRect(bitmapW + shift_x -_width-1, shift_y+0, bitmapW + shift_x, shift_y + _width, paint);
			canvas.drawRect(shift_x+0, bitmapH + shift_y - _width, shift_x + _width, bitmapH + shift_y, paint);
			canvas.drawRect(bitmapW + shift_x -_width-1, bitmapH + shift_y - _width, bitmapW + shift_x, bitmapH + shift_y, paint);
		}
		
		if (bGridFrame) {
			// Inner lines are centred on the cell boundaries of the display grid, with half the
			// bar width on each side.
			int cellW = bitmapW/gridXNum, cellH = bitmapH/gridYNum;
			
			for (int i=1; i<gridXNum; i++) {
				canvas.drawRect(shift_x+cellW * i-_width_2, shift_y, shift_x + cellW * i + _width_2, bitmapH + shift_y, paint);
			}
			for (int i=1; i<gridYNum; i++) {
				canvas.drawRect(shift_x, shift_y+cellH * i-_width_2, shift_x +bitmapW, shift_y + cellH * i + _width_2, paint);
			}			
		}	
	}
	
	
	
	/**
	 * 设置摄像滤镜
	 */
	private void setFilter() {
		// Cycles the camera color effect one step, 1 to 8 and then back to 0 (none), then sets it,
		// shows its name and applies the parameters. A device that reports no color effect gets a
		// toast and no change. When setParameters rejects the effect, a failure toast is shown
		// while filterInd keeps the new value.
		checkCamera();
		
		if (cameraParameters != null) {
			if(cameraParameters.getColorEffect()==null) {
				Toast.makeText(getApplicationContext(), getString(R.string.no_filter),
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The loop repeats only while the effect just set reads back as null.
			do {
				filterInd++;
				if (filterInd >= 9) {
					filterInd = 0;
				}
				if (cameraParameters == null && camera != null) {
					cameraParameters = camera.getParameters();
					if (cameraParameters == null) {
						return;
					}
				}
				switch (filterInd) {
				case 1:
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_AQUA);
					break;
				case 2:
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_BLACKBOARD);
					break;
				case 3:
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_MONO);
					break;
				case 4:
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_NEGATIVE);
					break;
				case 5:
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_POSTERIZE);
					break;
				case 6:
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_SEPIA);
					break;
				case 7:
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_SOLARIZE);
					break;
				case 8:
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_WHITEBOARD);
					break;
				default:
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
					break;
				}
			} while (cameraParameters.getColorEffect() == null);

			switch (filterInd) {
			case 1:
				Toast.makeText(getApplicationContext(), getString(R.string.aqua),
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), getString(R.string.blackboard),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), getString(R.string.mono),
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), getString(R.string.negative),
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(getApplicationContext(), getString(R.string.posterize),
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(getApplicationContext(), getString(R.string.sepia),
						Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(getApplicationContext(), getString(R.string.solarize),
						Toast.LENGTH_SHORT).show();
				break;
			case 8:
				Toast.makeText(getApplicationContext(), getString(R.string.whiteboard),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(getApplicationContext(), getString(R.string.no_filter),
						Toast.LENGTH_SHORT).show();
				break;
			}

			try {
				if (camera != null && cameraParameters != null) {
					camera.setParameters(cameraParameters);
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.set_filter_fail), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.no_filter),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Decodes a drawable as RGB_565, scales it to width by height and draws it. It runs once for
	 * each icon on every redraw.
	 */
	private void drawBitmap(int id,int width,int height,int x,int y,Canvas canvas,Paint paint){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(),id, opt);
		tempBitmap = Bitmap.createScaledBitmap(tempBitmap, width,height, true);	
		canvas.drawBitmap(tempBitmap, x,y, paint);
	}
	
	/**
	 * SurfaceView whose surface lifecycle owns the camera. The camera is opened when the surface
	 * appears, configured and started once the surface size is known, and released when the
	 * surface goes away. SURFACE_TYPE_PUSH_BUFFERS matters only on old platform versions, which
	 * required it for camera preview.
	 */
	class Preview extends SurfaceView implements SurfaceHolder.Callback {
		SurfaceHolder mHolder;

		Preview(Context context) {
			super(context);
			mHolder = getHolder();
			mHolder.addCallback(this);
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		/**
		 * Opens camera id 1 when the front camera is preferred, otherwise the default camera, then
		 * attaches the preview display and the frame callback. Any failure shows a toast and
		 * finishes the activity. The preview is started later, in surfaceChanged.
		 */
		public void surfaceCreated(SurfaceHolder holder) {
			if (camera == null) {
				if (bFrontCamera) {// for front camera
					try {
						camera = Camera.open(1);
					} catch (Exception e) {
						camera = null;
						Toast.makeText(getApplicationContext(), getString(R.string.open_camera_fail),
								Toast.LENGTH_SHORT).show();finish();
					}
				} else
					try {
						camera = Camera.open();
					} catch (Exception e) {
						camera = null;
						Toast.makeText(getApplicationContext(), getString(R.string.open_camera_fail),
								Toast.LENGTH_SHORT).show();finish();
					}
				if (camera != null && holder != null) {
					try {
						camera.setPreviewDisplay(holder);
						camera.setPreviewCallback(previewCallback);
					} catch (IOException exception) {
						camera.release();
						camera = null;
						Toast.makeText(getApplicationContext(), getString(R.string.error_camera),
								Toast.LENGTH_SHORT).show(); finish();
					}
				}
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				// The callback is removed before release, so no frame from a released camera
				// reaches previewCallback.
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			}
		}

		/**
		 * Picks a preview size and starts the preview on the shooting page. Supported sizes of at
		 * most MAX_PIC_SIZE pixels are ranked by width + height, largest first, keeping half as
		 * many as the device offers. The ranked size whose height / width is closest to bitmapW /
		 * bitmapH is then chosen, with the first supported size as the fallback. The new
		 * parameters are kept in cameraParameters for the frame callback, the filter and the
		 * light.
		 */
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			float temp_AspectRatio=(float)bitmapW/bitmapH;
			
			if (camera != null) {
				cameraParameters = camera.getParameters();

				List<Camera.Size> mSupportedPreviewSizes = cameraParameters.getSupportedPreviewSizes();
				if (mSupportedPreviewSizes != null) {
					// keep the largest preview sizes (by width + height) up to one megapixel
					int size = mSupportedPreviewSizes.size() / 2;
					// Slots start at -1, so any real width + height ranks above an empty slot.
					int[] listSize = new int[size];
					for (int i = 0; i < size; i++) {
						listSize[i] = -1;
					}
					int[] listNum = new int[size];
					for (int i = 0; i < size; i++) {
						listNum[i] = -1;
					}
					for (int i = 1; i < mSupportedPreviewSizes.size(); i++) {
						for (int j = 0; j < size; j++) {
							if (mSupportedPreviewSizes.get(i).width
									+ mSupportedPreviewSizes.get(i).height >= listSize[j]
									&& mSupportedPreviewSizes.get(i).width
											* mSupportedPreviewSizes.get(i).height <= MAX_PIC_SIZE
									) {
								// Insertion: entries from slot j onward shift down one place to
								// make room, and the last entry is dropped.
								for (int k = size - 1; k > j; k--) {
									listSize[k] = listSize[k - 1];
									listNum[k] = listNum[k - 1];
								}
								listNum[j] = i;
								listSize[j] = mSupportedPreviewSizes.get(i).width
										+ mSupportedPreviewSizes.get(i).height;
								break;
							}
						}
					}
					
					// among them, pick the one whose aspect ratio is closest to the bitmap's
					int temp_num=0;
					float temp_diff=99999;
					for (int i=1;i<size;i++) {
						if (listNum[i]!=-1 && temp_diff>Math.abs(((float)mSupportedPreviewSizes.get(listNum[i]).height/mSupportedPreviewSizes.get(listNum[i]).width - temp_AspectRatio))) {
							temp_diff=Math.abs(((float)mSupportedPreviewSizes.get(listNum[i]).height/mSupportedPreviewSizes.get(listNum[i]).width - temp_AspectRatio));
							temp_num=listNum[i];
						}	
					}
					Camera.Size previewSize = mSupportedPreviewSizes.get(temp_num);
					cameraParameters.setPreviewSize(previewSize.width,previewSize.height);						

					try {
						camera.setParameters(cameraParameters);
						// Outside stage 7 the camera is configured but the preview is not started.
						if (stage == 7) {
							camera.startPreview();
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), getString(R.string.error_camera),
								Toast.LENGTH_SHORT).show(); finish();
					}		
				}
			}
		}
	}

	/**
	 * Lower drawing layer. Its onDraw paints the page for the current stage and asks demoUpView to
	 * redraw too, so the two layers stay in step. Touch handling is done in DemoUpView.
	 */
	private class DemoView extends View {
		public DemoView(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			return true;
		}

		@SuppressLint("DrawAllocation")
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			demoUpView.invalidate();
			// One Paint is reused for every icon, so each setAlpha stays in effect for the icons
			// drawn after it until it is changed.
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.CENTER);
		
			switch(stage){
			case 0://////////////////////////////////////////////////////////
				// Icons are left out while an erase or pen stroke is in progress.
				if(!bEraseAlpha && !bPenAlpha){
				paint.setAlpha(SELECT_ALPHA);
				//draw icons
				drawBitmap(R.drawable.auxiliary_line, iconWidth, iconHeight, bitmapPageX, bitmapPageY, canvas, paint);
				paint.setAlpha(UNSELECT_ALPHA);
				drawBitmap(R.drawable.background, iconWidth, iconHeight, BGBitmapPageX, BGBitmapPageY, canvas, paint);
				drawBitmap(R.drawable.compose, iconWidth, iconHeight, joinBitmapPageX, joinBitmapPageY, canvas, paint);	
				drawBitmap(R.drawable.setting, iconWidth, iconHeight, settingX, settingY, canvas, paint);
				
				if(stage0Ind==0) {
					paint.setAlpha(SELECT_ALPHA);
					textView_remark.setText(getString(R.string.stage0ind0));
				}else{
					paint.setAlpha(UNSELECT_ALPHA);					
				}
				if(bMiniEraser){
					drawBitmap(R.drawable.mini_earser, iconWidth, iconHeight, eraserX, eraserY, canvas, paint);
				}else drawBitmap(R.drawable.earser, iconWidth, iconHeight, eraserX, eraserY, canvas, paint);

				if(stage0Ind==1) {
					paint.setAlpha(SELECT_ALPHA);
					textView_remark.setText(getString(R.string.stage0ind1));
				}else{
					paint.setAlpha(UNSELECT_ALPHA);					
				}
				if(bMiniPen){
					drawBitmap(R.drawable.thin_lines, iconWidth, iconHeight, penX, penY, canvas, paint);
				}else drawBitmap(R.drawable.bold_lines, iconWidth, iconHeight, penX, penY, canvas, paint);

				if(stage0Ind==2) {
					paint.setAlpha(SELECT_ALPHA);
					textView_remark.setText(getString(R.string.stage0ind2));
				}else{
					paint.setAlpha(UNSELECT_ALPHA);					
				}
				drawBitmap(R.drawable.preset_shapes, iconWidth, iconHeight, shapeX, shapeY, canvas, paint);

				paint.setAlpha(UNSELECT_ALPHA);

				if(stage0Ind==3) {
					paint.setAlpha(SELECT_ALPHA);
					textView_remark.setText(getString(R.string.stage0ind3));
				}else{
					paint.setAlpha(UNSELECT_ALPHA);					
				}
				drawBitmap(R.drawable.delete, iconWidth,iconHeight, deleteX, deleteY, canvas, paint);
				paint.setAlpha(SELECT_ALPHA);
				}

				// Palette grid: columns = bitmapW / iconWidth, widened to share the leftover
				// width, and rows = bitmapH / iconHeight. Example: 1456 / 232 gives 6 columns of
				// 242 and 4 rows, 24 cells, one per swatch.
				if(bChooseAlphaPenColor){
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(COLOR_BAR_BG);
					canvas.drawRect(bitmapX, bitmapY, bitmapX + bitmapW, bitmapY + bitmapH, paint);
					int indc = 0, columnWidth = (int) ((float) bitmapW / (bitmapW / iconWidth));
					
					for(int ii = 0; ii < bitmapH/iconHeight; ii++){
						for(int jj = 0; jj < bitmapW/iconWidth; jj++){
							paint.setColor(paletteColor[indc]);
							// Each center sits half a cell into its slot. With columnWidth 125 and
							// iconHeight 120, the cell at row 1, column 2 is centered at bitmapX +
							// 312, bitmapY + 180.
							canvas.drawCircle(bitmapX + columnWidth * jj + (columnWidth>>1), bitmapY + iconHeight * ii + (iconHeight>>1), colorRadius, paint);
							indc++;
							if(indc>=paletteColor.length)
								break;
						}
						if(indc>=paletteColor.length)
							break;
					}
					textView_remark.setText(getString(R.string.stage0ind1_2));
				}else if(bChooseShape){
					drawBitmap(R.drawable.empty, iconWidth, iconHeight, shapeEmptyX, shapeEmptyY, canvas, paint);
					drawBitmap(R.drawable.rect, iconWidth, iconHeight, shapeRectX, shapeRectY, canvas, paint);
					drawBitmap(R.drawable.circle, iconWidth, iconHeight, shapeCircleX, shapeCircleY, canvas, paint);
					drawBitmap(R.drawable.heart, iconWidth, iconHeight, shapeHeartX, shapeHeartY, canvas, paint);
					drawBitmap(R.drawable.star, iconWidth, iconHeight, shapeStarX, shapeStarY, canvas, paint);
					drawBitmap(R.drawable.triangle, iconWidth, iconHeight, shapeTriangleX, shapeTriangleY, canvas, paint);
					textView_remark.setText(getString(R.string.stage0ind2_2));
				}else{
					drawBGBitmap(bitmapX, bitmapY, canvas, paint);
					if(bitmapAlpha!=null)
					canvas.drawBitmap(bitmapAlpha, bitmapX, bitmapY, paint);
				}break;

			case 1://////////////////////////////////////////////////////////
				paint.setAlpha(UNSELECT_ALPHA);
				//draw icons
				drawBitmap(R.drawable.auxiliary_line, iconWidth, iconHeight, bitmapPageX, bitmapPageY, canvas, paint);
				paint.setAlpha(SELECT_ALPHA);
				drawBitmap(R.drawable.background, iconWidth, iconHeight, BGBitmapPageX, BGBitmapPageY, canvas, paint);
				paint.setAlpha(UNSELECT_ALPHA);					
				drawBitmap(R.drawable.compose, iconWidth, iconHeight, joinBitmapPageX, joinBitmapPageY, canvas, paint);	
				drawBitmap(R.drawable.setting, iconWidth, iconHeight, settingX, settingY, canvas, paint);
				paint.setAlpha(SELECT_ALPHA);					
				paint.setAlpha(UNSELECT_ALPHA);
				drawBitmap(R.drawable.shooting, iconWidth, iconHeight, shootX, shootY, canvas, paint);
				drawBitmap(R.drawable.selectphoto, iconWidth, iconHeight, chooseX, chooseY, canvas, paint);
				if(bChooseBGColor)
					paint.setAlpha(SELECT_ALPHA);
				else
					paint.setAlpha(UNSELECT_ALPHA);
				drawBitmap(R.drawable.color, iconWidth, iconHeight, colorX, colorY, canvas, paint);

				
				
				paint.setAlpha(UNSELECT_ALPHA);
				// The save icon sits at the delete position; on this page, that spot merges and
				// saves.
				drawBitmap(R.drawable.save, iconWidth, iconHeight, deleteX, deleteY, canvas, paint);
				paint.setAlpha(SELECT_ALPHA);
				if(bChooseBGColor){
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(COLOR_BAR_BG);
					canvas.drawRect(bitmapX, bitmapY, bitmapX + bitmapW, bitmapY + bitmapH, paint);
					int indc = 0, columnWidth = (int) ((float) bitmapW / (bitmapW / iconWidth));
					
					for(int ii = 0; ii < bitmapH/iconHeight; ii++){
						for(int jj = 0; jj < bitmapW/iconWidth; jj++){
							paint.setColor(paletteColor[indc]);
							canvas.drawCircle(bitmapX + columnWidth * jj + (columnWidth>>1), bitmapY + iconHeight * ii + (iconHeight>>1), colorRadius, paint);
							indc++;
							if(indc>=paletteColor.length)
								break;
						}
						if(indc>=paletteColor.length)
							break;
					}
					textView_remark.setText(getString(R.string.stage1ind2));
				}else{
					drawBGBitmap(bitmapX, bitmapY, canvas, paint);
					if(bitmapAlpha!=null)
					canvas.drawBitmap(bitmapAlpha, bitmapX, bitmapY, paint);
					textView_remark.setText(getString(R.string.stage1));
					// While dragging, the selection is filled; otherwise it is an outline that
					// blinks with bShow. Both are inset 2 pixels so neighbouring cells stay
					// visible.
					if(bGridTouch){
						paint.setColor(GRID_COLOR);
						paint.setStyle(Paint.Style.FILL_AND_STROKE);
						paint.setStrokeWidth(GRID_STROKE);
						canvas.drawRect(bitmapX + gridXInd * gridWidth_disp + 2, bitmapY + gridYInd * gridHeight_disp + 2,
							bitmapX + (gridXInd + gridW) * gridWidth_disp - 2, bitmapY + (gridYInd + gridH) * gridHeight_disp - 2, paint);
					}else{
						if(bShow){
							paint.setColor(GRID_COLOR);
							paint.setStyle(Paint.Style.STROKE);
							paint.setStrokeWidth(GRID_STROKE);
							canvas.drawRect(bitmapX + gridXInd * gridWidth_disp + 2, bitmapY + gridYInd * gridHeight_disp + 2,
								bitmapX + (gridXInd + gridW) * gridWidth_disp - 2, bitmapY + (gridYInd + gridH) * gridHeight_disp - 2, paint);
						}
					}
				}
				break;

			case 2://////////////////////////////////////////////////////////
				paint.setAlpha(UNSELECT_ALPHA);					
				//draw icons
				drawBitmap(R.drawable.auxiliary_line, iconWidth, iconHeight, bitmapPageX, bitmapPageY, canvas, paint);
				drawBitmap(R.drawable.background, iconWidth, iconHeight, BGBitmapPageX, BGBitmapPageY, canvas, paint);
				paint.setAlpha(SELECT_ALPHA);
				drawBitmap(R.drawable.compose, iconWidth, iconHeight, joinBitmapPageX, joinBitmapPageY, canvas, paint);	
				paint.setAlpha(UNSELECT_ALPHA);
				drawBitmap(R.drawable.setting, iconWidth, iconHeight, settingX, settingY, canvas, paint);
				paint.setAlpha(SELECT_ALPHA);
				drawBitmap(R.drawable.edit, iconWidth, iconHeight, frameX, frameY, canvas, paint);	
				drawBitmap(R.drawable.save, iconWidth, iconHeight, saveX, saveY, canvas, paint);

				drawBitmap(R.drawable.share_file, iconWidth, iconHeight, shareX, shareY, canvas, paint);
				drawBitmap(R.drawable.lookingphoto,iconWidth,iconHeight, browseX, browseY, canvas, paint);
				paint.setAlpha(SELECT_ALPHA);
				drawBGBitmap(bitmapX, bitmapY, canvas, paint);
				if(bitmapAlpha!=null)
				canvas.drawBitmap(bitmapAlpha, bitmapX, bitmapY, paint);
				// The frame is shown on screen here, but only mergePhoto burns it into the
				// background.
				drawFrame(true, canvas, paint);	
				textView_remark.setText(getString(R.string.stage2));
				break;
		
			case 4://////////////////////////////////////////////////////////
				paint.setAlpha(UNSELECT_ALPHA);	
				//draw icons
				drawBitmap(R.drawable.auxiliary_line, iconWidth, iconHeight, bitmapPageX, bitmapPageY, canvas, paint);
				drawBitmap(R.drawable.background, iconWidth, iconHeight, BGBitmapPageX, BGBitmapPageY, canvas, paint);
				paint.setAlpha(SELECT_ALPHA);
				drawBitmap(R.drawable.compose, iconWidth, iconHeight, joinBitmapPageX, joinBitmapPageY, canvas, paint);	
				
				// The hint text is set several times below and the last call wins, so a selected
				// color or style tool overrides the width hint.
				paint.setAlpha(UNSELECT_ALPHA);					
				drawBitmap(R.drawable.back, iconWidth, iconHeight, backX, backY, canvas, paint);
				if(stage4Ind==-1)
					textView_remark.setText(getString(R.string.stage4));

				if(frameWidthInd==0)
					paint.setAlpha(UNSELECT_ALPHA);
				else
					paint.setAlpha(SELECT_ALPHA);

				switch (frameWidthInd) {
				case 1:
					drawBitmap(R.drawable.thin_frame, iconWidth, iconHeight, frameWidthX, frameWidthY, canvas, paint);
					textView_remark.setText(getString(R.string.stage4_2));
					break;
				case 2:
					drawBitmap(R.drawable.bold_frame, iconWidth, iconHeight, frameWidthX, frameWidthY, canvas, paint);
					textView_remark.setText(getString(R.string.stage4_3));
					break;
				default:
					drawBitmap(R.drawable.no_frame, iconWidth, iconHeight, frameWidthX, frameWidthY, canvas, paint);
					textView_remark.setText(getString(R.string.stage4));
					break;
				}

				if(stage4Ind==1) {
					paint.setAlpha(SELECT_ALPHA);
					textView_remark.setText(getString(R.string.stage4ind1));
				}else{
					paint.setAlpha(UNSELECT_ALPHA);					
				}
				drawBitmap(R.drawable.color_frame, iconWidth, iconHeight, frameColorX, frameColorY, canvas, paint);
				

				if(stage4Ind==2) {
					paint.setAlpha(SELECT_ALPHA);
					textView_remark.setText(getString(R.string.stage4ind2));
				}else{
					paint.setAlpha(UNSELECT_ALPHA);					
				}
				if(bRoundFrame){
					drawBitmap(R.drawable.circle_frame, iconWidth, iconHeight, frameStyleX, frameStyleY, canvas, paint);					
				}else
					drawBitmap(R.drawable.square_frame, iconWidth, iconHeight, frameStyleX, frameStyleY, canvas, paint);	


				if(frameWidthInd==0){
					paint.setAlpha(SELECT_ALPHA);
				}
				else
					paint.setAlpha(UNSELECT_ALPHA);
				if(bGridFrame)
					drawBitmap(R.drawable.grid, iconWidth, iconHeight, gridFrameX, gridFrameY, canvas, paint);
				else
					drawBitmap(R.drawable.no_grid, iconWidth, iconHeight, gridFrameX, gridFrameY, canvas, paint);


				if(bChooseFrameColor){
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(COLOR_BAR_BG);
					canvas.drawRect(bitmapX, bitmapY, bitmapX + bitmapW, bitmapY + bitmapH, paint);
					int indc = 0, columnWidth = (int) ((float) bitmapW / (bitmapW / iconWidth));
					
					for(int ii = 0; ii < bitmapH/iconHeight; ii++){
						for(int jj = 0; jj < bitmapW/iconWidth; jj++){
							paint.setColor(paletteColor[indc]);
							canvas.drawCircle(bitmapX + columnWidth * jj + (columnWidth>>1), bitmapY + iconHeight * ii + (iconHeight>>1), colorRadius, paint);
							indc++;
							if(indc>=paletteColor.length)
								break;
						}
						if(indc>=paletteColor.length)
							break;
					}
				}else{
					paint.setAlpha(SELECT_ALPHA);				
					drawBGBitmap(bitmapX, bitmapY, canvas, paint);
					if(bitmapAlpha!=null)
					canvas.drawBitmap(bitmapAlpha, bitmapX, bitmapY, paint);
					drawFrame(true, canvas, paint);	
				}
				break;

			case 5://////////////////////////////////////////////////////////
				paint.setAlpha(UNSELECT_ALPHA);					
				//draw icons
				drawBitmap(R.drawable.auxiliary_line, iconWidth, iconHeight, bitmapPageX, bitmapPageY, canvas, paint);
				drawBitmap(R.drawable.background, iconWidth, iconHeight, BGBitmapPageX, BGBitmapPageY, canvas, paint);
				drawBitmap(R.drawable.compose, iconWidth, iconHeight, joinBitmapPageX, joinBitmapPageY, canvas, paint);	
				
				paint.setAlpha(SELECT_ALPHA);	
				drawBitmap(R.drawable.setting, iconWidth, iconHeight, settingX, settingY, canvas, paint);
				
				if(bSound) drawBitmap(R.drawable.sound_on, iconWidth, iconHeight, soundX, soundY, canvas, paint);	
				else drawBitmap(R.drawable.sound_off, iconWidth, iconHeight, soundX, soundY, canvas, paint);

				if(bVibrate) drawBitmap(R.drawable.shock_on, iconWidth, iconHeight, vibrateX, vibrateY, canvas, paint);	
				else drawBitmap(R.drawable.shock_off, iconWidth, iconHeight, vibrateX, vibrateY, canvas, paint);
				
				drawBitmap(R.drawable.intro, iconWidth, iconHeight, showIntroX, showIntroY, canvas, paint);

				drawBitmap(R.drawable.pic1_1, iconWidth, iconHeight, pic1_1X, pic1_1Y, canvas, paint);		
				drawBitmap(R.drawable.pic2_2, iconWidth, iconHeight, pic2_2X, pic2_2Y, canvas, paint);
				drawBitmap(R.drawable.pic3_3, iconWidth, iconHeight, pic3_3X, pic3_3Y, canvas, paint);
				drawBitmap(R.drawable.pic4_4, iconWidth, iconHeight, pic4_4X, pic4_4Y, canvas, paint);
				drawBitmap(R.drawable.pic5_5, iconWidth, iconHeight, pic5_5X, pic5_5Y, canvas, paint);
				drawBitmap(R.drawable.pic6_6, iconWidth, iconHeight, pic6_6X, pic6_6Y, canvas, paint);		
				drawBitmap(R.drawable.pic7_7, iconWidth, iconHeight, pic7_7X, pic7_7Y, canvas, paint);
				drawBitmap(R.drawable.pic8_8, iconWidth, iconHeight, pic8_8X, pic8_8Y, canvas, paint);
				drawBitmap(R.drawable.pic9_9, iconWidth, iconHeight, pic9_9X, pic9_9Y, canvas, paint);
				
				textView_remark.setText(getString(R.string.stage5));
				break;
			
			// Introduction pages are decoded and scaled to screen width by bitmapH on each redraw.
			// An index outside 0 to 8 draws nothing.
			case 6://////////////////////////////////////////////////////////
				paint.setAlpha(SELECT_ALPHA);	
				Bitmap  bitmapIntro = null;
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				
				//Skip button
				Bitmap bitmapSkip = BitmapFactory.decodeResource(getResources(), R.drawable.skip, opt);				
				bitmapSkip = Bitmap.createScaledBitmap(bitmapSkip, skipW, skipH, true);
				//Prev button
				Bitmap bitmapPrev = BitmapFactory.decodeResource(getResources(), R.drawable.prev, opt);				
				bitmapPrev = Bitmap.createScaledBitmap(bitmapPrev, prevW, prevH, true);	
				//Next button
				Bitmap bitmapNext = BitmapFactory.decodeResource(getResources(), R.drawable.next, opt);				
				bitmapNext = Bitmap.createScaledBitmap(bitmapNext, nextW, nextH, true);	
				
				switch(stage6Ind){
				case 0:
					bitmapIntro = BitmapFactory.decodeResource(getResources(), R.drawable.explanation00, opt);
					bitmapIntro = Bitmap.createScaledBitmap(bitmapIntro, screenWidth, bitmapH, true);
					break;
				case 1:				
					bitmapIntro = BitmapFactory.decodeResource(getResources(), R.drawable.explanation01, opt);
					bitmapIntro = Bitmap.createScaledBitmap(bitmapIntro, screenWidth, bitmapH, true);
					break;
				case 2:
					bitmapIntro = BitmapFactory.decodeResource(getResources(), R.drawable.explanation02, opt);
					bitmapIntro = Bitmap.createScaledBitmap(bitmapIntro, screenWidth, bitmapH, true);
					break;
				case 3:
					bitmapIntro = BitmapFactory.decodeResource(getResources(), R.drawable.explanation03, opt);
					bitmapIntro = Bitmap.createScaledBitmap(bitmapIntro, screenWidth, bitmapH, true);
					break;
				case 4:
					bitmapIntro = BitmapFactory.decodeResource(getResources(), R.drawable.explanation04, opt);
					bitmapIntro = Bitmap.createScaledBitmap(bitmapIntro, screenWidth, bitmapH, true);
					break;
				case 5:
					bitmapIntro = BitmapFactory.decodeResource(getResources(), R.drawable.explanation_paintbrush, opt);
					bitmapIntro = Bitmap.createScaledBitmap(bitmapIntro, screenWidth, bitmapH, true);
					break;
				case 6:
					bitmapIntro = BitmapFactory.decodeResource(getResources(), R.drawable.explanation05, opt);
					bitmapIntro = Bitmap.createScaledBitmap(bitmapIntro, screenWidth, bitmapH, true);
					break;
				case 7:
					bitmapIntro = BitmapFactory.decodeResource(getResources(), R.drawable.explanation_looking, opt);
					bitmapIntro = Bitmap.createScaledBitmap(bitmapIntro, screenWidth, bitmapH, true);
					break;
				case 8:
					bitmapIntro = BitmapFactory.decodeResource(getResources(), R.drawable.explanation_setting, opt);
					bitmapIntro = Bitmap.createScaledBitmap(bitmapIntro, screenWidth, bitmapH, true);
					break;
				}
				if(bitmapIntro!=null){
					canvas.drawBitmap(bitmapIntro, introX, introY, paint);
					canvas.drawBitmap(bitmapSkip, skipX, skipY, paint);
					canvas.drawBitmap(bitmapPrev, prevX, prevY, paint);
					canvas.drawBitmap(bitmapNext, nextX, nextY, paint);
					textView_remark.setText("Introduction " + String.valueOf(stage6Ind + 1) + " / 9");					
				}
				break;
				
			// Shooting page: camera controls in the left column; countdown or back, and the
			// shutter, in the right column; and the whole background. setCamera shows the preview
			// over the selected cells.
			case 7://////////////////////////////////////////////////////////////////////////
				drawBitmap(R.drawable.camera_switch, iconWidth, iconHeight, cameraSwitchX, cameraSwitchY, canvas, paint);
				switch(filterInd){
				case 1:
					drawBitmap(R.drawable.aqua, iconWidth, iconHeight, filterX, filterY, canvas, paint);
					break;
				case 2:
					drawBitmap(R.drawable.black_board, iconWidth, iconHeight, filterX, filterY, canvas, paint);
					break;
				case 3:
					drawBitmap(R.drawable.mono, iconWidth, iconHeight, filterX, filterY, canvas, paint);
					break;
				case 4:
					drawBitmap(R.drawable.negative, iconWidth, iconHeight, filterX, filterY, canvas, paint);
					break;
				case 5:
					drawBitmap(R.drawable.posterize, iconWidth, iconHeight, filterX, filterY, canvas, paint);
					break;
				case 6:
					drawBitmap(R.drawable.sepia, iconWidth, iconHeight, filterX, filterY, canvas, paint);
					break;
				case 7:
					drawBitmap(R.drawable.solarize, iconWidth, iconHeight, filterX, filterY, canvas, paint);
					break;
				case 8:
					drawBitmap(R.drawable.white_board, iconWidth, iconHeight, filterX, filterY, canvas, paint);
					break;
				default:
					drawBitmap(R.drawable.no_filter, iconWidth, iconHeight, filterX, filterY, canvas, paint);
					break;
				}

				if(bLight)
					drawBitmap(R.drawable.light, iconWidth, iconHeight, lightX, lightY, canvas, paint);
				else
					drawBitmap(R.drawable.light_off, iconWidth, iconHeight, lightX, lightY, canvas, paint);

				// The digit shows whole seconds left, rounded down, with 0 shown as 1: 1500 ms
				// shows dig1 and 4200 ms shows dig4.
				if(timerCount>0){
					switch(timerCount/1000){
					case 0:
					case 1:
						drawBitmap(R.drawable.dig1, iconWidth, iconHeight, digX, digY, canvas, paint);
						break;
					case 2:
						drawBitmap(R.drawable.dig2, iconWidth, iconHeight, digX, digY, canvas, paint);
						break;
					case 3:
						drawBitmap(R.drawable.dig3, iconWidth, iconHeight, digX, digY, canvas, paint);
						break;
					case 4:
						drawBitmap(R.drawable.dig4, iconWidth, iconHeight, digX, digY, canvas, paint);
						break;
					case 5:
						drawBitmap(R.drawable.dig5, iconWidth, iconHeight, digX, digY, canvas, paint);
						break;
					case 6:
						drawBitmap(R.drawable.dig6, iconWidth, iconHeight, digX, digY, canvas, paint);
						break;
					case 7:
						drawBitmap(R.drawable.dig7, iconWidth, iconHeight, digX, digY, canvas, paint);
						break;
					case 8:
						drawBitmap(R.drawable.dig8, iconWidth, iconHeight, digX, digY, canvas, paint);
						break;
					case 9:
						drawBitmap(R.drawable.dig9, iconWidth, iconHeight, digX, digY, canvas, paint);
						break;
					case 10:
						drawBitmap(R.drawable.dig10, iconWidth, iconHeight, digX, digY, canvas, paint);
						break;
					}
				}else{
					drawBitmap(R.drawable.back, iconWidth, iconHeight, cameraBackX, cameraBackY, canvas, paint);
				}

				drawBitmap(R.drawable.shooting, iconWidth, iconHeight, cameraShootX, cameraShootY, canvas, paint);

				switch(timerInd){
				case 1:
					drawBitmap(R.drawable.sec2, iconWidth, iconHeight, timerX, timerY, canvas, paint);					
					break;
				case 2:
					drawBitmap(R.drawable.sec5, iconWidth, iconHeight, timerX, timerY, canvas, paint);					
					break;
				case 3:
					drawBitmap(R.drawable.sec10, iconWidth, iconHeight, timerX, timerY, canvas, paint);					
					break;
				default:
					drawBitmap(R.drawable.time_off, iconWidth, iconHeight, timerX, timerY, canvas, paint);					
					break;
				}
				
				drawBGBitmap(bitmapX, bitmapY, canvas, paint);
				break;
			}
		}
	}

	/**
	 * Upper layer. It handles the touches of every page and, on the shooting page, draws the
	 * selection and the overlay at partial opacity, so new shots can be lined up with the drawing.
	 */
	private class DemoUpView extends View {
		public DemoUpView(Context context) {
			super(context);
		}

		@Override
		@SuppressLint("FloatMath")
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();

			super.onTouchEvent(event);

			// Each chain below runs the first hit test that matches, so the order of the
			// conditions decides which control owns an overlapping spot.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Shooting page: a touch in the picture area picks cells and moves the preview at
				// once; the side columns hold the camera controls.
				if (stage == 7) {
					if (x >= bitmapX && x <= bitmapX + bitmapW && y >= bitmapY
							&& y <= bitmapY + bitmapH) {
						bGridTouch = true;
						demoUpView.invalidate();
						// Finds the cell from x. Ranges include both ends, so a touch on a
						// boundary takes the lower index. A touch in the leftover strip past the
						// last full cell matches no column and keeps the previous value.
						for (int i = 0; i < gridXNum; i++) {
							if (x >= bitmapX + gridWidth_disp * i
									&& x <= bitmapX + (i + 1) * gridWidth_disp) {
								gridXInd = i;
								gridTouchX = i;
								gridW = 1;
								break;
							}
						}
						for (int i = 0; i < gridYNum; i++) {
							if (y >= bitmapY + gridHeight_disp * i
									&& y <= bitmapY + (i + 1) * gridHeight_disp) {
								gridYInd = i;
								gridTouchY = i;
								gridH = 1;
								break;
							}
						}
						setCamera(gridXInd * gridWidth_disp, gridYInd
								* gridHeight_disp, gridW * gridWidth_disp,
								gridH * gridHeight_disp);
						demoView.invalidate();
					} else if (x >= cameraSwitchX
							&& x <= cameraSwitchX + iconWidth
							&& y >= cameraSwitchY
							&& y <= cameraSwitchY + iconHeight) {
						playSound(1);
						// With more than one camera, switching relaunches the activity. Everything
						// needed to resume is stored (camera, stage 7, frame, grid, selection),
						// both bitmaps go to PNG files and the camera is released. finish plus
						// bRestart then make onDestroy start a new instance, which getPref
						// restores.
						if (Camera.getNumberOfCameras() <= 1) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.camera_one),
									Toast.LENGTH_SHORT).show();
						} else {
							bFrontCamera = !bFrontCamera;
							SharedPreferences settings = getSharedPreferences(
									"DALMENO_GridCamera", 0);
							settings.edit()
									.putString(
											"GridCamera_FRONTCAMERA",
											bFrontCamera ? "true" : "false")
									.commit();
							saveBGBitmap();
							saveBitmapAlpha();
							settings.edit()
									.putString("GridCamera_CAMERA_STAGE", "7")
									.commit();

							settings.edit()
									.putString(
											"GridCamera_FRAMEWIDTHIND",
											String.valueOf(frameWidthInd))
									.commit();
							if (bRoundFrame)
								settings.edit()
										.putString("GridCamera_FRAMESTYLE",
												"ROUND").commit();
							else
								settings.edit()
										.putString("GridCamera_FRAMESTYLE",
												"RECT").commit();
							if (bGridFrame)
								settings.edit()
										.putString("GridCamera_GRIDFRAME",
												"true").commit();
							else
								settings.edit()
										.putString("GridCamera_GRIDFRAME",
												"false").commit();

							settings.edit()
									.putString("GridCamera_FRAMECOLOR",
											String.valueOf(frameColor)).commit();

							settings.edit()
									.putString("GridCamera_GRID_X",
											String.valueOf(gridXNum)).commit();
							settings.edit()
									.putString("GridCamera_GRID_Y",
											String.valueOf(gridYNum)).commit();
							settings.edit()
									.putString("GridCamera_GRID_XIND",
											String.valueOf(gridXInd)).commit();
							settings.edit()
									.putString("GridCamera_GRID_YIND",
											String.valueOf(gridYInd)).commit();
							settings.edit()
									.putString("GridCamera_GRID_W",
											String.valueOf(gridW)).commit();
							settings.edit()
									.putString("GridCamera_GRID_H",
											String.valueOf(gridH)).commit();

							if (camera != null) {
								camera.setPreviewCallback(null);
								camera.release();
								camera = null;
							}

							finish();
							// Setting the flag after finish still works, because onDestroy runs
							// later, not inside finish.
							bRestart = true;
						}
					} else if (x >= filterX && x <= filterX + iconWidth
							&& y >= filterY && y <= filterY + iconHeight) {
						playSound(1);
						setFilter();
					} else if (timerCount <= 0 && x >= cameraBackX
							&& x <= cameraBackX + iconWidth && y >= cameraBackY
							&& y <= cameraBackY + iconHeight) {
						// Back is offered only when no countdown runs, matching the icon that the
						// digit replaces.
						playSound(1);
						unsetCamera();
						stage = 1;
					} else if (x >= lightX && x <= lightX + iconWidth && y >= lightY
							&& y <= lightY + iconHeight) {
						playSound(1);
						checkCamera();
						// The torch toggles only when the camera lists FLASH_MODE_TORCH.
						// Otherwise, or when there are no parameters, the flash-disabled toast is
						// shown.
						if (cameraParameters == null && camera != null)
							cameraParameters = camera.getParameters();
						List<String> pList = (cameraParameters == null) ? null
								: cameraParameters.getSupportedFlashModes();
						if (pList == null)
							Toast.makeText(getApplicationContext(),
									getString(R.string.flash_disable),
									Toast.LENGTH_SHORT).show();
						else if (pList.contains(Parameters.FLASH_MODE_TORCH)) {
							bLight = !bLight;
							if (bLight) {
								cameraParameters
										.setFlashMode(Parameters.FLASH_MODE_TORCH);
								Toast.makeText(getApplicationContext(),
										getString(R.string.flash_on),
										Toast.LENGTH_SHORT).show();
							} else {
								cameraParameters
										.setFlashMode(Parameters.FLASH_MODE_OFF);
								Toast.makeText(getApplicationContext(),
										getString(R.string.flash_off),
										Toast.LENGTH_SHORT).show();
							}
							try {
								camera.setParameters(cameraParameters);
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(),
										getString(R.string.flash_disable),
										Toast.LENGTH_SHORT).show();
							}
						} else
							Toast.makeText(getApplicationContext(),
									getString(R.string.flash_disable),
									Toast.LENGTH_SHORT).show();
					} else if (x >= cameraShootX
							&& x <= cameraShootX + iconWidth && y >= cameraShootY
							&& y <= cameraShootY + iconHeight) {
						// With a timer selected, the shutter starts or restarts the countdown (2,
						// 5 or 10 s), and MyTimer calls shot when it reaches zero.
						if (timerInd == 0)
							shot();
						else {
							playSound(1);
							if (timerInd == 1)
								timerCount = 2000;
							else if (timerInd == 2)
								timerCount = 5000;
							else
								timerCount = 10000;
						}
					} else if (x >= timerX && x <= timerX + iconWidth && y >= timerY
							&& y <= timerY + iconHeight) {
						playSound(1);
						// The timer cycles off, 2 s, 5 s, 10 s and back to off, and each choice is
						// stored.
						timerInd = timerInd == 3 ? 0 : timerInd + 1;
						demoView.invalidate();
						SharedPreferences settings = getSharedPreferences(
								"DALMENO_GridCamera", 0);
						settings.edit()
								.putString("GridCamera_TIMER",
										String.valueOf(timerInd)).commit();

						switch (timerInd) {
						default:
							Toast.makeText(getApplicationContext(),
									getString(R.string.no_timer),
									Toast.LENGTH_SHORT).show();
							break;
						case 1:
							Toast.makeText(getApplicationContext(),
									getString(R.string.sec2),
									Toast.LENGTH_SHORT).show();
							break;
						case 2:
							Toast.makeText(getApplicationContext(),
									getString(R.string.sec5),
									Toast.LENGTH_SHORT).show();
							break;
						case 3:
							Toast.makeText(getApplicationContext(),
									getString(R.string.sec10),
									Toast.LENGTH_SHORT).show();
							break;
						}
					}

					demoView.invalidate();

				} else if (stage == 6) {
					// Introduction buttons: skip ends at once, prev stops at the first page, and
					// next ends after the ninth page. Ending returns to the grid page and turns
					// the introduction off with a one-time toast.
					if (x >= skipX && x <= skipX + skipW && y >= skipY
							&& y <= skipY + skipH) {
						stage = 1;
						stage6Ind = 0;
						playSound(1);
						SharedPreferences settings = getSharedPreferences(
								"DALMENO_GridCamera", 0);
						String tempStr = settings.getString(
								"GridCamera_INTRODUCTION", "true");
						if (tempStr.equals("true")) {
							settings.edit()
									.putString("GridCamera_INTRODUCTION",
											"false").commit();
							Toast.makeText(getApplicationContext(),
									getString(R.string.intro_msg),
									Toast.LENGTH_LONG).show();
						}
						demoView.invalidate();
					} else if (x >= prevX && x <= prevX + prevW && y >= prevY
							&& y <= prevY + prevH) {

						if (stage6Ind > 0)
							stage6Ind--;

						playSound(1);
						demoView.invalidate();
					} else if (x >= nextX && x <= nextX + nextW && y >= nextY
							&& y <= nextY + nextH) {

						stage6Ind++;

						playSound(1);
						if (stage6Ind == 9) {
							stage = 1;
							stage6Ind = 0;
							SharedPreferences settings = getSharedPreferences(
									"DALMENO_GridCamera", 0);
							String tempStr = settings.getString(
									"GridCamera_INTRODUCTION", "true");
							if (tempStr.equals("true")) {
								settings.edit()
										.putString("GridCamera_INTRODUCTION",
												"false").commit();
								Toast.makeText(getApplicationContext(),
										getString(R.string.intro_msg),
										Toast.LENGTH_LONG).show();
							}
						}
						demoView.invalidate();

					}
				} else {
					// Main pages: the three page tabs in the left column are tested first and work
					// from any of these stages; each remaining branch checks its own stage.
					if (x >= bitmapPageX && x <= bitmapPageX + iconWidth
							&& y >= bitmapPageY && y <= bitmapPageY + iconHeight) {
						playSound(1);
						stage = 0;
						bChooseBGColor = false;
						bChooseFrameColor = false;
						bChooseAlphaPenColor = false;
						demoView.invalidate();
					} else if (x >= BGBitmapPageX
							&& x <= BGBitmapPageX + iconWidth
							&& y >= BGBitmapPageY
							&& y <= BGBitmapPageY + iconHeight) {
						playSound(1);
						stage = 1;
						bChooseBGColor = false;
						bChooseFrameColor = false;
						bChooseAlphaPenColor = false;
						demoView.invalidate();
					} else if (x >= joinBitmapPageX
							&& x <= joinBitmapPageX + iconWidth
							&& y >= joinBitmapPageY
							&& y <= joinBitmapPageY + iconHeight) {
						playSound(1);
						stage = 2;
						bChooseBGColor = false;
						bChooseFrameColor = false;
						bChooseAlphaPenColor = false;
						demoView.invalidate();
					} else if (stage == 1 && BGBitmap != null && x >= deleteX
							&& x <= deleteX + iconWidth && y >= deleteY
							&& y <= deleteY + iconHeight) {
						// Grid page save. With the palette open, a tap only closes it. Otherwise
						// the picture is merged and saved as JPEG, the unmerged background is
						// reloaded, and a dialog offers to start a new picture.
						playSound(1);
						if (bChooseBGColor) {
							bChooseBGColor = false;
							demoView.invalidate();
						} else {
							mergePhoto();
							saveJoinBitmap();
							loadBGBitmap(BGBITMAP_FILE);
							demoView.invalidate();

							AlertDialog.Builder dialog = new AlertDialog.Builder(
									GridCamera.this);
							dialog.setMessage(getString(R.string.restartConfirm));
							dialog.setPositiveButton(getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											adCnt++;
											// Counts of 1, 10, 19 and so on show an interstitial.
											if (adCnt % 9 == 1) {
												displayInterstitial();
											}

											// The frame page's tool choice is cleared before
											// reset() rebuilds the state.
											resetFrameTool(SELECT_BGCAMERA);
											reset();
											demoView.invalidate();
										}
									});
							dialog.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
							dialog.show();
						}
					} else if (stage == 2 && x >= frameX
							&& x <= frameX + iconWidth && y >= frameY
							&& y <= frameY + iconHeight) {
						playSound(1);
						stage = 4;
						demoView.invalidate();
					} else if (stage == 4 && x >= backX && x <= backX + iconWidth
							&& y >= backY && y <= backY + iconHeight) {
						playSound(1);
						stage = 2;
						demoView.invalidate();
					} else if ((stage == 0 || stage == 1 || stage == 2)
							&& x >= settingX && x <= settingX + iconWidth
							&& y >= settingY && y <= settingY + iconHeight) {
						// Settings shares its spot with back on the frame page, which is tested
						// earlier for stage 4.
						playSound(1);
						stage = 5;
						bChooseBGColor = false;
						bChooseFrameColor = false;
						bChooseAlphaPenColor = false;
						demoView.invalidate();
					} else if (x >= BGBitmapPageX
							&& x <= BGBitmapPageX + iconWidth
							&& y >= BGBitmapPageY
							&& y <= BGBitmapPageY + iconHeight) {
						playSound(1);
						stage = 3;
						demoView.invalidate();
					} else if (stage == 1 && x >= shootX
							&& x <= shootX + iconWidth && y >= shootY
							&& y <= shootY + iconHeight) {
						// Places the preview over the selected block before switching to the
						// shooting page.
						playSound(1);
						bChooseBGColor = false;
						setCamera(gridXInd * gridWidth_disp, gridYInd
								* gridHeight_disp, gridW * gridWidth_disp,
								gridH * gridHeight_disp);
						shootPhoto(SELECT_BGCAMERA);
						demoView.invalidate();
					} else if (stage == 1 && x >= chooseX
							&& x <= chooseX + iconWidth && y >= chooseY
							&& y <= chooseY + iconHeight) {
						playSound(1);
						bChooseBGColor = false;
						choosePhoto(SELECT_BGIMAGE);
					} else if (stage == 1 && x >= colorX && x <= colorX + iconWidth
							&& y >= colorY && y <= colorY + iconHeight) {
						playSound(1);
						// Toggles the background palette over the picture area.
						bChooseBGColor = !bChooseBGColor;
						demoView.invalidate();
					} else if (stage == 1 && bChooseBGColor && x >= bitmapX
							&& x <= bitmapX + bitmapW && y >= bitmapY
							&& y <= bitmapY + bitmapH) {
						playSound(1);
						// Swatch index = row * columns + column. Example with 6 columns of 242 and
						// rows of 232: a touch 500 right of and 300 below the area's corner gives
						// row 1, column 2, index 8. The chosen color fills the selected block.
						int columnWidth = (int) ((float) bitmapW / (bitmapW / iconWidth));
						int colorInd = (((int) (y - bitmapY) / iconHeight) * (bitmapW / columnWidth))
								+ (int) (x - bitmapX) / columnWidth;
						if (colorInd < paletteColor.length)
							setBGBitmapColor(gridXInd, gridYInd, gridW, gridH, paletteColor[colorInd]);

						bChooseBGColor = false;
						demoView.invalidate();
					} else if (stage == 1 && x >= bitmapX && x <= bitmapX + bitmapW
							&& y >= bitmapY && y <= bitmapY + bitmapH) {
						// A touch on the picture starts a selection drag from the touched cell;
						// ACTION_MOVE and ACTION_UP extend it.
						bGridTouch = true;
						for (int i = 0; i < gridXNum; i++) {
							if (x >= bitmapX + gridWidth_disp * i
									&& x <= bitmapX + (i + 1) * gridWidth_disp) {
								gridXInd = i;
								gridTouchX = i;
								gridW = 1;
								break;
							}
						}
						for (int i = 0; i < gridYNum; i++) {
							if (y >= bitmapY + gridHeight_disp * i
									&& y <= bitmapY + (i + 1) * gridHeight_disp) {
								gridYInd = i;
								gridTouchY = i;
								gridH = 1;
								break;
							}
						}
						demoView.invalidate();
					} else if (stage == 2 && x >= saveX && x <= saveX + iconWidth
							&& y >= saveY && y <= saveY + iconHeight) {
						// The compose page save works like the grid page save, without the palette
						// check.
						playSound(1);

						mergePhoto();
						saveJoinBitmap();

						loadBGBitmap(BGBITMAP_FILE);
						demoView.invalidate();

						AlertDialog.Builder dialog = new AlertDialog.Builder(
								GridCamera.this);
						dialog.setMessage(getString(R.string.restartConfirm));
						dialog.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										adCnt++;
										if (adCnt % 9 == 1) {
											displayInterstitial();
										}

										resetFrameTool(SELECT_BGCAMERA);
										reset();
										demoView.invalidate();
									}
								});
						dialog.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						dialog.show();
					} else if (stage == 2 && x >= shareX && x <= shareX + iconWidth
							&& y >= shareY && y <= shareY + iconHeight) {
						playSound(1);

						// The merged BGBitmap is written as a JPEG at quality 100 and offered
						// through a chooser as a file URI. A failure shows error_savefile. The
						// background is reloaded from GRIDCAMERABackGround.png whether or not sharing
						// succeeded.
						mergePhoto();

						String shareFile = "GridCamera_share.jpg";
						File file = new File(folder.toString(), shareFile);

						try {
							try (FileOutputStream out = new FileOutputStream(file)) {
								BGBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
								out.flush();
							}

							Intent sendIntent = new Intent(Intent.ACTION_SEND);

							sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_title));
							sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
							sendIntent.setType("image/jpeg");
							startActivity(Intent.createChooser(sendIntent, getString(R.string.share_choose)));
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), getString(R.string.error_savefile),
									Toast.LENGTH_SHORT).show();
						}

						loadBGBitmap(BGBITMAP_FILE);
						demoView.invalidate();
					} else if (stage == 2 && x >= browseX
							&& x <= browseX + iconWidth && y >= browseY
							&& y <= browseY + iconHeight) {
						playSound(1);

						// Stores GridCamera_RESIND as 0 before opening showPicture.
						SharedPreferences settings = getSharedPreferences(
								"DALMENO_GridCamera", 0);
						settings.edit()
								.putString("GridCamera_RESIND",
										String.valueOf(0)).commit();
						Intent intent = new Intent();
						intent.setClass(GridCamera.this, showPicture.class);
						startActivity(intent);

						demoView.invalidate();
					} else if (stage == 4 && x >= frameWidthX
							&& x <= frameWidthX + iconWidth && y >= frameWidthY
							&& y <= frameWidthY + iconHeight) {
						playSound(1);
						stage4Ind = 0;
						// Frame width cycles 0, 1, 2, and each new width is stored.
						frameWidthInd++;
						if (frameWidthInd >= 3) {
							frameWidthInd = 0;
						}
						SharedPreferences settings = getSharedPreferences(
								"DALMENO_GridCamera", 0);
						settings.edit()
								.putString("GridCamera_FRAMEWIDTHIND",
										String.valueOf(frameWidthInd))
								.commit();
						bChooseFrameColor = false;
						demoView.invalidate();
					} else if (stage == 4 && x >= gridFrameX
							&& x <= gridFrameX + iconWidth && y >= gridFrameY
							&& y <= gridFrameY + iconHeight) {
						playSound(1);
						if (bChooseFrameColor) {
							bChooseFrameColor = false;
						} else {
							stage4Ind = 3;
							// Turning grid lines on while there is no frame sets the thin width,
							// because the lines are drawn at the frame width.
							bGridFrame = !bGridFrame;
							if (bGridFrame && frameWidthInd == 0) {
								frameWidthInd = 1;
								SharedPreferences settings = getSharedPreferences(
										"DALMENO_GridCamera", 0);
								settings.edit()
										.putString("GridCamera_FRAMEWIDTHIND",
												String.valueOf(frameWidthInd))
										.commit();
							}
							SharedPreferences settings = getSharedPreferences(
									"DALMENO_GridCamera", 0);
							settings.edit()
									.putString("GridCamera_GRIDFRAME",
											bGridFrame ? "true" : "false")
									.commit();
						}
						demoView.invalidate();
					} else if (stage == 4 && x >= frameColorX
							&& x <= frameColorX + iconWidth && y >= frameColorY
							&& y <= frameColorY + iconHeight) {
						playSound(1);
						stage4Ind = 1;
						// A color shows only on a frame that has a width, so the thin width is set
						// when there is none. The palette then opens over the picture.
						if (frameWidthInd == 0) {
							frameWidthInd = 1;
							SharedPreferences settings = getSharedPreferences(
									"DALMENO_GridCamera", 0);
							settings.edit()
									.putString("GridCamera_FRAMEWIDTHIND",
											String.valueOf(frameWidthInd))
									.commit();
						}
						bChooseFrameColor = true;
						demoView.invalidate();
					} else if (stage == 4 && x >= frameStyleX
							&& x <= frameStyleX + iconWidth && y >= frameStyleY
							&& y <= frameStyleY + iconHeight) {
						playSound(1);
						stage4Ind = 2;
						// With no frame, the first tap only sets the thin width; later taps toggle
						// round and square. The style is stored only by the camera switch.
						if (frameWidthInd == 0) {
							frameWidthInd = 1;
							SharedPreferences settings = getSharedPreferences(
									"DALMENO_GridCamera", 0);
							settings.edit()
									.putString("GridCamera_FRAMEWIDTHIND",
											String.valueOf(frameWidthInd))
									.commit();
						} else
							bRoundFrame = !bRoundFrame;
						bChooseFrameColor = false;
						demoView.invalidate();
					} else if (stage == 4 && bChooseFrameColor && x >= bitmapX
							&& x <= bitmapX + bitmapW && y >= bitmapY
							&& y <= bitmapY + bitmapH) {
						playSound(1);
						int columnWidth = (int) ((float) bitmapW / (bitmapW / iconWidth));
						int colorInd = (((int) (y - bitmapY) / iconHeight) * (bitmapW / columnWidth))
								+ (int) (x - bitmapX) / columnWidth;
						// Same swatch mapping as the background palette. The new frame color is
						// not stored here.
						if (colorInd < paletteColor.length)
							frameColor = paletteColor[colorInd];

						bChooseFrameColor = false;
						demoView.invalidate();
					} else if (stage == 5 && x >= soundX && x <= soundX + iconWidth
							&& y >= soundY && y <= soundY + iconHeight) {
						playSound(1);
						bSound = !bSound;
						SharedPreferences settings = getSharedPreferences(
								"DALMENO_GridCamera", 0);
						// Sound and vibration choices are stored as soon as they change.
						settings.edit()
								.putString("GridCamera_SOUND",
										bSound ? "true" : "false").commit();
						if (bSound)
							Toast.makeText(getApplicationContext(),
									getString(R.string.sound_on),
									Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(getApplicationContext(),
									getString(R.string.sound_off),
									Toast.LENGTH_SHORT).show();
						demoView.invalidate();
					} else if (stage == 5 && x >= showIntroX
							&& x <= showIntroX + iconWidth && y >= showIntroY
							&& y <= showIntroY + iconHeight) {
						playSound(1);
						stage = 6;
						stage6Ind = 0;
						demoView.invalidate();
					} else if (stage == 5 && x >= vibrateX
							&& x <= vibrateX + iconWidth && y >= vibrateY
							&& y <= vibrateY + iconHeight) {
						playSound(1);
						bVibrate = !bVibrate;
						SharedPreferences settings = getSharedPreferences(
								"DALMENO_GridCamera", 0);
						settings.edit()
								.putString("GridCamera_VIBRATE",
										bVibrate ? "true" : "false").commit();
						if (bVibrate)
							Toast.makeText(getApplicationContext(),
									getString(R.string.vibrate_on),
									Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(getApplicationContext(),
									getString(R.string.vibrate_off),
									Toast.LENGTH_SHORT).show();
						demoView.invalidate();
					} else if (stage == 5 && x >= pic1_1X
							&& x <= pic1_1X + iconWidth && y >= pic1_1Y
							&& y <= pic1_1Y + iconHeight) {
						playSound(1);
						stage = 1;
						// Picking a grid size clears the background and its filled cells and
						// stores the new size; the overlay is kept.
						calGrid(1, 1, true);
						demoView.invalidate();
					} else if (stage == 5 && x >= pic2_2X
							&& x <= pic2_2X + iconWidth && y >= pic2_2Y
							&& y <= pic2_2Y + iconHeight) {
						playSound(1);
						stage = 1;
						calGrid(2, 2, true);
						demoView.invalidate();
					} else if (stage == 5 && x >= pic3_3X
							&& x <= pic3_3X + iconWidth && y >= pic3_3Y
							&& y <= pic3_3Y + iconHeight) {
						playSound(1);
						stage = 1;
						calGrid(3, 3, true);
						demoView.invalidate();
					} else if (stage == 5 && x >= pic4_4X
							&& x <= pic4_4X + iconWidth && y >= pic4_4Y
							&& y <= pic4_4Y + iconHeight) {
						playSound(1);
						stage = 1;
						calGrid(4, 4, true);
						demoView.invalidate();
					} else if (stage == 5 && x >= pic5_5X
							&& x <= pic5_5X + iconWidth && y >= pic5_5Y
							&& y <= pic5_5Y + iconHeight) {
						playSound(1);
						stage = 1;
						calGrid(5, 5, true);
						demoView.invalidate();
					} else if (stage == 5 && x >= pic6_6X
							&& x <= pic6_6X + iconWidth && y >= pic6_6Y
							&& y <= pic6_6Y + iconHeight) {
						playSound(1);
						stage = 1;
						calGrid(6, 6, true);
						demoView.invalidate();
					} else if (stage == 5 && x >= pic7_7X
							&& x <= pic7_7X + iconWidth && y >= pic7_7Y
							&& y <= pic7_7Y + iconHeight) {
						playSound(1);
						stage = 1;
						calGrid(7, 7, true);
						demoView.invalidate();
					} else if (stage == 5 && x >= pic8_8X
							&& x <= pic8_8X + iconWidth && y >= pic8_8Y
							&& y <= pic8_8Y + iconHeight) {
						playSound(1);
						stage = 1;
						calGrid(8, 8, true);
						demoView.invalidate();
					} else if (stage == 5 && x >= pic9_9X
							&& x <= pic9_9X + iconWidth && y >= pic9_9Y
							&& y <= pic9_9Y + iconHeight) {
						playSound(1);
						stage = 1;
						calGrid(9, 9, true);
						demoView.invalidate();
					} else if (stage == 0 && x >= backX && x <= backX + iconWidth
							&& y >= backY && y <= backY + iconHeight) {
						playSound(1);
						stage = 5;
						bChooseAlphaPenColor = false;
						bChooseShape = false;
						demoView.invalidate();
					} else if (stage == 0 && x >= eraserX && x <= eraserX + iconWidth
							&& y >= eraserY && y <= eraserY + iconHeight) {
						playSound(1);
						// The first tap selects the eraser; a tap while it is selected switches
						// between full and mini size.
						if (stage0Ind == 0)
							bMiniEraser = !bMiniEraser;
						bChooseAlphaPenColor = false;
						bChooseShape = false;
						stage0Ind = 0;
						demoView.invalidate();
					} else if (stage == 0 && x >= penX && x <= penX + iconWidth
							&& y >= penY && y <= penY + iconHeight) {
						playSound(1);
						// The first tap opens the pen palette; a tap while it is open switches
						// between bold and thin pen.
						if (bChooseAlphaPenColor) {
							bMiniPen = !bMiniPen;
						}
						bChooseAlphaPenColor = true;
						bChooseShape = false;
						stage0Ind = 1;
						demoView.invalidate();
					} else if (stage == 0 && x >= shapeX && x <= shapeX + iconWidth
							&& y >= shapeY && y <= shapeY + iconHeight) {
						playSound(1);
						stage0Ind = 2;
						bChooseShape = true;
						bChooseAlphaPenColor = false;

						demoView.invalidate();
					} else if (stage == 0 && x >= deleteX && x <= deleteX + iconWidth
							&& y >= deleteY && y <= deleteY + iconHeight) {
						playSound(1);

						// With the pen palette open, the delete icon only closes it; otherwise it
						// asks before clearing the overlay.
						if (bChooseAlphaPenColor) {
							bChooseAlphaPenColor = false;
							demoView.invalidate();
						} else {

							AlertDialog.Builder dialog = new AlertDialog.Builder(
									GridCamera.this);
							dialog.setMessage(getString(R.string.deleteBitmapAlpha));
							dialog.setPositiveButton(getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											resetBitmapAlpha();
											bChooseAlphaPenColor = false;
											bChooseShape = false;
											demoView.invalidate();
										}
									});
							dialog.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
							dialog.show();
						}
					} else if (stage == 0 && bChooseAlphaPenColor && x >= bitmapX
							&& x <= bitmapX + bitmapW && y >= bitmapY
							&& y <= bitmapY + bitmapH) {
						playSound(1);
						int columnWidth = (int) ((float) bitmapW / (bitmapW / iconWidth));
						int colorInd = (((int) (y - bitmapY) / iconHeight) * (bitmapW / columnWidth))
								+ (int) (x - bitmapX) / columnWidth;
						if (colorInd < paletteColor.length)
							drawColor = paletteColor[colorInd];
						bChooseAlphaPenColor = false;
						bChooseShape = false;
						demoView.invalidate();
					} else if (stage == 0 && bChooseShape && x >= shapeEmptyX
							&& x <= shapeEmptyX + iconWidth && y >= shapeEmptyY
							&& y <= shapeEmptyY + iconHeight) {
						playSound(1);
						// Each shape replaces the whole overlay; the empty choice clears it.
						setAlphaShape(-1);
						bChooseAlphaPenColor = false;
						bChooseShape = false;
						demoView.invalidate();
					} else if (stage == 0 && bChooseShape && x >= shapeRectX
							&& x <= shapeRectX + iconWidth && y >= shapeRectY
							&& y <= shapeRectY + iconHeight) {
						playSound(1);
						setAlphaShape(R.drawable.rect);
						bChooseAlphaPenColor = false;
						bChooseShape = false;
						demoView.invalidate();
					} else if (stage == 0 && bChooseShape && x >= shapeStarX
							&& x <= shapeStarX + iconWidth && y >= shapeStarY
							&& y <= shapeStarY + iconHeight) {
						playSound(1);
						setAlphaShape(R.drawable.star);
						bChooseAlphaPenColor = false;
						bChooseShape = false;
						demoView.invalidate();
					} else if (stage == 0 && bChooseShape && x >= shapeHeartX
							&& x <= shapeHeartX + iconWidth && y >= shapeHeartY
							&& y <= shapeHeartY + iconHeight) {
						playSound(1);
						setAlphaShape(R.drawable.heart);
						bChooseAlphaPenColor = false;
						bChooseShape = false;
						demoView.invalidate();
					} else if (stage == 0 && bChooseShape && x >= shapeCircleX
							&& x <= shapeCircleX + iconWidth && y >= shapeCircleY
							&& y <= shapeCircleY + iconHeight) {
						playSound(1);
						setAlphaShape(R.drawable.circle);
						bChooseAlphaPenColor = false;
						bChooseShape = false;
						demoView.invalidate();
					} else if (stage == 0 && bChooseShape && x >= shapeTriangleX
							&& x <= shapeTriangleX + iconWidth && y >= shapeTriangleY
							&& y <= shapeTriangleY + iconHeight) {
						playSound(1);
						setAlphaShape(R.drawable.triangle);
						bChooseAlphaPenColor = false;
						bChooseShape = false;
						demoView.invalidate();
					} else if (stage == 0 && x >= bitmapX && x <= bitmapX + bitmapW
							&& y >= bitmapY && y <= bitmapY + bitmapH) {
						// With a tool chosen, a touch inside the picture starts a stroke at the
						// touch point, converted to overlay pixels. The eraser paints its cursor
						// disc in BORDER_COLOR and the pen draws a dot. The shapes tool (2) does
						// nothing here.
						playSound(1);
						switch (stage0Ind) {
						default:
							break;
						case 0:
							if (!bEraseAlpha) {
								bEraseAlpha = true;
								lastEraseX = (int) x - bitmapX;
								lastEraseY = (int) y - bitmapY;
								eraseAlpha(lastEraseX, lastEraseY, true);
							}
							break;
						case 1:
							if (!bPenAlpha) {
								bPenAlpha = true;
								lastPenX = (int) x - bitmapX;
								lastPenY = (int) y - bitmapY;
								drawAlpha(lastPenX, lastPenY, drawColor, false);
							}
							break;
						}
						demoView.invalidate();
					}
				}

				break;

			case MotionEvent.ACTION_UP:
				// Ends a selection drag. The block spans from the start cell to the cell under the
				// finger in either direction; for example, start column 3 and release at column 1
				// give gridXInd 1 and gridW 3. On the shooting page the preview moves to the
				// block.
				if (bGridTouch) {
					for (int i = 0; i < gridXNum; i++) {
						if (x >= bitmapX + gridWidth_disp * i
								&& x <= bitmapX + (i + 1) * gridWidth_disp) {
							if (gridTouchX > i) {
								gridXInd = i;
								gridW = gridTouchX - i + 1;
							} else {
								gridXInd = gridTouchX;
								gridW = i - gridTouchX + 1;
							}
							break;
						}
					}
					for (int i = 0; i < gridYNum; i++) {
						if (y >= bitmapY + gridHeight_disp * i
								&& y <= bitmapY + (i + 1) * gridHeight_disp) {
							if (gridTouchY > i) {
								gridYInd = i;
								gridH = gridTouchY - i + 1;
							} else {
								gridYInd = gridTouchY;
								gridH = i - gridTouchY + 1;
							}
							break;
						}
					}
					if (stage == 7) {
						demoUpView.invalidate();
						setCamera(gridXInd * gridWidth_disp, gridYInd
								* gridHeight_disp, gridW * gridWidth_disp,
								gridH * gridHeight_disp);
					}
					bGridTouch = false;
					demoView.invalidate();
				} else if (bEraseAlpha) {
					// Ends an erase. The cursor disc at the last position is cleared, then the
					// disc at the release point is painted and cleared too, so no trace of the
					// cursor remains.
					eraseAlpha(lastEraseX, lastEraseY, false);
					lastEraseX = (int) x - bitmapX;
					lastEraseY = (int) y - bitmapY;
					eraseAlpha(lastEraseX, lastEraseY, true);
					eraseAlpha(lastEraseX, lastEraseY, false);
					bEraseAlpha = false;
					demoView.invalidate();
				} else if (bPenAlpha) {
					lastPenX = (int) x - bitmapX;
					lastPenY = (int) y - bitmapY;
					// Closes the pen stroke with a final segment to the release point.
					drawAlpha(lastPenX, lastPenY, drawColor, true);
					bPenAlpha = false;
					demoView.invalidate();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// Same span calculation as on release, so the block follows the finger while
				// dragging.
				if (bGridTouch) {
					for (int i = 0; i < gridXNum; i++) {
						if (x >= bitmapX + gridWidth_disp * i
								&& x <= bitmapX + (i + 1) * gridWidth_disp) {
							if (gridTouchX > i) {
								gridXInd = i;
								gridW = gridTouchX - i + 1;
							} else {
								gridXInd = gridTouchX;
								gridW = i - gridTouchX + 1;
							}
							break;
						}
					}
					for (int i = 0; i < gridYNum; i++) {
						if (y >= bitmapY + gridHeight_disp * i
								&& y <= bitmapY + (i + 1) * gridHeight_disp) {
							if (gridTouchY > i) {
								gridYInd = i;
								gridH = gridTouchY - i + 1;
							} else {
								gridYInd = gridTouchY;
								gridH = i - gridTouchY + 1;
							}
							break;
						}
					}
					if (stage == 7) {
						demoUpView.invalidate();
						setCamera(gridXInd * gridWidth_disp, gridYInd
								* gridHeight_disp, gridW * gridWidth_disp,
								gridH * gridHeight_disp);
					}
					demoView.invalidate();
				} else if (bEraseAlpha) {
					// The previous cursor disc becomes transparent and a new one is painted under
					// the finger, so the trail is erased while only the current disc shows. Only
					// sampled positions are erased, so a fast move can leave gaps between discs.
					eraseAlpha(lastEraseX, lastEraseY, false);
					lastEraseX = (int) x - bitmapX;
					lastEraseY = (int) y - bitmapY;
					eraseAlpha(lastEraseX, lastEraseY, true);
					demoView.invalidate();
				} else if (bPenAlpha) {
					// Each move adds a segment from the last pen point.
					lastPenX = (int) x - bitmapX;
					lastPenY = (int) y - bitmapY;
					drawAlpha(lastPenX, lastPenY, drawColor, false);
					demoView.invalidate();
				}
				break;
			}
			return true;
		}

		@Override
		@SuppressLint("DrawAllocation")
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// 创建画笔
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Style.FILL);
			paint.setTextAlign(Align.CENTER);

			// Only the shooting page draws on this layer; the other pages leave it empty.
			switch (stage) {
			case 7:
				// SHOOTPAGE_ALPHA, 129 out of 255, is roughly half opacity.
				paint.setAlpha(SHOOTPAGE_ALPHA);

				if (bGridTouch) {
					paint.setColor(GRID_COLOR);
					paint.setStyle(Style.FILL_AND_STROKE);
					paint.setStrokeWidth(GRID_STROKE);
					canvas.drawRect(bitmapX + gridXInd * gridWidth_disp + 2,
							bitmapY + gridYInd * gridHeight_disp + 2, bitmapX
									+ (gridXInd + gridW) * gridWidth_disp - 2,
							bitmapY + (gridYInd + gridH) * gridHeight_disp - 2,
							paint);
				}

				// Drawn with SHOOTPAGE_ALPHA, so the overlay stays visible but see-through.
				if (bitmapAlpha != null)
					canvas.drawBitmap(bitmapAlpha, bitmapX, bitmapY, paint);
				break;
			default:
				break;
			}
		}
	}
}

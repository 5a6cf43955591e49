package com.dalmeno.gridcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class GridCamera extends Activity {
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
	private static final String BGBITMAP_FILE = "GRIDCAMERABackGround.png";
	private static final String ALPHA_FILE = "GRIDCAMERAForeGround.png";
	private static final int BG_COLOR = Color.rgb(29, 29, 29);
	/**
	 * In dp; converted to pixels in calParameters.
	 */
	private static final int ADVIEW_HEIGHT = 50;
	private static final int COLOR_BAR_BG = Color.rgb(221, 221, 221);
	private static final int BORDER_COLOR = Color.rgb(240, 240, 240);
	private static final int TRANSPARENT_COLOR = 0;
	private static final int SELECT_ALPHA = 255;
	private static final int UNSELECT_ALPHA = 128;
	private static final int SHOOTPAGE_ALPHA = 129;
	private static final int GRID_COLOR = Color.RED;
	private static final int GRID_STROKE  = 4;
	/**
	 * Pixel budget for the working image size computed in calParameters.
	 */
	private static final int MAX_PIC_SIZE  = 1000000;
	private static final int INIT_GRID_X = 4;
	private static final int INIT_GRID_Y = 4;
	private static final int VIBRATE_TIME = 50;
	private static final int TICK_INTERVAL = 900;
	private static final int SELECT_BGIMAGE = 100;
	private static final int SELECT_BGCAMERA = 101;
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

	private FrameLayout frameLayout;
	private RelativeLayout relativeLayout;
	private LinearLayout layoutDemo = null;
	private RelativeLayout layoutUpDemo = null;
    private DemoView demoView;
    private DemoUpView demoUpView;
    private TextView textView_remark;
    private MediaPlayer mpSound = null;

	private Bitmap bitmapAlpha = null;
	private Bitmap BGBitmap = null;
	private Bitmap bitmap_take = null;
	
// basic parameters
	private int screenWidth, screenHeight;			// width and height of this screen
	private int iconWidth, iconHeight;				// basic width and height of button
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
	
	private int drawColor;
	
	private int eraserSize, miniEraserSize, penSize, miniPenSize; // eraser size and pen size
	
	private int nowPenSize = 0;
	private int nowEraserSize = 0;
	
	private int stage = 1;
	private int stage0Ind = -1;
	private int stage4Ind = 0;
	private int stage6Ind = 0;
    private int gridXNum = 3;
    private int gridYNum = 3;
	private int lastAlphaX = -1;
	private int lastAlphaY = -1;
	
	private boolean bEraseAlpha = false;
	private boolean bPenAlpha = false;
	private boolean bMiniEraser = false;
	private boolean bMiniPen = true;
	private boolean bChooseBGColor = false;
	private boolean bChooseFrameColor = false;
	private boolean bChooseAlphaPenColor = false;
	
	private boolean bRoundFrame = true;
	private boolean bGridTouch = false;
	
	private boolean bChooseShape = false;
	
	private boolean bIntro = false;
	
	private Vibrator vibrator;
	
	private Preview preview;
	
// UI interface parameters
	private int frameColor = Color.WHITE;
	private int frameWidthBase;
	private int frameWidthInd = 0;
	private int frameWidthX, frameWidthY, frameColorX, frameColorY, frameStyleX, frameStyleY, gridFrameX, gridFrameY;
	private int pic3_3X, pic3_3Y, pic6_6X, pic6_6Y, pic9_9X, pic9_9Y;
	private int pic2_2X, pic2_2Y, pic5_5X, pic5_5Y, pic8_8X, pic8_8Y;
	private int pic1_1X, pic1_1Y, pic4_4X, pic4_4Y, pic7_7X, pic7_7Y;

	private int gridTouchX, gridTouchY;
	
// for home page	
	private int gridWidth, gridHeight;
	private int gridWidth_disp, gridHeight_disp;
	private int gridXInd, gridYInd, gridW, gridH;
	private boolean[][] bGridCheck;
	private int deleteX, deleteY;
	private int settingX, settingY;
	
	private AdView adView;
	
	private String joinFile;
	private boolean bSound, bVibrate;
	
	private int lastEraseX = 0, lastEraseY = 0;
	private int lastPenX = 0, lastPenY = 0;
	
	private File folder = null;
	
	private boolean bShow = true;
	
	private InterstitialAd interstitial;
	
	
// for shooting	
	private int cameraShootX, cameraShootY, cameraBackX, cameraBackY;
	private int digX, digY, lightX, lightY;
	private int timerX, timerY, filterX, filterY;
	private int cameraSwitchX, cameraSwitchY;
	private int filterInd;
	
	private boolean bLight = false; // light status
	private boolean bFrontCamera = false; // whether having front camera
	private boolean bFrontCameraThis = false; // whether is front camera currently
	private int timerInd;
	private int timerCount = 0;
		
	private Camera camera = null;
	private Camera.Parameters cameraParameters = null;
	
	private boolean bRestart = false;
	
	private boolean bGridFrame = false;
	
	private MyTimer mt;
	
	private int adCnt = 0;
	
// insert an image file into the gallery
    public static void addImageToGallery(final String filePath, final Context context) {

        // Registers an already written file with the media store. Nothing is copied, and the type
        // is always recorded as JPEG.
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
 // get phone screen width and height, then calculate the width and height of different parts 
	@SuppressLint("FloatMath") 
	private void calParameters() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		int adviewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ADVIEW_HEIGHT, getResources().getDisplayMetrics());
		// Four rows of square icons fill the height left above the ad banner. ADVIEW_HEIGHT is in
		// dp, so it is converted to pixels first: a 1920-pixel screen at density 3 gives (1920 -
		// 150) >> 2 = 442.
		this.iconHeight = (this.screenHeight - adviewHeight) >> 2;
		this.iconWidth = this.iconHeight;
		
		this.bitmapY = 0;
		this.bitmapX = this.iconWidth;
		// The drawing area sits between one icon column on each side and is exactly four icons
		// tall.
		this.bitmapW = this.screenWidth - (this.iconWidth << 1);
		this.bitmapH = this.iconWidth << 2;
	
		// Picks a working size of about MAX_PIC_SIZE pixels with the same aspect ratio as the
		// drawing area. For a 1200 x 1768 area, maxH = sqrt(1000000 * 1768 / 1200) = 1213 and maxW
		// = 1213 * 1200 / 1768 = 823, which is 998,299 pixels.
		this.maxH = (int) Math.sqrt(((float) MAX_PIC_SIZE) * ((float) this.bitmapH) / ((float) this.bitmapW));
		// Derived from the truncated maxH, so the product stays at or just under MAX_PIC_SIZE.
		this.maxW = this.maxH * this.bitmapW / this.bitmapH;
		
		this.backX = 0;
		this.settingX = 0;
		this.joinBitmapPageX = 0;
		this.BGBitmapPageX = 0;
		this.bitmapPageX = 0;
		this.bitmapPageY = 0;
		
		this.BGBitmapPageY = this.iconHeight;
		this.joinBitmapPageY = this.iconHeight << 1;
		this.settingY = this.backY = this.iconHeight * 3;
		
		this.deleteX = screenWidth - this.iconWidth;
		this.deleteY = this.iconHeight * 3;
		
		// A diameter of 0.9 icon widths leaves a margin inside the icon cell.
		this.colorRadius = this.iconWidth * 9 / 20;
		
		// Several buttons share the same right-hand column slots, one icon height apart.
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
		
		this.eraserSize = this.iconWidth >> 1;
		this.miniEraserSize = this.iconWidth >> 2;
		this.penSize = this.iconWidth >> 3;
		// Small icons would give zero-width strokes, so each size has a floor.
		if (this.penSize == 0) { this.penSize = 2; }
		this.miniPenSize = this.iconWidth >> 4;
		if (this.miniPenSize == 0) { this.miniPenSize = 1; }
		this.penY = this.iconHeight;
		
		this.showIntroX = this.soundX = this.vibrateX = this.screenWidth - this.iconWidth;
		this.soundY = 0;
		this.vibrateY = this.iconHeight;
		this.showIntroY = this.iconHeight << 1;
		
		this.pic3_3Y = this.pic2_2Y = this.pic1_1Y = 0;
		// Three rows at 0, 1.5 and 3 icon heights spread the icons over the four-icon-high area.
		this.pic6_6Y = this.pic5_5Y = this.pic4_4Y = (this.iconHeight * 3) >> 1;
		this.pic9_9Y = this.pic8_8Y = this.pic7_7Y = this.iconHeight * 3;
		
		// These columns centre an icon at 1/4, 1/2 and 3/4 of the drawing width.
		this.pic7_7X = this.pic4_4X = this.pic1_1X = (this.bitmapX + (this.bitmapW >> 2)) - (this.iconWidth >> 1);
		this.pic8_8X = this.pic5_5X = this.pic2_2X = (this.bitmapX + (this.bitmapW >> 1)) - (this.iconWidth >> 1);
		this.pic9_9X = this.pic6_6X = this.pic3_3X = (this.bitmapX + ((this.bitmapW * 3) >> 2)) - (this.iconWidth >> 1);
		
		this.gridFrameX = this.frameStyleX = this.frameColorX = this.frameWidthX = this.screenWidth - this.iconWidth;
		this.frameWidthY = 0;
		this.frameColorY = this.iconHeight;
		this.frameStyleY = this.iconHeight << 1;
		this.gridFrameY = (this.iconHeight * 3);
		
		// Keeps at least one pixel so frame width steps never collapse to zero.
		this.frameWidthBase = this.iconHeight >> 4;
		if (this.frameWidthBase == 0) { this.frameWidthBase = 1; }
		
		this.introX = 0;
		this.introY = 0;
		
		// PREVIEW, NEXT and SKIP sit in the last three ninths of the width at 8/9 of the drawing
		// height, each one ninth wide and tall.
		this.prevX = this.screenWidth * 7 / 9;
		this.prevY = this.nextY = this.skipY = (this.bitmapH << 3) / 9;
		this.skipX = this.screenWidth * 6 / 9;
		this.nextX = this.screenWidth * 8 / 9;
		this.prevW = this.nextW = this.skipW = this.screenWidth / 9;
		this.prevH = this.nextH = this.skipH = this.bitmapH / 9;
		
		this.digX = this.cameraShootX = this.cameraBackX = this.screenWidth - this.iconWidth;
		this.digY = 0;
		this.cameraShootY = (this.iconHeight * 3) / 2;
		this.cameraBackY = this.iconHeight * 3;
		
		this.lightX = this.timerX = this.filterX = 0;
		this.cameraSwitchX = 0;
		this.cameraSwitchY = 0;
		this.filterY = this.iconHeight;
		this.lightY = this.iconHeight * 2;
		this.timerY = this.iconHeight * 3;
		
		this.shapeX = this.screenWidth - this.iconWidth;
		this.shapeY = this.iconHeight << 1;
		this.shapeStarY = this.shapeRectY = this.shapeEmptyY = 0;
		this.shapeCircleY = this.shapeTriangleY = this.shapeHeartY = (this.iconHeight * 3) >> 1;
		this.shapeEmptyX = this.shapeHeartX = (this.bitmapX + (this.bitmapW >> 2)) - (this.iconWidth >> 1);
		this.shapeRectX = this.shapeTriangleX = (this.bitmapX + (this.bitmapW >> 1)) - (this.iconWidth >> 1);
		this.shapeStarX = this.shapeCircleX = (this.bitmapX + ((this.bitmapW * 3) >> 2)) - (this.iconWidth >> 1);
	}

	private void calGrid(int gridXNum, int gridYNum, boolean bReset) {
		this.gridXNum = gridXNum;
		this.gridYNum = gridYNum;
	    // Integer division drops the remainder, so 823 / 4 gives 205-pixel cells and 3 leftover
	    // pixels. Both counts must be positive.
	    this.gridWidth = this.maxW / this.gridXNum;
	    this.gridHeight = this.maxH / this.gridYNum;
	    // Display cells are measured on the on-screen area, while gridWidth and gridHeight use the
	    // working size.
	    this.gridWidth_disp = this.bitmapW / this.gridXNum;
	    this.gridHeight_disp = this.bitmapH / this.gridYNum;
	    // The selection restarts as a single cell at the top-left.
	    this.gridXInd = 0;
	    this.gridYInd = 0;
	    this.gridW = 1;
	    this.gridH = 1;
	    // A new array replaces the old one, so every cell check is cleared. It is indexed [x][y].
	    this.bGridCheck = new boolean[this.gridXNum][this.gridYNum];
	    if (bReset) { this.resetBGBitmap(); }
	}
	
	private void drawBGBitmap(int x, int y, Canvas canvas, Paint p) {
		if (this.BGBitmap != null) {
			// The stored background is scaled on every draw, and BGBitmap itself is left
			// unchanged.
			Bitmap BGBitmap_disp = Bitmap.createScaledBitmap(BGBitmap, this.bitmapW, this.bitmapH, true);
		    canvas.drawBitmap(BGBitmap_disp, x, y, p);
		}
	}
	
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			int format = cameraParameters.getPreviewFormat(); 
		    if (data != null) {
		    	// Only the latest frame is kept. The previous one is recycled first, so any
		    	// bitmap_take read earlier must not be drawn once a new frame arrives.
		    	if (bitmap_take != null) {
		    		bitmap_take.recycle();
		    		bitmap_take = null;
		    	}
		    	
		    	// YUV preview frames are converted to JPEG first, other formats are decoded directly
		    	if(format==ImageFormat.NV21
	    			||format==ImageFormat.YUY2
	    			||format==ImageFormat.NV16){
		    		int w = cameraParameters.getPreviewSize().width;
		    		int h = cameraParameters.getPreviewSize().height;
	    			YuvImage yuv_image = new YuvImage(data, format,w,h, null);
	    			Rect rect = new Rect(0, 0,w, h);
	    			ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
	    			yuv_image.compressToJpeg(rect, 80, output_stream);
	    			BitmapFactory.Options opt=new BitmapFactory.Options();
	    			// RGB_565 takes two bytes per pixel instead of four, so a 640 x 480 frame
	    			// costs 614,400 bytes.
	    			opt.inPreferredConfig=Bitmap.Config.RGB_565; 
	    			bitmap_take = BitmapFactory.decodeByteArray(output_stream.toByteArray(), 0, output_stream.size(),opt);
	    		}
		    	else{
		    		BitmapFactory.Options opt=new BitmapFactory.Options();
		    		opt.inPreferredConfig=Bitmap.Config.RGB_565; 
		    		bitmap_take = BitmapFactory.decodeByteArray(data, 0, data.length,opt);
		    	}
		        
		        // Front camera frames are flipped horizontally so the capture matches the mirrored
		        // view.
		        if (bFrontCameraThis) {
					Matrix m = new Matrix();
					m.preScale(-1, 1);
					bitmap_take = Bitmap.createBitmap(bitmap_take, 0, 0, bitmap_take.getWidth(), bitmap_take.getHeight(), m, false);
				}
		    }
		}
	};
	
    private class MyTimer extends CountDownTimer {
                public MyTimer(long millisInFuture, long countDownInterval) {
                        super(millisInFuture, countDownInterval);
                }
                /**
                 * The shot is taken from onTick, not here, so the timer must run longer than the
                 * countdown.
                 */
                public void onFinish() {
                        //do nothing
                }
                public void onTick(long millisUntilFinished) {
                	// timerCount is in milliseconds and zero means no countdown is running. Each
                	// tick removes a full 1000 whatever the tick interval, and the count is
                	// clamped to zero so shot() fires only once.
                	if (timerCount > 0) {
        				timerCount -= 1000;
        				if(timerCount <= 0){
        					timerCount = 0;
        					shot();
        				}
        			}
                	// Toggles on every tick, even with no countdown running, and the redraw makes
                	// DemoView blink.
                	bShow = !bShow;
					if (demoView != null) {
						demoView.invalidate();
					}
                }
    }
}

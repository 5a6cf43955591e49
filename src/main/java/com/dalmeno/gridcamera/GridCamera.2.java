package com.dalmeno.gridcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.KeyEvent;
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
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;

public class GridCamera extends Activity
{
	// bVibrate 	to determine whether the vibrator should work
	private boolean bVibrate;	
	// bSound 		to determine whether the sound should be played
	private boolean bSound;
	// bRestart		to determine whether restarting activity
	private boolean  bRestart = false;
	// bGridCheck	record if that position is drawn
	private boolean[][] bGridCheck;
	
	private Vibrator vibrator;
	private MediaPlayer mpSound = null;
	private MyTimer mt;
	
	// timerInd		record timer settings
	// filterInd	record filter settings
	private int timerInd;
	private int filterInd;
	
	// 'bitmapW' and 'bitmapH' are for creation of alphaBitmap
	private int bitmapW, bitmapH;
	private Bitmap bitmapAlpha = null;
	
	// overviews
	private DemoView demoView;
	private DemoUpView demoUpView;
	private LinearLayout layoutDemo = null;
	private RelativeLayout layoutUpDemo = null;
	
	private RelativeLayout relativeLayout;
	private FrameLayout frameLayout;
	
	private int stage = 1;
	
	private int lastAlphaX = -1;
	private int lastAlphaY = -1;
	
	private File folder = null;

	private Preview preview;
	
	private int penSize;
	private int miniPenSize;
	private int eraserSize;
	private int miniEraserSize;
	
	private boolean bFrontCamera = false;
	private boolean bFrontCameraThis = false;
	private boolean bGridFrame = false;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	AlertDialog.Builder dialog;
        	// Back steps to an earlier stage: 7 to 1 (releasing the camera), 8 to 5, 4 to 2, 6 to
        	// 5. Any other stage asks whether to exit.
        	switch(stage) {
        	case 7:
        		stage=1;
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
    					// Confirming exit stores the default grid position and size and stage 1,
    					// so the next launch does not restore the camera stage.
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
        // Consumes the back key, so the activity does not close on its own.
        return true;
	}

	@Override
	public void onResume() {
		mt.cancel();
		mt.start();
		super.onResume();
		
		adView.resume();
	}
	
	private Bitmap BGBitmap=null;
	private InterstitialAd interstitial;
	private AdView adView;
	
	private int nowPenSize=0;
	private int nowEraserSize=0;
	private int stage4Ind=0;	
	
	// grixXInd & gridYInd : User Chosen Position
	// gridXNum & gridYNum : number of grid cells in each direction
	// gridW & gridH : User Chosen Size
	private int gridXInd, gridYInd,
				gridXNum=3, gridYNum=3,
				gridW, gridH,
				gridHeight, gridWidth;
	
	// gridHeight_disp & gridWidth_disp : size of one grid cell on screen
	private int gridHeight_disp, gridWidth_disp;
	
	private static final int 
		BG_COLOR = Color.rgb(29,29,29), 
		BORDER_COLOR = Color.rgb(0xf0, 0xf0, 0xf0);
	
	private boolean bMiniEraser = false, bMiniPen = true, bRoundFrame = true, bIntro = false;
	private int frameColor = Color.WHITE;
	
	// size of the background bitmap
	private int maxH, maxW;
	
	private TextView textView_remark;
	
	private int frameWidthInd = 0;
	
	// File operation
	private void createFolder() {
		// refer to exist folder
		if (Environment.getExternalStorageDirectory().exists()) {
			folder = new File(Environment.getExternalStorageDirectory(), "GridCamera");
			if (!folder.exists()) {
				folder.mkdirs();
			}
		} else {
			// If external storage is missing, this falls back to a relative path.
			folder = new File("GridCamera");
			if (!folder.exists()) {
				folder.mkdirs();
			}
		}
	}
	
	private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {

	    // Decode image size
	    BitmapFactory.Options o = new BitmapFactory.Options();
	    // The first pass reads only the dimensions and allocates no pixels. Its stream is used up,
	    // so the decode below opens a second one.
	    o.inJustDecodeBounds = true;
	    BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o);

	    // Find the correct scale value. It should be the power of 2.
	    int width_tmp = o.outWidth, height_tmp = o.outHeight;
	    int scale = 1;
	    while (true) {
	        // Halve while both halved sides stay at or above maxW and maxH, so the decoded image
	        // is never smaller than the background. For example, a 4000x3000 source with maxW=800
	        // and maxH=600 gives 2000x1500, then 1000x750, then stops because 500 < 800, so the
	        // scale is 4.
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
	    // RGB_565 takes 2 bytes per pixel and has no alpha channel, which matches the opaque
	    // background.
	    o2.inPreferredConfig = Bitmap.Config.RGB_565;
	    Field field = null;
		try {
			// The field may not exist on this platform. Any reflection failure is ignored and
			// decoding goes ahead without it.
			field = BitmapFactory.Options.class.getField("inNativeAlloc");
			field.setBoolean(o2, true); 
		} catch (Exception e) {
			//nothing to do
		}
	    return BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o2);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
    		case 100:
	    		// -1 is Activity.RESULT_OK.
	    		if (resultCode == -1) {
	        		try {
	        			Bitmap tempbitmap;
	        			Uri selectedImage = data.getData();        			
	        			tempbitmap = decodeUri(selectedImage);
	        			if(tempbitmap != null){
	        				setBGBitmapPic(gridXInd, gridYInd, gridW, gridH, tempbitmap);
	        				demoView.invalidate();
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
	 * Only sets stage4Ind to -1 for request codes 100 and 101; no bitmap is touched.
	 */
	private void recycleBitmap(int requestCode){
		switch(requestCode){
		case 100:
		case 101:
			stage4Ind=-1;
			break;
		}
	}
	// -----------------------------------------------------------------------------------------------//
	// choose photo from album
	private void choosePhoto(int requestCode) {
		recycleBitmap(requestCode);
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
		recycleBitmap(requestCode);
		SharedPreferences settings = getSharedPreferences("DALMENO_GridCamera", 0);
		// The output directory is stored before switching to stage 7, the stage getPref restores
		// from saved files.
		settings.edit().putString("GridCamera_FILEDIR", folder.toString()).commit();
		stage=7;
	}
	
	// eraserMode calculation
	// -----------------------------------------------------------------------------------------------//
	private void eraseAlpha(int x, int y, boolean border) {
		if(bMiniEraser)
			nowEraserSize = miniEraserSize;
		else
			nowEraserSize = eraserSize;
		
		// The box is clamped to the bitmap first, then squared distances are compared, so no sqrt
		// is needed. With r=3, offset (2,2) gives 8 <= 9 and is set, while (3,1) gives 10 and is
		// not.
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
		// The segment is drawn with width 2r, and circles at both ends round it off, so fast moves
		// leave no gaps between touch points.
		if(lastAlphaX!=-1 && lastAlphaY!=-1){		// not the first point(start)
			paint.setStrokeWidth((float)r*2);
			canvas.drawLine(lastAlphaX, lastAlphaY, x, y, paint);
			canvas.drawCircle(lastAlphaX, lastAlphaY, r, paint);
			canvas.drawCircle(x, y, r, paint);
		}else{
			// first time of drawing
			canvas.drawCircle(x, y, r, paint);
		}
		
		// Resetting to -1 stops the next stroke from being joined to this one.
		if (bEnd) {	// stroke finished: forget the last point
			lastAlphaY = -1;
			lastAlphaX = -1;
		}
		else {	// record the last point
			lastAlphaX = x;
			lastAlphaY = y;
		}
	}
	
	private void mergePhoto(){
        if(bitmapAlpha==null) // create empty bitmap
        	resetBitmapAlpha();
        if(BGBitmap==null) // create empty bitmap
        	resetBGBitmap();
        
        saveBGBitmap();
        
        Canvas canvas = new Canvas(BGBitmap);
        canvas.save();
        // Maps overlay coordinates onto the background. For example, bitmapW=400 and a background
        // width of 800 give 2.0. save/restore keeps the scale from leaking into later drawing on
        // this canvas.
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
	    interstitial.setAdListener(new AdListener() {
	         @Override
	         public void onAdClosed() {
	              super.onAdClosed();
	              // A new interstitial is requested after each close, so displayInterstitial has
	              // one ready next time. If none is loaded, it shows nothing.
	              interstitial.loadAd(new AdRequest.Builder().build());
	         }
	    });
		
		textView_remark = (TextView) findViewById(R.id.textView_remark);
		textView_remark.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	}
	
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
		
		// The flag is cleared before relaunching with the same Intent, so the new instance does
		// not restart again.
		if(bRestart){
			bRestart = false;
			Intent intent = getIntent();		    
		    startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here and nulling the field lets playSound create a fresh player after resume.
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
		// The stored strings must be numeric, or Integer.valueOf throws NumberFormatException. The
		// defaults here are 4x4, not the field's initial 3x3.
		gridXNum = Integer.valueOf(settings.getString("GridCamera_GRID_X", String.valueOf(4)));
		gridYNum = Integer.valueOf(settings.getString("GridCamera_GRID_Y", String.valueOf(4)));
		calGrid(gridXNum, gridYNum, false);
		gridXInd = Integer.valueOf(settings.getString("GridCamera_GRID_XIND", "0"));
		gridYInd = Integer.valueOf(settings.getString("GridCamera_GRID_YIND", "0"));
		gridW = Integer.valueOf(settings.getString("GridCamera_GRID_W", "1"));
		gridH = Integer.valueOf(settings.getString("GridCamera_GRID_H", "1"));
		
		// The folder must be set before a stage 7 restore reads the saved images from it.
		createFolder();
		stage = Integer.valueOf(settings.getString("GridCamera_CAMERA_STAGE", "1"));
		
		//reset the camera
		if(stage == 7){
			Bitmap tempBmp;
			try{
				// If the file is missing or decoding fails, the exception is swallowed and
				// bitmapAlpha keeps its previous value.
				tempBmp = BitmapFactory.decodeFile(new File(folder.toString(), "GRIDCAMERAForeGround.png").toString());
				bitmapAlpha = tempBmp.copy(Bitmap.Config.ARGB_8888, true);
			}catch(Exception e){
				//Nothing to do
			}
			loadBGBitmap("GRIDCAMERABackGround.png");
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
        frameColor = Integer.valueOf(settings.getString("GridCamera_FRAMECOLOR", String.valueOf(Color.WHITE)));
        // The stored colour goes back to white right after it is read, so a chosen colour applies
        // to one load only.
        settings.edit().putString("GridCamera_FRAMECOLOR", String.valueOf(Color.WHITE)).commit();
        
        tempStr = settings.getString("GridCamera_GRIDFRAME", "false");

        if("true".equals(tempStr)){
	        bGridFrame = true;
        }else{
	        bGridFrame = false;
        }
        
        filterInd=0;
        timerInd=Integer.parseInt(settings.getString("GridCamera_TIMER", "0"));
		if (settings.getString("GridCamera_FRONTCAMERA", "true").equals("true"))
			bFrontCamera=true;	
		else
			bFrontCamera=false;
		bFrontCameraThis=bFrontCamera;
		if(stage==7){
			// Grid cells are converted to screen pixels. For example, cell 2 with
			// gridWidth_disp=100 starts at x=200.
			setCamera(gridXInd*gridWidth_disp, gridYInd*gridHeight_disp, gridW*gridWidth_disp, gridH*gridHeight_disp);
		}
	}
	
	private void playSound(int resInd) {
		if(bVibrate)
			vibrator.vibrate(50);
		if(bSound){
			// Only one player exists at a time. The previous sound is stopped and released before
			// a new one is created.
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
			// MediaPlayer.create returns null when it fails, so start is guarded.
			if(mpSound!=null)
				mpSound.start();
		}
	}
	
	private void setAlphaShape(int resId){
		// -1 means an empty, fully transparent overlay. Otherwise the resource is scaled to
		// bitmapW by bitmapH.
		if(resId==-1){
			resetBitmapAlpha();
		}else{
			// The old overlay is recycled before replacement so its pixel memory is freed at once.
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
		// An existing bitmap is reused and its size is kept. eraseColor(0) makes every pixel
		// transparent.
		if(bitmapAlpha == null)
			bitmapAlpha = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
		bitmapAlpha.eraseColor(0);
	}
	
	private void resetBGBitmap(){
		if(BGBitmap == null)
			BGBitmap = Bitmap.createBitmap(maxW, maxH, Bitmap.Config.RGB_565);
		BGBitmap.eraseColor(BG_COLOR);
		Canvas canvas = new Canvas(BGBitmap);
        Paint paint = new Paint();

        // Integer maths that pulls the right and bottom lines inside the bitmap so the whole
        // stroke stays visible. With maxW=800, gridXNum=4 and bitmapW=400, shift is 1600/400+1=5
        // and the stroke width is 4. bitmapW must not be 0.
        int shift = (maxW*gridXNum/2)/bitmapW+1;

        paint.setColor(BORDER_COLOR);
        paint.setStrokeWidth(maxW*2/bitmapW);
        
        for(int i=0; i<gridXNum; i++)
        	canvas.drawLine(gridWidth*i, 0, gridWidth*i, gridHeight*gridYNum-shift, paint);
        for(int i=0; i<gridYNum; i++)
        	canvas.drawLine(0, gridHeight*i, gridWidth*gridXNum-shift, gridHeight*i, paint);
        canvas.drawLine(maxW-shift, 0, maxW-shift, maxH-shift, paint);
		canvas.drawLine(0, maxH-shift, maxW-shift, maxH-shift, paint);

        // bGridCheck is indexed [column][row] and must be at least gridXNum by gridYNum.
        for(int i=0; i<gridYNum; i++){
        	for(int j=0; j<gridXNum; j++){
        		bGridCheck[j][i]=false;
        	}
        }
	}
	
	private void setBGBitmapPic(int x, int y, int w, int h, Bitmap pic){
		if(pic!=null){
			if(BGBitmap == null)
				resetBGBitmap();
	        Canvas canvas = new Canvas(BGBitmap);
	        Paint paint = new Paint();
	        Bitmap tempBmp = Bitmap.createScaledBitmap(pic, gridWidth*w, gridHeight*h, true);
	        canvas.drawBitmap(tempBmp, gridWidth*x, gridHeight*y, paint); 
	        // Precondition: x+w must not exceed bGridCheck.length and y+h must not exceed its
	        // rows. Unlike setBGBitmapColor, there is no bounds check here.
	        for (int i = 0; i < h; i++) {
				for (int j = 0; j < w; j++) {
					bGridCheck[x + j][y + i] = true;
				}
			}
		}
	}
	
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
				// Cells outside the array are skipped, but the rectangle is still painted.
				if(bGridCheck.length>x+j && bGridCheck[x + j].length>y+i)
				bGridCheck[x + j][y + i] = true;
			}
		}
	}

	private void reset(){
    	resetBitmapAlpha();
    	resetBGBitmap();
    	stage=1;
	}
}

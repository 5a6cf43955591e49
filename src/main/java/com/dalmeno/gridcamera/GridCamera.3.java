package com.dalmeno.gridcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GridCamera extends Activity {
	private DemoView demoView;
	
	private int bitmapW,bitmapH,bitmapX,bitmapY;
	
	private FrameLayout frameLayout;
	private RelativeLayout relativeLayout;
	private Bitmap BGBitmap = null;
	private Bitmap bitmap_take=null,bitmapAlpha=null;
	
	private String joinFile;
	
	private int stage=1;
	private int stage6Ind=0;
	private int gridXInd,gridYInd,gridXNum=3,gridYNum=3,gridW,gridH;
	private int gridWidth_disp,gridHeight_disp;
	private boolean[][] bGridCheck;
	
	private boolean bRoundFrame=true,bIntro=false;
	private int frameColor=0xFFFFFFFF;
	private int frameWidthInd=0,frameWidthBase;
	
	private int timerCount = 0;
	private MyTimer mt;
	
	private File folder=null;
	
	private boolean bShow=true;
	
	private boolean bFrontCamera=false;
	private int filterInd;
	
	private Camera camera = null;
	private Camera.Parameters cameraParameters = null;
	
	private Vibrator vibrator;
	
	private boolean bGridFrame = false;
    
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
					// The introduction flag is cleared only once, so later cancels skip the
					// message.
					if (settings.getString("GridCamera_INTRODUCTION",
							"true").equals("true")) {
						settings.edit()
								.putString("GridCamera_INTRODUCTION", "false").commit();
						// A duration of 1 is Toast.LENGTH_LONG.
						Toast.makeText(getApplicationContext(), getString(R.string.intro_msg),
								1).show();
					} 
					demoView.invalidate();
				} 
			});

			dialog.show();	
		}
		
		// Runs for one day (86400 * 1000 ms) and ticks every 900 ms. onFinish does nothing, so
		// ticks stop after that day.
		mt=new MyTimer(86400*(1000),900);
		mt.start();
		
		return;
	}
	
	@SuppressLint("SimpleDateFormat")
	private void saveJoinBitmap() {
		 if (BGBitmap!=null) {
			 try {	            		 
				// The name runs from month to second with no year, so two saves in the same second
				// write the same file.
				SimpleDateFormat timeStampFormat = new SimpleDateFormat(
		                  "MMddHHmmss");
				joinFile = "GridCamera" + timeStampFormat.format(new Date()) + ".jpg";
				File file = new File(folder.toString(), joinFile);
				
				FileOutputStream out = new FileOutputStream(file);
				
				BGBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
				
				Toast.makeText(getApplicationContext(), getString(R.string.savefile)+joinFile,
							1).show();
							
				addImageToGallery(file.getCanonicalPath(),this);					
			 }catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.error_savefile),
							Toast.LENGTH_SHORT).show();
			 }	 
		 }
	}
	
	private void loadBGBitmap(String tempStr) {
		try {
			// The previous background is recycled first so two full images are not held at once.
			if (BGBitmap!=null) {
				BGBitmap.recycle();
				BGBitmap=null;
			}
				
			Bitmap tempBmp=decodeUri(Uri.fromFile(new File(folder.toString(),tempStr)));

			// The decoded image is copied into a mutable RGB_565 bitmap so it can be drawn on. Any
			// failure is swallowed and leaves BGBitmap null.
			BGBitmap = tempBmp.copy(Bitmap.Config.RGB_565, true);

			tempBmp.recycle();
		}catch (Exception e) {

		}				
	}
	
	private void saveBGBitmap() {
		 if (BGBitmap!=null)
			try {
				// Fixed file name: each save overwrites the previous one, and write errors are
				// ignored.
				File file = new File(folder.toString(), "GRIDCAMERABackGround"+".png");
				FileOutputStream out = new FileOutputStream(file);
				BGBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			}catch (Exception e) {
			}
	}
	
	private void saveBitmapAlpha() {
		if (bitmapAlpha!=null)
			try {
				File file = new File(folder.toString(), "GRIDCAMERAForeGround"+".png");
				FileOutputStream out = new FileOutputStream(file);
				bitmapAlpha.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			}catch (Exception e) {
			}
	}
	
	private void setCamera(int x,int y,int w,int h) { //x,y,w,h Displayed dimension
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w,h);
		
		// Positions are offsets from the bitmap's on-screen origin (bitmapX, bitmapY).
		layoutParams.leftMargin = bitmapX+x;
		layoutParams.topMargin = bitmapY+y;
		// The layout is removed before being added again, since a view can have only one parent.
		unsetCamera();
		relativeLayout.addView(frameLayout, layoutParams);	
	}
	
	private void unsetCamera() {
		relativeLayout.removeView(frameLayout);
	}

	
	/**
	 * True only if every cell of the gridW x gridH block at (gridXInd, gridYInd) lies inside the
	 * gridXNum x gridYNum grid and is not yet marked in bGridCheck, which is indexed [x][y]. A
	 * zero width or height passes.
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
	
	private boolean getNextGrid() {
		// Moves right by the block width, and wraps to the next block row when the block would
		// overflow. If that spot is out of range or taken, cells are scanned one at a time in
		// row-major order. False means no free spot was found before the last row.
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
	
	private void shot() {
		playSound(0);		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// Stores the captured frame into the current block before moving on, so the grid position
		// must still be the one just shot.
		setBGBitmapPic(gridXInd, gridYInd, gridW, gridH, this.bitmap_take);	
		
		if (getNextGrid()) {
			setCamera(gridXInd*gridWidth_disp,gridYInd*gridHeight_disp,gridW*gridWidth_disp,gridH*gridHeight_disp);
		}else { // End shot
			// With no free block left, position, block size and stage return to their start
			// values. They are written to preferences as strings, each with its own commit.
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
	
	private void checkCamera() {
		if (camera == null) {
			Toast.makeText(getApplicationContext(), getString(R.string.open_camera_fail),
					Toast.LENGTH_SHORT).show();finish();
		}
	}
	
	private class MyTimer extends CountDownTimer{
		public MyTimer(long millisInFuture, long countDownInterval) {     
            super(millisInFuture, countDownInterval);   
        }   
  
		@Override
		public void onFinish() {
			
		}
			
		@Override
		public void onTick(long millisUntilFinished) {
			// timerCount is in milliseconds and drops by 1000 per tick regardless of the 900 ms
			// interval. A value of 3000 fires shot on the third tick, about 2.7 s later.
			if (timerCount>0) {
				timerCount-=1000;
				if (timerCount<=0) {
					timerCount = 0;
					shot();
				}
			}
			
			// bShow flips on every tick and the view is redrawn, giving a blink of about 0.9 s per
			// phase.
			if (bShow) 
				bShow = false;
			else 
				bShow = true;
			
			if (demoView != null) demoView.invalidate();
		}
	}
	
	private void drawFrame(boolean bShift,Canvas canvas,Paint paint) {
		// Clears the canvas to fully transparent before drawing.
		canvas.drawColor(0);
		
		paint.setColor(frameColor);
		// Frame thickness, plus its half and its double. For example, frameWidthInd 2 and
		// frameWidthBase 4 give 8, 4 and 16.
		int _width = frameWidthInd*frameWidthBase,_width_2=_width>>1,_width2=_width<<1;
		int shift_x,shift_y;
		
		if (bShift) {
			shift_x=bitmapX;
			shift_y=bitmapY;
		}else{
			shift_x=0;
			shift_y=0;
		}
		
		canvas.drawRect(0 + shift_x, _width_2, _width + shift_x-1, bitmapH-_width_2, paint);
		canvas.drawRect(bitmapW - _width + shift_x, _width_2, bitmapW+shift_x, bitmapH-_width_2, paint);
		
		canvas.drawRect(_width_2 + shift_x, 0, bitmapW - _width_2 + shift_x, _width-1, paint);
		canvas.drawRect(_width_2 + shift_x, bitmapH-_width, bitmapW - _width_2 + shift_x, bitmapH, paint);
		
		// Rounded corners: each corner square is painted black, then a quarter disc of radius
		// _width (its RectF is _width2 across) is drawn over it in the frame colour.
		if (bRoundFrame) {
			paint.setColor(Color.BLACK);
			canvas.drawRect(shift_x+0, 0, shift_y + shift_x + _width, shift_y + _width, paint);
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
			// Inner grid lines are _width thick and centred on each cell boundary. Boundaries use
			// integer division, e.g. 1080 / 3 = 360.
			int speed = _width/2;	
			int btemp_x = bitmapW/gridXNum, btemp_y = bitmapH/gridYNum;
			
			for (int i=1; i<gridXNum; i++) {
				canvas.drawRect(shift_x+btemp_x * i-speed, shift_y, shift_x + btemp_x * i + speed, bitmapH + shift_y, paint);
			}
			for (int i=1; i<gridYNum; i++) {
				canvas.drawRect(shift_x, shift_y+btemp_y * i-speed, shift_x +bitmapW, shift_y + btemp_y * i + speed, paint);
			}			
		}	
	}
	
	
	
	/**
	 * 设置摄像滤镜
	 */
	private void setFilter() {
		// finish() does not return, so the rest of this method still runs when camera is null.
		checkCamera();
		
		if (cameraParameters != null) {
			if(cameraParameters.getColorEffect()==null) {
				Toast.makeText(getApplicationContext(), getString(R.string.no_filter),
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Cycles filterInd through 0..8, wrapping at 9, where 0 means EFFECT_NONE. The loop
			// repeats while the effect reads back as null.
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
	
	private void drawBitmap(int id,int width,int height,int x,int y,Canvas canvas,Paint paint){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// Decoded and scaled again on every call; RGB_565 drops any transparency in the resource.
		Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(),id, opt);
		tempBitmap = Bitmap.createScaledBitmap(tempBitmap, width,height, true);	
		canvas.drawBitmap(tempBitmap, x,y, paint);
	}
	
	private class DemoUpView extends View {
		public DemoUpView(Context context) {
			super(context);
		}
	}
	
	class Preview extends SurfaceView implements SurfaceHolder.Callback {
		SurfaceHolder mHolder;

		Preview(Context context) {
			super(context);
			mHolder = getHolder();
			mHolder.addCallback(this);
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		public void surfaceCreated(SurfaceHolder holder) {
			if (camera == null) {
				// Camera id 1 is used for the front camera; Camera.open() without an id opens the
				// first back-facing camera. Any failure closes the activity.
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
				// The preview callback is detached before the camera is released.
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			float temp_AspectRatio=(float)bitmapW/bitmapH;
			
			if (camera != null) {
				cameraParameters = camera.getParameters();

				List<Camera.Size> mSupportedPreviewSizes = cameraParameters.getSupportedPreviewSizes();
				if (mSupportedPreviewSizes != null) {
					// keep the largest preview sizes (by width + height) up to one megapixel
					int size = mSupportedPreviewSizes.size() / 2;
					int[] listSize = new int[size];
					for (int i = 0; i < size; i++) {
						listSize[i] = -1;
					}
					int[] listNum = new int[size];
					for (int i = 0; i < size; i++) {
						listNum[i] = -1;
					}
					// Index 0 of the supported list is never considered. Each other size of at
					// most 1,000,000 pixels is inserted into listSize/listNum, kept in descending
					// width+height order, with half the list's length as slots. For example, six
					// sizes give three slots, and inserting 1280x720 (sum 2000) ahead of 800x480
					// shifts the smaller entry one slot down. Sizes over the limit or below every
					// filled slot are dropped.
					for (int i = 1; i < mSupportedPreviewSizes.size(); i++) {
						for (int j = 0; j < size; j++) {
							if (mSupportedPreviewSizes.get(i).width
									+ mSupportedPreviewSizes.get(i).height >= listSize[j]
									&& mSupportedPreviewSizes.get(i).width
											* mSupportedPreviewSizes.get(i).height <= 1000000
									) {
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
					// Slot 0, the largest kept size, is skipped. If no later slot is filled,
					// temp_num stays 0 and the first supported size is used. The ratio compared is
					// height over width against bitmapW over bitmapH, so 1280x720 gives 0.5625 and
					// matches a 720x1280 bitmap exactly.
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
						// The preview is only started here while stage is 7; in other stages the
						// new size is set without starting it.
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

}

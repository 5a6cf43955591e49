package com.dalmeno.gridcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Single-activity grid camera. The stage field decides which touch regions are live and what
 * DemoUpView draws.
 */
public class GridCamera extends Activity {

	private int BGBitmapPageX;
	private int BGBitmapPageY;
	private int backX;
	private int backY;
	private int bitmapH;
	private int bitmapPageX;
	private int bitmapPageY;
	private int bitmapW;
	private int bitmapX;
	private int bitmapY;
	private int browseX;
	private int browseY;
	private int cameraBackX;
	private int cameraBackY;
	private int cameraShootX;
	private int cameraShootY;
	private int cameraSwitchX;
	private int cameraSwitchY;
	private int chooseX;
	private int chooseY;
	private int colorX;
	private int colorY;
	private int deleteX;
	private int deleteY;
	private DemoUpView demoUpView;
	private DemoView demoView;
	private int eraserX;
	private int eraserY;
	private int filterX;
	private int filterY;
	private int frameColorX;
	private int frameColorY;
	private int frameStyleX;
	private int frameStyleY;
	private int frameWidthX;
	private int frameWidthY;
	private int frameX;
	private int frameY;
	private int gridFrameX;
	private int gridFrameY;
	private int gridHeight_disp;
	private int gridWidth_disp;
	private int iconHeight;
	private int iconWidth;
	private int joinBitmapPageX;
	private int joinBitmapPageY;
	private int lightX;
	private int lightY;
	private int nextH;
	private int nextW;
	private int nextX;
	private int nextY;
	private int penX;
	private int penY;
	private int pic1_1X;
	private int pic1_1Y;
	private int pic2_2X;
	private int pic2_2Y;
	private int pic3_3X;
	private int pic3_3Y;
	private int pic4_4X;
	private int pic4_4Y;
	private int pic5_5X;
	private int pic5_5Y;
	private int pic6_6X;
	private int pic6_6Y;
	private int pic7_7X;
	private int pic7_7Y;
	private int pic8_8X;
	private int pic8_8Y;
	private int pic9_9X;
	private int pic9_9Y;
	private int prevH;
	private int prevW;
	private int prevX;
	private int prevY;
	private int saveX;
	private int saveY;
	private int settingX;
	private int settingY;
	private int shapeCircleX;
	private int shapeCircleY;
	private int shapeEmptyX;
	private int shapeEmptyY;
	private int shapeHeartX;
	private int shapeHeartY;
	private int shapeRectX;
	private int shapeRectY;
	private int shapeStarX;
	private int shapeStarY;
	private int shapeTriangleX;
	private int shapeTriangleY;
	private int shapeX;
	private int shapeY;
	private int shareX;
	private int shareY;
	private int shootX;
	private int shootY;
	private int showIntroX;
	private int showIntroY;
	private int skipH;
	private int skipW;
	private int skipX;
	private int skipY;
	private int soundX;
	private int soundY;
	private int timerX;
	private int timerY;
	private int vibrateX;
	private int vibrateY;

	private Bitmap bitmapAlpha = null;
	private Bitmap BGBitmap = null;

	/**
	 * Stage values: 0 overlay drawing, 1 background grid, 2 joined page, 4 frame options, 5
	 * settings, 6 introduction, 7 camera.
	 */
	private int stage = 1;
	/**
	 * -1 means no tool chosen, 0 eraser, 1 pen, 2 shape.
	 */
	private int stage0Ind = -1;
	/**
	 * 0 width, 1 colour, 2 style, 3 grid frame: the last frame option touched.
	 */
	private int stage4Ind = 0;
	/**
	 * The current introduction page, 0 to 8.
	 */
	private int stage6Ind = 0;
	
	/**
	 * Grid size, 3x3 by default. The settings page sets it to 1x1 through 9x9 with calGrid.
	 */
	private int gridXNum = 3;
	private int gridYNum = 3;
	/**
	 * Top-left cell of the selection. gridW and gridH give its span in cells, never less than 1.
	 */
	private int gridXInd;
	private int gridYInd;
	private int gridW;
	private int gridH;

	private boolean bEraseAlpha = false;
	private boolean bPenAlpha = false;
	private boolean bMiniEraser = false;
	private boolean bMiniPen = true;
	private boolean bChooseBGColor = false; // true : choosing back color.
	private boolean bChooseFrameColor = false; // true : choosing frame color.
	private boolean bChooseAlphaPenColor = false; // true : choosing pen color.
	private boolean bRoundFrame = true; // true : round frame false : rect
										// frame.
	private boolean bGridTouch = false;
	/**
	 * The cell where the current drag started. The selection always includes it.
	 */
	private int gridTouchX;
	private int gridTouchY;
	private boolean bChooseShape = false;

	private boolean bSound;
	private boolean bVibrate;

	private int frameColor = Color.WHITE;
	/**
	 * 0 to 2. Choosing a frame colour, style or grid frame raises 0 to 1.
	 */
	private int frameWidthInd = 0;

	private int lastEraseX = 0;
	private int lastEraseY = 0;
	private int lastPenX = 0;
	private int lastPenY = 0;
	private int drawColor;
	
	private File folder = null;

	private boolean bLight = false;
	private boolean bFrontCamera = false;
	/**
	 * 0 to 3, where 0 means no timer.
	 */
	private int timerInd;
	private int timerCount = 0;

	private Camera camera = null;
	private Camera.Parameters cameraParameters = null;

	private boolean bRestart = false;
	private boolean bGridFrame = false;

	private int adCnt = 0;

	/**
	 * Returns true so it keeps receiving every touch event.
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
	}

	/**
	 * Handles all touches for every stage and draws the camera-stage overlay.
	 */
	private class DemoUpView extends View {
		public DemoUpView(Context context) {
			super(context);
		}

		@Override
		@SuppressLint({ "FloatMath", "FloatMath" })
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();

			super.onTouchEvent(event);

			// Within each stage the branches are tested in order and the first matching rectangle
			// wins.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (stage == 7) {
					if (x >= bitmapX && x <= bitmapX + bitmapW && y >= bitmapY
							&& y <= bitmapY + bitmapH) {
						bGridTouch = true;
						demoUpView.invalidate();
						// Both edges are inclusive, so a touch exactly on a shared border picks
						// the lower index. A touch past the last cell matches nothing and leaves
						// the previous index and span unchanged.
						for (int i = 0; i < gridXNum; i++) {
							if (x >= bitmapX + gridWidth_disp * i
									&& x <= bitmapX + (i + 1) * gridWidth_disp) {
								gridXInd = i;
								gridTouchX = i;
								// A fresh touch resets the selection to a single cell anchored at
								// gridTouchX/gridTouchY. ACTION_MOVE and ACTION_UP grow it from
								// there.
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
						// The capture region is in display pixels relative to the bitmap origin.
						// For example, gridWidth_disp 200, gridXInd 1 and gridW 2 give x 200 and
						// width 400.
						setCamera(gridXInd * gridWidth_disp, gridYInd
								* gridHeight_disp, gridW * gridWidth_disp,
								gridH * gridHeight_disp);
						demoView.invalidate();
					} else if (x >= cameraSwitchX
							&& x <= cameraSwitchX + iconWidth
							&& y >= cameraSwitchY
							&& y <= cameraSwitchY + iconHeight) {
						playSound(1);
						if (Camera.getNumberOfCameras() <= 1) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.camera_one),
									Toast.LENGTH_SHORT).show();
						} else {
							// Switching cameras restarts the activity. The whole editing state is
							// written to preferences first, with the stage stored as "7", so the
							// new instance reopens on the camera page with the same grid and
							// selection.
							bFrontCamera = !bFrontCamera;
							SharedPreferences settings = getSharedPreferences(
									"DALMENO_GridCamera", 0);
							// Every setting is stored as a string and committed on its own.
							// Readers must parse "true"/"false" and decimal integers.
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

							// Clear the preview callback before release so no frame arrives for a
							// released camera. Releasing before finish() also frees the device for
							// the next instance.
							if (camera != null) {
								camera.setPreviewCallback(null);
								camera.release();
								camera = null;
							}

							// finish() only requests teardown and returns. bRestart is therefore
							// set before any later lifecycle callback runs.
							finish();
							bRestart = true;
						}
					} else if (x >= filterX && x <= filterX + iconWidth
							&& y >= filterY && y <= filterY + iconHeight) {
						playSound(1);
						setFilter();
					} else if (timerCount <= 0 && x >= cameraBackX
							&& x <= cameraBackX + iconWidth && y >= cameraBackY
							&& y <= cameraBackY + iconHeight) {
						playSound(1);
						unsetCamera();
						stage = 1;
					} else if (x >= lightX && x <= lightX + iconWidth && y >= lightY
							&& y <= lightY + iconHeight) {
						playSound(1);
						checkCamera();
						// Parameters are fetched lazily. A null parameter set or null flash-mode
						// list both mean the flash is unavailable.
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
						// timerInd 0 shoots at once. Otherwise a countdown of 2000, 5000 or 10000
						// is started, matching the 2, 5 and 10 second messages.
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
						// The timer choice cycles 0, 1, 2, 3, then back to 0. The default case of
						// the switch below covers 0.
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
					// Leaving the introduction by skip, or by paging past the end, clears the
					// first-run flag. The intro message is shown only while that flag is still
					// "true".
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

						// The page index stays at 0 or above.
						if (stage6Ind > 0)
							stage6Ind--;

						playSound(1);
						demoView.invalidate();
					} else if (x >= nextX && x <= nextX + nextW && y >= nextY
							&& y <= nextY + nextH) {

						stage6Ind++;

						playSound(1);
						// Pages run 0 to 8. Pressing next on page 8 ends the introduction and
						// returns to stage 1.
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
					// Page tabs: bitmapPage goes to stage 0, BGBitmapPage to stage 1,
					// joinBitmapPage to stage 2. Each closes any open palette.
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
						playSound(1);
						// With the colour palette open, delete only closes it.
						if (bChooseBGColor) {
							bChooseBGColor = false;
							demoView.invalidate();
						} else {
							// Merge, save and reload happen before the dialog. Cancelling
							// therefore still leaves the joined image saved and only skips the
							// reset.
							mergePhoto();
							saveJoinBitmap();
							loadBGBitmap("GRIDCAMERABackGround.png");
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
											// The interstitial shows on the 1st, 10th, 19th and
											// later confirmed resets (adCnt % 9 == 1).
											if (adCnt % 9 == 1) {
												displayInterstitial();
											}

											// Bitmaps are recycled before reset() rebuilds the
											// state.
											recycleBitmap(101);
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
						playSound(1);
						bChooseBGColor = false;
						setCamera(gridXInd * gridWidth_disp, gridYInd
								* gridHeight_disp, gridW * gridWidth_disp,
								gridH * gridHeight_disp);
						// The capture region is set from the current selection before the photo
						// request starts.
						shootPhoto(101);
						demoView.invalidate();
					} else if (stage == 1 && x >= chooseX
							&& x <= chooseX + iconWidth && y >= chooseY
							&& y <= chooseY + iconHeight) {
						playSound(1);
						bChooseBGColor = false;
						choosePhoto(100);
					} else if (stage == 1 && x >= colorX && x <= colorX + iconWidth
							&& y >= colorY && y <= colorY + iconHeight) {
						playSound(1);
						bChooseBGColor = !bChooseBGColor;
						demoView.invalidate();
					} else if (stage == 1 && bChooseBGColor && x >= bitmapX
							&& x <= bitmapX + bitmapW && y >= bitmapY
							&& y <= bitmapY + bitmapH) {
						playSound(1);
						// Palette hit test. Columns are widened so that a whole number of them
						// fills bitmapW, and rows are iconHeight tall. For example, bitmapW 1000
						// and iconWidth 120 give 8 columns of 125 px. A touch at (300, 250) with
						// iconHeight 120 lands in row 2, column 2, which is colorInd 2*8+2 = 18.
						int gridF = (int) ((float) bitmapW / (float) (bitmapW / iconWidth));
						int colorInd = (((int) (y - bitmapY) / iconHeight) * (bitmapW / gridF))
								+ (int) (x - bitmapX) / gridF;
						// Cells past the end of paletteColor are ignored, but the palette still
						// closes.
						if (colorInd < paletteColor.length)
							setBGBitmapColor(gridXInd, gridYInd, gridW, gridH, paletteColor[colorInd]);

						bChooseBGColor = false;
						demoView.invalidate();
					} else if (stage == 1 && x >= bitmapX && x <= bitmapX + bitmapW
							&& y >= bitmapY && y <= bitmapY + bitmapH) {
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
						playSound(1);

						// Same merge, save and reload sequence as the stage 1 delete button,
						// followed by the same reset dialog.
						mergePhoto();
						saveJoinBitmap();

						loadBGBitmap("GRIDCAMERABackGround.png");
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

										recycleBitmap(101);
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
						// through a chooser as a file URI. Errors are swallowed. The background is
						// reloaded from GRIDCAMERABackGround.png whether or not sharing succeeded.
						mergePhoto();

						String shareFile = "GridCamera_share.jpg";
						File file = new File(folder.toString(), shareFile);

						try {
							FileOutputStream out = new FileOutputStream(file);
							BGBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.flush();
							out.close();

							Intent sendIntent = new Intent(Intent.ACTION_SEND);

							sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_title));
							sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
							sendIntent.setType("image/jpeg");
							startActivity(Intent.createChooser(sendIntent, getString(R.string.share_choose)));
						} catch (Exception e) {
						}

						loadBGBitmap("GRIDCAMERABackGround.png");
						demoView.invalidate();
					} else if (stage == 2 && x >= browseX
							&& x <= browseX + iconWidth && y >= browseY
							&& y <= browseY + iconHeight) {
						playSound(1);

						SharedPreferences settings = getSharedPreferences(
								"DALMENO_GridCamera", 0);
						// The picture viewer is opened with its stored index reset to 0.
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
						// Frame width cycles 0, 1, 2. The preference is written here only when the
						// index wraps back to 0.
						frameWidthInd++;
						if (frameWidthInd >= 3) {
							frameWidthInd = 0;
							SharedPreferences settings = getSharedPreferences(
									"DALMENO_GridCamera", 0);
							settings.edit()
									.putString("GridCamera_FRAMEWIDTHIND",
											String.valueOf(frameWidthInd))
									.commit();
						}
						bChooseFrameColor = false;
						demoView.invalidate();
					} else if (stage == 4 && x >= gridFrameX
							&& x <= gridFrameX + iconWidth && y >= gridFrameY
							&& y <= gridFrameY + iconHeight) {
						playSound(1);
						// With the frame colour palette open, this button only closes it.
						if (bChooseFrameColor) {
							bChooseFrameColor = false;
						} else {
							stage4Ind = 3;
							bGridFrame = !bGridFrame;
							// Enabling the grid frame while the width index is 0 raises it to 1
							// and stores it. Frame colour and frame style do the same below.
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
						// The first tap with width index 0 only sets the width. Later taps toggle
						// between round and rect frames.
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
						int gridF = (int) ((float) bitmapW / (float) (bitmapW / iconWidth));
						int colorInd = (((int) (y - bitmapY) / iconHeight) * (bitmapW / gridF))
								+ (int) (x - bitmapX) / gridF;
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
						// A second tap on the eraser while it is already the tool toggles the mini
						// eraser.
						if (stage0Ind == 0)
							bMiniEraser = !bMiniEraser;
						bChooseAlphaPenColor = false;
						bChooseShape = false;
						stage0Ind = 0;
						demoView.invalidate();
					} else if (stage == 0 && x >= penX && x <= penX + iconWidth
							&& y >= penY && y <= penY + iconHeight) {
						playSound(1);
						// A tap on the pen while its palette is open toggles the mini pen. Either
						// way the palette ends up open.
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

						// With the pen palette open, delete only closes it. Otherwise it asks
						// before clearing the overlay.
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
						int gridF = (int) ((float) bitmapW / (float) (bitmapW / iconWidth));
						int colorInd = (((int) (y - bitmapY) / iconHeight) * (bitmapW / gridF))
								+ (int) (x - bitmapX) / gridF;
						if (colorInd < paletteColor.length)
							drawColor = paletteColor[colorInd];
						bChooseAlphaPenColor = false;
						bChooseShape = false;
						demoView.invalidate();
					} else if (stage == 0 && bChooseShape && x >= shapeEmptyX
							&& x <= shapeEmptyX + iconWidth && y >= shapeEmptyY
							&& y <= shapeEmptyY + iconHeight) {
						playSound(1);
						// -1 selects no shape. The others pass a drawable id.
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
						playSound(1);
						// A touch inside the bitmap starts a stroke for the selected tool (0
						// eraser, 1 pen). Coordinates are made relative to the bitmap origin. Each
						// true call to eraseAlpha is later matched by a false call at the same
						// point: DOWN sends true(p0), MOVE sends false(p0) then true(p1), UP sends
						// false(p1), true(p2), false(p2).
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
				// The drag ends by spanning from the anchor cell to the cell under the finger. The
				// top-left index is the smaller of the two and the span is the distance plus one.
				// For example, anchor 3 and finger in cell 1 give gridXInd 1 and gridW 3.
				if (bGridTouch) {
					for (int i = 0; i < gridXNum; i++) {
						if (x >= bitmapX + gridWidth_disp * i
								&& x <= bitmapX + (i + 1) * gridWidth_disp) {
							// With the finger still in the anchor cell, the span is left as it
							// already stands.
							if (i == gridTouchX)
								break;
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
							if (i == gridTouchY)
								break;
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
					// Only the camera stage makes the capture region follow the selection. In
					// stage 1 the selection is only redrawn.
					if (stage == 7) {
						demoUpView.invalidate();
						setCamera(gridXInd * gridWidth_disp, gridYInd
								* gridHeight_disp, gridW * gridWidth_disp,
								gridH * gridHeight_disp);
					}
					bGridTouch = false;
					demoView.invalidate();
				} else if (bEraseAlpha) {
					// The final erase point is both opened and closed here, so no true call is
					// left unmatched when the stroke ends.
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
					// drawAlpha gets true only on ACTION_UP. DOWN and MOVE always pass false.
					drawAlpha(lastPenX, lastPenY, drawColor, true);
					bPenAlpha = false;
					demoView.invalidate();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// Same span rule as ACTION_UP, applied on every move so the highlight and camera
				// region track the finger.
				if (bGridTouch) {
					for (int i = 0; i < gridXNum; i++) {
						if (x >= bitmapX + gridWidth_disp * i
								&& x <= bitmapX + (i + 1) * gridWidth_disp) {
							if (i == gridTouchX)
								break;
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
							if (i == gridTouchY)
								break;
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
					// Close the previous erase point with false before opening the new one with
					// true. This keeps the true/false calls paired.
					eraseAlpha(lastEraseX, lastEraseY, false);
					lastEraseX = (int) x - bitmapX;
					lastEraseY = (int) y - bitmapY;
					eraseAlpha(lastEraseX, lastEraseY, true);
					demoView.invalidate();
				} else if (bPenAlpha) {
					lastPenX = (int) x - bitmapX;
					lastPenY = (int) y - bitmapY;
					drawAlpha(lastPenX, lastPenY, drawColor, false);
					demoView.invalidate();
				}
				break;
			}
			// Returning true keeps MOVE and UP events coming after DOWN.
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

			switch (stage) {
			case 7:
				// 129 out of 255 is roughly half opacity.
				paint.setAlpha(129);

				if (bGridTouch) {
					// setColor replaces the alpha set above, because a colour carries its own
					// alpha.
					paint.setColor(Color.RED);
					paint.setStyle(Style.FILL_AND_STROKE);
					paint.setStrokeWidth(4.0f);
					// The rectangle is inset by 2 px on each side. The 4 px stroke straddles the
					// path, so its outer edge lands on the cell border.
					canvas.drawRect(bitmapX + gridXInd * gridWidth_disp + 2,
							bitmapY + gridYInd * gridHeight_disp + 2, bitmapX
									+ (gridXInd + gridW) * gridWidth_disp - 2,
							bitmapY + (gridYInd + gridH) * gridHeight_disp - 2,
							paint);
				}

				// The overlay is drawn after the selection rectangle, so it sits on top.
				if (bitmapAlpha != null)
					canvas.drawBitmap(bitmapAlpha, bitmapX, bitmapY, paint);
				break;
			default:
				break;
			}
		}
	}
}

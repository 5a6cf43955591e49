package com.dalmeno.gridcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

public class GridCamera extends Activity{
	/**
	 * Opaque light gray backdrop behind the color palettes.
	 */
	private final static int COLOR_BAR_BG = Color.rgb(0xdd,0xdd,0xdd);
	private DemoUpView demoUpView;
	private int screenWidth;
	//icons
	private int iconWidth, iconHeight;

	//filter
	private int filterInd, filterX, filterY;
	
	//demo view x,y
	private int bitmapW, bitmapH, bitmapX, bitmapY, bitmapPageX, bitmapPageY;
	private int BGBitmapPageX, BGBitmapPageY;
	private int skipX, skipY, skipW, skipH, prevX, prevY, prevW, prevH, nextX, nextY, nextW, nextH, introX, introY;

	//join
	private int joinBitmapPageX, joinBitmapPageY;
		
	/**
	 * Frame width choice: 1 is thin, 2 is bold, and any other value means no frame.
	 */
	private int frameWidthInd = 0;
	
	/**
	 * Overlay layer drawn over the picture; null means there is none.
	 */
	private Bitmap bitmapAlpha = null;

	private int timerCount = 0;
	private int timerInd;
	
	//defines
	private int shootX, shootY, cameraSwitchX, cameraSwitchY,timerX,timerY,digX,digY,cameraShootX ,cameraShootY,cameraBackX,cameraBackY,lightX,lightY;
	private int browseX, browseY;
	private int saveX, saveY, shareX, shareY, deleteX, deleteY;
	private int frameX, frameY, frameWidthX, frameWidthY, frameColorX, frameColorY, frameStyleX, frameStyleY, gridFrameX, gridFrameY;
	private int eraserX, eraserY, penX, penY, shapeX, shapeY, showIntroX, showIntroY;
	private int shapeEmptyX, shapeEmptyY, shapeRectX, shapeRectY, shapeCircleX, shapeCircleY, shapeHeartX, shapeHeartY, shapeStarX, shapeStarY, shapeTriangleX, shapeTriangleY;
	/**
	 * stage selects what DemoView draws and starts at 1. A stage0Ind of -1 means no stage 0 tool
	 * is selected.
	 */
	private int stage = 1, stage0Ind = -1, stage4Ind= 0,stage6Ind= 0;
	private int backX, backY, colorX, colorY, colorRadius, settingX, settingY;
	private int chooseX, chooseY;
	private int soundX, soundY, vibrateX, vibrateY;
	private int pic1_1X, pic1_1Y, pic2_2X, pic2_2Y, pic3_3X, pic3_3Y, pic4_4X, pic4_4Y, pic5_5X, pic5_5Y,
	pic6_6X, pic6_6Y, pic7_7X, pic7_7Y, pic8_8X, pic8_8Y, pic9_9X, pic9_9Y;
	private boolean bEraseAlpha = false;
	private boolean bPenAlpha = false;
	private boolean bMiniEraser = false;
	private boolean bMiniPen = true;
	private boolean bChooseBGColor = false;
	private boolean bChooseFrameColor = false;
	private boolean bChooseAlphaPenColor = false;

	private boolean bRoundFrame = true;
	private boolean bShow = true;
	private boolean bLight = false;
	private boolean bGridFrame = false;
	
	//setting
	private boolean bSound, bVibrate;
	
	//grid from touch
	private int gridHeight_disp;
	private int gridWidth_disp;
	private int gridXInd;
	private int gridYInd;
	private int gridW;
	private int gridH;
	private boolean bGridTouch = false;
	private boolean bChooseShape = false;
	
	private TextView textView_remark;

	
	/**
	 * Main drawing surface: draws the icon row and content area for the current stage from the
	 * layout fields of the enclosing activity.
	 */
	private class DemoView extends View{
		/**
		 * A new Paint and, in stage 6, freshly decoded and scaled bitmaps are created on every
		 * draw; the annotation silences the lint warning about allocating in onDraw.
		 */
		@SuppressLint("DrawAllocation")
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Requests a redraw of demoUpView every time this view draws, so the two views repaint
			// together.
			demoUpView.invalidate();
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.CENTER);
		
			// Each stage draws its own icon row and content area; stage values with no case here
			// draw nothing.
			switch(stage){
			case 0://////////////////////////////////////////////////////////
				// While erasing or drawing on the alpha layer, the icon row is hidden and only the
				// picture area below is drawn.
				if(!bEraseAlpha && !bPenAlpha){
				paint.setAlpha(0xff);
				//draw icons
				drawBitmap(R.drawable.auxiliary_line, iconWidth, iconHeight, bitmapPageX, bitmapPageY, canvas, paint);
				paint.setAlpha(0x80);
				drawBitmap(R.drawable.background, iconWidth, iconHeight, BGBitmapPageX, BGBitmapPageY, canvas, paint);
				drawBitmap(R.drawable.compose, iconWidth, iconHeight, joinBitmapPageX, joinBitmapPageY, canvas, paint);	
				drawBitmap(R.drawable.setting, iconWidth, iconHeight, settingX, settingY, canvas, paint);
				
				// The tool matching stage0Ind is drawn at full opacity and sets the remark text;
				// the others are drawn at half. A stage0Ind of -1 highlights none.
				if(stage0Ind==0) {
					paint.setAlpha(0xff);
					textView_remark.setText(getString(R.string.stage0ind0));
				}else{
					paint.setAlpha(0x80);					
				}
				if(bMiniEraser){
					drawBitmap(R.drawable.mini_earser, iconWidth, iconHeight, eraserX, eraserY, canvas, paint);
				}else drawBitmap(R.drawable.earser, iconWidth, iconHeight, eraserX, eraserY, canvas, paint);

				if(stage0Ind==1) {
					paint.setAlpha(0xff);
					textView_remark.setText(getString(R.string.stage0ind1));
				}else{
					paint.setAlpha(0x80);					
				}
				if(bMiniPen){
					drawBitmap(R.drawable.thin_lines, iconWidth, iconHeight, penX, penY, canvas, paint);
				}else drawBitmap(R.drawable.bold_lines, iconWidth, iconHeight, penX, penY, canvas, paint);

				if(stage0Ind==2) {
					paint.setAlpha(0xff);
					textView_remark.setText(getString(R.string.stage0ind2));
				}else{
					paint.setAlpha(0x80);					
				}
				drawBitmap(R.drawable.preset_shapes, iconWidth, iconHeight, shapeX, shapeY, canvas, paint);

				paint.setAlpha(0x80);

				if(stage0Ind==3) {
					paint.setAlpha(0xff);
					textView_remark.setText(getString(R.string.stage0ind3));
				}else{
					paint.setAlpha(0x80);					
				}
				drawBitmap(R.drawable.delete, iconWidth,iconHeight, deleteX, deleteY, canvas, paint);
				// Restore full opacity so the picture below is not drawn half-transparent.
				paint.setAlpha(0xff);
				}

				// The color chooser replaces the picture area with a light gray bar and a grid of
				// palette swatches, one iconHeight per row.
				if(bChooseAlphaPenColor){
					paint.setStyle(Paint.Style.FILL);
					// setColor also replaces the paint alpha with the color's own, which is opaque
					// here.
					paint.setColor(COLOR_BAR_BG);
					canvas.drawRect(bitmapX, bitmapY, bitmapX + bitmapW, bitmapY + bitmapH, paint);
					// Column width spreads the palette cells evenly over the full bar width
					// instead of packing them at iconWidth. For example, bitmapW 1000 and
					// iconWidth 120 give 8 columns of 125 px. iconWidth and iconHeight must be
					// nonzero, or the integer divisions throw. When bitmapW is below iconWidth,
					// the float division by zero yields a huge value, but the column loop then
					// runs zero times.
					int indc = 0, counter = (int)((float)((float)bitmapW / (float)((int)(bitmapW/iconWidth))));
					
					for(int ii = 0; ii < bitmapH/iconHeight; ii++){
						for(int jj = 0; jj < bitmapW/iconWidth; jj++){
							// The first color is read before the length check, so the palette must
							// hold at least one entry. Cells past the last color stay empty, and
							// colors beyond the grid are not drawn.
							paint.setColor(paletteColor[indc]);
							// Each center sits half a cell into its slot. With counter 125 and
							// iconHeight 120, the cell at row 1, column 2 is centered at bitmapX +
							// 312, bitmapY + 180.
							canvas.drawCircle(bitmapX + counter * jj + (counter>>1), bitmapY + iconHeight * ii + (iconHeight>>1), colorRadius, paint);
							indc++;
							if(indc>=paletteColor.length)
								break;
						}
						// The inner break only leaves the column loop; this second check stops the
						// rows too.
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
					// With no chooser open, the picture is drawn first, then the alpha overlay, if
					// any, on top at the same origin.
					drawBGBitmap(bitmapX, bitmapY, canvas, paint);
					if(bitmapAlpha!=null)
					canvas.drawBitmap(bitmapAlpha, bitmapX, bitmapY, paint);
				}break;

			// Background stage: its tab icon is drawn at full opacity and the other tabs at half.
			case 1://////////////////////////////////////////////////////////
				paint.setAlpha(0x80);
				//draw icons
				drawBitmap(R.drawable.auxiliary_line, iconWidth, iconHeight, bitmapPageX, bitmapPageY, canvas, paint);
				paint.setAlpha(0xff);
				drawBitmap(R.drawable.background, iconWidth, iconHeight, BGBitmapPageX, BGBitmapPageY, canvas, paint);
				paint.setAlpha(0x80);					
				drawBitmap(R.drawable.compose, iconWidth, iconHeight, joinBitmapPageX, joinBitmapPageY, canvas, paint);	
				drawBitmap(R.drawable.setting, iconWidth, iconHeight, settingX, settingY, canvas, paint);
				paint.setAlpha(0xff);					
				paint.setAlpha(0x80);
				drawBitmap(R.drawable.shooting, iconWidth, iconHeight, shootX, shootY, canvas, paint);
				drawBitmap(R.drawable.selectphoto, iconWidth, iconHeight, chooseX, chooseY, canvas, paint);
				// The color icon stays highlighted while the background palette is open.
				if(bChooseBGColor)
					paint.setAlpha(0xff);
				else
					paint.setAlpha(0x80);
				drawBitmap(R.drawable.color, iconWidth, iconHeight, colorX, colorY, canvas, paint);

				
				
				paint.setAlpha(0x80);
				drawBitmap(R.drawable.save, iconWidth, iconHeight, deleteX, deleteY, canvas, paint);
				paint.setAlpha(0xff);
				// Same palette layout as in stage 0, opened here for the background color.
				if(bChooseBGColor){
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(COLOR_BAR_BG);
					canvas.drawRect(bitmapX, bitmapY, bitmapX + bitmapW, bitmapY + bitmapH, paint);
					int indc = 0, counter = (int)((float)((float)bitmapW / (float)((int)(bitmapW/iconWidth))));
					
					for(int ii = 0; ii < bitmapH/iconHeight; ii++){
						for(int jj = 0; jj < bitmapW/iconWidth; jj++){
							paint.setColor(paletteColor[indc]);
							canvas.drawCircle(bitmapX + counter * jj + (counter>>1), bitmapY + iconHeight * ii + (iconHeight>>1), colorRadius, paint);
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
					// While touching, the selection is filled; otherwise it is only outlined, and
					// only while bShow is set.
					if(bGridTouch){
						paint.setColor(Color.RED);
						paint.setStyle(Paint.Style.FILL_AND_STROKE);
						paint.setStrokeWidth(4.0f);
						// The 2 px inset equals half the 4 px stroke, so the stroke stays inside
						// the selected cells instead of spilling into neighbors. The rectangle
						// spans gridW by gridH cells, starting at cell (gridXInd, gridYInd).
						canvas.drawRect(bitmapX + gridXInd * gridWidth_disp + 2, bitmapY + gridYInd * gridHeight_disp + 2,
							bitmapX + (gridXInd + gridW) * gridWidth_disp - 2, bitmapY + (gridYInd + gridH) * gridHeight_disp - 2, paint);
					}else{
						if(bShow){
							paint.setColor(Color.RED);
							paint.setStyle(Paint.Style.STROKE);
							paint.setStrokeWidth(4.0f);
							canvas.drawRect(bitmapX + gridXInd * gridWidth_disp + 2, bitmapY + gridYInd * gridHeight_disp + 2,
								bitmapX + (gridXInd + gridW) * gridWidth_disp - 2, bitmapY + (gridYInd + gridH) * gridHeight_disp - 2, paint);
						}
					}
				}
				break;

			// Compose stage: its tab icon is drawn at full opacity and the other tabs at half.
			case 2://////////////////////////////////////////////////////////
				paint.setAlpha(0x80);					
				//draw icons
				drawBitmap(R.drawable.auxiliary_line, iconWidth, iconHeight, bitmapPageX, bitmapPageY, canvas, paint);
				drawBitmap(R.drawable.background, iconWidth, iconHeight, BGBitmapPageX, BGBitmapPageY, canvas, paint);
				paint.setAlpha(0xff);
				drawBitmap(R.drawable.compose, iconWidth, iconHeight, joinBitmapPageX, joinBitmapPageY, canvas, paint);	
				paint.setAlpha(0x80);
				drawBitmap(R.drawable.setting, iconWidth, iconHeight, settingX, settingY, canvas, paint);
				paint.setAlpha(0xff);
				drawBitmap(R.drawable.edit, iconWidth, iconHeight, frameX, frameY, canvas, paint);	
				drawBitmap(R.drawable.save, iconWidth, iconHeight, saveX, saveY, canvas, paint);

				drawBitmap(R.drawable.share_file, iconWidth, iconHeight, shareX, shareY, canvas, paint);
				drawBitmap(R.drawable.lookingphoto,iconWidth,iconHeight, browseX, browseY, canvas, paint);
				paint.setAlpha(0xff);
				drawBGBitmap(bitmapX, bitmapY, canvas, paint);
				if(bitmapAlpha!=null)
				canvas.drawBitmap(bitmapAlpha, bitmapX, bitmapY, paint);
				drawFrame(true, canvas, paint);	
				textView_remark.setText(getString(R.string.stage2));
				break;
		
			case 4://////////////////////////////////////////////////////////
				paint.setAlpha(0x80);	
				//draw icons
				drawBitmap(R.drawable.auxiliary_line, iconWidth, iconHeight, bitmapPageX, bitmapPageY, canvas, paint);
				drawBitmap(R.drawable.background, iconWidth, iconHeight, BGBitmapPageX, BGBitmapPageY, canvas, paint);
				paint.setAlpha(0xff);
				drawBitmap(R.drawable.compose, iconWidth, iconHeight, joinBitmapPageX, joinBitmapPageY, canvas, paint);	
				
				paint.setAlpha(0x80);					
				drawBitmap(R.drawable.back, iconWidth, iconHeight, backX, backY, canvas, paint);
				if(stage4Ind==-1)
					textView_remark.setText(getString(R.string.stage4));

				if(frameWidthInd==0)
					paint.setAlpha(0x80);
				else
					paint.setAlpha(0xff);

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

				// The remark text is overwritten in order, so a selected color or style entry
				// replaces the frame-width message set just above.
				if(stage4Ind==1) {
					paint.setAlpha(0xff);
					textView_remark.setText(getString(R.string.stage4ind1));
				}else{
					paint.setAlpha(0x80);					
				}
				drawBitmap(R.drawable.color_frame, iconWidth, iconHeight, frameColorX, frameColorY, canvas, paint);
				

				if(stage4Ind==2) {
					paint.setAlpha(0xff);
					textView_remark.setText(getString(R.string.stage4ind2));
				}else{
					paint.setAlpha(0x80);					
				}
				// bRoundFrame only selects which frame-style icon is shown.
				if(bRoundFrame){
					drawBitmap(R.drawable.circle_frame, iconWidth, iconHeight, frameStyleX, frameStyleY, canvas, paint);					
				}else
					drawBitmap(R.drawable.square_frame, iconWidth, iconHeight, frameStyleX, frameStyleY, canvas, paint);	


				// The grid toggle's brightness is the reverse of the frame-width icon's: full only
				// when frameWidthInd is 0.
				if(frameWidthInd==0){
					paint.setAlpha(0xff);
				}
				else
					paint.setAlpha(0x80);
				if(bGridFrame)
					drawBitmap(R.drawable.grid, iconWidth, iconHeight, gridFrameX, gridFrameY, canvas, paint);
				else
					drawBitmap(R.drawable.no_grid, iconWidth, iconHeight, gridFrameX, gridFrameY, canvas, paint);


				// Same palette layout, opened here for the frame color.
				if(bChooseFrameColor){
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(COLOR_BAR_BG);
					canvas.drawRect(bitmapX, bitmapY, bitmapX + bitmapW, bitmapY + bitmapH, paint);
					int indc = 0, counter = (int)((float)((float)bitmapW / (float)((int)(bitmapW/iconWidth))));
					
					for(int ii = 0; ii < bitmapH/iconHeight; ii++){
						for(int jj = 0; jj < bitmapW/iconWidth; jj++){
							paint.setColor(paletteColor[indc]);
							canvas.drawCircle(bitmapX + counter * jj + (counter>>1), bitmapY + iconHeight * ii + (iconHeight>>1), colorRadius, paint);
							indc++;
							if(indc>=paletteColor.length)
								break;
						}
						if(indc>=paletteColor.length)
							break;
					}
				}else{
					// Reset to full opacity, since the grid-toggle branch above may have left it
					// at half.
					paint.setAlpha(0xff);				
					drawBGBitmap(bitmapX, bitmapY, canvas, paint);
					if(bitmapAlpha!=null)
					canvas.drawBitmap(bitmapAlpha, bitmapX, bitmapY, paint);
					drawFrame(true, canvas, paint);	
				}
				break;

			// Setting stage: the setting tab and all setting icons are drawn at full opacity.
			case 5://////////////////////////////////////////////////////////
				paint.setAlpha(0x80);					
				//draw icons
				drawBitmap(R.drawable.auxiliary_line, iconWidth, iconHeight, bitmapPageX, bitmapPageY, canvas, paint);
				drawBitmap(R.drawable.background, iconWidth, iconHeight, BGBitmapPageX, BGBitmapPageY, canvas, paint);
				drawBitmap(R.drawable.compose, iconWidth, iconHeight, joinBitmapPageX, joinBitmapPageY, canvas, paint);	
				
				paint.setAlpha(0xff);	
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
			
			case 6://////////////////////////////////////////////////////////
				paint.setAlpha(0xff);	
				Bitmap  bitmapIntro = null;
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// RGB_565 stores two bytes per pixel and has no alpha channel, so these images are
				// drawn fully opaque.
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
				
				// Only stage6Ind 0 to 8 load a page. Any other value leaves bitmapIntro null, so
				// neither the page nor the skip, prev and next buttons are drawn, and the remark
				// text is left as it was.
				switch(stage6Ind){
				case 0:
					bitmapIntro = BitmapFactory.decodeResource(getResources(), R.drawable.explanation00, opt);
					// Each page is stretched to screenWidth by bitmapH regardless of its own
					// aspect ratio.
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
					// stage6Ind is zero-based, hence the plus one.
					textView_remark.setText("Introduction " + String.valueOf(stage6Ind + 1) + " / 7");					
				}
				break;
				
			case 7://////////////////////////////////////////////////////////////////////////
				drawBitmap(R.drawable.camera_switch, iconWidth, iconHeight, cameraSwitchX, cameraSwitchY, canvas, paint);
				// Filter index 1 to 8 picks its icon; 0 or any other value shows no_filter.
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

				// The back button is drawn only when timerCount is zero or less; during a
				// countdown the digit is drawn instead.
				if(timerCount>0){
					// Whole thousands of timerCount pick the digit: both 500 and 1500 show 1, and
					// 2500 shows 2. Values of 11000 or more match no case and draw no digit.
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

				// timerInd 1, 2 and 3 show the 2, 5 and 10 second icons; any other value shows the
				// timer as off.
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
}

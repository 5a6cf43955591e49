/*
 * Shows the pictures saved in the GridCamera folder one at a time in a WebView, with a seek bar to
 * pick a picture, previous and next buttons that wrap around, and buttons to delete, share and
 * rotate the current picture. Before the layout is built, preferences supply the starting index
 * and the sound and vibration switches, and the folder is created. getData fills the path list and
 * sets the seek bar range. After that, the seek bar's progress drives fileInd, and every change
 * reloads the picture through the listener. The back key stores "0" as the shoot type before
 * leaving.
 */
package com.dalmeno.gridcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class showPicture extends Activity {
	private ImageButton imageButton_next,imageButton_previous,imageButton_share,imageButton_delete,imageButton_back,imageButton_rotate;
	private WebView webView_main;
	private SeekBar seekBar_picture;
	private String htmlStr;
    /**
     * The preference file name and its keys; every value is stored as a string, including the
     * index and the "true"/"false" switches.
     */
    private static final String PREF                = "DALMENO_GridCamera";	
  	private static final String PREF_FILEDIR        = "GridCamera_FILEDIR";
  	private static final String PREF_SHOOTTYPE      = "GridCamera_SHOOTTYPE";
	private static final String PREF_RESIND      	= "GridCamera_RESIND";
	private static final String PREF_SOUND      	= "GridCamera_SOUND";
	private MediaPlayer   mpSound                   = null;
	private boolean       bSound;
	private static final String PREF_VIBRATE          = "GridCamera_VIBRATE";
	private boolean       bVibrate;
	private Vibrator      vibrator;
	private static final int VIBRATE_TIME           = 50;
	/**
	 * fileName holds absolute paths only in its first fileNum slots, and fileInd is the shown
	 * picture, kept equal to the seek bar progress.
	 */
	private File[] filesData                        = null;
	private String[] fileName                       = null;
	private int fileInd                             = 0;
	private int fileNum;
	private File folder                             = null;
	private AdView adView;
	 
	/**
	 * On back, the shoot type is written as "0" before the default handling closes the activity;
	 * other keys go straight to the default handling.
	 */
	public boolean onKeyDown(int iKeyCode, KeyEvent event) {
	    if (iKeyCode == KeyEvent.KEYCODE_BACK) {
	    	SharedPreferences settings = getSharedPreferences(PREF, Context.MODE_PRIVATE);
	    	settings.edit().putString(PREF_SHOOTTYPE, String.valueOf(0)).commit();
	        return super.onKeyDown(iKeyCode, event);
	    }
	    return super.onKeyDown(iKeyCode, event); 
	} 
	
	/**
	 * A missing index reads as the empty string and becomes 0; getData later clamps it to the real
	 * list. Any value other than exactly "true" turns sound or vibration off. It ends by setting
	 * the folder, which getData needs.
	 */
	private void getPref() {
        SharedPreferences settings = getSharedPreferences(PREF, Context.MODE_PRIVATE);
        String ResIndStr = settings.getString(PREF_RESIND, "");
    	if ("".equals(ResIndStr)) {
    		this.fileInd = 0;
    	} else {
    		this.fileInd = Integer.parseInt(ResIndStr);
    	}
    	
    	  // シャッター音有効/無効
        String soundStr = settings.getString(PREF_SOUND, "false");
        if (soundStr.equals("true")) {
        	this.bSound = true;
        } else {
        	this.bSound = false;
        }

        // バイブレータ有効/無効
        String vibrateStr = settings.getString(PREF_VIBRATE, "false");
        if (vibrateStr.equals("true")) {
        	this.bVibrate = true;
        } else {
        	this.bVibrate = false;
        }
        
        createFolder();
	}

    /**
     * The GridCamera folder under the external storage root is used when that root exists,
     * otherwise a relative GridCamera path. If the folder cannot be made, the listing in getData
     * returns null and no pictures are found.
     */
    private void createFolder() {
		if (Environment.getExternalStorageDirectory().exists()) {
			// SDカード→内部ストレージの優先順で保存先とする
			this.folder = new File(Environment.getExternalStorageDirectory(), "GridCamera");
			if (!this.folder.exists()) {
				this.folder.mkdirs();
			}
		} else {
			this.folder = new File("GridCamera");
			if (!this.folder.exists()) {
				this.folder.mkdirs();
			}
		}
	}
    
    private void loadPicture() {
    	//////// WebView初期化//////
		if (this.fileName == null || this.fileInd >= this.fileNum) {
			return;
		}
		
		webView_main.getSettings().setJavaScriptEnabled(true);

		htmlStr = "<html><center>";
		htmlStr += "<img width=\"80%\" " + "height=\"80%\" ";
		if (fileName==null) {   // No files selected.
			finish();
		}
		// file names are escaped so they cannot break out of the src attribute
		String srcPath = fileName[fileInd].replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
		htmlStr += " src=\"file://" + srcPath + "\"/>";
		htmlStr += "</html>";

		webView_main.loadDataWithBaseURL("", htmlStr, "text/html", "UTF-8", "");
	    webView_main.getSettings().setBuiltInZoomControls(true);
	    webView_main.setInitialScale(1);
	    webView_main.setBackgroundColor(0);
	    webView_main.setPadding(0, 0, 0, 0 );
	    webView_main.getSettings().setUseWideViewPort(true);
	    ////////WebView初期化//////
    }
    
	 /**
	  * Must run after setContentView, since it looks up the showpicture layout's views; it also
	  * adds a banner ad into AdLayout and requests an ad right away.
	  */
	 private void findView(){
		 
		 webView_main = (WebView)findViewById(R.id.webView_main);
		 seekBar_picture=(SeekBar)findViewById(R.id.seekBar_picture);
		 imageButton_previous=(ImageButton)findViewById(R.id.imageButton_previous);
		 imageButton_next=(ImageButton)findViewById(R.id.imageButton_next);
		 imageButton_delete=(ImageButton)findViewById(R.id.imageButton_deleteFile);
		 imageButton_share=(ImageButton)findViewById(R.id.imageButton_shareFile);
		 imageButton_back=(ImageButton)findViewById(R.id.imageButton_back);
		 imageButton_rotate=(ImageButton)findViewById(R.id.imageButton_rotate);
		 
		    this.adView = new AdView(this);	//広告をインスタンス化
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");	//広告のIDを設定 
			adView.setAdSize(AdSize.BANNER);	//広告のサイズを設定
			LinearLayout layout = (LinearLayout)findViewById(R.id.AdLayout);	//作成したレイアウトに追加
			layout.addView(adView);
			adView.loadAd(new AdRequest.Builder().build());
			
	 }
	 
    @Override
    public void onDestroy() {
        // The ad view and the last sound player are released before the activity is torn down.
        adView.destroy();
        if (this.mpSound != null) {
        	this.mpSound.release();
        	this.mpSound = null;
        }
        super.onDestroy();
    }
	 
	 /**
	  * The listing is sorted in ascending path order and walked backwards, so names come out in
	  * descending order. For example, GridCamera_1.jpg, GridCamera_2.jpg and notes.txt give
	  * [GridCamera_2.jpg, GridCamera_1.jpg, null] with fileNum 2.
	  */
	 private void getData() {
		
		 	File f = new File(this.folder.toString());
			this.filesData = f.listFiles();
			
			this.fileNum = 0;
			if (this.filesData != null) {
				this.fileName = new String[filesData.length];
				Arrays.sort(this.filesData);
				for (int i = this.filesData.length - 1; i >= 0; i--) {
					File file = this.filesData[i];
					if (!file.isDirectory()) {
						if (file.getName().startsWith("GridCamera")) {
							this.fileName[this.fileNum] = file.getAbsolutePath();
							this.fileNum++;
						}
					}
				}
			}
	
			// finish() closes the activity only after control returns to the framework, so the
			// steps below still run.
			if (this.fileNum == 0 || this.fileName == null || this.filesData.length == 0) {    // No files in this directory.
				finish();
			}

			// Clamps the stored index into the list: a stored 7 with 3 pictures becomes 2, and the
			// -1 that an empty list yields becomes 0.
			if (this.fileInd >= this.fileNum - 1) this.fileInd = this.fileNum - 1;
	     	if (this.fileInd < 0) this.fileInd = 0;

			// Each seek bar position maps to one picture. During onCreate no listener is attached
			// yet, so this does not load a picture; after a delete it reloads only if the value
			// changes.
			seekBar_picture.setMax(this.fileNum - 1);
			seekBar_picture.setProgress(this.fileInd);
	 }
	 
	 /**
	  * Vibration does not depend on the sound switch. The old player is stopped and released
	  * before a new one is made, so at most one is held, and onDestroy frees the last. Here every
	  * caller passes 1; values other than 1 to 3 play the default click.
	  */
	 private void playSound(int resInd) {
		 if (this.bVibrate) this.vibrator.vibrate(VIBRATE_TIME);
			if (this.bSound) {
				if ( this.mpSound != null) {
					this.mpSound.stop();
					this.mpSound.release();
					this.mpSound = null;
				}
				switch(resInd) {
					case 1: this.mpSound = MediaPlayer.create(this, R.raw.click); break;
					case 2: this.mpSound = MediaPlayer.create(this, R.raw.deleteme); break;
					case 3: this.mpSound = MediaPlayer.create(this, R.raw.rotate2); break;
					default: this.mpSound = MediaPlayer.create(this, R.raw.cameraclick); break;
				}
				// MediaPlayer.create returns null when it cannot prepare the sound, so start is
				// guarded.
				if (this.mpSound != null) {
					this.mpSound.start();
				}
			}
	 }
	 	
	/**
	 * getPref runs before super.onCreate because it only reads preferences and the file system.
	 * requestWindowFeature must come before setContentView, and findView must come before getData,
	 * which sets the seek bar.
	 */
	public void onCreate(Bundle savedInstanceState) {
		getPref();
	  	vibrator = (Vibrator)getApplication().getSystemService(Context .VIBRATOR_SERVICE);
	  	 
	  	requestWindowFeature(Window.FEATURE_NO_TITLE);
	  	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	  	super.onCreate(savedInstanceState);
	  	setContentView(R.layout.showpicture);
	  	findView();

	  	getData();
	  	
	  	////////SeekBarの位置が変わったらリスナー//////
	  	seekBar_picture.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

	  		// Fires for drags and for setProgress calls from the buttons alike, so this is the
	  		// single path that changes the shown picture.
	  		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				fileInd = progress;
				loadPicture();
	  		}

	  		public void onStartTrackingTouch(SeekBar seekBar) {
	  		}

	  		public void onStopTrackingTouch(SeekBar seekBar) {
	  		}
	  	});
	  	////////SeekBarの位置が変わったらリスナー//////
	  	
	  	 imageButton_previous.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					playSound(1);
					// Adding fileNum-1 and taking the remainder steps back one without going
					// negative; with 5 pictures, progress 0 gives (0+4)%5 = 4.
					seekBar_picture.setProgress((seekBar_picture.getProgress()+fileNum-1)%fileNum);
				}
	  	 });
	  	 
	  	imageButton_next.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				playSound(1);
				// With 5 pictures, progress 4 gives (4+1)%5 = 0, wrapping to the first.
				seekBar_picture.setProgress((seekBar_picture.getProgress()+1)%fileNum);
			}
 	 });
		
		imageButton_delete.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				playSound(1);
				AlertDialog.Builder dialog = new AlertDialog.Builder(showPicture.this);
				dialog.setMessage(getString(R.string.deleteConfirm));

				// OK button processing
				dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Re-reading the list after deleting re-clamps the index, so deleting
							// the last picture moves to the new last one; if no pictures remain,
							// getData closes the activity.
							if (fileName != null && fileInd < fileName.length) {
								File file = new File(fileName[fileInd]);
								file.delete();
								getData();
								loadPicture();
							} else {
								Toast.makeText(getApplicationContext(), getString(R.string.error_file), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), getString(R.string.error_file), Toast.LENGTH_SHORT).show();
							return;
						}
					}
				});

				// Cancel button processings   
				dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.show();
			}
			
		});
		
		imageButton_share.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				playSound(1);
				 Intent sendIntent = new Intent(Intent.ACTION_SEND);
				 sendIntent.putExtra(Intent.EXTRA_TITLE,getString(R.string.share_title));
				 sendIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(fileName[fileInd])));
				 sendIntent.setType("image/jpeg");
				 startActivity(Intent.createChooser(sendIntent,getString(R.string.share_choose)));
			}
			
		});
		
		imageButton_back.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				playSound(1);
				finish();
			}
			
		});
		
		imageButton_rotate.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				playSound(1);
				// Decodes the whole file, turns it 90 degrees clockwise with filtering, and writes
				// it back over the same file as JPEG at quality 100. If decoding fails, a toast is
				// shown and the file is left unchanged.
				File file = new File(fileName[fileInd]);
			  	Bitmap tempBmp = BitmapFactory.decodeFile(file.toString());
			  	
			  	if(tempBmp==null){
			  		Toast.makeText(getApplicationContext(), getString(R.string.error_file), Toast.LENGTH_LONG).show();
			  		return;
			  	}
			  	
			  	Matrix matrix = new Matrix();
				matrix.postRotate(90F);
				Bitmap rotatedBitmap = Bitmap.createBitmap(tempBmp, 0, 0, tempBmp.getWidth(), tempBmp.getHeight(),matrix, true);
				
				try {
				  	// The stream is closed even if compress throws; the outer catch then shows the
				  	// save error.
				  	try (FileOutputStream out = new FileOutputStream(file)) {
				  		rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				  		out.flush();
				  	}
				  	
				  	// The page URL is unchanged after rotating, so the cache is cleared to keep
				  	// the WebView from showing the old image.
				  	webView_main.clearCache(true);
				  	loadPicture();
				  	
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), getString(R.string.error_savefile), Toast.LENGTH_LONG).show();
					return;
				}
				
			}
			
		});

	  	// Shows the starting picture, since getData set the progress before the listener was
	  	// attached.
	  	loadPicture();
	}

	

}

/*
 * Lets the user paint over the frame bitmap from ImageEditorActivity and returns a snapshot of the
 * result. onCreate sizes a DrawWithUndoRedoView to that bitmap, adds it to rl_main, wires the
 * buttons and seek bars, and builds two thumbnail strips (paint colors and stroke sizes) from
 * arrays in Utils. Thumbnail clicks, seek bar releases, mode buttons and undo/redo all pass their
 * settings to the drawing view. Apply captures rl_main into Utils.tempbitmap and finishes with
 * RESULT_OK. Close finishes with RESULT_CANCELED.
 */
package com.quanorel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.escrow.BitmapUtils.Utils;
import com.escrow.editorpack.ImageEditorActivity;
import com.example.fotoeditor.R;

import java.util.ArrayList;

public class DrawActivity extends Activity implements OnClickListener {
	Bitmap bitmap;	
	DrawWithUndoRedoView dp;
	RelativeLayout rl_main;
	
	/**
	 * DRAW and ERASE are the mode values passed to dp.setMode. MODE holds the current one and
	 * starts at DRAW.
	 */
	int DRAW=0, ERASE=1, MODE=0;
	Button erase, brush;
	SeekBar brushSeekbar, eraserSeekbar;
	/**
	 * These follow seek bar progress, but the drawing view only gets them when a seek bar is
	 * released or a stroke thumbnail is picked.
	 */
	int brushSize, eraserSize;
	/**
	 * Containers of the stroke-size and color thumbnails. The click handlers walk these lists so
	 * that only the clicked item shows the pressed background.
	 */
	ArrayList<LinearLayout> thumbList = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> thumbColorList = new ArrayList<LinearLayout>();
	public LinearLayout  llh, llh2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_draw);
		
		// Must not be null. Its width and height size the drawing view, so strokes line up with
		// the image.
		bitmap=ImageEditorActivity.getFrameBitmap();
	
		dp=new DrawWithUndoRedoView(this);
	     

		LayoutParams params = new LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		dp.setLayoutParams(params);
	    
	    ImageView image=(ImageView) findViewById(R.id.imageView1);
	    rl_main=(RelativeLayout) findViewById(R.id.rl_main);
	
		image.setImageBitmap(bitmap);

		// Added as the last child of rl_main, so it draws above the children that came before it.
		rl_main.addView(dp);
		
	    findViewById(R.id.close_btn).setOnClickListener(this);
	    findViewById(R.id.apply_btn).setOnClickListener(this);

	    erase = (Button)findViewById(R.id.erase_btn);
	    erase.setOnClickListener(this);
	    brush = (Button)findViewById(R.id.draw_btn);
	    brush.setOnClickListener(this);
	    
	    llh = (LinearLayout) findViewById(R.id.llh);
 	   	llh.setGravity(Gravity.CENTER);
 	    new addColorThumbsToHs().execute();
 	    
 	    llh2 = (LinearLayout) findViewById(R.id.llh2);
 	   	llh2.setGravity(Gravity.CENTER);
 	    new addThumbsToHs().execute();
 	   
 	    brushSeekbar = (SeekBar) findViewById(R.id.brush_seekBar);
 	    eraserSeekbar = (SeekBar) findViewById(R.id.eraser_seekBar);
 	    brushSeekbar.setOnSeekBarChangeListener(brushSeekChangeListener);
 	    eraserSeekbar.setOnSeekBarChangeListener(eraserSeekChangeListener);
 	    // Moving from the default 0 to 10 fires onProgressChanged and sets both size fields to 10.
 	    // dp's sizes stay the same until a seek bar is released or a thumbnail is picked.
 	    brushSeekbar.setProgress(10);
 	    eraserSeekbar.setProgress(10);
 	   
 	    Button undo=(Button) findViewById(R.id.undo_btn);
	    Button redo=(Button) findViewById(R.id.redo_btn);
	    undo.setOnClickListener(this);
	    redo.setOnClickListener(this);
	}
	
	SeekBar.OnSeekBarChangeListener brushSeekChangeListener = new OnSeekBarChangeListener(){
        public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser){
        	brushSize = progress;
        }
        public void onStartTrackingTouch (SeekBar seekBar){
        }
        public void onStopTrackingTouch (SeekBar seekBar){
        	// The size is sent only when the drag ends, not on every progress step.
        	dp.setBrushSize(brushSize);
        }
	};
	
	SeekBar.OnSeekBarChangeListener eraserSeekChangeListener = new OnSeekBarChangeListener(){
        public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser){
        	eraserSize = progress;
        }
        public void onStartTrackingTouch (SeekBar seekBar){
        }
        public void onStopTrackingTouch (SeekBar seekBar){
        	dp.setEraserSize(eraserSize);
        }
	};
	
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.close_btn){
			setResult(Activity.RESULT_CANCELED);
			finish();
		}else if(id==R.id.apply_btn){
			// Kept in a shared static field so the caller can read it after RESULT_OK.
			Utils.tempbitmap=getFrameBitmap();
			setResult(Activity.RESULT_OK);
			finish();
		}else if(id==R.id.draw_btn){
			// The brush button is hidden while drawing and shown in erase mode, so it works as the
			// way back to drawing. The erase button is never hidden.
			brush.setVisibility(View.GONE);
			MODE = DRAW;	
			dp.setMode(MODE);
			
		}else if(id==R.id.erase_btn){
			brush.setVisibility(View.VISIBLE);
			MODE = ERASE;
			dp.setMode(MODE);
		}
		else if(id==R.id.undo_btn){
			dp.onClickUndo();
			
		}
		else if(id==R.id.redo_btn){
			dp.onClickRedo();
			
		}
	}

	 /**
	  * All view work is posted to the UI thread, because views must be created and added there.
	  * The background thread only schedules the Runnable and prepares a Looper for itself if it
	  * has none.
	  */
	 private class addColorThumbsToHs extends AsyncTask<Void, Void, Void> {
			int i = 0;
			@Override
			protected Void doInBackground(Void... params) {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						final int mTotalItem = Utils.mDrawColor.length;
						for (i = 0; i < mTotalItem; i++) {
							LinearLayout Ll_tmp = new LinearLayout(getApplicationContext());
							LinearLayout.LayoutParams Lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
							Ll_tmp.setLayoutParams(Lparams);
							Ll_tmp.setPadding(5, 5, 5, 5);
							Ll_tmp.setBackgroundResource(R.drawable.color_ll_unpresed);
							Ll_tmp.setGravity(Gravity.CENTER);
							// The index stored here is read back on click to choose the entry of
							// Utils.mpaintColor. That means mDrawColor, used for the icons, and
							// mpaintColor must line up index by index.
							Ll_tmp.setTag(i);
							Ll_tmp.setOnClickListener(onColorThumbClick);
							ImageView iv = new ImageView(getApplicationContext());
							iv.setImageResource(Utils.mDrawColor[i]);
							ImageView divider = new ImageView(getApplicationContext());
							divider.setImageResource(R.drawable.ll_divider);
							Ll_tmp.addView(iv);
							thumbColorList.add(Ll_tmp);
							llh.addView(Ll_tmp);
							// A divider follows every thumbnail, the last one included.
							llh.addView(divider);
						}
					}
				});
				return null;
			}
		}
	
	 OnClickListener onColorThumbClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			for(LinearLayout l : thumbColorList) {
				if (v == l) {
					l.setBackgroundResource(R.drawable.color_ll_presed);
				}else{
					l.setBackgroundResource(R.drawable.color_ll_unpresed);
				}
			}		
			// Converts the Integer tag back to an int through its string form. For example, tag 3
			// becomes "3" and then 3.
			int position = Integer.parseInt("" + v.getTag());
			dp.setColor(Utils.mpaintColor[position]);
			
		}
	 };
	 
	 private class addThumbsToHs extends AsyncTask<Void, Void, Void> {
			int i = 0;
			@Override
			protected Void doInBackground(Void... params) {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						final int mTotalItem = Utils.mStrokeSizer.length;
						for (i = 0; i < mTotalItem; i++) {
							LinearLayout Ll_tmp = new LinearLayout(getApplicationContext());
							LinearLayout.LayoutParams Lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
							Ll_tmp.setLayoutParams(Lparams);
							Ll_tmp.setPadding(5, 5, 5, 5);
							Ll_tmp.setBackgroundResource(R.drawable.stroke_ll_unpresed);
							Ll_tmp.setGravity(Gravity.CENTER);
							Ll_tmp.setTag(i);
							Ll_tmp.setOnClickListener(onThumbClick);
							ImageView iv = new ImageView(getApplicationContext());
							iv.setImageResource(Utils.mStrokeSizer[i]);
							ImageView divider = new ImageView(getApplicationContext());
							divider.setImageResource(R.drawable.ll_divider);
							Ll_tmp.addView(iv);
							thumbList.add(Ll_tmp);
							llh2.addView(Ll_tmp);
							llh2.addView(divider);
						}
					}
				});
				return null;
			}
		}
	 
	 OnClickListener onThumbClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				for(LinearLayout l : thumbList) {
					if (v == l) {
						l.setBackgroundResource(R.drawable.stroke_ll_presed);
					}else{
						l.setBackgroundResource(R.drawable.stroke_ll_unpresed);
					}
				}		
				int position = Integer.parseInt("" + v.getTag());
				// The stroke index maps to size (index+1)*10. For example, index 0 gives 10 and
				// index 2 gives 30. The brush and the eraser get the same size.
				brushSize = eraserSize = ((position+1)*10);
				dp.setBrushSize(brushSize);
				dp.setEraserSize(brushSize);
				// setProgress fires onProgressChanged again, which stores the same value. If the
				// seek bar max is lower, the bar clamps its progress, but dp has already received
				// the full size.
				brushSeekbar.setProgress(brushSize);
				eraserSeekbar.setProgress(brushSize);

			}
		 };

	private Bitmap getFrameBitmap(){
		// The cache exists only while it is enabled, so the capture must happen between these two
		// calls.
		rl_main.setDrawingCacheEnabled(true);
		Bitmap tempbitmap=Bitmap.createBitmap(rl_main.getDrawingCache());
		rl_main.setDrawingCacheEnabled(false);
		return tempbitmap;
	}
}

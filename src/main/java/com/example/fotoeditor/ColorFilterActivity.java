/*
 * Lets the user tint the current editor frame with one of a set of preset colours and brush the
 * effect on or off by hand. onCreate takes the frame from ImageEditorActivity, builds a background
 * task that adds one thumbnail per entry of Utils.mColors, and stacks a TestInverseDrawingView
 * over the layout. Tapping a thumbnail merges the colour into the frame and gives both the plain
 * and merged bitmaps to that view. The brush popup, the size dialog and the opacity bar all tune
 * the same view. Apply snapshots the whole frame layout into Utils.tempbitmap before finishing
 * with RESULT_OK.
 */
package com.example.fotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.escrow.BitmapUtils.Utils;
import com.escrow.editorpack.ImageEditorActivity;
import com.escrow.editorpack.PhotoThumb;
import com.example.utils.BitmapUtils;

public class ColorFilterActivity extends Activity implements OnSeekBarChangeListener, OnClickListener{
	ImageView iv;
	private LinearLayout llPaperResult;
	private Bitmap bitmap;
	PhotoThumb photoThumb;
	/**
	 * Overlay view that receives the plain and merged bitmaps; undo, redo, brush size, hardness
	 * and alpha changes are all forwarded to it.
	 */
	TestInverseDrawingView dv;
	private FrameLayout fl_main;
	
	/**
	 * Last brush settings, kept so that reopening the size dialog shows them again; hardness is
	 * stored inverted against its seek bar (see hardnessListener).
	 */
	int brushSize=20, hardnessSize=20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_filter);		
		(findViewById(R.id.close_btn)).setOnClickListener(this);
		(findViewById(R.id.brush_btn)).setOnClickListener(this);
		(findViewById(R.id.undo_btn)).setOnClickListener(this);
		(findViewById(R.id.redo_btn)).setOnClickListener(this);
		(findViewById(R.id.apply_btn)).setOnClickListener(this);
		
	
		iv =(ImageView)findViewById(R.id.ivpaper);
		
		llPaperResult = (LinearLayout) findViewById(R.id.llpaperthumbs);
		llPaperResult.removeAllViews();
	
		// Source frame kept unchanged; every colour merge starts from this bitmap rather than from
		// an earlier result.
		bitmap = ImageEditorActivity.getFrameBitmap();
		
		iv.setImageBitmap(bitmap);
		
     	// Thumbnails are generated from a 100x100 crop of the frame, so building them does not
     	// process the full-size image.
     	photoThumb = new PhotoThumb(this, ThumbnailUtils.extractThumbnail(
				bitmap, 100, 100));
		
		(new addColorThumbToHs()).execute();
		
	     // Added after the layout's own children, so it is drawn on top of them inside fl_main.
	     dv = new TestInverseDrawingView(this);
		 fl_main = (FrameLayout) findViewById(R.id.fl_main);
		 fl_main.addView(dv);
		 SeekBar sb = (SeekBar) findViewById(R.id.seekBar1);
		 sb.setOnSeekBarChangeListener(this);
		 // Sets the opacity bar to 255, which fires onProgressChanged and gives the overlay an
		 // alpha of 255/255f = 1.0 at start.
		 sb.setProgress(255);
		 
	}

	
   @Override
	public void onClick(View v) {
		// Single handler for the five toolbar buttons wired in onCreate; ids that match none of
		// them are ignored.
		int id = v.getId();
		if (id == R.id.close_btn) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.apply_btn) {
			setResult(RESULT_OK);
			// The result is published through the shared Utils.tempbitmap field rather than the
			// Intent, so the caller must read it after RESULT_OK.
			Utils.tempbitmap = getFrameBitmap();
			finish();
		}
		else if (id == R.id.undo_btn) {
			dv.onClickUndo();
		}
		else if (id == R.id.redo_btn) {
			dv.onClickRedo();
		}
		else if(id == R.id.brush_btn){
		    // A new popup is built on each tap, holding two rows: one opens the size dialog, the
		    // other toggles inverse painting on the overlay.
		    final PopupWindow popupWindow = new PopupWindow(this);
		    
			View popupView = getLayoutInflater().inflate(R.layout.popup_line_popup, null);		
		 
			popupWindow.setContentView(popupView);
			popupWindow.setWidth(RadioGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			Drawable dwBg = new BitmapDrawable();
			popupWindow.setBackgroundDrawable(dwBg);
			
			LinearLayout ll1 = (LinearLayout)popupView.findViewById(R.id.ll1);
			LinearLayout ll2 = (LinearLayout)popupView.findViewById(R.id.ll2);
			
			ll1.setOnClickListener(new OnClickListener() {
			    @Override
			    public void onClick(View arg0) {
			       openDialog();
			    }
			});
			ll2.setOnClickListener(new OnClickListener() {
			    @Override
			    public void onClick(View arg0) {
			       dv.inversePaint();
			    }
			});
			  int location[] = new int[2];
			  
			  v.getLocationOnScreen(location);
			  
			  Log.d("main", "V.x: "+location[0]+"  "+location[1]);
			  
			  
			  // Anchors the popup below the brush button, shifted 35 px left and 5 px down.
			  popupWindow.showAsDropDown(v, -35, 5);
			   
		}	
	}
    
   /**
    * Renders fl_main, including the overlay and its alpha, into a new bitmap through the view
    * drawing cache.
    */
   private Bitmap getFrameBitmap() {
  		fl_main.setDrawingCacheEnabled(true);
  		// Copies the cache bitmap before the cache is turned off on the next line, because turning
  		// it off releases the cached bitmap.
  		Bitmap b = Bitmap.createBitmap(fl_main.getDrawingCache());
  		fl_main.setDrawingCacheEnabled(false);
  		return b;
  	}
   
   public void openDialog(){
	   final Dialog d = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	 
	    LayoutInflater  inflater = getLayoutInflater();
	    final View  view = inflater.inflate(R.layout.size_dialog,null);
	    d.setContentView(view);
	    
	    SeekBar sizeseekBar = (SeekBar)view.findViewById(R.id.size_seekBar);
	    SeekBar hardnessseekBar = (SeekBar)view.findViewById(R.id.hardness_seekBar);
	    
	    // Hardness is shown inverted: a stored hardnessSize of 20 puts the bar at 21-20 = 1.
	    hardnessseekBar.setProgress(21-hardnessSize);
	    
	    sizeseekBar.setOnSeekBarChangeListener(sizeListener);
	    hardnessseekBar.setOnSeekBarChangeListener(hardnessListener);
	    // The listeners are attached first, so this call also runs sizeListener and pushes
	    // brushSize to the overlay.
	    sizeseekBar.setProgress(brushSize);
	    
	    hardnessseekBar.setMax(20);
	    
	    Button di = (Button) view.findViewById(R.id.buttonOk);
	    
	    
	    di.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	           d.dismiss();
	        }
	    });

	    d.show();
	}
   
   SeekBar.OnSeekBarChangeListener sizeListener = new SeekBar.OnSeekBarChangeListener(){
	    @Override
	    public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
	       // Progress is used unchanged as the brush size.
	       brushSize = progressValue;
	               
	       dv.setBrushSize(brushSize);
	       
	    }
	    @Override
	    public void onStartTrackingTouch(SeekBar seekBar) {
	    }
	    @Override
	    public void onStopTrackingTouch(SeekBar seekBar) {
	    }   
	   };
	   
	   SeekBar.OnSeekBarChangeListener hardnessListener = new SeekBar.OnSeekBarChangeListener(){
		    @Override
		    public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
		    	// Inverts the bar: progress 1 gives hardness 20 and progress 20 gives hardness 1.
		    	hardnessSize = 21-progressValue;
		     	dv.setHardnessSize(hardnessSize);
		    }
		    @Override
		    public void onStartTrackingTouch(SeekBar seekBar) {
		    }
		    @Override
		    public void onStopTrackingTouch(SeekBar seekBar) {
		    }   
		   };
   
	/*
	 * Adds Color thumbs
	 */
	private class addColorThumbToHs extends
			AsyncTask<Void, Void, Bitmap> {
		/**
		 * Read later by the UI-thread runnables, which run only after this value has been set.
		 */
		int thumbSize;

		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the bounds of the border drawable are decoded, so its width can set the
			// thumbnail size without loading pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(),
					R.drawable.hs_image_border, options);
			thumbSize = options.outWidth;
			
			// When Utils.height is under 1000 the thumbnails shrink by 15 px, e.g. a 90 px border
			// gives 75 px.
			if(Utils.height<1000){
				thumbSize=thumbSize-15;
			}

			for (int i = 0; i < Utils.mColors.length; i++) {
        		
				 // Thumbnails are produced on the background thread; only building the views is
				 // posted to the UI thread.
				 final Bitmap thumb = photoThumb.getPaperColorThumb(i);
				 final int pos=i;
				runOnUiThread(new Runnable() {
					   @Override
					   public void run() {
						   LinearLayout ll=new LinearLayout(getApplicationContext());
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize,thumbSize);
							ll.setLayoutParams(params);
			        		params.setMargins(5, 5, 5, 5);
			        		
			        		ll.setPadding(1, 1, 1, 1);
			        		ll.setBackgroundResource(R.drawable.hs_image_border);
			        		ll.setGravity(Gravity.CENTER);
			        		
			        		ImageView im=new ImageView(getApplicationContext());
			        		ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(thumbSize, thumbSize);
			        
			        		im.setLayoutParams(params1);
			        		im.setScaleType(ImageView.ScaleType.FIT_XY);
			        		
			        		
			        		im.setImageBitmap(thumb);
			        		
			        		// The index into Utils.mColors is stored as the tag and parsed back in
			        		// onColorclickListener.
			        		im.setTag(pos);
			        			ll.addView(im);
			        		im.setOnClickListener(onColorclickListener);
			        			llPaperResult.addView(ll);
					   }
				});			
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			
		}
	}


	   View.OnClickListener onColorclickListener = new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// The tag holds an Integer; turning it into a string and parsing it back yields
		    	// the colour index.
		    	int index =Integer.parseInt(v.getTag()+"");
		    	
		    	    BitmapUtils bUtils = new BitmapUtils();
					Bitmap merged = bUtils.mergeBitmapColorEffect(bitmap,
							Utils.mColors[index]);
		    	 
		           // In inverse mode the overlay shows the plain frame, otherwise the merged one;
		           // either way it receives both bitmaps next.
		           if (dv.isInverse) {
		        	   dv.setImageBitmap(bitmap);
		           } else {
		        	   dv.setImageBitmap(merged);
		           }
		        		      
		          	         	
		         dv.setBitmaps(bitmap, merged);
		    }
		};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progressValue,
			boolean fromUser) {
		// View alpha is the progress scaled to 0..1 (e.g. 128 gives about 0.50), and the raw
		// progress is also handed to the view's paint.
		dv.setAlpha(progressValue/255f);
		dv.paintAlpha=progressValue;
		dv.updatePaintAlpha();
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}

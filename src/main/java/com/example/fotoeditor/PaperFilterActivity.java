/*
 * Lets the user blend one of a set of paper textures into the current editor frame and brush the
 * effect on or off by hand. onCreate takes the frame from ImageEditorActivity, starts a background
 * task that builds one thumbnail per entry of Utils.mPaperResId, and places a centred
 * TestInverseDrawingView over the layout. Tapping a thumbnail decodes that texture at the frame's
 * size, merges it, and gives the plain and merged bitmaps to the view. Entry 0 shows the frame
 * itself and hides the overlay. Apply snapshots the frame layout into Utils.tempbitmap, which
 * onCreate has already set to the unedited frame.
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

import com.escrow.BitmapUtils.BitmapCompression;
import com.escrow.BitmapUtils.Utils;
import com.escrow.editorpack.ImageEditorActivity;
import com.escrow.editorpack.PhotoThumb;
import com.example.utils.BitmapUtils;

/**
 * The fields and flow match the colour filter screen; the differences are the paper textures, a
 * centred overlay and the special first entry.
 */
public class PaperFilterActivity extends Activity implements OnSeekBarChangeListener, OnClickListener{
	ImageView iv;
	private LinearLayout llPaperResult;
	private Bitmap bitmap;
	PhotoThumb photoThumb;
	TestInverseDrawingView dv;
	private FrameLayout fl_main;
	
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
		bitmap = ImageEditorActivity.getFrameBitmap();
		// Until Apply overwrites it, the shared field holds the unedited frame.
		Utils.tempbitmap =bitmap;
		iv.setImageBitmap(bitmap);
		
     	// Paper thumbnails for entries 1 and up are generated from a 100x100 crop of the frame.
     	photoThumb = new PhotoThumb(this, ThumbnailUtils.extractThumbnail(
				bitmap, 100, 100));
		
		(new addPaperThumbToHs()).execute();
		
		
		
	     dv = new TestInverseDrawingView(this);
	     // CENTER_CROP plus wrap-content size and centre gravity place the overlay in the middle
	     // of fl_main.
	     dv.setScaleType(ImageView.ScaleType.CENTER_CROP);
	     FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
	    		 FrameLayout.LayoutParams.WRAP_CONTENT,  
	    		 FrameLayout.LayoutParams.WRAP_CONTENT);
	     params.gravity=Gravity.CENTER;
	     dv.setLayoutParams(params);
	     
	    
		 fl_main = (FrameLayout) findViewById(R.id.fl_main);
		 fl_main.addView(dv);
		 SeekBar sb = (SeekBar) findViewById(R.id.seekBar1);
		 sb.setOnSeekBarChangeListener(this);
		 // Starts the overlay fully opaque through onProgressChanged (255/255f = 1.0).
		 sb.setProgress(255);
		 
	}

   @Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.close_btn) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.apply_btn) {
			setResult(RESULT_OK);
			// The caller reads the result from Utils.tempbitmap after RESULT_OK; Cancel leaves the
			// copy stored in onCreate.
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
			  showPopup(v);  
			   
		}	
	}

    /**
     * Builds a new popup each time: the first row opens the brush size dialog and the second
     * toggles inverse painting on the overlay.
     */
    private void showPopup(View v) {
	   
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
		  
		  
		  // Drops the popup below the anchor button, offset 35 px left and 5 px down.
		  popupWindow.showAsDropDown(v, -35, 5);
		
	}

	/**
	 * Copies the drawing cache of fl_main, overlay included, before the cache is switched off and
	 * released.
	 */
	private Bitmap getFrameBitmap() {
  		fl_main.setDrawingCacheEnabled(true);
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
	    
	    // Bar position is 21 minus the stored hardness, so the default of 20 shows as 1.
	    hardnessseekBar.setProgress(21-hardnessSize);
	    
	    sizeseekBar.setOnSeekBarChangeListener(sizeListener);
	    hardnessseekBar.setOnSeekBarChangeListener(hardnessListener);
	    // Called after the listeners are attached, so the stored brush size is also applied to the
	    // overlay.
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
		    	// Converts bar progress back to hardness, e.g. progress 5 gives 21-5 = 16.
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
	 * Adds paper thumbs
	 */
	int thumbSize;
	/**
	 * Runs the thumbnail generation off the UI thread and posts each finished thumbnail to the
	 * horizontal strip in index order.
	 */
	private class addPaperThumbToHs extends
			AsyncTask<Void, Void, Bitmap> {
		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this returns no pixels; only options.outWidth is used,
			// as the base thumbnail size.
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.hs_image_border, options);
			thumbSize = options.outWidth;
			
			if(Utils.height<1000){
				thumbSize=thumbSize-15;
			}

			for (int i = 0; i < Utils.mPaperResId.length; i++) {
        		// Entry 0 uses a thumbnail of the frame itself at thumbSize, while the other
        		// entries come from PhotoThumb.
        		if(i==0)
        			thumb = ThumbnailUtils.extractThumbnail(bitmap,thumbSize,thumbSize);
        		else
        			thumb = photoThumb.getPaperSketchThumb(i);
				 // The loop index is stored as the view tag so the click handler can find the
				 // matching Utils.mPaperResId entry.
				 final int pos=i;
				// A final copy is needed because thumb changes on each pass while the runnable runs
				// later.
				final Bitmap bmp = thumb;
				runOnUiThread(new Runnable() {
					   @Override
					   public void run() {
						    LinearLayout ll=new LinearLayout(getApplicationContext());
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize,thumbSize);
							
			        		params.setMargins(5, 5, 5, 5);
			        		ll.setLayoutParams(params);
			        		ll.setBackgroundResource(R.drawable.hs_image_border);
			        		ll.setGravity(Gravity.CENTER);
			        		ll.setPadding(1, 1, 1, 1);
			        		ImageView im=new ImageView(getApplicationContext());
			        		ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(thumbSize, thumbSize);
			        
			        		im.setLayoutParams(params1);
			        		im.setScaleType(ImageView.ScaleType.FIT_XY);
			        		
			        		
			        		// FIT_XY stretches every thumbnail to the same square, whatever its
			        		// own size.
			        		im.setImageBitmap(bmp);
			        		
			        		im.setTag(pos);
			        			ll.addView(im);
			        		im.setOnClickListener(onPaperclickListener);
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

	 /**
	  * Latest merge result, replaced on each thumbnail tap.
	  */
	 Bitmap merged ;
	   View.OnClickListener onPaperclickListener = new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	int index =Integer.parseInt(v.getTag()+"");
		    	
		    	BitmapUtils bUtils = new BitmapUtils();
				// Entry 0 hides the overlay so only the unedited frame shows; any other entry
				// makes it visible again.
				if(index==0){
					dv.setVisibility(View.INVISIBLE);
				}
				else{
					dv.setVisibility(View.VISIBLE);
				}
				// The texture is decoded with sampling sized to the frame, then scaled on the next
				// line to exactly the frame's width and height so both inputs of the merge match.
				Bitmap paper =BitmapCompression.decodeSampledBitmapFromResource(getResources(), Utils.mPaperResId[index], bitmap.getWidth(), bitmap.getHeight());
				 paper= Bitmap.createScaledBitmap(paper, bitmap.getWidth(), bitmap.getHeight(), false);
				merged = bUtils.mergeBitmapEffect(bitmap,
						paper);
				 
		           // Inverse mode starts from the plain frame; otherwise the merged image is
		           // shown, and both bitmaps are handed over below.
		           if (dv.isInverse) {
		        	   dv.setImageBitmap(bitmap);
		           } else {
		        	   dv.setImageBitmap(merged);
		           }
		        		      
		          	         	
		         // Gives the overlay both images so brushing can swap between original and merged
		         // pixels.
		         dv.setBitmaps(bitmap, merged);
		    }
		};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progressValue,
			boolean fromUser) {
		// The raw progress feeds the paint alpha, and the same value scaled to 0..1 sets the view
		// alpha.
		dv.paintAlpha=progressValue;
		dv.setAlpha(progressValue/255f);
		dv.updatePaintAlpha();
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}

/*
 * Hosts the free-draw crop: the frame image sits in an ImageView with a same-sized
 * DrawWithUndoRedoView over it, plus stroke-size thumbnails, seek bars and mode, undo and redo
 * buttons. On apply, the view's drawing cache serves as a mask. It is drawn first and the image is
 * drawn over it with SRC_IN, so only painted pixels keep image content. The result is cut to the
 * strokes' bounding box, clamped to the image, and left in Utils.tempbitmap before finishing with
 * RESULT_OK; close finishes with RESULT_CANCELED.
 */
package crop.customViews;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.escrow.BitmapUtils.Utils;
import com.escrow.editorpack.ImageEditorActivity;
import com.example.fotoeditor.R;

import java.util.ArrayList;

public class PaintAndCropActivity extends Activity implements OnClickListener
{
	Button draw,erase;
	
	SeekBar brushSeekbar,eraserSeekbar;
	
	int DRAW = 0;
	int ERASE = 1;
	int MODE=DRAW;
	int w= Utils.width;
	int h=Utils.height;
	public LinearLayout llh;
	/**
	 * This is static so DrawWithUndoRedoView.setRectF can write the bounds of every stroke into it. It
	 * is read right after dp.setRectF() on apply.
	 */
	public static RectF rect=new RectF();
	/**
	 * This is set in onCreate before the drawing view is built; DrawWithUndoRedoView reads both sizes
	 * in its field initialisers.
	 */
	public static int bWidth;
	
	public static int bHeight;
	RelativeLayout lastVG;
	DrawWithUndoRedoView dp;
	Bitmap bitmap;
	int brushSize,eraserSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_paint_and_crop);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl_main);
		bitmap=ImageEditorActivity.getFrameBitmap();
		
		
		bWidth=bitmap.getWidth();
		bHeight=bitmap.getHeight();
		
		// The drawing view is laid out at the bitmap's pixel size, the same size as its backing
		// bitmap.
		dp=new DrawWithUndoRedoView(this);
		RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(bWidth,bHeight);
		dp.setLayoutParams(Params);
		
		ImageView iv=(ImageView)findViewById(R.id.imageView1);
		iv.setImageBitmap(bitmap);
		
		rl.addView(dp);
		findViewById(R.id.close_btn).setOnClickListener(this);
		findViewById(R.id.apply_btn).setOnClickListener(this);
		
		erase=(Button) findViewById(R.id.erase_btn);
		erase.setOnClickListener(this);
		draw=(Button) findViewById(R.id.draw_btn);
		draw.setOnClickListener(this);
		llh = (LinearLayout) findViewById(R.id.llh);
		llh.setGravity(Gravity.CENTER);
		// Builds the thumbnail strip; the work is posted to the UI thread, since views may only be
		// changed there.
		new addThumbsToHs().execute();
		
		brushSeekbar = (SeekBar) findViewById(R.id.brush_seekBar);
		eraserSeekbar = (SeekBar) findViewById(R.id.eraser_seekBar);
		
		brushSeekbar.setOnSeekBarChangeListener(brushSeekChangeListener);
		eraserSeekbar.setOnSeekBarChangeListener(eraserSeekChangeListener);
		
		brushSeekbar.setProgress(10);
		eraserSeekbar.setProgress(10);
		
		Button undo_btn = (Button)findViewById(R.id.undo_btn);
		Button redo_btn = (Button)findViewById(R.id.redo_btn);
		
		undo_btn.setOnClickListener(this);
		redo_btn.setOnClickListener(this);
		
	}

	
	private class addThumbsToHs extends AsyncTask<Void,Void,Void>
	{
		int i =0;
		@Override
		protected Void doInBackground(Void... pars)
		{
			if (Looper.myLooper() == null) {
			    Looper.prepare();
			  }
			runOnUiThread(new Runnable()
			{
				
				@Override
				public void run()
				{
					int count = Utils.mStrokeSizer.length;
					listLayouts.clear();
					// count-1 thumbnails are made, so the last entry of Utils.mStrokeSizer gets
					// none; each layout's tag is its array index.
					for(i=0;i<count-1;i++)
					{
						LinearLayout ll = new LinearLayout(getApplicationContext());
						ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
						ll.setBackgroundResource(R.drawable.crop_deselection);
						ll.setGravity(Gravity.CENTER);
						ll.setTag(i);
						ll.setOnClickListener(onThumbClick);
						
						ImageView ivStroke = new ImageView(getApplicationContext());
						
						ivStroke.setImageResource(Utils.mStrokeSizer[i]);
						ll.addView(ivStroke);
						listLayouts.add(ll);
						llh.addView(ll);
						
					}
				}
			});
			return null;
		}
	}
	
	ArrayList<LinearLayout> listLayouts = new ArrayList<LinearLayout>();
	View.OnClickListener onThumbClick = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			for(LinearLayout bs : listLayouts)
			{
				bs.setBackgroundResource(R.drawable.crop_deselection);
			}
			v.setBackgroundResource(R.drawable.crop_selection);
			
			// The tag is read back through its string form as the thumbnail index.
			int index = Integer.parseInt(v.getTag()+"");
			
			// The index maps to ten times its value, so index 3 gives 30 for both brush and
			// eraser, and both seek bars move to match.
			brushSize = eraserSize = (index * 10);
			dp.setBrushSize(brushSize);
			dp.setEraserSize(brushSize);
			brushSeekbar.setProgress(brushSize);
			eraserSeekbar.setProgress(brushSize);
		}
	};
	

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.close_btn)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		else if(v.getId() == R.id.apply_btn)
		{
			// This must run first, because it fills rect from the strokes before rect is read
			// below.
			dp.setRectF();
			Bitmap overlayBitmap = Bitmap.createBitmap(bWidth,bHeight, Config.ARGB_8888);
			Canvas c =new Canvas(overlayBitmap);
			
			dp.setDrawingCacheEnabled(true);
			
			Paint paint = new Paint();
			// The strokes form the destination, and SRC_IN then keeps bitmap pixels only where
			// they are opaque, so erased or unpainted areas come out transparent.
			c.drawBitmap(dp.getDrawingCache(), 0, 0, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			c.drawBitmap(bitmap, 0, 0, paint);
			// Bounds are truncated to ints, so each edge may lose a fraction of a pixel.
			int x1= (int) rect.left;
			int y1= (int) rect.top;
			int w1 = (int) (rect.right-rect.left);
			int h1 = (int) (rect.bottom-rect.top);

	        Log.d("main", "REct size: "+x1+"   "+y1+"   "+w1+"  "+h1 );
	        
	       
	        int corX,corY,croH,croW;
	        
	        // Negative bounds are clamped to the image edge.
	        if(y1>0)
	        	corY = y1;
	        else
	        	corY = 0;
	        
	        if(x1>0)
	        	corX = x1;
	        else
	        	corX = 0;
	        
	        // With bWidth 500, left 450 and width 100 gives 550 >= 500, so croW becomes 50; with
	        // left -20, corX becomes 0 and croW stays 100.
	        if((corX+w1)>=bWidth)
	        	croW = bWidth-corX;
	        else
	        	croW = w1;
	        
	        if((corY+h1)>=bHeight)
	        	croH = bHeight-corY;
	        else
	        	croH = h1;
	        
	        Log.d("main", "bbbH: "+bHeight+" He: "+croH );
	        
	        // With nothing drawn, or only a dot or a straight line, there is no area to cut out.
	        if(croW<=0||croH<=0)
	        {
	        	Toast.makeText(this, R.string.editor_crop_draw_first, Toast.LENGTH_SHORT).show();
	        	return;
	        }
			
			Utils.tempbitmap = Bitmap.createBitmap(overlayBitmap, corX, corY, croW, croH);
			
			
                 setResult(RESULT_OK);
                 this.finish();
		}
		else if(v.getId() == R.id.draw_btn)
		{
			// The draw button is hidden in draw mode and shown in erase mode, where it is the way
			// back to drawing.
			draw.setVisibility(View.GONE);
			MODE=DRAW;
			dp.setMode(MODE);
		}
		else if(v.getId() == R.id.erase_btn)
		{
			draw.setVisibility(View.VISIBLE);
			MODE=ERASE;
			dp.setMode(MODE);
		}
		else if(v.getId() == R.id.undo_btn)
		{
			dp.onClickUndo();
		}
		else if(v.getId() == R.id.redo_btn)
		{
			dp.onClickRedo();
		}
	}
	
	SeekBar.OnSeekBarChangeListener brushSeekChangeListener = new SeekBar.OnSeekBarChangeListener()
	{
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// The view gets the size only when the drag ends, because onProgressChanged just
			// records it in this activity.
			dp.setBrushSize(brushSize);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			brushSize = progress;
		}
	};
	
	SeekBar.OnSeekBarChangeListener eraserSeekChangeListener = new SeekBar.OnSeekBarChangeListener()
	{
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// The eraser size is passed the same way, once the drag on its seek bar ends.
			dp.setEraserSize(eraserSize);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			eraserSize = progress;
		}
	};
	
	
}

/*
 * Lets the user pick a shape from the shapes asset folder, place and size it over the frame image
 * in a SingleFingerView, and cut the image to that shape. onCreate lists the assets, adds one
 * tappable thumbnail per file and shows the first shape. Tapping a thumbnail stores its index in
 * tag and swaps the outline. Apply passes the ImageView's drawing cache, with the shape view's
 * position and static size, to getCroppedBitmap, which masks it with the same-named file from
 * shapes_filled. A non-null result goes to Utils.tempbitmap and the activity finishes with
 * RESULT_OK.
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
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.escrow.BitmapUtils.Utils;
import com.escrow.editorpack.ImageEditorActivity;
import com.example.fotoeditor.R;

import java.io.IOException;

import view.singleFingerView.SingleFingerView;

public class ImageCropActivity extends Activity implements OnClickListener
{
	Bitmap bmp_image;
	Bitmap bm_shape;
	String tempPath;
	int w,h;
	long mLastClickTime;
	LinearLayout ll;
	String[] list_shapes;
	ImageView iv;
	
	SingleFingerView iv_heart;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_crop_image);
		
		ll = (LinearLayout) findViewById(R.id.ll_hs);
		
		try
		{
			// Each file listed here must have a file of the same name in shapes_filled, because
			// getCroppedBitmap loads both by that name.
			list_shapes = getAssets().list("shapes");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		int i =0;
		for (String sh : list_shapes)
		{
			LinearLayout ll1 = new LinearLayout(getApplicationContext());
			ll1.setGravity(Gravity.CENTER);
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// The tag is the index into list_shapes that ScrollItemClickListener reads back.
			iv.setTag(i);
			iv.setOnClickListener(ScrollItemClickListener);
			try
			{
				iv.setImageBitmap(BitmapFactory.decodeStream(getAssets().open("shapes/"+sh)));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			ll1.addView(iv);
			ll.addView(ll1);
			i++;
		}
		
		tempPath = Environment.getExternalStorageDirectory()+"/Android/data/"+getPackageName()+"/tmp_image.png";
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		w=metrics.widthPixels;
		h=metrics.heightPixels;
		
		findViewById(R.id.apply).setOnClickListener(this);
		
		iv_heart=(SingleFingerView)findViewById(R.id.iv_heart);
		
		try
		{
			// The first shape is shown by default, matching the initial tag of 0.
			bm_shape = BitmapFactory.decodeStream(getAssets().open("shapes/"+list_shapes[0]));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		iv_heart.setDrawable(new BitmapDrawable(bm_shape));
		iv_heart.setVisibility(View.VISIBLE);
		
		
		iv=(ImageView)findViewById(R.id.imageView1);
		bmp_image=ImageEditorActivity.getFrameBitmap();
		iv.setImageBitmap(bmp_image);
		
		
		
	}
	
	private int tag = 0;
	View.OnClickListener ScrollItemClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Stored so getCroppedBitmap later loads the filled mask for this same shape.
			tag= (Integer) v.getTag();
			
			try
			{
				bm_shape = BitmapFactory.decodeStream(getAssets().open("shapes/"+list_shapes[tag]));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			iv_heart.setDrawable(new BitmapDrawable(bm_shape));
		}
	};

	
	@Override
	public void onClick(View v)
	{
		
		if(v.getId() == R.id.apply)
		{
          // A second apply within 2000 ms of the last is ignored, so one tap cannot run the crop
          // twice.
          if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
            return;
          mLastClickTime = SystemClock.elapsedRealtime();
   
			float left = iv_heart.left;
			float top = iv_heart.top;
			
			float widthScale =  SingleFingerView.viewWidth/bm_shape.getWidth();                    
			float heightScale =  SingleFingerView.viewHeight/bm_shape.getHeight();
			
			
			// The crop works on the ImageView as rendered, read through its drawing cache, rather
			// than on bmp_image itself.
			iv.setDrawingCacheEnabled(true);
			
			Bitmap newBitmap = getCroppedBitmap(iv.getDrawingCache(), left,top,widthScale,heightScale,SingleFingerView.viewWidth,SingleFingerView.viewHeight);
			if(newBitmap==null)
			{
				Toast.makeText(getApplicationContext(), "manage selection inside Image", Toast.LENGTH_LONG).show();
				return;
			}
			
			Utils.tempbitmap = newBitmap;
			
				setResult(RESULT_OK);
				finish();
			
			
		}
	}
	
	/**
	 * The filled shape is drawn at (left, top) as an opaque mask. The SRC_IN mode then keeps image
	 * pixels only where that mask is opaque, the shape outline is drawn on top with no paint, and
	 * the shape's rectangle is cut out. This returns null when the rectangle crosses the bounds of
	 * mbitmap.
	 */
	public Bitmap getCroppedBitmap(Bitmap mbitmap, float left,float top,float widthScale,float heightScale ,int width,int height)
	{
		Bitmap output = Bitmap.createBitmap(mbitmap.getWidth(),mbitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, mbitmap.getWidth(),mbitmap.getHeight());

		paint.setAntiAlias(true);
		// Fully transparent start, so every pixel outside the shape stays transparent after
		// SRC_IN.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		Bitmap filledShape = null;
		try
		{
			filledShape = BitmapFactory.decodeStream(getAssets().open("shapes_filled/"+list_shapes[tag]));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// The filled mask is stretched to the shape view's on-screen size, without keeping its
		// aspect ratio.
		Bitmap bm_filledShape = Bitmap.createScaledBitmap(filledShape, width, height, false); 
		canvas.drawBitmap(bm_filledShape, left,top, paint);
		
		// From here on, image pixels are kept only where the filled mask already drew opaque
		// pixels.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		
		// Source and destination are both the full bitmap, so image pixels stay unscaled at their
		// own coordinates.
		canvas.drawBitmap(mbitmap, rect, rect, paint);
		Bitmap outline = Bitmap.createScaledBitmap(bm_shape, width, height, false); 
        // A null paint means the default SRC_OVER mode, so the outline is laid over the result
        // instead of being masked.
        canvas.drawBitmap(outline, left,top, null);
        // The selection must lie completely inside the image
        if(((width+(int)left)>output.getWidth())||((height+(int)top)>output.getHeight())||(left<0)||(top<0))
        {
        	return null;
        }
        
        // left and top are truncated to whole pixels. The bounds check above keeps this rectangle
        // inside the image.
        Bitmap croppedbitmap = Bitmap.createBitmap(output, (int)left, (int)top, width, height);
        
		
		
		Log.d("main", "bmHeight Width:"+croppedbitmap.getHeight()+"   "+croppedbitmap.getWidth());
		return croppedbitmap;
	}
	@Override
	protected void onDestroy()
	{
		bmp_image=null;
		System.gc();
		super.onDestroy();
	}
}

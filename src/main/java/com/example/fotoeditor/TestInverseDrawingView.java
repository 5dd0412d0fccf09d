/*
 * Paints one of two supplied bitmaps over the other through BitmapShader brush strokes. Touch
 * events build a smoothed Path that onDraw shows live with fillPaint. On release the path is
 * stored in paths with its own shaded, blurred Paint, and undo and redo move strokes between paths
 * and undonePaths. setBitmaps must run before strokes are drawn or modes toggled, since it
 * supplies the bitmaps and shaders that inversePaint, onClickUndo and each new stroke read.
 * inversePaint swaps which bitmap is the background and which is painted, and reshades every
 * stored stroke.
 */
package com.example.fotoeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import drawView.PathModel;

import java.util.ArrayList;

public class TestInverseDrawingView extends ImageView {

	/**
	 * Minimum movement in pixels along either axis before touch_move adds a segment, so tiny
	 * jitters are ignored.
	 */
	private static final float TOUCH_TOLERANCE = 4;


	Context context;
    private Paint fillPaint;
    private Path mPath;
    private Paint mBitmapPaint;
    Bitmap fillBMp,eraseBmp;
    private BitmapShader fillBMPshader,eraseBMPShader;

    public int width;
    public int height;
    private Bitmap mBitmap;


	private Canvas mCanvas;
	private float mX, mY;
	/**
	 * Strokes drawn by onDraw, oldest first; onClickUndo removes the last one. undonePaths keeps
	 * the most recently undone stroke at its end for onClickRedo.
	 */
	private ArrayList<PathModel> paths = new ArrayList<PathModel>();
	private ArrayList<PathModel> undonePaths = new ArrayList<PathModel>();
	public int paintAlpha = 255;


    int brushSize = 20,eraserSize=20,blurSize = 20;

    /**
     * When true, fillBMp is the background and strokes reveal eraseBmp; when false, eraseBmp is
     * the background and strokes reveal fillBMp.
     */
    public boolean isInverse;
	

	public TestInverseDrawingView(Activity c) {
		super(c);
		
		DisplayMetrics metrics = new DisplayMetrics();
		c.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		
		this.context = c;
		
		mPath = new Path();
        mBitmapPaint = new Paint();
        mBitmapPaint.setColor(Color.TRANSPARENT);
        // No layer paint: mBitmapPaint's alpha 0 would composite the whole view invisible. Before
        // API 28 a hardware layer ignores the strokes' BlurMaskFilter, so those get a software one.
        setLayerType(Build.VERSION.SDK_INT < 28 ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE, null);
        mBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        // Paint for the stroke in progress only; its width and blur follow setBrushSize and
        // setHardnessSize, and inversePaint sets its shader.
        fillPaint = new Paint();
        fillPaint.setColor(0xFFFFFFFF);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(brushSize);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setMaskFilter(new BlurMaskFilter(blurSize, Blur.NORMAL));
		
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Order sets stacking: the image from super, then fillBMp in inverse mode, then stored
		// strokes oldest first, then the live stroke on top.
		if (this.isInverse)
			canvas.drawBitmap(fillBMp, 0, 0, null);
		for(PathModel path : paths){
				canvas.drawPath(path.path, path.p);

        }
		canvas.drawPath(mPath, fillPaint);
		
	}
	

	private void touch_start(float x, float y) {
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Moving from (10,10) to (13,15) gives dy 5, which passes the tolerance of 4, so a curve
        // is added with control point (10,10) ending at the midpoint (11.5,12.5).
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
            mX = x;
            mY = y;

			mCanvas.drawPath(mPath, fillPaint);

        }
    }
    private void touch_up() {

    	
        // Ends the curve at the last accepted point, then gives the stroke a fresh Paint holding
        // the current size, blur and mode's shader, so later setting changes leave it alone.
        mPath.lineTo(mX, mY);
        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(brushSize);

        if (!this.isInverse)
	        paint.setShader(fillBMPshader);
        else
        	paint.setShader(eraseBMPShader);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setMaskFilter(new BlurMaskFilter(blurSize, Blur.NORMAL));
        mCanvas.drawPath(mPath, paint);



		paths.add(new PathModel(mPath,paint));
		// The stored PathModel keeps the old Path object, so without a new one the next stroke
		// would extend it.
		mPath = new Path();


	
    }




    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
       float x = event.getX();
        float y = event.getY();
    	
        // Returning true for every event keeps the MOVE and UP events of a gesture coming; any
        // other action leaves the path unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
        }
        return true;
    }

    public void resetPath(boolean combined)
    {
    	mPath.reset();
    }

	public void inversePaint() {
		if (!this.isInverse) {
			this.setImageBitmap(this.fillBMp);
		} else
			this.setImageBitmap(eraseBmp);
		// The bitmap set above is the new mode's background, chosen from the flag before it flips.
		this.isInverse = !this.isInverse;


            // Undone strokes change with the kept ones, so a redo brings a stroke back as they are.
            ArrayList<PathModel> strokes = new ArrayList<PathModel>(paths);
            strokes.addAll(undonePaths);
            for (PathModel p : strokes) {
                if (!this.isInverse)
                {
                    mCanvas.drawBitmap(eraseBmp, 0, 0, null);
                    p.p.setShader(new BitmapShader(fillBMp, Shader.TileMode.REPEAT,
                            Shader.TileMode.REPEAT));
                    p.p.setAlpha(paintAlpha);
                }
                else {
                    mCanvas.drawBitmap(fillBMp, 0, 0, null);
                    p.p.setAlpha(paintAlpha);
                    p.p.setShader(new BitmapShader(eraseBmp, Shader.TileMode.REPEAT,
                            Shader.TileMode.REPEAT));
                }
            }

			// The live stroke reveals the same bitmap as the stored strokes in the new mode.
			if (!this.isInverse)
				fillPaint.setShader(fillBMPshader);
			else
				fillPaint.setShader(eraseBMPShader);

			invalidate();

	}

	public void onClickRedo()
	{
		if(undonePaths.size()>0)
		{
			paths.add(undonePaths.remove(undonePaths.size()-1));
			invalidate();
		}
	}

	public void onClickUndo () 
	{
         if (paths.size()>0)
        {

            // Before moving to undonePaths, the stroke is given the current mode's bitmap shader.
            if(this.isInverse)paths.get(paths.size() - 1).p.setShader(new BitmapShader(eraseBmp,
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            else
                paths.get(paths.size() - 1).p.setShader(new BitmapShader(fillBMp,
                        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

        	undonePaths.add(paths.remove(paths.size()-1));
        	invalidate();
        }
	 }


	/**
	 * Affects the live stroke at once and strokes finished later, since touch_up reads brushSize;
	 * stored strokes keep their width.
	 */
	public void setBrushSize(int brushSize) {
		this.brushSize = brushSize;
		fillPaint.setStrokeWidth(this.brushSize);
	}

	/**
	 * Sets the blur radius for the live stroke's mask; touch_up reads blurSize for each new
	 * stroke.
	 */
	public void setHardnessSize(int hardnessSize) {
		this.blurSize= hardnessSize;
		fillPaint.setMaskFilter(new BlurMaskFilter(blurSize, Blur.NORMAL));
	}


	public void setBitmaps(Bitmap fill, Bitmap erase) {
			fillBMp = fill;
			eraseBmp = erase;
		fillBMPshader = new BitmapShader(fillBMp, TileMode.REPEAT,
				TileMode.REPEAT);
		eraseBMPShader = new BitmapShader(eraseBmp, TileMode.REPEAT,
				TileMode.REPEAT);

		// inversePaint() flips the flag back, so the current mode is kept with the new shaders
		this.isInverse = !this.isInverse;
		inversePaint();
		invalidate();

	}

	/**
	 * Applies paintAlpha and the eraseBmp shader to every kept and undone stroke, but only in
	 * inverse mode; otherwise strokes keep their alpha.
	 */
	public void updatePaintAlpha() {
		ArrayList<PathModel> strokes = new ArrayList<PathModel>(paths);
		strokes.addAll(undonePaths);
		for(PathModel p : strokes){
			if (this.isInverse)
			{
				mCanvas.drawBitmap(fillBMp, 0, 0, null);
				p.p.setAlpha(paintAlpha);
				p.p.setShader(new BitmapShader(eraseBmp,
						Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			}
		}
		invalidate();
	}

}

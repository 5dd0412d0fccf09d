/*
 * Lets the user paint or erase freehand strokes on an offscreen bitmap the size of the frame
 * image, with undo and redo. onTouchEvent passes each touch to touch_start, touch_move and
 * touch_up. These extend the live path mPath and the running union allPath and stamp the stroke
 * into mBitmap. touch_up then stores the path with a copy of its paint in paths and clears
 * undonePaths, while undo and redo move entries between the two lists and redraw repaints mBitmap
 * from paths. PaintAndCropActivity must set bWidth and bHeight before construction, and setRectF
 * writes the bounds of allPath into that activity's static rect.
 */
package crop.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.escrow.BitmapUtils.Utils;
import com.escrow.gesture.GesturePoint;

import java.util.ArrayList;

import drawView.PathModel;

public class DrawWithUndoRedoView extends View
{
	/**
	 * Read once at construction from PaintAndCropActivity's statics, so the backing bitmap matches
	 * the frame image size current at that moment.
	 */
	public int width = PaintAndCropActivity.bWidth;
	public int height = PaintAndCropActivity.bHeight;
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Path mPath;
	private Paint mBitmapPaint;
	private Paint mPaint;
	private float mX,mY;
	/**
	 * Minimum movement in pixels on either axis before a new curve segment is added; smaller moves
	 * only redraw the current path.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	/**
	 * 0 uses brushSize; any other value uses eraserSize and, through setMode, the CLEAR transfer
	 * mode.
	 */
	int MODE;
	int brushSize = 10;
	int eraserSize = 10;
	boolean isTouchUp = false;
	
	int colorCode = 0xFF11EE00;
	
	PorterDuffXfermode clearMode;
	Context context;
	
	/**
	 * Holds every stroke together; it is used only for its bounds in setRectF.
	 */
	Path allPath;
	Path tempPath;
	
	public DrawWithUndoRedoView(Context c)
	{
		super(c);
		context=c;
		
		mPath = new Path();
		allPath = new Path();
		tempPath = new Path();
		mBitmapPaint = new Paint();
		mBitmapPaint.setColor(Color.RED);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(20);
		mPaint.setXfermode(null);
		mPaint.setAlpha(255);
		mPaint.setColor(colorCode);
		// Strokes are opaque, so the drawing cache is an opaque crop mask; on screen the view is
		// shown at 40% so the photo stays visible under them.
		setAlpha(0.4f);
		
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		mCanvas = new Canvas(mBitmap);
		
			
		clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if(!isTouchUp)
		{
			// In erase mode colorCode is 0, so the in-progress path is not previewed and erasing
			// shows only through mBitmap.
			if(colorCode!=0)
				canvas.drawPath(mPath, mPaint);
		}
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
	}
	
	private void touch_start(float x, float y)
	{
		if(MODE==0)
			mPaint.setStrokeWidth(brushSize);
		else
			mPaint.setStrokeWidth(eraserSize);
		
		mPath.reset();
		mPath.moveTo(x, y);
		allPath.moveTo(x, y);
		mX = x;
		mY = y;
		// When isTouchUp is set, the old bitmap is recycled and the stroke starts on a blank
		// bitmap of the same size.
		if(isTouchUp)
		{
			mBitmap.recycle();
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			
		}
		isTouchUp = false;
	}
	
	private void touch_move(float x, float y) 
	{
		float dx = Math.abs(x-mX);
		float dy = Math.abs(y-mY);
		if(dx>=TOUCH_TOLERANCE || dy>=TOUCH_TOLERANCE)
		{
			// The previous point is the control point and the midpoint to the new point is the
			// end, which smooths the line. From (10,10) to (20,14) the curve ends at (15,12).
			mPath.quadTo(mX,mY,(x+mX)/2,(y+mY)/2);
			allPath.quadTo(mX,mY,(x+mX)/2,(y+mY)/2);
			mX = x;
			mY=y;
			
		}
		// Drawing on every move keeps mBitmap current; in CLEAR mode this is what turns pixels
		// transparent.
		mCanvas.drawPath(mPath, mPaint);
	}
	
	private void touch_up()
	{
		mPath.lineTo(mX, mY);
		allPath.lineTo(mX, mY);
		tempPath = mPath;
		mCanvas.drawPath(tempPath, mPaint);
		// The path object is stored and a fresh mPath started, so later touches never alter a
		// stored stroke. The paint is copied so a later size or mode change does not restyle it.
		paths.add(new PathModel(mPath, new Paint(mPaint)));
		// A new stroke discards the redo history.
		undonePaths.clear();
		mPath = new Path();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// The gesture point buffer is restarted on each down and gets every down and move
				// point.
				Utils.PointBuffer=new ArrayList<GesturePoint>();
				Utils.PointBuffer.add(new GesturePoint(x,y));
				touch_start(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				Utils.PointBuffer.add(new GesturePoint(x,y));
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
	
	public void setRectF()
	{
		// Writes the bounding box of allPath into the shared rect that the apply step reads.
		allPath.computeBounds(PaintAndCropActivity.rect, true);
	}
	
	public void setBrushSize(int size)
	{
		brushSize = size;
	}
	
	public void setMode(int m)
	{
		MODE = m;
		if(MODE==0)
		{
			colorCode = 0xFF00AA00;
			mPaint.setColor(0xFF00AA00);
			mPaint.setXfermode(null);
			mPaint.setStrokeWidth(brushSize);
		}
		else
		{
			// Colour 0 with CLEAR makes strokes reset mBitmap pixels to transparent instead of
			// painting.
			colorCode = 0;
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
			mPaint.setColor(colorCode);
			
			mPaint.setStrokeWidth(eraserSize);
		}
	}
	
	public void setEraserSize(int size)
	{
		this.eraserSize = size;
	}
	
	ArrayList<PathModel> paths = new ArrayList<PathModel>();
	ArrayList<PathModel> undonePaths = new ArrayList<PathModel>();

	public void onClickUndo()
	{
		if(paths.size()>0)
		{
			// Moves the newest stroke to the redo list, and redraw rebuilds the bitmap without it.
			undonePaths.add(paths.remove(paths.size()-1));
			redraw();
		}
	}

	public void onClickRedo()
	{
		if(undonePaths.size()>0)
		{
			paths.add(undonePaths.remove(undonePaths.size()-1));
			redraw();
		}
	}

	/**
	 * Repaints the strokes still in paths and rebuilds allPath from them, so setRectF bounds only
	 * those.
	 */
	private void redraw()
	{
		mBitmap.eraseColor(Color.TRANSPARENT);
		allPath.reset();
		for(PathModel pm : paths)
		{
			mCanvas.drawPath(pm.path, pm.p);
			allPath.addPath(pm.path);
		}
		invalidate();
	}
}

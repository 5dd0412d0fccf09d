/*
 * Records finger strokes as paths, draws them in the view, and lets whole strokes be undone and
 * redone. onTouch passes ACTION_DOWN, MOVE and UP to touch_start, touch_move and touch_up. These
 * grow the live path mPath and, when the finger lifts, store it with its own Paint in the paths
 * list. onDraw replays the saved paths, then the live path, then mBitmap, which setBg fills.
 * setMode switches between drawing (0) and erasing (any other value), where strokes use a CLEAR
 * transfer mode.
 */
package com.quanorel;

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

import com.escrow.editorpack.ImageEditorActivity;

import drawView.PathModel;

import java.util.ArrayList;

/**
 * Touch-driven paint overlay that keeps each stroke as a PathModel and draws saved paths, the live
 * path and its own transparent bitmap; the frame bitmap is left untouched.
 */
public class DrawWithUndoRedoView extends View implements View.OnTouchListener {

    /**
     * Minimum travel in pixels on either axis before touch_move extends the path; smaller moves
     * are dropped without updating the last point, so the next event is measured from the same
     * anchor.
     */
    private static final float TOUCH_TOLERANCE = 4;
    /**
     * 0 selects draw mode; any other value is treated as erase mode by touch_start, touch_up and
     * setMode.
     */
    int MODE;

    Context context;
    private Paint mBitmapPaint;
    Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    Path allPath;

    private Paint mPaint;
    // array of paths
    private ArrayList<PathModel> paths = new ArrayList<>();
    // array of all undone paths
    private ArrayList<PathModel> undonePaths = new ArrayList<>();

    PorterDuffXfermode clearMode;
    int brushSize = 20;
    int eraserSize = 20;

    private float mX, mY;

    boolean isTouchUp = false;

    /**
     * ARGB colour given to each new stroke; setMode sets it to drawColor in draw mode and to fully
     * transparent in erase mode, while drawColor keeps the chosen colour.
     */
    int colorCode = 0x6611EE00;
    int drawColor = 0x6600AA00;

    public DrawWithUndoRedoView(Context context) {
        super(context);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        this.setOnTouchListener(this);

        mBitmapPaint = new Paint();
        mBitmapPaint.setColor(Color.RED);


        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setXfermode(null);
        mPaint.setAlpha(0xff);
        mPaint.setColor(colorCode);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(brushSize);

        // A hardware layer gives the view its own offscreen buffer, so CLEAR-mode strokes clear
        // pixels painted earlier in that layer.
        this.setLayerType(View.LAYER_TYPE_HARDWARE, mBitmapPaint);

        mCanvas = new Canvas();
        mPath = new Path();
        allPath = new Path();
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        // getFrameBitmap must already return a bitmap when this view is built, since its size is
        // read with no null check.
        Bitmap frame = ImageEditorActivity.getFrameBitmap();
        mBitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        // mBitmap is this view's own layer, the frame's size; strokes never reach the frame.
        mCanvas = new Canvas(mBitmap);


    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Later draws land on top, so a CLEAR stroke erases only the strokes listed before it, and
        // mBitmap is painted over all strokes.
        if (!isTouchUp) {
            // display already drawn path
            for (PathModel fp : paths) {
                canvas.drawPath(fp.path, fp.p);
            }

            canvas.drawPath(mPath, mPaint);

            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

        }

    }

    private void touch_start(float x, float y) {
        if (MODE == 0)
            mPaint.setStrokeWidth(brushSize);
        else
            mPaint.setStrokeWidth(eraserSize);

        // A new stroke discards the redo history, so redo only restores strokes undone since the
        // last stroke began.
        undonePaths.clear();

        mPath.reset();
        mPath.moveTo(x, y);
        allPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // QuadTo() adds a quadratic bezier from the last point,
            // approaching control point (x1,y1), and ending at (x2,y2).
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            allPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touch_up() {

        // The midpoint curves stop short of the last accepted point, so a straight segment
        // finishes the stroke there.
        mPath.lineTo(mX, mY);
        allPath.lineTo(mX, mY);

        // The finished stroke keeps its own paint: plain in draw mode, CLEAR in erase mode.
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        if (MODE == 0) {
            p.setXfermode(null);
        } else {
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        p.setAlpha(0xff);
        p.setColor(colorCode);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        // Width comes from mPaint, which touch_start set from brushSize or eraserSize, so later
        // size changes leave saved strokes as they are.
        p.setStrokeWidth(mPaint.getStrokeWidth());
        paths.add(new PathModel(mPath, p));

        mPath = new Path();

    }

    /**
     * Undo and redo move whole strokes between the two lists; onDraw shows what is in paths.
     */
    public void onClickUndo() {
        if (paths.size() > 0) {
            // The newest stroke goes to the end of undonePaths, so redo restores strokes in
            // reverse order of undoing; an empty list does nothing.
            undonePaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    public void setBrushSize(int size) {
        // Takes effect at the next stroke start or setMode(0); mPaint is not changed here.
        brushSize = size;
    }

    public void onClickRedo() {
        if (undonePaths.size() > 0) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            invalidate();
        }
    }

    public boolean onTouch(View arg0, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Returning true below keeps MOVE and UP events coming to this listener.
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


    public void setMode(int mode) {
        this.MODE = mode;
        // mPaint is updated at once so the live stroke matches the mode; touch_up builds the saved
        // Paint from MODE and colorCode.
        if (MODE == 0) {

            colorCode = drawColor;

            mPaint.setColor(drawColor);
            mPaint.setXfermode(null);
            mPaint.setStrokeWidth(brushSize);
        } else {
            colorCode = 0x00000000;
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mPaint.setColor(colorCode);
            mPaint.setStrokeWidth(eraserSize);
        }
    }

    public void setColor(int color) {
        // Sets both the current and the remembered draw colour, so a later setMode(0) restores it.
        drawColor = colorCode = color;
        mPaint.setColor(color);
    }

    public void setEraserSize(int size) {
        eraserSize = size;
    }

    public void setBg(Bitmap bg) {
        // Paints bg at the origin of mBitmap without scaling; onDraw then shows it above the
        // strokes.
        mCanvas.drawBitmap(bg, 0, 0, mBitmapPaint);
    }
}

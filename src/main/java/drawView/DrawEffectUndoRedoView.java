package drawView;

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

import java.util.ArrayList;

/**
 * Touch-driven paint view that draws strokes straight into the shared frame bitmap, then shows
 * saved paths, the live path and that bitmap on top.
 */
public class DrawEffectUndoRedoView extends View implements View.OnTouchListener {

    private static final float TOUCH_TOLERANCE = 4;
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
     * Packed ARGB with alpha 0x66, so brush strokes are about 40% opaque.
     */
    int colorCode = 0x6611EE00;

    public DrawEffectUndoRedoView(Context context) {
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

        // A hardware layer gives the view its own offscreen buffer, so CLEAR strokes erase only
        // within it instead of punching through to the window.
        this.setLayerType(View.LAYER_TYPE_HARDWARE, mBitmapPaint);

        mCanvas = new Canvas();
        mPath = new Path();
        allPath = new Path();
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mBitmap = ImageEditorActivity.getFrameBitmap();
        // Strokes go into mBitmap, the same object getFrameBitmap returned, so edits show up there
        // without copying back.
        mCanvas = new Canvas(mBitmap);


    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Drawing is skipped when isTouchUp is true; nothing shown here sets it true.
        if (!isTouchUp) {
            // display already drawn path
            for (PathModel fp : paths) {
                Paint p = fp.p;
                canvas.drawPath(fp.path, p);
            }

            canvas.drawPath(mPath, mPaint);

            // The bitmap is drawn last, so it covers the paths and the live mPath drawn before it
            // wherever it is opaque.
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

        }

    }

    private void touch_start(float x, float y) {
        if (MODE == 0)
            mPaint.setStrokeWidth(brushSize);
        else
            mPaint.setStrokeWidth(eraserSize);

        // Starting a new stroke empties the redo list, so redo never restores a stroke after newer
        // drawing.
        undonePaths.clear();

        mPath.reset();
        mPath.moveTo(x, y);
        // allPath keeps every stroke in one continuous path and is never reset, unlike mPath.
        allPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        // Moves under 4 px on both axes add no curve point; this smooths jitter and keeps mX/mY at
        // the last accepted point.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // QuadTo() adds a quadratic bezier from the last point,
            // approaching control point (x1,y1), and ending at (x2,y2).
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            allPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }

        // The whole current path is redrawn into the bitmap on each move, so overlapping
        // translucent segments build up more opacity.
        mCanvas.drawPath(mPath, mPaint);
    }

    private void touch_up() {

        // Closes the stroke at the last accepted point, since the final sub-tolerance move was
        // never added.
        mPath.lineTo(mX, mY);
        allPath.lineTo(mX, mY);

        mCanvas.drawPath(mPath, mPaint);
        // Both branches give this paint CLEAR. It is never added to paths, so undo/redo lists do
        // not grow from touches.
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        if (MODE == 0) {
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        p.setAlpha(0xff);
        p.setColor(colorCode);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(brushSize);

        // A fresh Path rather than reset(), so any object already handed out keeps its geometry.
        mPath = new Path();

    }

    /**
     * Undo and redo only move entries between the two lists. Pixels already drawn into mBitmap
     * stay.
     */
    public void onClickUndo() {
        if (paths.size() > 0) {
            undonePaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    public void setBrushSize(int size) {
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
        // Consuming every event keeps the gesture coming to this view; ACTION_CANCEL is ignored,
        // so a cancelled stroke stays unfinished.
        return true;
    }


    /**
     * Mode 0 is the translucent brush; any other value erases with a transparent CLEAR stroke at
     * eraserSize.
     */
    public void setMode(int mode) {
        this.MODE = mode;
        if (MODE == 0) {

            colorCode = 0x6600AA00;

            mPaint.setColor(0x6600AA00);
            mPaint.setXfermode(null);
            mPaint.setStrokeWidth(brushSize);
        } else {
            colorCode = 0x00000000;
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mPaint.setColor(colorCode);
            mPaint.setStrokeWidth(eraserSize);
        }
    }

    public void setEraserSize(int size) {
        eraserSize = size;
    }

    public void setBg(Bitmap bg) {
        // Paints bg over the current bitmap at the origin without scaling; earlier strokes under
        // it are covered.
        mCanvas.drawBitmap(bg, 0, 0, mBitmapPaint);
    }
}

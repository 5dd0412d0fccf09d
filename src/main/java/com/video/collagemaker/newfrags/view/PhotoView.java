/*
 * Three matrices split the placement: baseMatrix fits the drawable by the caller's scale type,
 * suppMatrix holds the user's zoom and pan, and drawMatrix is base followed by supp and is what
 * the view draws with. Touches go through onTouchEvent to a scale detector, and to a gesture
 * detector when no pinch is running; scroll, fling and double tap become onDrag and onScale calls.
 * Every gesture ends in applyMatrix(true), which pulls the picture back over the view. update
 * rebuilds the base and clears supp.
 */
package com.video.collagemaker.newfrags.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.OverScroller;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose picture can be pinch-zoomed (1x to 3x), panned, flung and double-tap-zoomed.
 * The scale type set by the caller places the picture at 1x; the user's zoom and pan are applied
 * on top of it and are reset whenever the picture, the scale type or the view size changes.
 */
public class PhotoView extends AppCompatImageView implements OnGestureListener {
    /**
     * Limits of suppMatrix's own scale, so 1 means the plain scale-type fit; MID is the first
     * double-tap step.
     */
    private static final float MIN_SCALE = 1f, MID_SCALE = 1.75f, MAX_SCALE = 3f;
    /**
     * The superclass is held at MATRIX, so the caller's type is kept here and used only by update.
     */
    private ScaleType scaleType;
    private Matrix baseMatrix, suppMatrix, drawMatrix;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OverScroller scroller;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls super directly, because the override below only records the type; MATRIX makes
        // setImageMatrix take effect.
        super.setScaleType(ScaleType.MATRIX);
        // ImageView's constructor can call the overridden setScaleType for an XML scaleType before
        // this runs; that value is kept, and otherwise FIT_CENTER is used.
        if (scaleType == null) {
            scaleType = ScaleType.FIT_CENTER;
        }
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        drawMatrix = new Matrix();
        scroller = new OverScroller(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                PhotoView.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scroll and fling.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // GestureDetector reports the distance as previous minus current position, so it
                // is negated to make the picture follow the finger.
                onDrag(-dx, -dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                PhotoView.this.onFling(e2.getX(), e2.getY(), vx, vy);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Cycles the zoom: below 1.75 goes to 1.75, below 3 goes to 3, otherwise back to
                // 1. Example: at 2, the factor is 3 / 2 = 1.5.
                float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                PhotoView.this.onScale(target / scale, e.getX(), e.getY());
                return true;
            }
        });
        update();
    }

    @Override
    public void setScaleType(ScaleType type) {
        scaleType = type;
        update();
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        update();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any running fling.
            scroller.forceFinished(true);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        scaleDetector.onTouchEvent(event);
        // The gesture detector gets no events during a pinch, so a pinch does not also pan.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        applyMatrix(true);
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // Only the change in position is used, so the fling starts at 0 with bounds wide enough
        // not to cut it short.
        scroller.fling(0, 0, (int) velocityX, (int) velocityY, -100000, 100000, -100000, 100000);
        postOnAnimation(new Runnable() {
            int lastX, lastY;

            @Override
            public void run() {
                if (scroller.computeScrollOffset()) {
                    // Each frame moves the picture by the distance since the last frame; the clamp
                    // in applyMatrix holds it at an edge. The loop ends when the scroller finishes
                    // or is stopped by the next touch.
                    onDrag(scroller.getCurrX() - lastX, scroller.getCurrY() - lastY);
                    lastX = scroller.getCurrX();
                    lastY = scroller.getCurrY();
                    postOnAnimation(this);
                }
            }
        });
    }

    @Override
    public void onScale(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Skips the step when the scale is already at a limit and the factor pushes further past
        // it.
        if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
            // Clamps the factor so the result stays within 1 to 3. Example: at 2.5, a factor of
            // 1.5 becomes min(3 / 2.5, 1.5) = 1.2, giving 3.
            factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
            // The focus is moved into the padded content area, where the image matrix applies.
            suppMatrix.postScale(factor, factor, focusX - getPaddingLeft(), focusY - getPaddingTop());
            applyMatrix(true);
        }
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Reads the scale of suppMatrix only; it holds only scales and translations, so MSCALE_X
        // is its zoom.
        return values[Matrix.MSCALE_X];
    }

    // Places the picture by the scale type and drops the user's zoom and pan.
    private void update() {
        // Null while ImageView's constructor calls the overridden setters before the fields are
        // built.
        if (suppMatrix == null) {
            return;
        }
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable d = getDrawable();
        float vw = getWidth() - getPaddingLeft() - getPaddingRight(), vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a sized drawable and a laid-out view, the base stays identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight(), s;
            switch (scaleType) {
                case MATRIX:
                    break;
                case CENTER:
                    baseMatrix.postTranslate((vw - dw) / 2, (vh - dh) / 2);
                    break;
                case CENTER_CROP:
                case CENTER_INSIDE:
                    // CENTER_CROP covers the view, and CENTER_INSIDE fits it without enlarging.
                    // Example: for a view 200x100 and a picture 400x400, crop gives 0.5 (200x200,
                    // shifted up by 50), and inside gives 0.25 (100x100, shifted right by 50).
                    s = scaleType == ScaleType.CENTER_CROP ? Math.max(vw / dw, vh / dh) : Math.min(1f, Math.min(vw / dw, vh / dh));
                    baseMatrix.postScale(s, s);
                    baseMatrix.postTranslate((vw - dw * s) / 2, (vh - dh * s) / 2);
                    break;
                default:
                    Matrix.ScaleToFit fit = scaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL
                            : scaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                            : scaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER;
                    baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), fit);
            }
        }
        // Passes false, so a fresh placement is shown as the scale type left it.
        applyMatrix(false);
    }

    // Shows the picture; after a gesture it is first kept over the view (centred along a side
    // where it is smaller than the view).
    private void applyMatrix(boolean keepInView) {
        Drawable d = getDrawable();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        if (keepInView && d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(r);
            float vw = getWidth() - getPaddingLeft() - getPaddingRight(), vh = getHeight() - getPaddingTop() - getPaddingBottom();
            // A side narrower than the view is centred; otherwise a gap at either edge is closed.
            // Example: view width 300, picture 200 wide at left 20, dx = 50 - 20 = 30.
            float dx = r.width() <= vw ? (vw - r.width()) / 2 - r.left : r.left > 0 ? -r.left : r.right < vw ? vw - r.right : 0;
            float dy = r.height() <= vh ? (vh - r.height()) / 2 - r.top : r.top > 0 ? -r.top : r.bottom < vh ? vh - r.bottom : 0;
            // The correction also goes into suppMatrix, so the next gesture starts from the
            // corrected place.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }
}

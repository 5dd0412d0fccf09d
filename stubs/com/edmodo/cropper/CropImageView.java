// Replacement for the edmodo cropper's CropImageView, written for this app (not the library's code).
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted to the view with a crop window over it: drag inside to move it, drag near an
 * edge or corner to resize it. The window's edges are kept in the static fields, in this view's own
 * pixel coordinates (0..getWidth(), 0..getHeight()), and updated on every change.
 */
public class CropImageView extends ImageView {
    /**
     * The real library keeps the crop window's edges in its own Edge enum rather than in four
     * static float fields like these.
     */
    public static float left, top, right, bottom;

    private final RectF img = new RectF(), win = new RectF();
    private final Paint dim = new Paint(), line = new Paint();
    private final float touch, min;
    private Bitmap bitmap;
    private boolean fixed, moving, hl, ht, hr, hb;
    private int ax = 1, ay = 1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        // Only the standard ImageView attributes are read here; the library's own XML attributes
        // for this view, such as guidelines or a fixed aspect ratio, have no effect.
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        float d = getResources().getDisplayMetrics().density;
        touch = 24 * d;
        min = 40 * d;
        dim.setColor(0x99000000);
        line.setColor(0xFFFFFFFF);
        line.setStrokeWidth(2 * d);
        line.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        initWindow();
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixed = fixed;
        initWindow();
    }

    public void setAspectRatio(int x, int y) {
        ax = x;
        ay = y;
        initWindow();
    }

    /** The part of the bitmap under the crop window, in bitmap pixels. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || win.isEmpty()) return null;
        float s = bitmap.getWidth() / img.width();
        int x = (int) ((win.left - img.left) * s), y = (int) ((win.top - img.top) * s);
        return Bitmap.createBitmap(bitmap, x, y, Math.min((int) (win.width() * s), bitmap.getWidth() - x),
                Math.min((int) (win.height() * s), bitmap.getHeight() - y));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initWindow();
    }

    /** Whole image, or the largest centred window of the fixed ratio. */
    private void initWindow() {
        if (bitmap == null || getWidth() == 0) return;
        float s = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float bw = bitmap.getWidth() * s, bh = bitmap.getHeight() * s;
        img.set((getWidth() - bw) / 2, (getHeight() - bh) / 2, (getWidth() + bw) / 2, (getHeight() + bh) / 2);
        win.set(img);
        if (fixed) {
            float w = Math.min(bw, bh * ax / ay), h = w * ay / ax;
            win.inset((bw - w) / 2, (bh - h) / 2);
        }
        publish();
    }

    private void publish() {
        left = win.left;
        top = win.top;
        right = win.right;
        bottom = win.bottom;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean inX = x > win.left - touch && x < win.right + touch, inY = y > win.top - touch && y < win.bottom + touch;
                hl = inY && Math.abs(x - win.left) < touch;
                hr = inY && !hl && Math.abs(x - win.right) < touch;
                ht = inX && Math.abs(y - win.top) < touch;
                hb = inX && !ht && Math.abs(y - win.bottom) < touch;
                moving = !(hl || hr || ht || hb) && win.contains(x, y);
                if (!moving && !(hl || hr || ht || hb)) return false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (moving) {
                    win.offset(Math.max(img.left - win.left, Math.min(img.right - win.right, x - lastX)),
                            Math.max(img.top - win.top, Math.min(img.bottom - win.bottom, y - lastY)));
                } else {
                    resize(Math.max(img.left, Math.min(img.right, x)), Math.max(img.top, Math.min(img.bottom, y)));
                }
                publish();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moving = hl = hr = ht = hb = false;
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void resize(float x, float y) {
        if (!fixed) {
            if (hl) win.left = Math.min(x, win.right - min);
            if (hr) win.right = Math.max(x, win.left + min);
            if (ht) win.top = Math.min(y, win.bottom - min);
            if (hb) win.bottom = Math.max(y, win.top + min);
            return;
        }
        // Fixed ratio: the dragged side(s) set the size, the opposite side stays put, an untouched axis stays centred.
        float r = (float) ax / ay, cx = win.centerX(), cy = win.centerY();
        float w = Math.max(hl ? win.right - x : hr ? x - win.left : 0, (ht ? win.bottom - y : hb ? y - win.top : 0) * r);
        float availW = hl ? win.right - img.left : hr ? img.right - win.left : 2 * Math.min(cx - img.left, img.right - cx);
        float availH = ht ? win.bottom - img.top : hb ? img.bottom - win.top : 2 * Math.min(cy - img.top, img.bottom - cy);
        w = Math.min(Math.max(w, Math.max(min, min * r)), Math.min(availW, availH * r));
        float h = w / r, l = hl ? win.right - w : hr ? win.left : cx - w / 2, t = ht ? win.bottom - h : hb ? win.top : cy - h / 2;
        win.set(l, t, l + w, t + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (win.isEmpty()) return;
        canvas.drawRect(0, 0, getWidth(), win.top, dim);
        canvas.drawRect(0, win.bottom, getWidth(), getHeight(), dim);
        canvas.drawRect(0, win.top, win.left, win.bottom, dim);
        canvas.drawRect(win.right, win.top, getWidth(), win.bottom, dim);
        canvas.drawRect(win, line);
        if (moving || hl || hr || ht || hb) {
            for (int i = 1; i < 3; i++) {
                float gx = win.left + win.width() * i / 3, gy = win.top + win.height() * i / 3;
                canvas.drawLine(gx, win.top, gx, win.bottom, line);
                canvas.drawLine(win.left, gy, win.right, gy, line);
            }
        }
    }
}

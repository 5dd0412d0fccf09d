// Replacement for helloyako's ImageCropView, written for this app (not the library's code).
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows an image file under a fixed, centred crop frame of the given aspect ratio; one finger pans the
 * image, two fingers zoom it. The image always covers the frame.
 */
public class ImageCropView extends ImageView {
    private final RectF frame = new RectF();
    private final Paint dim = new Paint(), line = new Paint();
    private final ScaleGestureDetector scaler;
    private Bitmap bitmap;
    private int ax = 1, ay = 1;
    private float scale, minScale, tx, ty, lastX, lastY;

    public ImageCropView(Context context, AttributeSet attrs) {
        // Only the standard ImageView attributes are read; the library's own XML attributes for
        // this view have no effect here.
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        dim.setColor(0x99000000);
        line.setColor(0xFFFFFFFF);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float f = Math.max(minScale, Math.min(minScale * 8, scale * d.getScaleFactor())) / scale;
                scale *= f;
                tx = d.getFocusX() - (d.getFocusX() - tx) * f;
                ty = d.getFocusY() - (d.getFocusY() - ty) * f;
                apply();
                return true;
            }
        });
    }

    /** Loads the file (sampled down to at most 2048 px a side, turned upright by its EXIF orientation). */
    public void setImageFilePath(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > 2048) o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, o);
        try {
            int or = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            int deg = or == 6 ? 90 : or == 3 ? 180 : or == 8 ? 270 : 0;
            if (bitmap != null && deg != 0) {
                Matrix m = new Matrix();
                m.setRotate(deg);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
        } catch (Exception ignored) {
        }
        setImageBitmap(bitmap);
        resetDisplay();
    }

    public void setAspectRatio(int x, int y) {
        ax = x;
        ay = y;
        resetDisplay();
    }

    /** Frame fitted to the view; image centred and scaled to just cover it. */
    public void resetDisplay() {
        if (bitmap == null || getWidth() == 0) return;
        float w = Math.min(getWidth(), (float) getHeight() * ax / ay), h = w * ay / ax;
        frame.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        scale = minScale = Math.max(w / bitmap.getWidth(), h / bitmap.getHeight());
        tx = frame.centerX() - bitmap.getWidth() * scale / 2;
        ty = frame.centerY() - bitmap.getHeight() * scale / 2;
        apply();
    }

    /** The part of the image inside the frame, in image pixels, or null when there is none. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || frame.isEmpty()) return null;
        try {
            int x = Math.max(0, Math.round((frame.left - tx) / scale)), y = Math.max(0, Math.round((frame.top - ty) / scale));
            return Bitmap.createBitmap(bitmap, x, y, Math.min(Math.round(frame.width() / scale), bitmap.getWidth() - x),
                    Math.min(Math.round(frame.height() / scale), bitmap.getHeight() - y));
        } catch (Exception e) {
            return null;
        }
    }

    private void apply() {
        tx = Math.min(frame.left, Math.max(frame.right - bitmap.getWidth() * scale, tx));
        ty = Math.min(frame.top, Math.max(frame.bottom - bitmap.getHeight() * scale, ty));
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate(tx, ty);
        setImageMatrix(m);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetDisplay();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null || frame.isEmpty()) return false;
        scaler.onTouchEvent(e);
        int skip = e.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? e.getActionIndex() : -1, n = 0;
        float fx = 0, fy = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            if (i == skip) continue;
            fx += e.getX(i);
            fy += e.getY(i);
            n++;
        }
        fx /= n;
        fy /= n;
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            tx += fx - lastX;
            ty += fy - lastY;
            apply();
        }
        lastX = fx;
        lastY = fy;
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) return;
        canvas.drawRect(0, 0, getWidth(), frame.top, dim);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dim);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dim);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dim);
        canvas.drawRect(frame, line);
    }
}

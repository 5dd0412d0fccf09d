/*
 * Extends VideoView with an extra rounded-rectangle pass over its normal drawing. Each size change
 * to a non-zero area allocates an offscreen bitmap as large as the view. dispatchDraw first draws
 * normally to the screen, then draws the same content again into the bitmap. It wraps that bitmap
 * in a clamped shader and paints, on the screen canvas, a rounded rectangle and a 15-pixel stroked
 * outline of it. Until a non-zero size has been seen, only the normal drawing happens.
 */
package com.video.collagemaker.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

    /**
     * Smaller default than the layout's 50; it is public and read on each draw for both corner
     * radii.
     */
    public int mCornerRadius = 20;
    private RectF bounds;
    private RectF bounds1;
    Bitmap bitmap = null;
    BitmapShader shader;
    Paint paint = new Paint();
    Paint paintborder = new Paint();

    public CustomVideoView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Same rule as the layout: rebuilt on every size change to a non-zero area.
        if (w > 0 && h > 0) {
            bounds = new RectF(0, 0, w, h);
            bounds1 = new RectF(0, 0, w, h);
            bitmap = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_4444);

        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Children are drawn twice, once to the screen canvas and once into bitmap for the shader;
        // there is no bitmap while the view has no area.
        if (bitmap == null) return;
        super.dispatchDraw(new Canvas(bitmap));
         shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        paint.setShader(shader);
        paintborder.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paintborder.setColor(Color.TRANSPARENT);
        paintborder.setAntiAlias(true);
        paintborder.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the rectangle's edge, so 7.5 pixels of it fall inside bounds.
        paintborder.setStrokeWidth(15);
        canvas.drawRoundRect(bounds, mCornerRadius, mCornerRadius, paint);
        canvas.drawRoundRect(bounds1, mCornerRadius, mCornerRadius, paintborder);


    }
}

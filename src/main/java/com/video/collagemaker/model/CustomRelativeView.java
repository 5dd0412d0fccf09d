/*
 * Clips a RelativeLayout's children to a rounded rectangle and outlines it in white. Each size
 * change to a non-zero area allocates an offscreen bitmap matching the view. dispatchDraw then
 * renders the children into that bitmap rather than to the screen, wraps it in a shader, and fills
 * a rounded rectangle on the real canvas with it. It then strokes the same shape as a border.
 * onSizeChanged must have run with a non-zero area before anything is drawn.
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
import android.widget.RelativeLayout;

public class CustomRelativeView extends RelativeLayout {

    /**
     * Used for both the x and y corner radii and read on each draw, so a change shows at the next
     * redraw.
     */
    public int mCornerRadius = 50;
    private RectF bounds;
    private RectF bounds1;
    Bitmap bitmap = null;
    BitmapShader shader;
    Paint paint=new Paint();
    Paint paintborder=new Paint();

    public CustomRelativeView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public CustomRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Rebuilt on every size change; a zero width or height leaves no bitmap to draw into.
        if (w > 0 && h > 0) {
            bounds = new RectF(0, 0, w, h);
            bounds1 = new RectF(0, 0, w, h);
            // ARGB_4444 takes two bytes per pixel, so a 500x400 view allocates 400,000 bytes.
            bitmap =Bitmap.createBitmap((int)bounds.width(), (int)bounds.height(), Bitmap.Config.ARGB_4444);


        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children render into bitmap before the shader reads it; bitmap stays null while the
        // view has no area.
        if (bitmap == null) return;
        super.dispatchDraw(new Canvas(bitmap));
        shader =  new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setColor(Color.CYAN);
        paint.setAntiAlias(true);
        paint.setShader(shader);
        paintborder.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paintborder.setColor(Color.WHITE);
        paintborder.setAntiAlias(true);
        paintborder.setStyle(Paint.Style.STROKE);
        paintborder.setStrokeWidth(15);
        canvas.drawRoundRect(bounds, mCornerRadius, mCornerRadius,paint);
        canvas.drawRoundRect(bounds1, mCornerRadius, mCornerRadius,paintborder);

    }
}

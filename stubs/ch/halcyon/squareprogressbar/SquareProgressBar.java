// Replacement for halcyon's SquareProgressBar, written for this app (not the library's code).
package ch.halcyon.squareprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * An image inside a square outline that is drawn clockwise from the top centre in proportion to the
 * progress (0..100).
 */
public class SquareProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable image;
    private int progress;
    private boolean clearOnHundred;

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF33B5E5);
        setWidth(10);
    }

    /** @param colorRes a colour resource id */
    public void setHoloColor(int colorRes) {
        paint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** @param dp outline width in dp */
    public void setWidth(int dp) {
        paint.setStrokeWidth(dp * getResources().getDisplayMetrics().density);
        invalidate();
    }

    /** When true, the outline disappears once the progress reaches 100. */
    public void setClearOnHundred(boolean clear) {
        clearOnHundred = clear;
        invalidate();
    }

    public void setImage(int drawableRes) {
        image = ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int s = (int) paint.getStrokeWidth();
        if (image != null) {
            image.setBounds(s, s, getWidth() - s, getHeight() - s);
            image.draw(canvas);
        }
        if (progress <= 0 || (clearOnHundred && progress >= 100)) return;
        float h = s / 2f, l = h, t = h, r = getWidth() - h, b = getHeight() - h;
        Path outline = new Path(), part = new Path();
        outline.moveTo(getWidth() / 2f, t);
        outline.lineTo(r, t);
        outline.lineTo(r, b);
        outline.lineTo(l, b);
        outline.lineTo(l, t);
        outline.close();
        PathMeasure pm = new PathMeasure(outline, false);
        pm.getSegment(0, pm.getLength() * Math.min(progress, 100) / 100f, part, true);
        canvas.drawPath(part, paint);
    }
}

/*
 * setViewPager links the pager and listens for page changes, which move the filled dot. The dot
 * count is read from the pager's adapter at every measure and draw, so it is 0 until a pager with
 * an adapter is set.
 */
package com.video.autoscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot filled.
 */
public class CirclePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentItem;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp; the spacing, the measured size and the stroke width all derive from it.
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        currentItem = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentItem(position);
            }
        });
        // The width depends on the page count, so the new pager needs a new measure.
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        invalidate();
    }

    private int count() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes 4 radii of width: at density 2 the radius is 8, so 3 dots need 96 px plus
        // padding.
        int w = (int) (count() * 4 * radius) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * radius + 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        // x starts at the first centre that centres the row: width 96, 3 dots and spacing 32 give
        // centres 16, 48 and 80; padding is not used here.
        float cy = getHeight() / 2f, x = (getWidth() - (count - 1) * 4 * radius) / 2;
        for (int i = 0; i < count; i++, x += 4 * radius) {
            paint.setStyle(i == currentItem ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 3);
            paint.setColor(i == currentItem ? Color.WHITE : Color.LTGRAY);
            canvas.drawCircle(x, cy, radius, paint);
        }
    }
}

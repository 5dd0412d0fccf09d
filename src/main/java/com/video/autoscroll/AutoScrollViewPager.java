/*
 * A main-thread Handler drives the paging: startAutoScroll queues scrollOnce, and each run turns
 * one page and queues itself again. A touch-down drops the queued run, the end of a touch queues a
 * new one, and detaching drops it. The same dispatch also tracks whether the gesture stays inside
 * the touch slop, which decides the click.
 */
package com.video.autoscroll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that turns its pages by itself every interval, one page at a time in the current
 * direction (LEFT = 0, RIGHT = 1), wrapping round at the ends. Touching it pauses the scrolling; a tap
 * (a touch that never moves past the touch slop) is a click of the pager.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final int LEFT = 0;
    private static final long INTERVAL = 1500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollOnce = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                int count = getAdapter().getCount();
                int next = getCurrentItem() + (direction == LEFT ? -1 : 1);
                // Wraps with modulo and animates only within range: with 3 pages, going right from
                // 2 gives next 3, which lands on 0 with no animation; going left from 0 gives -1,
                // which lands on 2.
                setCurrentItem((next + count) % count, next >= 0 && next < count);
            }
            // Reposted even with one page or no adapter, so the loop keeps running until a touch
            // or detach removes it.
            handler.postDelayed(this, INTERVAL);
        }
    };
    private int direction = 1;
    private boolean autoScroll;
    private float downX, downY;
    private boolean tap;
    private final int touchSlop;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps at most one run queued, so repeated calls don't speed the paging
        // up.
        handler.removeCallbacks(scrollOnce);
        handler.postDelayed(scrollOnce, INTERVAL);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(scrollOnce);
            downX = ev.getX();
            downY = ev.getY();
            tap = true;
        } else if (autoScroll && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            startAutoScroll();
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // Once the finger has gone a slop away from the down point, tap stays false until the next
        // down.
        if (Math.abs(ev.getX() - downX) >= touchSlop || Math.abs(ev.getY() - downY) >= touchSlop) {
            tap = false;
        }
        if (action == MotionEvent.ACTION_UP && tap) {
            performClick();
        }
        return handled;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollOnce);
        super.onDetachedFromWindow();
    }
}

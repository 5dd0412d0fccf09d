/*
 * Holds the left and right positions in milliseconds, keeps them at least progressMinDiff apart
 * within 0 to maxValue, and maps them to x positions through xOf. On a touch, the nearer thumb is
 * picked and then dragged through the same setters a caller uses, so every change is clamped and
 * reported the same way.
 */
package com.video.collagemaker.videocroptools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal trim bar with a left and a right thumb, valued in milliseconds from 0 to the max
 * value. Moving a thumb (by touch or by the setters) reports both values to the listener; a
 * marker shows the playback position while the clip plays.
 */
public class VideoSliceSeekBarH extends View {
    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Twelve density-independent pixels in pixels; thumbs are centred on their values, so the
     * track runs from half a thumb in from each end.
     */
    private final float thumbWidth;
    private SeekBarChangeListener listener;
    private int maxValue, leftProgress, rightProgress, progressMinDiff;
    /**
     * -1 means no playback marker is drawn.
     */
    private int progress = -1;
    private int selectedThumb;
    private boolean sliceBlocked;

    public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbWidth = 12 * getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public void setLeftProgress(int ms) {
        // Keeps left within 0 to right - minDiff, with the floor of 0 applied last. rightProgress
        // starts at 0, so set the max and the right value first. Example: right 8000, gap 1000,
        // 7500 becomes 7000.
        leftProgress = Math.max(0, Math.min(rightProgress - progressMinDiff, ms));
        notifyChanged();
    }

    public void setRightProgress(int ms) {
        // Keeps right within left + minDiff to max, with the lower bound applied last.
        rightProgress = Math.max(leftProgress + progressMinDiff, Math.min(maxValue, ms));
        notifyChanged();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /** 1 while the left thumb is dragged, 2 while the right one is, else 0. */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    public void videoPlayingProgress(int ms) {
        progress = ms;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        progress = -1;
        invalidate();
    }

    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    private void notifyChanged() {
        invalidate();
        // Called after every set, from touch or code, even when the clamp left the value
        // unchanged.
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    private float xOf(int ms) {
        // Example: width 212 px, thumb 12 px, max 10000, 5000 ms maps to 6 + 200 * 0.5 = 106.
        return thumbWidth / 2 + (maxValue > 0 ? (getWidth() - thumbWidth) * ms / maxValue : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false so touches pass through; this also keeps the division below from using a
        // zero or negative width.
        if (sliceBlocked || maxValue <= 0 || getWidth() <= thumbWidth) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dl = Math.abs(x - xOf(leftProgress)), dr = Math.abs(x - xOf(rightProgress));
                // Picks the nearer thumb; when both are equally near, the left one is picked if
                // the touch is to its left, otherwise the right.
                selectedThumb = dl < dr || (dl == dr && x < xOf(leftProgress)) ? 1 : 2;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The inverse of xOf, so x = 106 maps back to 5000; the setters clamp values that
                // fall outside the range.
                int ms = Math.round((x - thumbWidth / 2) * maxValue / (getWidth() - thumbWidth));
                if (selectedThumb == 1) {
                    setLeftProgress(ms);
                } else if (selectedThumb == 2) {
                    setRightProgress(ms);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the selection also makes later moves do nothing until the next down.
                selectedThumb = 0;
                invalidate();
                return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight(), left = xOf(leftProgress), right = xOf(rightProgress), half = thumbWidth / 2;
        // Dims the parts outside the selection.
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, left, h, paint);
        canvas.drawRect(right, 0, getWidth(), h, paint);
        paint.setColor(Color.WHITE);
        // White bands a quarter-thumb high along the top and bottom edges of the selection.
        canvas.drawRect(left, 0, right, half / 2, paint);
        canvas.drawRect(left, h - half / 2, right, h, paint);
        paint.setColor(selectedThumb == 1 ? Color.YELLOW : Color.WHITE);
        canvas.drawRect(left - half, 0, left + half, h, paint);
        paint.setColor(selectedThumb == 2 ? Color.YELLOW : Color.WHITE);
        canvas.drawRect(right - half, 0, right + half, h, paint);
        if (progress >= 0) {
            float p = xOf(progress);
            paint.setColor(Color.RED);
            canvas.drawRect(p - half / 3, 0, p + half / 3, h, paint);
        }
    }
}

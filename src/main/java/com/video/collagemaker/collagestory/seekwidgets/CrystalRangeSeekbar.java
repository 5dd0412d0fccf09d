/*
 * Custom view that draws a track, the selected span and two round thumbs, and turns drags into
 * selectedMin and selectedMax. Callers chain the setters and then call apply, which resets the
 * thumbs and reports; the setters alone neither redraw nor notify. A touch down picks a thumb, and
 * each move and the final up move it with clamping and the fixed gap, then report.
 */
package com.video.collagemaker.collagestory.seekwidgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range bar with a min and a max thumb over [minValue, maxValue]. With a fixed gap the two thumbs
 * stay that far apart and the window slides as either thumb moves. Values are reported as the
 * Number type of the data type (LONG by default).
 */
public class CrystalRangeSeekbar extends View {
    private static final int LONG = 0, DOUBLE = 1, INTEGER = 2, SHORT = 4, BYTE = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius of 10 dp. It is also the inset at each end of the track, and a quarter of it is
     * the track's half-thickness.
     */
    private final float radius;
    private OnRangeSeekbarChangeListener listener;
    private float minValue = 0, maxValue = 100, fixGap = -1, selectedMin = 0, selectedMax = 100;
    private int dataType = LONG;
    private int pressedThumb;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        notifyChanged();
    }

    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setFixGap(float fixGap) {
        this.fixGap = fixGap;
        return this;
    }

    public CrystalRangeSeekbar setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    /** Puts the min thumb at the start and the max thumb one fixed gap after it (or at the end). */
    public void apply() {
        selectedMin = minValue;
        // With range 0..100 and fixGap 30 this gives 0 and 30; with no gap it gives 0 and 100.
        selectedMax = gap() > 0 ? minValue + gap() : maxValue;
        notifyChanged();
    }

    private float gap() {
        // A gap wider than the range is cut to the range so the window still fits: fixGap 150 on
        // 0..100 yields 100. Any value not above 0 means no gap.
        return fixGap > 0 ? Math.min(fixGap, maxValue - minValue) : 0;
    }

    private Number toNumber(float value) {
        switch (dataType) {
            case LONG: return (long) value;
            case DOUBLE: return (double) value;
            case INTEGER: return (int) value;
            case SHORT: return (short) value;
            case BYTE: return (byte) value;
            default: return value;
        }
    }

    private void notifyChanged() {
        invalidate();
        if (listener != null) {
            listener.valueChanged(toNumber(selectedMin), toNumber(selectedMax));
        }
    }

    private float xOf(float value) {
        // Maps a value linearly between the two insets. An empty range puts every value at the
        // left inset.
        return radius + (maxValue > minValue ? (getWidth() - 2 * radius) * (value - minValue) / (maxValue - minValue) : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (2 * radius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty range, or a view too narrow for the thumbs, ignores touches. This also keeps
        // the division below off a zero or negative divisor.
        if (maxValue <= minValue || getWidth() <= 2 * radius) {
            return false;
        }
        float x = event.getX();
        // Clamped inverse of xOf. On a 220 px view with radius 10 and range 0..100, x = 110 gives
        // (110-10)*100/200 = 50.
        float value = Math.max(minValue, Math.min(maxValue, minValue + (x - radius) * (maxValue - minValue) / (getWidth() - 2 * radius)));
        float gap = gap();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the min thumb unless the touch lies right of the max thumb. That way,
                // overlapping thumbs can be pulled apart in either direction.
                pressedThumb = Math.abs(x - xOf(selectedMin)) <= Math.abs(x - xOf(selectedMax)) && x <= xOf(selectedMax) ? 1 : 2;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (pressedThumb == 1) {
                    // With a gap, the min thumb stops at maxValue - gap and carries the max along.
                    // Without a gap it stops at the max thumb, and the max stays put.
                    selectedMin = Math.min(value, gap > 0 ? maxValue - gap : selectedMax);
                    selectedMax = gap > 0 ? selectedMin + gap : selectedMax;
                } else {
                    // Mirrors the min case: the max stays at least one gap above minValue, or not
                    // below the min thumb.
                    selectedMax = Math.max(value, gap > 0 ? minValue + gap : selectedMin);
                    selectedMin = gap > 0 ? selectedMax - gap : selectedMin;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    pressedThumb = 0;
                }
                notifyChanged();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = 0;
                invalidate();
                return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f, left = xOf(selectedMin), right = xOf(selectedMax);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(radius, cy - radius / 4, getWidth() - radius, cy + radius / 4, paint);
        paint.setColor(0xFFE91E63);
        canvas.drawRect(left, cy - radius / 4, right, cy + radius / 4, paint);
        paint.setColor(pressedThumb == 1 ? Color.DKGRAY : 0xFFE91E63);
        canvas.drawCircle(left, cy, radius, paint);
        paint.setColor(pressedThumb == 2 ? Color.DKGRAY : 0xFFE91E63);
        canvas.drawCircle(right, cy, radius, paint);
    }
}

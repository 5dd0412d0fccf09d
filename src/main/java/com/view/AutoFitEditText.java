package com.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText whose text size shrinks to fit its bounds. The size from the layout is the largest it
 * uses; the text is refitted whenever the text, the typeface or the view size changes.
 */
public class AutoFitEditText extends AppCompatEditText {
    /**
     * Upper bound for fitting. It is taken once from the layout size and never updated afterwards.
     */
    private float maxSize;
    private float minSize;

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxSize = getTextSize();
        // Lower bound of 8 sp; the text may still overflow at this size.
        minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // This can run while the super constructor is still setting the text, before maxSize is
        // set; the maxSize guard in fit covers that.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        fit();
    }

    // Binary search for the largest whole-pixel size whose wrapped text fits inside the padding.
    private void fit() {
        int w = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int h = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Before the first layout the width and height are 0, so fitting waits for onSizeChanged.
        if (maxSize <= 0 || w <= 0 || h <= 0) {
            return;
        }
        CharSequence text = getText();
        TextPaint paint = new TextPaint(getPaint());
        // If minSize exceeds maxSize the range is empty and maxSize is used.
        int lo = (int) Math.min(minSize, maxSize), hi = (int) maxSize;
        while (lo < hi) {
            // Rounding up makes lo = mid progress; with (lo + hi) / 2 the loop would never end
            // once hi = lo + 1.
            int mid = (lo + hi + 1) / 2;
            paint.setTextSize(mid);
            StaticLayout layout = new StaticLayout(text, paint, w, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            if (layout.getHeight() <= h) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        // Skipping an equal size avoids setting the text size again on every keystroke.
        if (getTextSize() != lo) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
        }
    }
}

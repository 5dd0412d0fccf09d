/*
 * Draws a four-edge frame over a FrameLayout cell, choosing a paint for each edge from the flags
 * stored in Utils.borderParam at the index held in the view's tag. Unflagged edges use mPaint at
 * the full stroke width. Flagged edges use borderPaint narrowed to half of width. The top and
 * bottom edges are inset at each end by a quarter or a half of width, depending on whether the
 * left and right edges are flagged. The color, alpha and width setters update both paints together
 * and then invalidate, so the two paints always share color and alpha.
 */
package com.video.collagemaker.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BorderFrameLayout extends FrameLayout {
    /**
     * Last value passed to setStrokeWidth and the base for every inset. It is zero until that
     * call, so the insets are zero and a flagged edge's stroke is zero, which Android draws as a
     * hairline.
     */
    int width;
    Paint borderPaint;
    Paint mPaint;

    /**
     * Both paints start as the same light gray, fully opaque 10-pixel stroke; width stays zero
     * until setStrokeWidth runs.
     */
    public BorderFrameLayout(Context context) {
        super(context);
        this.mPaint = new Paint();
        this.mPaint.setColor(Color.parseColor("#f1f1f1"));
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeWidth(10.0f);
        this.mPaint.setAlpha(255);
        this.borderPaint = new Paint();
        this.borderPaint.setColor(Color.parseColor("#f1f1f1"));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(10.0f);
        this.borderPaint.setAlpha(255);
    }

    /**
     * Constructor that layout inflation calls; it sets up the paints exactly as the
     * single-argument constructor does.
     */
    public BorderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mPaint = new Paint();
        this.mPaint.setColor(Color.parseColor("#f1f1f1"));
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeWidth(10.0f);
        this.mPaint.setAlpha(255);
        this.borderPaint = new Paint();
        this.borderPaint.setColor(Color.parseColor("#f1f1f1"));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(10.0f);
        this.borderPaint.setAlpha(255);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The tag's string form must parse as an integer that indexes Utils.borderParam; a null
        // tag becomes "null" and makes parseInt throw NumberFormatException.
        String index = "" + getTag();
        int i = Integer.parseInt(index);
        if (Utils.borderParam.get(i).getBorderTop()) {
            // The half-width stroke stays on borderPaint after onDraw returns, until
            // setStrokeWidth restores the full value.
            this.borderPaint.setStrokeWidth((float) (this.width / 2));
            if (Utils.borderParam.get(i).getBorderLeft() && Utils.borderParam.get(i).getBorderRight()) {
                // Both sides flagged gives a quarter-width inset at each end: with width 20 on a
                // 200-pixel view, the line runs from 5 to 195.
                canvas.drawLine((float) (this.width / 4), 1.0f, (float) (getWidth() - (this.width / 4)), 0.0f, this.borderPaint);
            } else if (Utils.borderParam.get(i).getBorderLeft()) {
                canvas.drawLine((float) (this.width / 4), 1.0f, (float) (getWidth() - (this.width / 2)), 0.0f, this.borderPaint);
            } else if (Utils.borderParam.get(i).getBorderRight()) {
                canvas.drawLine((float) (this.width / 2), 1.0f, (float) (getWidth() - (this.width / 4)), 0.0f, this.borderPaint);
            } else {
                // No side flagged gives a half-width inset at both ends, from 10 to 190 in the
                // same example. Integer division applies, so width 5 gives insets of 1 and 2.
                canvas.drawLine((float) (this.width / 2), 1.0f, (float) (getWidth() - (this.width / 2)), 0.0f, this.borderPaint);
            }
        } else if (Utils.borderParam.get(i).getBorderLeft() && Utils.borderParam.get(i).getBorderRight()) {
            // An unflagged top uses the same inset choice but draws with mPaint at the full width.
            canvas.drawLine((float) (this.width / 4), 1.0f, (float) (getWidth() - (this.width / 4)), 0.0f, this.mPaint);
        } else if (Utils.borderParam.get(i).getBorderLeft()) {
            canvas.drawLine((float) (this.width / 4), 1.0f, (float) (getWidth() - (this.width / 2)), 0.0f, this.mPaint);
        } else if (Utils.borderParam.get(i).getBorderRight()) {
            canvas.drawLine((float) (this.width / 2), 1.0f, (float) (getWidth() - (this.width / 4)), 0.0f, this.mPaint);
        } else {
            canvas.drawLine((float) (this.width / 2), 1.0f, (float) (getWidth() - (this.width / 2)), 0.0f, this.mPaint);
        }
        // The left and right edges run the full height along the view's two vertical edges with no
        // inset; only the paint differs.
        if (Utils.borderParam.get(i).getBorderLeft()) {
            this.borderPaint.setStrokeWidth((float) (this.width / 2));
            canvas.drawLine(1.0f, 0.0f, 0.0f, (float) getHeight(), this.borderPaint);
        } else {
            canvas.drawLine(1.0f, 0.0f, 0.0f, (float) getHeight(), this.mPaint);
        }
        if (Utils.borderParam.get(i).getBorderRight()) {
            this.borderPaint.setStrokeWidth((float) (this.width / 2));
            canvas.drawLine((float) (getWidth() - 1), 0.0f, (float) (getWidth() - 1), (float) getHeight(), this.borderPaint);
        } else {
            canvas.drawLine((float) (getWidth() - 1), 0.0f, (float) (getWidth() - 1), (float) getHeight(), this.mPaint);
        }
        // The bottom edge mirrors the top-edge logic at y = getHeight() - 1.
        if (Utils.borderParam.get(i).getBorderBottom()) {
            this.borderPaint.setStrokeWidth((float) (this.width / 2));
            if (Utils.borderParam.get(i).getBorderLeft() && Utils.borderParam.get(i).getBorderRight()) {
                canvas.drawLine((float) (this.width / 4), (float) (getHeight() - 1), (float) (getWidth() - (this.width / 4)), (float) (getHeight() - 1), this.borderPaint);
            } else if (Utils.borderParam.get(i).getBorderLeft()) {
                canvas.drawLine((float) (this.width / 4), (float) (getHeight() - 1), (float) (getWidth() - (this.width / 2)), (float) (getHeight() - 1), this.borderPaint);
            } else if (Utils.borderParam.get(i).getBorderRight()) {
                canvas.drawLine((float) (this.width / 2), (float) (getHeight() - 1), (float) (getWidth() - (this.width / 4)), (float) (getHeight() - 1), this.borderPaint);
            } else {
                canvas.drawLine((float) (this.width / 2), (float) (getHeight() - 1), (float) (getWidth() - (this.width / 2)), (float) (getHeight() - 1), this.borderPaint);
            }
        } else if (Utils.borderParam.get(i).getBorderLeft() && Utils.borderParam.get(i).getBorderRight()) {
            canvas.drawLine((float) (this.width / 4), (float) (getHeight() - 1), (float) (getWidth() - (this.width / 4)), (float) (getHeight() - 1), this.mPaint);
        } else if (Utils.borderParam.get(i).getBorderLeft()) {
            canvas.drawLine((float) (this.width / 4), (float) (getHeight() - 1), (float) (getWidth() - (this.width / 2)), (float) (getHeight() - 1), this.mPaint);
        } else if (Utils.borderParam.get(i).getBorderRight()) {
            canvas.drawLine((float) (this.width / 2), (float) (getHeight() - 1), (float) (getWidth() - (this.width / 4)), (float) (getHeight() - 1), this.mPaint);
        } else {
            canvas.drawLine((float) (this.width / 2), (float) (getHeight() - 1), (float) (getWidth() - (this.width / 2)), (float) (getHeight() - 1), this.mPaint);
        }
    }

    /**
     * The color goes to both paints, so getColor can read mPaint alone.
     */
    public void setColor(int color) {
        this.mPaint.setColor(color);
        this.borderPaint.setColor(color);
        invalidate();
    }

    public int getColor() {
        return this.mPaint.getColor();
    }

    /**
     * Paint.setColor also replaces the alpha with the color's own alpha, so call this after
     * setColor to keep a custom alpha.
     */
    public void setColorAlpha(int val) {
        this.mPaint.setAlpha(val);
        this.borderPaint.setAlpha(val);
        invalidate();
    }

    public int getColorAlpha() {
        return this.mPaint.getAlpha();
    }

    /**
     * Sets the inset base and the widths of both paints in one step; getStrokeWidth reads the
     * width back from mPaint as an int, which equals b.
     */
    public void setStrokeWidth(int b) {
        this.width = b;
        this.mPaint.setStrokeWidth((float) b);
        this.borderPaint.setStrokeWidth((float) b);
        invalidate();
    }

    public int getStrokeWidth() {
        return (int) this.mPaint.getStrokeWidth();
    }
}

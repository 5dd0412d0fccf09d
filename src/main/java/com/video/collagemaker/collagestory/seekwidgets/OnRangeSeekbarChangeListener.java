package com.video.collagemaker.collagestory.seekwidgets;

/**
 * Fired repeatedly while a range thumb moves.
 */
public interface OnRangeSeekbarChangeListener {
    /**
     * Calls constantly when the slider changes its value
     */
    public void valueChanged(Number leftValue, Number rightValue);
}

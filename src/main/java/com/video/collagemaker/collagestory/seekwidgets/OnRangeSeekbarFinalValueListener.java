package com.video.collagemaker.collagestory.seekwidgets;

/**
 * Fired once a range drag ends.
 */
public interface OnRangeSeekbarFinalValueListener {
    /**
     * Calls once the slider gets its final value
     */
    public void finalValue(Number leftValue, Number rightValue);
}

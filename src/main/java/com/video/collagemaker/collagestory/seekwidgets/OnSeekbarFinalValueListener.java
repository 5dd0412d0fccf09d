package com.video.collagemaker.collagestory.seekwidgets;

/**
 * Fired once a single-thumb drag ends.
 */
public interface OnSeekbarFinalValueListener {
    /**
     * Calls once the slider gets its final value
     */
    public void finalValue(Number value);
}

package com.video.collagemaker.collagestory.seekwidgets;

/**
 * Fired repeatedly while the single thumb moves.
 */
public interface OnSeekbarChangeListener {
    /**
     * Calls constantly when the slider changes its value
     */
    public void valueChanged(Number value);
}

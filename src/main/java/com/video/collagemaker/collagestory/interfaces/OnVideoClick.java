/*
 * Callback that passes a clicked video path, with separate methods for square and landscape
 * clicks.
 */
package com.video.collagemaker.collagestory.interfaces;

public interface OnVideoClick {
    void onSquareVideoClickListener(String clickedVdoPath);
    void onLandscapeVideoClickListener(String clickedVdoPath);
}

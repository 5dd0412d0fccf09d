/*
 * Callback that receives horizontal and vertical drag deltas as floats.
 */
package com.video.collagemaker.newfrags.view;

public interface OnViewDragListener {
    void onDrag(float dx, float dy);
}

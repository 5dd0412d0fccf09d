/*
 * Callback for drag, fling and scale gestures, given as deltas, velocities and a focus point.
 */
package com.video.collagemaker.newfrags.view;

interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}

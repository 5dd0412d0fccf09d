package com.video.collagemaker.newfrags.view;

/**
 * Callback for raw gesture deltas; implementations receive drag offsets, fling velocities and a
 * scale factor with its focus point.
 */
interface OnGestureListener {
    void onDrag(float f, float f2);

    void onFling(float f, float f2, float f3, float f4);

    void onScale(float f, float f2, float f3);
}

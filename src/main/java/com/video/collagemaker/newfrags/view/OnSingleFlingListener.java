/*
 * Fling callback taking both MotionEvents and both velocities, returning a boolean.
 */
package com.video.collagemaker.newfrags.view;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}

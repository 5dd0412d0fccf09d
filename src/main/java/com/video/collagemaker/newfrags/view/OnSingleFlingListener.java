package com.video.collagemaker.newfrags.view;

import android.view.MotionEvent;

/**
 * Return true to consume the fling so default fling handling is skipped.
 */
public interface OnSingleFlingListener {
    boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2);
}

/*
 * Callback that receives a RectF whenever a matrix change is reported.
 */
package com.video.collagemaker.newfrags.view;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rectF);
}

/*
 * Callback that receives the tapped ImageView and the tap's x and y values.
 */
package com.video.collagemaker.newfrags.view;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView imageView, float x, float y);
}

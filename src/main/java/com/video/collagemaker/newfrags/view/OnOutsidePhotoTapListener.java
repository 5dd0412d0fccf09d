/*
 * Callback that receives the ImageView for a tap reported outside its photo.
 */
package com.video.collagemaker.newfrags.view;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}

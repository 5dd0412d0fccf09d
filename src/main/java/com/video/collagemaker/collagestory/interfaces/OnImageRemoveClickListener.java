/*
 * Callback for removing an image or tapping its mini preview, given its list position.
 */
package com.video.collagemaker.collagestory.interfaces;

public interface OnImageRemoveClickListener {
    void onImageRemoveClick(int pos);
    void onMiniImageClick(int pos);
}

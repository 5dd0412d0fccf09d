/*
 * Callback that reports which theme category position the user selected.
 */
package com.video.collagemaker.collagestory.interfaces;

public interface OnThemeCatSelect {
    void OnThemeCategorySelected(int pos);
}

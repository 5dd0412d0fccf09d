/*
 * Callback for a theme's download or use action, passing its MusicFiles entry and list position.
 */
package com.video.collagemaker.collagestory.interfaces;

import com.video.collagemaker.collagestory.model.MusicFiles;

public interface ThemeDownloadClick {
    void ThemeDownloadClickListener(MusicFiles musicFiles, int pos);
    void ThemeUseClickListener(MusicFiles musicFiles, int pos);
}

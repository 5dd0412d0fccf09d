package com.video.collagemaker.videocroptools.utils;

import android.content.res.Resources;

/**
 * Screen measures for the video crop screen.
 */
public class Utils {

    public static int getScreenWidth() {
        // System resources report the whole default display, not this app's window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}

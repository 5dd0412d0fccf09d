// Stand-in for NatCorder's FFmpeg loader, not the real library: ffmpeg is always supported.
package com.yusufolokoba;

import android.content.Context;

public class FFmpeg {
    private static final FFmpeg INSTANCE = new FFmpeg();

    public static FFmpeg getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupported() {
        return true;
    }
}

// Stand-in for Google Mobile Ads' LoadAdError, not the real library: every load ends in this "no fill" error.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Reports a no-fill failure on the main thread 1 s later, as a real request would. */
    public static void reportNoFill(Consumer<LoadAdError> to) {
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> to.accept(new LoadAdError(3, "No fill.", "com.google.android.gms.ads")), 1000);
    }
}

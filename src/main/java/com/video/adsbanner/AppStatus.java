package com.video.adsbanner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state check used before the banner server is asked for its list.
 */
public class AppStatus {
    private static final AppStatus instance = new AppStatus();

    /**
     * The context is not used. Every caller shares the one instance.
     */
    public static AppStatus getInstance(Context context) {
        return instance;
    }

    /** True when there is an active network and it is connected. */
    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

package com.video.collagemaker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * The application: it keeps the app-open ad that the splash screen loads and shows.
 */
public class MyApplication extends Application {
    /** True while a screen shows an interstitial. */
    public static boolean needToShow;
    public AppOpenAdManager appOpenAdManager;

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialises the ads SDK once per process, before the first load; the init status is not
        // used.
        MobileAds.initialize(this, status -> {
        });
        appOpenAdManager = new AppOpenAdManager();
    }

    /** Shows the loaded app-open ad and reports when it is closed; with no ad, reports at once. */
    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener listener) {
        // With no ad, or one older than 4 hours, the listener runs at once, so the caller goes on.
        if (!appOpenAdManager.isAdAvailable()) {
            listener.onShowAdComplete();
            return;
        }
        AppOpenAd ad = appOpenAdManager.appOpenAd;
        // An ad is shown only once.
        appOpenAdManager.appOpenAd = null;
        // Both dismissal and failure to show report completion, so the listener runs once either
        // way.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onShowAdComplete();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                listener.onShowAdComplete();
            }
        });
        // The callback is set before show, so no event from the ad is missed.
        ad.show(activity);
    }

    /**
     * An inner class, so each manager belongs to the one application instance.
     */
    public class AppOpenAdManager {
        private AppOpenAd appOpenAd;
        private boolean isLoadingAd;
        private long loadTime;
        /** Set when the last load failed; the splash screen clears it. */
        public boolean isFaildLoadingAd;

        public boolean isFaildLoadingAd() {
            return isFaildLoadingAd;
        }

        /** Loads an ad unless one is loaded or loading. */
        public void loadAd(Context context) {
            // This prevents parallel loads and keeps a fresh ad from being replaced.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            // Set before the request, so a second call made while it runs returns early.
            isLoadingAd = true;
            AppOpenAd.load(context, SplashScreenActivity.admob_app_open_ads, ConsentSDK.getAdRequest(context),
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            // The 4-hour validity window starts here.
                            loadTime = System.currentTimeMillis();
                            isLoadingAd = false;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            isLoadingAd = false;
                            // Clearing isLoadingAd allows a later load to try again.
                            isFaildLoadingAd = true;
                        }
                    });
        }

        /** A loaded ad expires after 4 hours. */
        public boolean isAdAvailable() {
            // 4 × 3600 × 1000 = 14,400,000 ms; the L makes the product a long.
            return appOpenAd != null && System.currentTimeMillis() - loadTime < 4 * 3600 * 1000L;
        }
    }
}

// Stand-in for Google Mobile Ads' banner AdView, not the real library: an empty FrameLayout whose loads fail (no fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored here; the library keeps the unit id and size.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        LoadAdError.reportNoFill(e -> {
            if (adListener != null) adListener.onAdFailedToLoad(e);
        });
    }

    public void destroy() {
    }
}

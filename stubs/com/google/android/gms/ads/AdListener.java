// Stand-in for Google Mobile Ads' AdListener, not the real library: told when a banner or native ad fails to load.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}

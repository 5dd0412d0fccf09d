// Stand-in for Google Mobile Ads' old UnifiedNativeAd, not the real library: only used as a type; none is ever loaded.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}

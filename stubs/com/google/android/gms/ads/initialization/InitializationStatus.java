// Stand-in for Google Mobile Ads' InitializationStatus, not the real library: an empty status.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}

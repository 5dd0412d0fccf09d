// Stand-in for Google Mobile Ads' RewardItem, not the real library: only used as a type; no reward is ever earned.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}

// Stand-in for Google Mobile Ads' OnUserEarnedRewardListener, not the real library: never called, as no ad is shown.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}

/*
 * Gates playback of a video behind a rewarded interstitial ad. After the Mobile Ads SDK
 * initialises, loadAd fetches an ad and shows it as soon as it loads; the watch button can also
 * show the stored ad. Earning the reward sets the isRewarded flag. When the ad is dismissed with
 * that flag set, the screen opens VideoViewActivity with the incoming "videourl" and finishes. A
 * failed load or show resets the flag and starts a new load.
 */
package com.video.collagemaker.collagestory.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.video.collagemaker.R;
import com.video.collagemaker.SplashScreenActivity;
import com.video.collagemaker.VideoViewActivity;
import com.video.collagemaker.collagestory.Classes.Helper;

public class RewardedPopupActivity extends AppCompatActivity {
    ImageView watch;
    private RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * String flag: "1" once a reward is earned, "0" otherwise; it is read when the ad is
     * dismissed.
     */
    public  String isRewarded="0";
    /**
     * Taken from the starting intent's "videourl" extra and forwarded unchanged to
     * VideoViewActivity; it is null if the extra is absent.
     */
    String videoPath;
    long mLastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarded_popup);
        watch = findViewById(R.id.watch);
        // Loading starts only from the initialization-complete callback, so no ad request is made
        // before the SDK is ready.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
               loadAd();
            }
        });

        videoPath = getIntent().getStringExtra("videourl");

        watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignores taps within 1000 ms of the last accepted one, e.g. a tap 400 ms after
                // the previous one returns early.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                try{
                    // The field stays null until onAdLoaded stores an ad, so tapping before any
                    // load has finished only shows the toast.
                    if (rewardedInterstitialAd != null) {
                        rewardedInterstitialAd.show(RewardedPopupActivity.this,
                                new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                        isRewarded="1";
                                        // Handle the reward.
                                    }
                                });
                    } else {
                        Toast.makeText(RewardedPopupActivity.this, "Wait untill load ad.", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){

                }


            }
        });
        Helper.getHeightAndWidth(this);
        Helper.setSize(findViewById(R.id.mainLayout), 977, 1013, true);
        Helper.setSize(this.findViewById(R.id.re_logo), 805, 367, true);
        Helper.setSize(this.findViewById(R.id.re_text), 599, 129, true);
        Helper.setSize(watch, 583, 146, true);



    }

    /**
     * Requests a rewarded interstitial and wires its callbacks; it is called again from both
     * failure paths, so each failure starts a fresh request.
     */
    public  void loadAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedInterstitialAd.load(this, SplashScreenActivity.admob_rewardedinterestial_saveVideoShow_id,
                adRequest, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                        rewardedInterstitialAd = ad;
                        // The ad is shown the moment it loads, without waiting for a tap; the
                        // stored field also lets the watch button show it.
                        rewardedInterstitialAd.show(RewardedPopupActivity.this,
                                new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                        isRewarded="1";
                                        // Handle the reward.
                                    }
                                });

                        // Set the FullScreenContentCallback for this ad.
                        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.i("TAG", "onAdFailedToShowFullScreenContent");
                                // Resets the flag before reloading, so a reward from an earlier ad
                                // cannot carry over to the next one.
                                isRewarded="0";
                                loadAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad shows the full screen content.
                                Log.i("TAG", "onAdShowedFullScreenContent");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad dismisses the full screen content.
                                Log.i("TAG", "onAdDismissedFullScreenContent");

                                // Moves on only if the reward was earned; if the user closes the
                                // ad early the flag is still "0" and the popup stays open.
                                if(isRewarded.equals("1"))
                                {

                                    Intent i=new Intent(RewardedPopupActivity.this, VideoViewActivity.class);
                                    i.putExtra("videourl",videoPath);
                                    startActivity(i);
                                    // Finishing removes the popup from the back stack, so going
                                    // back from the video does not return to it.
                                    finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e("TAG", "onAdFailedToLoad");
                        // The flag is reset and loadAd is called again at once, with no delay
                        // between attempts.
                        isRewarded="0";
                        loadAd();
                    }
                });

    }
}

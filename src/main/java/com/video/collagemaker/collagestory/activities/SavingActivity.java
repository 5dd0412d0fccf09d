/*
 * Shows a progress screen while the shared Unity player runs its save scene, then hands off to the
 * next screen when the video is finished. onCreate records this activity in the static instance
 * field, starts the ad loads, and sets up the progress views. It then moves the Unity view into
 * this layout, sizes everything for the square or landscape ratio, and tells Unity to load the
 * save scene. The static updatePercentage and callVideoPreviewActivity reach the screen only
 * through instance, so they work only while it is set: from onCreate until it is cleared after
 * finish().
 */
package com.video.collagemaker.collagestory.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.unity3d.player.UnityPlayer;
import com.video.collagemaker.MyApplication;
import com.video.collagemaker.R;
import com.video.collagemaker.SplashScreenActivity;
import com.video.collagemaker.UnityPlayerActivity;
import com.video.collagemaker.VideoViewActivity;
import com.video.collagemaker.collagestory.Classes.Constant;
import com.video.collagemaker.collagestory.Classes.Helper;
import com.video.collagemaker.collagestory.Utils.MyUtils;
import com.yusufolokoba.natcorder.Recorder;

import java.util.ArrayList;
import java.util.List;

public class SavingActivity extends AppCompatActivity {

    /**
     * Log tag, also read through instance by the static callVideoPreviewActivity.
     */
    String TAG = "SavingActivity";
    ImageView progress_front_image;
    UnityPlayer unityPlayer;
    ConstraintLayout rec_main_layout;
    Context context;
    /**
     * Static so callVideoPreviewActivity can reach it. The load callback sets it, and it is
     * cleared when the ad shows or fails to load; while it is null the save flow goes straight to
     * the video player.
     */
    public static InterstitialAd interstitialAd;
    /**
     * The only link from the static methods to the live screen; they dereference it, so it must be
     * non-null when they run.
     */
    private static SavingActivity instance;
    SquareProgressBar recording_percent;

    RelativeLayout percentLayout;
    TextView saving_percentage, feel_the_music, pls_wait_txt;

    /**
     * Holds the highest progress value passed to updatePercentage; reset to 0 on each onCreate.
     */
    static float startVal;
    private FrameLayout flNativeAds;

    public NativeAdView nativeAdView;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving);
        // Set first so any static callback that arrives during setup already finds this screen.
        instance = this;
        context = this;
        startVal = 0;

        // The native ad container stays hidden until an ad actually arrives in onNativeAdLoaded.
        flNativeAds = findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);
        initNativeAdvanceAds();
        loadInterstitial();

        rec_main_layout = findViewById(R.id.rec_main_layout);
        percentLayout = findViewById(R.id.percentLayout);
        saving_percentage = findViewById(R.id.saving_percentage);
        feel_the_music = findViewById(R.id.feel_the_music);
        pls_wait_txt = findViewById(R.id.pls_wait_txt);
        recording_percent = findViewById(R.id.recording_percent);
        progress_front_image = findViewById(R.id.progress_front_image);

        recording_percent.setHoloColor(R.color.rec_percent_color);
        recording_percent.setProgress(0);
        recording_percent.setWidth(4);
        recording_percent.setClearOnHundred(false);

        // Must run after recording_percent is found, because it sets that bar's image.
        setUnityContainer_Preview();

    }


    /**
     * Re-hosts the single UnityPlayer owned by UnityPlayerActivity inside this screen, sizes it
     * for the chosen ratio, then starts the save scene.
     */
    private void setUnityContainer_Preview() {

        unityPlayer = UnityPlayerActivity.mUnityPlayer;
        // The GLES mode comes from the player's stored settings and falls back to 1 when the key
        // is absent.
        int glesMode = unityPlayer.getSettings().getInt("gles_mode", 1);
        unityPlayer.init(glesMode, false);

        View playerView = unityPlayer.getView();
        unityPlayer.requestFocus();
        FrameLayout fl = findViewById(R.id.unityCon_saving);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ((ViewGroup) playerView.getParent()).removeAllViews();

        // Index 0 puts the player behind the progress overlays already in the frame.
        fl.addView(playerView, 0, lp);
        // Keeps the display awake for the whole save, since the screen is not touched while it
        // runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // ratioType 0 is the square choice set in SelectStoryType. The outer layout is 600x600 and
        // the inner views are 586x586; landscape uses 880x500 outside and 866x486 inside. The text
        // margins are the same in both branches.
        if (Constant.ratioType == 0) {
            recording_percent.setImage(R.drawable.black_trans_586_586);

            Helper.setSize(rec_main_layout, 600, 600, true);
            Helper.setSize(progress_front_image, 586, 586, true);
            Helper.setSize(fl, 586, 586, true);
            Helper.setSize(percentLayout, 586, 586, true);

            //change margin
            Helper.setMargin(saving_percentage, 0, 100, 0, 0, true);
            Helper.setMargin(feel_the_music, 0, 250, 0, 0, true);
            Helper.setMargin(pls_wait_txt, 0, 340, 0, 0, true);

        } else {

            recording_percent.setImage(R.drawable.black_trans_868_486);

            Helper.setSize(rec_main_layout, 880, 500, true);
            Helper.setSize(progress_front_image, 866, 486, true);
            Helper.setSize(fl, 866, 486, true);
            Helper.setSize(percentLayout, 866, 486, true);

            //change margin
            Helper.setMargin(saving_percentage, 0, 100, 0, 0, true);
            Helper.setMargin(feel_the_music, 0, 250, 0, 0, true);
            Helper.setMargin(pls_wait_txt, 0, 340, 0, 0, true);
        }
        // Sent only after the view is attached and sized, so the save scene renders into this
        // layout.
        callUnityFun();
    }

    private void callUnityFun() {
        // Calls the LoadingSaveScene method on the Unity object named EditorObject, with an empty
        // argument.
        UnityPlayer.UnitySendMessage("EditorObject", "LoadingSaveScene", "");

    }


    /**
     * Posts the update to the UI thread of the saved instance; the activity argument is not used.
     * The percent is value/max*100, truncated to int. For example, max 200 and value 50 give 25,
     * shown as "25%" and as bar progress 25. A value of 0 or less leaves the display unchanged,
     * and max must be positive for a meaningful percent.
     */
    public static void updatePercentage(final float max, final float value, final Activity activity) {
        instance.runOnUiThread(() -> {


            // Only raises startVal, never lowers it; the display below uses the raw value either
            // way.
            if (startVal <= value) {
                startVal = value;
                Log.d("startVal", String.valueOf(value));

            }
            if (value > 0) {

                instance.saving_percentage.setText((int) (value / max * 100) + "%");
                instance.recording_percent.setProgress((int) (value / max * 100));

                Log.d("percentage_value", String.valueOf(value) + "  " + max);
            }
        });
    }

    /**
     * Finishes the save flow. It clears the shared selection state, asks the media scanner to
     * index the output file, and deletes the crop images. It then opens either the rewarded popup
     * or the video player, possibly after an interstitial. Every branch finishes this screen,
     * nulls instance and clears Constant.themePlaying.
     */
    public static void callVideoPreviewActivity(final Activity activity) {

        Log.d(instance.TAG, "callVideoPreviewActivity: called");

        // Resets the shared selection lists so the next story starts empty.
        Constant.imageCount2Select = 0;

        Constant.selectedImagesList.clear();
        Constant.temp_selectedImagesList.clear();
        Constant.selectedList_process.clear();
        Constant.messageList.clear();


        // Any scan error is swallowed so navigation still happens; the completion callback does
        // nothing.
        try {
            MediaScannerConnection.scanFile(activity, new String[]{Recorder.documentsPath.toString()}, new String[]{"video/mp4"}, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {


                }
            });
        } catch (Exception e) {
        }

        // Uses instance as the Context, so this must run before any branch below nulls it.
        MyUtils.deleteCropImages(instance);


        // Flag value "1" routes to RewardedPopupActivity with the video path, and no interstitial
        // is shown.
        if (SplashScreenActivity.isRewadedDialogueShow.equals("1")) {
            Intent i = new Intent(activity, RewardedPopupActivity.class);
            i.putExtra("videourl", Recorder.documentsPath.toString() + "");
            // The new screen starts a fresh task, so Back does not return to the story screens.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(i);
            instance.finish();
            instance = null;
            Constant.themePlaying = false;

        } else {
            try {

                // An id of "11" disables the interstitial here, just as it skips loading in
                // loadInterstitial; a null ad also goes to the direct branch.
                if (interstitialAd != null && !SplashScreenActivity.admob_fullscreen_savingVideoShow_id.equalsIgnoreCase("11")) {
                    // Raised while the interstitial is up and lowered again in both the dismiss
                    // and the failure callbacks.
                    MyApplication.needToShow = true;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.needToShow = false;
                            // The video player opens only after the ad closes, so the ad never
                            // covers it.
                            Intent intent = new Intent(activity, VideoViewActivity.class);
                            intent.putExtra("videourl", Recorder.documentsPath.toString() + "");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                            instance.finish();
                            instance = null;
                            Constant.themePlaying = false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            MyApplication.needToShow = false;
                            Intent intent = new Intent(activity, VideoViewActivity.class);
                            intent.putExtra("videourl", Recorder.documentsPath.toString() + "");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                            instance.finish();
                            instance = null;
                            Constant.themePlaying = false;
                        }

                        // Clearing the static field means the same ad is not shown again on a
                        // later save.
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            interstitialAd = null;

                        }
                    });


                    // The interstitial is hosted by the saving screen itself; navigation waits for
                    // the callback above.
                    interstitialAd.show(instance);
                } else {
                    // No usable ad, so the video player opens at once.
                    Intent intent = new Intent(activity, VideoViewActivity.class);
                    intent.putExtra("videourl", Recorder.documentsPath.toString() + "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    instance.finish();
                    instance = null;
                    Constant.themePlaying = false;
                }

            } catch (Exception e) {
                // Any exception while setting up or showing the ad falls back to opening the video
                // player directly.
                Intent intent = new Intent(activity, VideoViewActivity.class);
                intent.putExtra("videourl", Recorder.documentsPath.toString() + "");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                instance.finish();
                instance = null;
                Constant.themePlaying = false;
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Unity player is paused and resumed together with the activity, so rendering follows
        // the screen lifecycle.
        unityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        unityPlayer.resume();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        unityPlayer.configurationChanged(configuration);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        unityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE key events go to Unity; all others use normal dispatch.
        int action = event.getAction();
        return action == KeyEvent.ACTION_MULTIPLE ? unityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event) : super.dispatchKeyEvent(event);
    }

    /**
     * super is not called, so Back cannot leave the screen during a save; it only shows a notice.
     */
    public void onBackPressed() {
        Helper.show(context, "please wait while your video is in progress...");
    }

    /**
     * Loads the ad asynchronously into the static field. If the save finishes before the load
     * completes, callVideoPreviewActivity finds null and skips the ad.
     */
    public void loadInterstitial() {
        if (!SplashScreenActivity.admob_fullscreen_savingVideoShow_id.equalsIgnoreCase("11")) {
            InterstitialAd.load(context, SplashScreenActivity.admob_fullscreen_savingVideoShow_id, ConsentSDK.getAdRequest(context), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd minterstitialAd) {
                            // interstitialAd stays null until an ad is loaded.
                            interstitialAd = minterstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            interstitialAd = null;
                        }
                    });
        }
    }

    private void initNativeAdvanceAds() {

        // Registers each asset view with the ad view; populateNativeAdView later reads them back
        // through the matching getters.
        nativeAdView = findViewById(R.id.ad_view);
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));


        loadNativeAds();
    }

    private void loadNativeAds() {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        // A load failure only calls super, so the container keeps its GONE state from onCreate.
        adLoader = new AdLoader.Builder(this, SplashScreenActivity.admob_native_saveVideo_id)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                })
                .withNativeAdOptions(adOptions)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                        // The ad is shown only once the loader reports no pending loads; the
                        // container becomes visible just before it is filled.
                        if (!adLoader.isLoading()) {
                            flNativeAds.setVisibility(View.VISIBLE);
                            populateNativeAdView(nativeAd, nativeAdView);
                        }
                    }
                })
                .build();
        adLoader.loadAd(ConsentSDK.getAdRequest(this));


    }

    /**
     * Headline, body and call-to-action are always filled. Icon, rating and advertiser are hidden
     * when the ad lacks them, using INVISIBLE so the layout keeps their space.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
        // VideoController will call methods on this object when events occur in the video
        // lifecycle.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        TextView headline = ((TextView) adView.getHeadlineView());
        headline.setText(nativeAd.getHeadline());

        TextView bodyTV = ((TextView) adView.getBodyView());
        bodyTV.setText(nativeAd.getBody());

        Button callToAction = ((Button) adView.getCallToActionView());
        callToAction.setText(nativeAd.getCallToAction());


        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }


        // Called after all assets are filled, so the ad is bound to a fully populated view.
        adView.setNativeAd(nativeAd);

    }


}

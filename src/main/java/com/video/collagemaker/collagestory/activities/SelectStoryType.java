/*
 * Lets the user pick a square or landscape story, or open saved creations, with a native ad shown
 * once one loads. Each story choice stores the ratio in Constant.ratioType (0 square, 1 landscape,
 * which SavingActivity later reads for sizing) and sets the app directory before ThemeActivity
 * opens. The creations button goes through Helper's storage-permission check first. The permission
 * result is finished in onRequestPermissionsResult.
 */
package com.video.collagemaker.collagestory.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.video.collagemaker.R;
import com.video.collagemaker.SplashScreenActivity;
import com.video.collagemaker.collagestory.Classes.Constant;
import com.video.collagemaker.collagestory.Classes.Helper;
import com.video.collagemaker.utils.CollageHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectStoryType extends AppCompatActivity {
    Context context;
    ImageView square, landscape, header_back_btn;
    TextView header_text;
    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult.
     */
    public static final int RW_Permission = 1819;
    ImageView my_creation;
    /**
     * Shared by all three buttons, so a tap on any one blocks taps on every button for 2000 ms.
     * For example, square at 10000 ms then landscape at 11500 ms gives 1500 < 2000, so landscape
     * is ignored; a tap at 12000 ms would pass. It starts at 0.
     */
    long mLastClickTime;

    public static String TAG = "SelectStoryType";

    private FrameLayout flNativeAds;

    public NativeAdView nativeAdView;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_story_type);
        context = this;

        flNativeAds = findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);
        initNativeAdvanceAds();

        ////////////////////////  activity header   //////////////////////////////////
        header_back_btn = findViewById(R.id.header_back_btn);
        header_text = findViewById(R.id.header_text);
        header_text.setText(context.getResources().getString(R.string.select_music));
        header_back_btn.setOnClickListener(v -> onBackPressed());

        square = findViewById(R.id.square);
        landscape = findViewById(R.id.landscape);
        my_creation = findViewById(R.id.my_creation);

        // Square and landscape share one size, and the creations button spans about both widths.
        Helper.setSize(square, 469, 245, true);
        Helper.setSize(landscape, 469, 245, true);
        Helper.setSize(my_creation, 968, 245, true);
        Helper.setSize(header_back_btn, 70, 70, true);

        square.setOnClickListener(v -> {

            // mis-clicking prevention, using threshold of 2000 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();


            // Both values must be set before ThemeActivity starts, since later screens read them;
            // landscape uses 1 and false.
            Constant.ratioType = 0;
            CollageHelper.setAppDir(context, true);

            Intent i = new Intent(context, ThemeActivity.class);
            startActivity(i);
        });

        landscape.setOnClickListener(v -> {

            // mis-clicking prevention, using threshold of 2000 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            Constant.ratioType = 1;
            CollageHelper.setAppDir(context, false);

            Intent i = new Intent(context, ThemeActivity.class);
            startActivity(i);
        });

        my_creation.setOnClickListener(v -> {

            // mis-clicking prevention, using threshold of 2000 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            //code for read write permission at run time in android
            if (Helper.check_permission(context)) {

                Helper.request_permission(context, RW_Permission);

            } else {

                Intent intent = new Intent(context, UserCreationActivity.class);
                startActivity(intent);
            }

        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the creations screen only for this request code and only when the check now
        // reports access; on denial the user stays here.
        if (requestCode == RW_Permission && !Helper.check_permission(context)) startActivity(new Intent(context, UserCreationActivity.class));
    }

    /**
     * Binds each asset view to the ad view, then starts the load that fills them.
     */
    private void initNativeAdvanceAds() {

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
        // Uses this screen's own native ad unit id; a failed load leaves the container hidden.
        adLoader = new AdLoader.Builder(this, SplashScreenActivity.admob_native_selectstorytype_id)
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
                        // Shows and fills the container only when the loader has no loads left in
                        // progress.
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
     * Fills the text assets unconditionally and hides the optional icon, rating and advertiser
     * with INVISIBLE when they are missing, so the layout does not shift.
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


        // Binding comes last, after every asset view holds its content.
        adView.setNativeAd(nativeAd);

    }


}

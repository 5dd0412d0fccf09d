/*
 * Shows the splash screen, loads the ad unit ids and flags into public static fields, and then
 * hands control to the main screen after a consent check and an app-open ad wait. The flow is
 * getOnlineIds, then next, then goToMain, then createTimer, and it always ends by opening
 * VideoCollegeMainActivity. Ids are first read from the "bdcPref" preferences. When a network is
 * present, a remote text file overrides them and the merged set is written back before continuing.
 * Because initConsentSDK reads admob_publisher_id, consent handling runs only after the ids are
 * settled.
 */
package com.video.collagemaker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ImageView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.video.collagemaker.collagestory.Classes.Helper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashScreenActivity extends Activity {

    /**
     * Each id starts as "11" and keeps that value only until getOnlineIds replaces it from
     * preferences, whose own default for a missing key is also "11". The remote file can then
     * replace it again.
     */
    public static String admob_banner_gradient_id = "11";
    public static String admob_banner_texture_id = "11";
    public static String admob_banner_themeactivity = "11";
    public static String admob_banner_sticker_id = "11";
    public static String admob_banner_musiclist_id = "11";
    public static String admob_fullscreen_exit_id = "11";
    public static String admob_fullscreen_selectTheme_id = "11";
    public static String admob_banner_mycollage_id = "11";
    public static String admob_app_open_ads = "11";
    public static String admob_fullscreen_mycreationtheme_id = "11";
    public static String admob_rewardedinterestial_saveVideoShow_id = "11";
    public static String admob_fullscreen_createtext_id = "11";
    public static String admob_banner_collageframeselection_id = "11";
    public static String admob_fullscreen_videoview_id = "11";
    public static String admob_fullscreen_savingVideoShow_id = "11";
    public static String admob_fullscreen_start_id = "11";
    public static String admob_banner_bg_id = "11";
    public static String admob_banner_videoview_id = "11";
    public static String admob_native_main_id = "11";
    public static String admob_banner_art_id = "11";
    public static String admob_banner_createtext_id = "11";
    public static String admob_native_selectstorytype_id = "11";
    public static String admob_fullscreen_cm_id = "11";
    public static String admob_native_saveVideo_id = "11";
    public static String admob_fullscreen_imagecrop_id = "11";
    /**
     * Starts as "1", but getOnlineIds overwrites it with the stored value and uses "0" when
     * nothing is stored, so on a first launch it reads "0" unless the remote file sets it.
     */
    public static String isRewadedDialogueShow = "1";
    public static String admob_publisher_id = "11";

    SharedPreferences sharedPreferences;
    /**
     * Created in getOnlineIds and used later from the OkHttp callback thread to store the fetched
     * values.
     */
    SharedPreferences.Editor myEdit;
    ImageView logo_with_text_img;
    ImageView loader_img;
    /**
     * Built in next() through initConsentSDK and used only for the consent check there.
     */
    private ConsentSDK consentSDK;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Calling System.exit after finish ends the whole process, not just this screen.
        finish();
        System.exit(0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById below, or both image views come back null.
        setContentView(R.layout.lay_mainsplash_screen);
        Helper.getHeightAndWidth(this);

        logo_with_text_img = findViewById(R.id.logo_with_text_img);
        loader_img = findViewById(R.id.loader_img);

        Glide.with(this).load(R.drawable.loader).into(loader_img);

        Helper.setSize(logo_with_text_img, 763, 470, true);
        Helper.setMargin(logo_with_text_img, 0, 680, 0, 0, true);

        Helper.setSize(loader_img, 300, 300, true);

        // Starts the id loading and hands-off chain; onCreate returns at once while any network
        // fetch runs in the background.
        getOnlineIds();
    }
    /**
     * Whole seconds left on the splash countdown. onTick sets it, and goToMain and onFinish reset
     * it to 0.
     */
    private long secondsRemaining;

    /**
     * Loads the cached ids synchronously, then either fetches the remote file or goes straight to
     * next(). Every path reaches next() exactly once: offline, a request-building exception, a
     * failed call, a non-success response, a broken body read, or a completed parse.
     */
    private void getOnlineIds() {

        // "bdcPref" holds the last remote config, so the ids survive restarts and offline launches.
        sharedPreferences = getSharedPreferences("bdcPref", MODE_PRIVATE);
        // The editor is kept in a field so the asynchronous callback can write the fetched values
        // into the same preferences file.
        myEdit = sharedPreferences.edit();
        // Every field is loaded from the cache before any network work, so the later steps have
        // usable values even if the fetch never succeeds.
        isRewadedDialogueShow = sharedPreferences.getString("isRewadedDialogueShow", "0");
        admob_rewardedinterestial_saveVideoShow_id = sharedPreferences.getString("admob_rewardedinterestial_saveVideoShow_id", "11");
        admob_fullscreen_savingVideoShow_id = sharedPreferences.getString("admob_fullscreen_savingVideoShow_id", "11");
        admob_banner_sticker_id = sharedPreferences.getString("admob_banner_sticker_id", "11");
        admob_banner_art_id = sharedPreferences.getString("admob_banner_art_id", "11");
        admob_banner_videoview_id = sharedPreferences.getString("admob_banner_videoview_id", "11");
        admob_banner_gradient_id = sharedPreferences.getString("admob_banner_gradient_id", "11");
        admob_banner_texture_id = sharedPreferences.getString("admob_banner_texture_id", "11");
        admob_banner_bg_id = sharedPreferences.getString("admob_banner_bg_id", "11");
        admob_banner_mycollage_id = sharedPreferences.getString("admob_banner_mycollage_id", "11");
        admob_banner_collageframeselection_id = sharedPreferences.getString("admob_banner_collageframeselection_id", "11");
        admob_banner_themeactivity = sharedPreferences.getString("admob_banner_themeactivity", "11");
        admob_banner_musiclist_id = sharedPreferences.getString("admob_banner_musiclist_id", "11");
        admob_banner_createtext_id = sharedPreferences.getString("admob_banner_createtext_id", "11");

        admob_fullscreen_cm_id = sharedPreferences.getString("admob_fullscreen_cm_id", "11");
        admob_fullscreen_imagecrop_id = sharedPreferences.getString("admob_fullscreen_imagecrop_id", "11");
        admob_fullscreen_createtext_id = sharedPreferences.getString("admob_fullscreen_createtext_id", "11");
        admob_fullscreen_exit_id = sharedPreferences.getString("admob_fullscreen_exit_id", "11");
        admob_fullscreen_start_id = sharedPreferences.getString("admob_fullscreen_start_id", "11");
        admob_fullscreen_selectTheme_id = sharedPreferences.getString("admob_fullscreen_selectTheme_id", "11");
        admob_fullscreen_videoview_id = sharedPreferences.getString("admob_fullscreen_videoview_id", "11");
        admob_fullscreen_mycreationtheme_id = sharedPreferences.getString("admob_fullscreen_mycreationtheme_id", "11");
        admob_native_main_id = sharedPreferences.getString("admob_native_main_id", "11");
        admob_native_selectstorytype_id = sharedPreferences.getString("admob_native_selectstorytype_id", "11");
        admob_native_saveVideo_id = sharedPreferences.getString("admob_native_saveVideo_id", "11");
        admob_publisher_id = sharedPreferences.getString("admob_publisher_id", "11");
        admob_app_open_ads = sharedPreferences.getString("admob_app_open_ads", "11");

        // Without a connection the fetch is skipped entirely, and the ids just read from
        // preferences are the ones used.
        if (isNetworkAvailable()) {

            try {
                // A fresh client is created per call; only one request is ever made with it.
                OkHttpClient client = new OkHttpClient();
                // The file name is built from the app's package name plus a fixed suffix, so each
                // package id reads its own config file.
                String url = "https://config-host.example/" + getPackageName() + "V15.txt";
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                // enqueue runs the call on an OkHttp worker thread, and both callbacks below also
                // run there rather than on the main thread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // next() builds a consent dialog and a CountDownTimer, which uses the
                        // calling thread's Looper, so it is posted to the UI thread instead of
                        // being called directly.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx status is routed through onFailure so it takes the same path
                        // as a network error. The return stops parsing and prevents next() from
                        // being posted a second time.
                        if (!response.isSuccessful()) {
                            response.close();
                            onFailure(call, new IOException("Unexpected code " + response));
                            return;
                        }

                        // The headers are only printed to standard output; nothing else reads
                        // them.
                        Headers responseHeaders = response.headers();
                        for (int i = 0; i < responseHeaders.size(); i++) {
                            System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                        }

                        // Entries are separated by '#', each written as "key$value". A read that
                        // breaks off takes the same fallback as a failed call.
                        String str;
                        try {
                            str = response.body().string().trim();
                        } catch (IOException e) {
                            onFailure(call, e);
                            return;
                        }
                        // For example, "admob_banner_art_id$abc#admob_native_main_id$def" splits
                        // into two rows, which set admob_banner_art_id to "abc" and
                        // admob_native_main_id to "def". Both sides are trimmed, so spaces or a
                        // newline around an entry do no harm.
                        String row[] = str.trim().split("#");
                        for (int i = 0; i < row.length; i++) {
                            // The key is the text before the first '$', and the value taken below
                            // is the text between the first and second '$'. For example, "k$b$c"
                            // yields "b". An empty row gives the key "", which matches no case.
                            String key = row[i].split("\\$")[0].trim();
                            // There is no default branch, so unknown keys are ignored. Fields
                            // whose keys are absent keep the values loaded from preferences.
                            switch (key) {

                                case "admob_banner_gradient_id":
                                    admob_banner_gradient_id = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_banner_sticker_id":
                                    admob_banner_sticker_id = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_banner_art_id":
                                    admob_banner_art_id = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_banner_videoview_id":
                                    admob_banner_videoview_id = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_banner_texture_id":
                                    admob_banner_texture_id = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_banner_bg_id":
                                    admob_banner_bg_id = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_banner_mycollage_id":
                                    admob_banner_mycollage_id = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_banner_collageframeselection_id":
                                    admob_banner_collageframeselection_id = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_banner_themeactivity":
                                    admob_banner_themeactivity = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_banner_musiclist_id":
                                    admob_banner_musiclist_id = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_banner_createtext_id":
                                    admob_banner_createtext_id = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_fullscreen_cm_id":
                                    admob_fullscreen_cm_id = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_fullscreen_imagecrop_id":
                                    admob_fullscreen_imagecrop_id = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_fullscreen_createtext_id":
                                    admob_fullscreen_createtext_id = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_fullscreen_exit_id":
                                    admob_fullscreen_exit_id = row[i].split("\\$")[1].trim();
                                    break;
                                case "admob_fullscreen_start_id":
                                    admob_fullscreen_start_id = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_fullscreen_selectTheme_id":
                                    admob_fullscreen_selectTheme_id = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_fullscreen_videoview_id":
                                    admob_fullscreen_videoview_id = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_fullscreen_savingVideoShow_id":
                                    admob_fullscreen_savingVideoShow_id = row[i].split("\\$")[1].trim();
                                    break;
                                case "admob_fullscreen_mycreationtheme_id":
                                    admob_fullscreen_mycreationtheme_id = row[i].split("\\$")[1].trim();
                                    break;
                                case "admob_rewardedinterestial_saveVideoShow_id":
                                    admob_rewardedinterestial_saveVideoShow_id = row[i].split("\\$")[1].trim();
                                    break;
                                case "isRewadedDialogueShow":
                                    isRewadedDialogueShow = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_native_main_id":
                                    admob_native_main_id = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_native_selectstorytype_id":
                                    admob_native_selectstorytype_id = row[i].split("\\$")[1].trim();
                                    break;

                                case "admob_native_saveVideo_id":
                                    admob_native_saveVideo_id = row[i].split("\\$")[1].trim();
                                    break;
                                case "admob_publisher_id":
                                    admob_publisher_id = row[i].split("\\$")[1].trim();
                                    break;
                                case "admob_app_open_ads":
                                    admob_app_open_ads = row[i].split("\\$")[1].trim();
                                    break;


                            }
                        }

                        // Every field is written back, including those the file did not mention,
                        // so the cache always holds the full merged set.
                        myEdit.putString("isRewadedDialogueShow", isRewadedDialogueShow);
                        myEdit.putString("admob_rewardedinterestial_saveVideoShow_id", admob_rewardedinterestial_saveVideoShow_id);
                        myEdit.putString("admob_fullscreen_savingVideoShow_id", admob_fullscreen_savingVideoShow_id);
                        myEdit.putString("admob_banner_sticker_id", admob_banner_sticker_id);
                        myEdit.putString("admob_banner_art_id", admob_banner_art_id);
                        myEdit.putString("admob_banner_videoview_id", admob_banner_videoview_id);
                        myEdit.putString("admob_banner_gradient_id", admob_banner_gradient_id);
                        myEdit.putString("admob_banner_texture_id", admob_banner_texture_id);
                        myEdit.putString("admob_banner_bg_id", admob_banner_bg_id);
                        myEdit.putString("admob_banner_mycollage_id", admob_banner_mycollage_id);
                        myEdit.putString("admob_banner_collageframeselection_id", admob_banner_collageframeselection_id);
                        myEdit.putString("admob_banner_themeactivity", admob_banner_themeactivity);
                        myEdit.putString("admob_banner_musiclist_id", admob_banner_musiclist_id);
                        myEdit.putString("admob_banner_createtext_id", admob_banner_createtext_id);
                        myEdit.putString("admob_fullscreen_cm_id", admob_fullscreen_cm_id);
                        myEdit.putString("admob_fullscreen_imagecrop_id", admob_fullscreen_imagecrop_id);
                        myEdit.putString("admob_fullscreen_createtext_id", admob_fullscreen_createtext_id);
                        myEdit.putString("admob_fullscreen_exit_id", admob_fullscreen_exit_id);
                        myEdit.putString("admob_fullscreen_start_id", admob_fullscreen_start_id);
                        myEdit.putString("admob_fullscreen_selectTheme_id", admob_fullscreen_selectTheme_id);
                        myEdit.putString("admob_fullscreen_videoview_id", admob_fullscreen_videoview_id);
                        myEdit.putString("admob_fullscreen_mycreationtheme_id", admob_fullscreen_mycreationtheme_id);
                        myEdit.putString("admob_native_main_id", admob_native_main_id);
                        myEdit.putString("admob_native_selectstorytype_id", admob_native_selectstorytype_id);
                        myEdit.putString("admob_native_saveVideo_id", admob_native_saveVideo_id);
                        myEdit.putString("admob_publisher_id", admob_publisher_id);
                        myEdit.putString("admob_app_open_ads", admob_app_open_ads);
                        // commit writes synchronously on this worker thread, so the preferences
                        // are saved before next() is posted.
                        myEdit.commit();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        });

                    }
                });


            } catch (Exception e) {
                // This catches exceptions thrown synchronously while building or enqueuing the
                // request. For example, an invalid URL makes Request.Builder.url throw, and then
                // next() runs at once on the main thread.
                next();
            }
        } else {
            next();
        }
    }

    /**
     * Runs on the main thread. It rebuilds the consent helper with the current publisher id and
     * then either waits for the consent result or goes straight to goToMain.
     */
    void next() {

        initConsentSDK(getApplicationContext());
        // Once isConsentDone is true, the check short-circuits, so later launches skip the network
        // and EEA lookups. All three conditions must hold for the consent check to run.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(getApplicationContext())) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // The done flag is saved whatever the result value is, so the consent check
                    // runs at most until the first completed result.
                    setPref();
                    // The builder's dialog is dismissed before leaving so it does not stay on
                    // screen over the main screen.
                    ConsentSDK.Builder.dialog.dismiss();

                    goToMain();
                }
            });
        } else {
            goToMain();
        }
    }

    /**
     * Waits up to the given number of seconds for the app-open ad. Each one-second tick checks, in
     * order, for no network, a failed ad load, or an available ad. The first one that holds opens
     * the main screen (after showing the ad in the last case) and cancels the timer; if none holds
     * by the end, onFinish takes over.
     */
    private void createTimer(long seconds) {
        final CountDownTimer countDownTimer =
                new CountDownTimer(seconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division rounds down, so 1 is added. For example, 47300 ms left
                        // gives 47 + 1 = 48 seconds.
                        secondsRemaining = ((millisUntilFinished / 1000) + 1);
                        // The test "secondsRemaining < seconds" skips the tick fired at start.
                        // With 50 seconds, about 50000 ms left gives 51 (or 50 for 49999 ms),
                        // which is not below 50, so the checks begin on the next tick.
                        if (secondsRemaining < seconds && !isNetworkAvailable()) {
                            // MyApplication.needToShow is cleared before each launch of the main
                            // screen on every branch of this timer.
                            MyApplication.needToShow = false;
                            Intent intent = new Intent(SplashScreenActivity.this, VideoCollegeMainActivity.class);
                            startActivity(intent);
                            finish();
                            cancel();
                        } else if (secondsRemaining < seconds && (((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd())) {
                            MyApplication.needToShow = false;
                            ((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd = false;
                            Intent intent = new Intent(SplashScreenActivity.this, VideoCollegeMainActivity.class);
                            startActivity(intent);
                            finish();
                            cancel();
                        } else if (secondsRemaining < seconds && (((MyApplication) getApplication()).appOpenAdManager.isAdAvailable())) {
                            Application application = getApplication();
                            if (!(application instanceof MyApplication)) {
                                MyApplication.needToShow = false;
                                Intent intent = new Intent(SplashScreenActivity.this, VideoCollegeMainActivity.class);
                                startActivity(intent);
                                finish();
                                cancel();
                                return;
                            }
                            ((MyApplication) application).showAdIfAvailable(
                                    SplashScreenActivity.this, new MyApplication.OnShowAdCompleteListener() {
                                        @Override
                                        public void onShowAdComplete() {
                                            MyApplication.needToShow = false;
                                            Intent intent = new Intent(SplashScreenActivity.this, VideoCollegeMainActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This is reached only when the full wait passed with no tick branch
                        // taken. The hand-off then goes to showAdIfAvailable, and the main screen
                        // opens from its completion listener.
                        secondsRemaining = 0;
                        Application application = getApplication();
                        if (!(application instanceof MyApplication)) {
                            MyApplication.needToShow = false;
                            Intent intent = new Intent(SplashScreenActivity.this, VideoCollegeMainActivity.class);
                            startActivity(intent);
                            finish();
                            return;
                        }
                        ((MyApplication) application)
                                .showAdIfAvailable(
                                        SplashScreenActivity.this,
                                        new MyApplication.OnShowAdCompleteListener() {
                                            @Override
                                            public void onShowAdComplete() {
                                                MyApplication.needToShow = false;
                                                Intent intent = new Intent(SplashScreenActivity.this, VideoCollegeMainActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                    }
                };
        countDownTimer.start();
    }

    /**
     * Starts an app-open ad load only when none is cached, so an ad left over from earlier is
     * reused. It then starts the 50-second wait that polls for the ad.
     */
    public void goToMain(){
        secondsRemaining = 0;
        if (!(((MyApplication) getApplication()).appOpenAdManager.isAdAvailable())) {
            ((MyApplication) getApplication()).appOpenAdManager.loadAd(SplashScreenActivity.this);
        }
        // A 50-second timer gives 50 one-second ticks for the ad to load before onFinish runs.
        createTimer(50);
    }

    /**
     * The builder receives admob_publisher_id as it stands at call time, which is why this runs
     * from next() after the ids have been loaded. The context parameter is not used; the activity
     * itself is passed to the builder.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(admob_publisher_id)
                .build();
    }

    /**
     * apply saves the flag asynchronously. isConsentDone reads it back from the same
     * "consentpreff" file and key.
     */
    void setPref() {
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        SharedPreferences preferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        // A missing key counts as not done, so a fresh install is eligible for the consent check.
        return preferences.getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, and a network that exists but is not connected gives
        // false; both count as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Despite its name, this starts SplashScreenActivity from the given activity, which reruns the
     * whole id-loading and ad flow.
     */
    public static void CallMainActivity(Activity activity) {
        Log.d("TAG", "CallMainActivity:  SplashScreenActivity");
        Intent intent = new Intent(activity, SplashScreenActivity.class);
        activity.startActivity(intent);

    }
}

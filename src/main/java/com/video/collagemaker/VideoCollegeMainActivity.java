/*
 * Home screen of the collage app: it lays out the entry tiles, loads ads and runs an
 * auto-scrolling banner carousel. onCreate does the setup in a fixed order: window flags and
 * screen size, the native ad and both interstitials, tool paths on older Android, a connectivity
 * toast, a permission request, button wiring, the image loader and then the banner task. Every
 * navigation tap and the back key share one 2000 ms debounce through mLastClickTime. Each one
 * shows a cached interstitial when one is ready, moves on in the ad's dismiss or fail callback and
 * then reloads the ad. GetImagebenner fills static arrays in Constants off the main thread, then
 * builds one TestFragment per banner into PagerAdapter.
 */
package com.video.collagemaker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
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
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.adsbanner.AppStatus;
import com.video.adsbanner.Constants;
import com.video.adsbanner.URLsearch;
import com.video.autoscroll.AutoScrollViewPager;
import com.video.autoscroll.CirclePageIndicator;
import com.video.autoscroll.TestFragment;
import com.video.collagemaker.collagestory.Classes.Helper;
import com.video.collagemaker.collagestory.activities.SelectStoryType;
import com.video.collagemaker.utils.CollageHelper;
import com.video.collagemaker.utils.Utils;
import com.yusufolokoba.FFmpeg;
import com.yusufolokoba.natcorder.Recorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is also the click listener for the rows of the popup menu built in OnclickMore;
 * those clicks arrive in onClick(View) below.
 */
public class VideoCollegeMainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * File names inside the app's private files directory; getFFmpeg and getFFprobe join them to
     * context.getFilesDir().
     */
    private static final String FFMPEG_FILE_NAME = "NatCamFastRead.so";
    private static final String FFPROBE_FILE_NAME = "NatCamRenderDispatch.so";
    /**
     * Filled in onCreate only below API 23 and only if no exception occurs; otherwise both keep
     * the empty string.
     */
    public static String camfastPath = "";
    public static String camranderPath = "";
    /**
     * Static and null until GetImagebenner.onPostExecute assigns it, so nothing may use it before
     * the banner task has finished.
     */
    public static AutoScrollViewPager mPager;
    /**
     * Start-flow interstitial, replaced by loadInterstitial callbacks and set to null once shown,
     * so a used ad is never shown again.
     */
    public InterstitialAd interstitialAd;
    /**
     * Back-key interstitial, filled by loadInterstitialExit and cleared in the same way as
     * interstitialAd.
     */
    public InterstitialAd interstitialAdExit;
    public NativeAdView nativeAdView;
    int RW_permission;
    ImageLoader cimgLoader;
    Context context;
    String[] PERMISSIONS;
    ArrayList<TestFragment> fregmentArray = new ArrayList<>();
    ImageLoader imgLoader;
    PopupWindow pwindow;
    ImageButton btn_more;
    Button btnShare;
    ImageView btnStart;
    ImageView btnMyCollage;
    RelativeLayout main_ActLayout;
    ImageView logo;
    TextView title;
    TextView createPhototext;
    ImageView shape;
    ImageView share;
    ImageView privacy;
    ImageView createStory;
    /**
     * One timestamp shared by all debounced handlers, so a tap on any tile also blocks the other
     * tiles and the back key for 2000 ms; onResume resets it to 0.
     */
    long mLastClickTime;
    /**
     * Opens CollageFrameSelectionActivity, after an interstitial if one is cached, and records 1
     * in Utils.val before leaving.
     */
    View.OnClickListener onclickbtnStart = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mis-clicking prevention, using threshold of 2000 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            // Stamped only after the check passes, so a tap 1500 ms after an accepted one is
            // dropped and does not extend the window.
            mLastClickTime = SystemClock.elapsedRealtime();
            Utils.val = 1;

            try {
                // The ad path needs both a loaded ad and a start id that is not "11" ignoring
                // case, the same test loadInterstitial uses to skip loading.
                if (interstitialAd != null && !SplashScreenActivity.admob_fullscreen_start_id.equalsIgnoreCase("11")) {
                    // needToShow stays true while the ad covers the screen and is set back to
                    // false in both end callbacks.
                    MyApplication.needToShow = true;

                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.needToShow = false;
                            Intent intent = new Intent(VideoCollegeMainActivity.this, CollageFrameSelectionActivity.class);
                            startActivity(intent);
                            // onAdShowedFullScreenContent has already cleared interstitialAd, so a
                            // new load is needed for the next tap to show an ad.
                            loadInterstitial();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            MyApplication.needToShow = false;
                            Intent intent = new Intent(VideoCollegeMainActivity.this, CollageFrameSelectionActivity.class);
                            startActivity(intent);
                            loadInterstitial();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clearing the field here means taps made before the reload finishes
                            // take the plain-navigation branch.
                            interstitialAd = null;
                        }


                    });
                    // Navigation does not happen here; it runs only from the dismiss or fail
                    // callback registered above.
                    interstitialAd.show(VideoCollegeMainActivity.this);
                } else {
                    Intent intent = new Intent(VideoCollegeMainActivity.this, CollageFrameSelectionActivity.class);
                    startActivity(intent);
                    loadInterstitial();
                }
            } catch (Exception e) {
                Intent intent = new Intent(VideoCollegeMainActivity.this, CollageFrameSelectionActivity.class);
                startActivity(intent);
                loadInterstitial();
            }
        }
    };
    /**
     * Same ad-then-navigate flow as onclickbtnStart, but it stores 2 in Utils.val and opens
     * MyCollageActivity.
     */
    View.OnClickListener onclickbtnMyCollage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // mis-clicking prevention, using threshold of 2000 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            Utils.val = 2;

            try {
                if (interstitialAd != null && !SplashScreenActivity.admob_fullscreen_start_id.equalsIgnoreCase("11")) {
                    MyApplication.needToShow = true;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.needToShow = false;
                            Intent intent = new Intent(VideoCollegeMainActivity.this, MyCollageActivity.class);
                            startActivity(intent);
                            loadInterstitial();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            MyApplication.needToShow = false;
                            Intent intent = new Intent(VideoCollegeMainActivity.this, MyCollageActivity.class);
                            startActivity(intent);
                            loadInterstitial();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            interstitialAd = null;
                        }


                    });
                    interstitialAd.show(VideoCollegeMainActivity.this);
                } else {
                    Intent intent = new Intent(VideoCollegeMainActivity.this, MyCollageActivity.class);
                    startActivity(intent);
                    loadInterstitial();
                }
            } catch (Exception e) {
                Intent intent = new Intent(VideoCollegeMainActivity.this, MyCollageActivity.class);
                startActivity(intent);
                loadInterstitial();
            }
        }
    };
    /**
     * Builds a new PopupWindow on each tap and keeps it in pwindow, so onClick(View) can dismiss
     * the popup that is currently showing.
     */
    View.OnClickListener OnclickMore = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pwindow = new PopupWindow(VideoCollegeMainActivity.this);
            pwindow.setBackgroundDrawable(new BitmapDrawable());
            View layout = getLayoutInflater().inflate(R.layout.pop_window, null);
            pwindow.setContentView(layout);
            LinearLayout llSetting = layout.findViewById(R.id.llSetting);
            LinearLayout llRate = layout.findViewById(R.id.llRate);
            LinearLayout llMore = layout.findViewById(R.id.llMore);
            LinearLayout llPrivacy = layout.findViewById(R.id.llPrivacy);
            // All four rows route to the activity's onClick(View), which tells them apart by view
            // id.
            llSetting.setOnClickListener(VideoCollegeMainActivity.this);
            llRate.setOnClickListener(VideoCollegeMainActivity.this);
            llMore.setOnClickListener(VideoCollegeMainActivity.this);
            llPrivacy.setOnClickListener(VideoCollegeMainActivity.this);

            // Focusable plus outside-touchable lets a touch outside the popup or the back key
            // close it.
            pwindow.setFocusable(true);
            pwindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            pwindow.setOutsideTouchable(true);
            // Anchored under the tapped view and pushed down 20 pixels.
            pwindow.showAsDropDown(v, 0, 20);
        }
    };
    /**
     * Shares a fixed store link built from a hard-coded package string; any exception is
     * swallowed, so a failed share simply does nothing.
     */
    View.OnClickListener onclickbtnShare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                String shareBody = "\nCreate Video Collage..\n\n";
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getResources().getString(R.string.app_folder_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        shareBody
                                + "https://play.google.com/store/apps/details?id="
                                + "com.video.collagemaker" + " \n\n");

                startActivity(Intent.createChooser(sendIntent, "Share Application"));
            } catch (Exception e) {
            }
        }
    };
    private CirclePageIndicator mIndicator;
    private PagerAdapter mAdapter;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;
    private FrameLayout flNativeAds;

    /**
     * Both getters ignore the activity argument and return static fields of CollageHelper.
     */
    public static String getAppName(Activity activity) {
        return CollageHelper.appName;
    }

    public static String getAppDerectory(Activity activity) {
        return CollageHelper.APPDIRECTORY;
    }

    /**
     * Writes the given path into the static Recorder.documentsPath; the activity argument is
     * unused.
     */
    public static void setPath(Activity activity, String path) {
        Recorder.documentsPath = path;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns true below API 23, or when context or permissions is null, without checking
     * anything. Otherwise it stops at the first permission that is not granted: for {A, B} with
     * only B denied it returns false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only builds the path; it does not check that the file exists or create it.
     */
    public static File getFFmpeg(Context context) {
        File filesDir = context.getFilesDir();
        return new File(filesDir, FFMPEG_FILE_NAME);
    }

    public static File getFFprobe(Context context) {
        File filesDir = context.getFilesDir();
        return new File(filesDir, FFPROBE_FILE_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a screen launched by a tap lets the very next tap through, instead of
        // waiting out the rest of the 2000 ms window.
        mLastClickTime = 0L;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView below, which is why it
        // comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = VideoCollegeMainActivity.this;

        // Screen size in pixels is stored in Help's static fields before the layout is inflated
        // and the Help.setSize calls further down run.
        Help.width = getResources().getDisplayMetrics().widthPixels;
        Help.height = getResources().getDisplayMetrics().heightPixels;
        setContentView(R.layout.lay_main_layout);

        // ADMOB
        flNativeAds = findViewById(R.id.flNativeAds);
        // Hidden until onNativeAdLoaded makes it visible, so a failed native load leaves no empty
        // frame on screen.
        flNativeAds.setVisibility(View.GONE);
        // Ads are requested at the start, so an interstitial may be cached by the time of the
        // first tap.
        initNativeAdvanceAds();
        loadInterstitial();
        loadInterstitialExit();

        // Below API 23 the absolute paths of the two files in the private files directory are
        // published in the static fields; the isSupported call runs first, and an exception from
        // it leaves both paths empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                FFmpeg.getInstance(this).isSupported();
                File ffmpeg = getFFmpeg(this);
                camfastPath = ffmpeg.getAbsolutePath();

                File ffprobe = getFFprobe(this);
                camranderPath = ffprobe.getAbsolutePath();
            } catch (Exception e) {
            }
        }

        boolean connected;
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = conMgr
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // The message is shown when the device has neither network type or when neither Wi-Fi
        // nor mobile is connected; a Wi-Fi-only device has no mobile type.
        if (info != null | mobileNetwork != null) {
            // Either network type being connected is enough to count as online.
            connected = (info != null && info.isConnected()) | (mobileNetwork != null && mobileNetwork.isConnected());
            if (!connected) {
                Toast.makeText(VideoCollegeMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(VideoCollegeMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
        // The list is requested with request code 1 only when hasPermissions finds at least one
        // entry not granted.
        PERMISSIONS = new String[]{Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                "android.permission.newWakeLock",
                "com.google.android.c2dm.permission.RECEIVE"};

        if (!hasPermissions(VideoCollegeMainActivity.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(VideoCollegeMainActivity.this, PERMISSIONS, 1);
        }

        // FindByID must run before the Help.setSize and setMargin calls at the end of this method,
        // because it assigns btnStart and btnMyCollage.
        FindByID();

        // The loader has to be initialised before the banner task, because onPostExecute hands
        // cimgLoader to each TestFragment.
        initImageLoader();
        AppStatus status = AppStatus.getInstance(this);
        // Without a connection the carousel is never built, and mPager stays null.
        if (status.isOnline(this)) {
            new GetImagebenner().execute();
        } else {
            Toast.makeText(this, "Please Connect to Internet!!!!", Toast.LENGTH_LONG).show();
        }

        main_ActLayout = findViewById(R.id.main_ActLayout);
        Helper.setSize(main_ActLayout, 1080, 1920, true);

        logo = findViewById(R.id.logo);

        title = findViewById(R.id.title);
        createPhototext = findViewById(R.id.createPhototext);

        shape = findViewById(R.id.shape);

        share = findViewById(R.id.share);
        privacy = findViewById(R.id.privacy);
        createStory = findViewById(R.id.createStory);

        // Both labels get the same font asset through Help.getTypeface.
        title.setTypeface(Help.getTypeface(context, "sourcesanspro_regular.otf"));
        createPhototext.setTypeface(Help.getTypeface(context, "sourcesanspro_regular.otf"));

        // Same ad-then-navigate flow as the other tiles, but it opens SelectStoryType and does not
        // touch Utils.val.
        createStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                try {
                    if (interstitialAd != null && !SplashScreenActivity.admob_fullscreen_start_id.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                startActivity(new Intent(VideoCollegeMainActivity.this, SelectStoryType.class));
                                loadInterstitial();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.needToShow = false;
                                startActivity(new Intent(VideoCollegeMainActivity.this, SelectStoryType.class));
                                loadInterstitial();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }


                        });
                        interstitialAd.show(VideoCollegeMainActivity.this);
                    } else {
                        startActivity(new Intent(VideoCollegeMainActivity.this, SelectStoryType.class));
                        loadInterstitial();
                    }
                } catch (Exception e) {
                    startActivity(new Intent(VideoCollegeMainActivity.this, SelectStoryType.class));
                    loadInterstitial();
                }
            }
        });

        shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Utils.val is set to 0 before the debounce check, so even a tap that is dropped
                // still sets it to 0.
                Utils.val = 0;
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                try {
                    if (interstitialAd != null && !SplashScreenActivity.admob_fullscreen_start_id.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                // Navigation goes through Help.nextwithnew with the application
                                // context, not through startActivity on this activity.
                                Help.nextwithnew(getApplicationContext(), CreateShapeActivity.class);
                                loadInterstitial();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.needToShow = false;
                                Help.nextwithnew(getApplicationContext(), CreateShapeActivity.class);
                                loadInterstitial();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }


                        });
                        interstitialAd.show(VideoCollegeMainActivity.this);
                    } else {
                        Help.nextwithnew(getApplicationContext(), CreateShapeActivity.class);
                        loadInterstitial();
                    }
                } catch (Exception e) {
                    Help.nextwithnew(getApplicationContext(), CreateShapeActivity.class);
                    loadInterstitial();
                }
            }
        });

        // Builds the store link from getPackageName(), so it follows the installed package id,
        // unlike onclickbtnShare, which uses a fixed string.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Try this awesome application " + getResources().getString(R.string.app_folder_name) + " .click the link to download now "
                        + "http://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share using"));
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VideoCollegeMainActivity.this, PrivacyPolicyActivity.class));
            }
        });

        // The tile views sized here come from both FindByID and the lookups above, so neither step
        // can move below this block.
        Help.setSize(logo, 1080, 1052, false);
        Help.setSize(shape, 469, 245, false);
        Help.setSize(btnStart, 469, 245, false);
        Help.setSize(btnMyCollage, 469, 245, false);
        Help.setMargin(btnMyCollage, 30, 30, 0, 0, false);
        Help.setSize(createStory, 469, 245, false);
        Help.setMargin(createStory, 0, 30, 0, 0, false);

        Help.setSize(privacy, 103, 84, false);
        Help.setSize(share, 103, 84, false);

        Help.setMargin(shape, 30, 50, 0, 0, false);
        Help.setMargin(btnStart, 0, 50, 0, 0, false);
    }

    /**
     * Sets up in-memory and on-disk caching, RGB_565 bitmaps and a 400 ms fade-in, with a
     * weak-reference memory cache. ImageLoader.getInstance() returns a singleton, so imgLoader and
     * cimgLoader refer to the same loader.
     */
    private void initImageLoader() {
        Log.d("test", "init image loader");
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(config);
        imgLoader = ImageLoader.getInstance();

        ImageLoader.getInstance().init(config);
        cimgLoader = ImageLoader.getInstance();

    }

    /**
     * Looks up the four views and attaches their listeners in one place; it runs once, from
     * onCreate.
     */
    private void FindByID() {

        btnStart = findViewById(R.id.btnStart);
        btnStart.setOnClickListener(onclickbtnStart);
        btnMyCollage = findViewById(R.id.btnMyCollage);
        btnMyCollage.setOnClickListener(onclickbtnMyCollage);
        btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(onclickbtnShare);
        btn_more = findViewById(R.id.btn_more);
        btn_more.setOnClickListener(OnclickMore);


    }

    /**
     * Reached only from popup rows, so pwindow is the popup that is showing. Each handled row
     * dismisses it except llMore, which returns without doing anything.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.llPrivacy:
                pwindow.dismiss();
                Intent intent = new Intent(VideoCollegeMainActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
                break;
            case R.id.llRate:
                pwindow.dismiss();
                // Opens the store page over http with ACTION_VIEW, leaving the choice of handler
                // app to the system.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                break;
            case R.id.llMore:
                break;
            case R.id.llSetting:
                // The llSetting row sends the same share text as the share tile and dismisses the
                // popup after starting the chooser.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Try this awesome application " + getResources().getString(R.string.app_folder_name) + " .click the link to download now "
                        + "http://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share using"));
                pwindow.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * super.onBackPressed() is never called, so the back key does not finish this activity; it
     * opens ExitActivity, after the exit interstitial when one is cached.
     */
    @Override
    public void onBackPressed() {
        // Shares mLastClickTime with the tiles, so pressing back within 2000 ms of a tile tap is
        // ignored.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        try {
            if (interstitialAdExit != null && !SplashScreenActivity.admob_fullscreen_exit_id.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;
                interstitialAdExit.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        Intent intent = new Intent(VideoCollegeMainActivity.this, ExitActivity.class);
                        startActivity(intent);
                        // The exit ad was cleared in onAdShowedFullScreenContent, so a new one is
                        // loaded for a later back press.
                        loadInterstitialExit();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        MyApplication.needToShow = false;
                        Intent intent = new Intent(VideoCollegeMainActivity.this, ExitActivity.class);
                        startActivity(intent);
                        loadInterstitialExit();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        interstitialAdExit = null;
                    }


                });
                interstitialAdExit.show(VideoCollegeMainActivity.this);
            } else {
                startActivity(new Intent(VideoCollegeMainActivity.this, ExitActivity.class));
                loadInterstitialExit();
            }
        } catch (Exception e) {
            startActivity(new Intent(VideoCollegeMainActivity.this, ExitActivity.class));
            loadInterstitialExit();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the keep-screen-on flag that onCreate added to the window.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * Turns the screen width from pixels into density-independent units before asking for an
     * anchored adaptive banner size: 1080 px at density 3.0 gives 360.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Retries once after a failed load, so two failures in a row leave interstitialAdExit null
     * until the next back press calls this again. Unlike loadInterstitial, it does not skip the
     * "11" id.
     */
    private void loadInterstitialExit() {
        InterstitialAd.load(context, SplashScreenActivity.admob_fullscreen_exit_id, ConsentSDK.getAdRequest(context), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd mInterstitialAd) {
                interstitialAdExit = mInterstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAdExit = null;
                InterstitialAd.load(context, SplashScreenActivity.admob_fullscreen_exit_id, ConsentSDK.getAdRequest(context), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd mInterstitialAd) {
                        interstitialAdExit = mInterstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAdExit = null;
                    }
                });
            }
        });
    }

    /**
     * Does nothing when the start id equals "11" ignoring case. A failed load is not retried; the
     * next attempt comes only after another navigation.
     */
    private void loadInterstitial() {
        if (!SplashScreenActivity.admob_fullscreen_start_id.equalsIgnoreCase("11")) {
            InterstitialAd.load(context, SplashScreenActivity.admob_fullscreen_start_id, ConsentSDK.getAdRequest(context), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd mInterstitialAd) {
                    interstitialAd = mInterstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                }
            });
        }
    }

    /**
     * Registers the asset views on the NativeAdView before loading, because populateNativeAdView
     * reads them back through the getters and casts them.
     */
    private void initNativeAdvanceAds() {
        nativeAdView = findViewById(R.id.ad_view);
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        loadNativeAds();
    }

    /**
     * Video assets start with sound on. A load failure is only logged, so flNativeAds stays GONE.
     */
    private void loadNativeAds() {
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        adLoader = new AdLoader.Builder(this, SplashScreenActivity.admob_native_main_id)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.i("TAG", "onAdFailedToLoad: ");
                    }
                })
                .withNativeAdOptions(adOptions)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The view is filled only once the loader has finished loading; with the
                        // single loadAd call below, that is the last ad delivered.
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
     * Fills the text views directly and hides the icon, rating and advertiser views with INVISIBLE
     * when the ad lacks them, which keeps their layout space. setNativeAd is called last, after
     * every asset view is set.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    //--------------------------------------------------------------------

    public class GetImagebenner extends AsyncTask<Void, Void, Boolean> {
        /**
         * Runs on the main thread before the background work and publishes the package name to
         * Constants, falling back to a fixed string if the lookup throws.
         */
        @Override
        protected void onPreExecute() {
            try {
                Constants.PACKAGE_NAME = getApplicationContext().getPackageName();
            } catch (Exception e) {
                Constants.PACKAGE_NAME = "com.video.collagemaker";
            }

        }

        @Override
        public Boolean doInBackground(Void... params) {
            // Runs off the main thread. It fetches the package-name list and builds one image URL
            // per entry by appending the name and ".jpg" to a fixed base, so entry "a.b" gives
            // base + "a.b.jpg". It always returns true, and onPostExecute does not read that
            // value.
            Constants.apppackagtenamelistbenner = new URLsearch().get_app_packagename_listbanner();
            Constants.imageListbenner = new String[Constants.apppackagtenamelistbenner.length];
            for (int i = 0; i < Constants.apppackagtenamelistbenner.length; i++) {

                Constants.imageListbenner[i] = "http://www.bannerhost.example/applist/appicons/listbanner/"
                        + Constants.apppackagtenamelistbenner[i] + ".jpg";

            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            // Captured once so the page listener can find the last index without reading the
            // static array again.
            final int blength = Constants.imageListbenner.length;

            // One TestFragment is created per banner URL, each sharing the same image loader, and
            // added to fregmentArray, the list the adapter reads.
            for (int i = 0; i < Constants.imageListbenner.length; i++) {
                TestFragment fragment = new TestFragment();
                fragment.setListData(Constants.imageListbenner[i], cimgLoader);
                fregmentArray.add(fragment);
            }

            mAdapter = new PagerAdapter(getSupportFragmentManager(),
                    fregmentArray);
            mPager = findViewById(R.id.pager);
            mPager.setAdapter(mAdapter);
            mIndicator = findViewById(R.id.indicator);
            mIndicator.setViewPager(mPager);
            // Auto-scroll starts only after the adapter and indicator are attached.
            mPager.startAutoScroll();

            // A tap on the carousel opens this app's own store page through a market: URI.
            mPager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent go = new Intent(Intent.ACTION_VIEW);
                    go.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(go);
                }
            });

            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(final int position) {
                    // Keeps the dot indicator on the page the pager has settled on.
                    mIndicator.setCurrentItem(position);
                }

                @Override
                public void onPageScrolled(final int position, final float positionOffset,
                                           final int positionOffsetPixels) {
                    // reverse the auto-scroll direction at either end
                    if (position == (blength - 1)) {
                        // With 4 banners, reaching position 3 sets direction 0 and returning to
                        // position 0 sets 1. With a single banner, position 0 equals blength - 1,
                        // so the first branch wins and direction 0 is set.
                        mPager.setDirection(0);
                    } else if (position == 0) {
                        mPager.setDirection(1);
                    }
                }

                @Override
                public void onPageScrollStateChanged(final int state) {

                }
            });

        }
    }

    //--------------------------------------------------------------------

    private class PagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The same list object as fregmentArray is kept, not a copy, so the page count is whatever
         * that list holds.
         */
        private List<TestFragment> fragments;

        public PagerAdapter(FragmentManager fm, List<TestFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns a fragment created in onPostExecute rather than making a new one for each
            // position.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

}

/*
 * Shows one saved collage result, either a .jpg image or a video, with playback controls, share,
 * delete, an exit rating dialog, a banner ad and an interstitial ad. onCreate reads the file path
 * and the fromList flag from the launching intent, binds the views through FindbyID, and wires the
 * VideoView listeners. The play button, seekrunnable and the seek bar share the isPlay,
 * isFirstPlay and duration fields to keep the progress bar and time labels in step. Back never
 * closes the screen directly: it opens the rating dialog, whose cancel and dismiss listeners
 * either finish the activity or first show the preloaded interstitial, so loadInterstitial runs
 * early in onCreate.
 */
package com.video.collagemaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.video.collagemaker.collagestory.Classes.Helper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the seek bar listener for the video and as the single click listener for the rating
 * dialog's star, ok and cancel views.
 */
public class VideoViewActivity extends Activity implements SeekBar.OnSeekBarChangeListener, OnClickListener {

    private static final int RESULT_FROM_SHARE = 99;
    ImageView btnShare;
    ImageView btnDelete;
    Context mContext;
    /**
     * Path of the file to show, taken from the "videourl" extra; it decides image or video mode
     * and is also the delete target and the shared URI.
     */
    String videoPath = "";
    /**
     * True while playback is wanted; the play button toggles it, and the seek bar, share, delete
     * and completion code read or reset it.
     */
    boolean isPlay = false;
    VideoView videoview;
    SeekBar seekVideo;
    /**
     * Time of the last accepted back press, from SystemClock.elapsedRealtime, used to ignore
     * repeat presses within 2000 ms.
     */
    long mLastClickTime;
    TextView tvStartVideo;
    TextView tvEndVideo;
    ImageView btnPlayVideo;
    TextView tvVideoName;
    LinearLayout ll_seekbar;
    RelativeLayout lay;
    private FrameLayout adContainerView;
    AdView adView;
    /**
     * Filled asynchronously by loadInterstitial; it is null until a load succeeds, after a failed
     * load, and once the ad has been shown.
     */
    public InterstitialAd interstitialAd;

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the window rejects
        // it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the screen awake while a video plays; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.lay_videoview_layout);
        this.mContext = this;

        // Starting the interstitial load first gives it the whole visit to finish before the exit
        // dialog may need it.
        loadInterstitial();

        adContainerView = findViewById(R.id.ad_view_container);

        // The banner AdView is built in code and put in the container; loadBanner then fixes its
        // adaptive size and loads it.
        adView = new AdView(VideoViewActivity.this);
        adView.setAdUnitId(SplashScreenActivity.admob_banner_videoview_id);
        adContainerView.addView(adView);
        loadBanner();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
        // Finishes the frame selection screen if it left a static reference to itself, so it is
        // not left running under this one.
        if(CollageFrameSelectionActivity.mActivity != null){
            CollageFrameSelectionActivity.mActivity.finish();
        }
        Intent intent = getIntent();
        // videourl may be null, in which case the whole media setup below is skipped.
        videoPath = intent.getStringExtra("videourl");
        // fromList later decides whether leaving this screen may show the interstitial.
        isFromlist = intent.getBooleanExtra("fromList", false);
        // Views must be bound here, before the media setup and the Helper.setSize calls below
        // touch them.
        FindbyID();

        isFirstPlay = true;
        if (videoPath != null) {
            File fileimg = new File(videoPath);
            // A missing file only leaves the title empty; the mode check below still runs on the
            // name.
            if (fileimg.exists()) {
                tvVideoName.setText(""+fileimg.getName());
            } else {
                tvVideoName.setText("");
            }
            // The suffix test is case-sensitive, so only names ending exactly in .jpg take the
            // image path; any other name is handled as video.
            if (fileimg.getName().endsWith(".jpg")) {
                isImage = true;
                ivScreen.setImageURI(Uri.parse("file://" + videoPath));
                ll_seekbar.setVisibility(View.GONE);
            } else {
                ll_seekbar.setVisibility(View.VISIBLE);
                // Fills ivScreen with a video frame off the UI thread; ivScreen stays over the
                // VideoView until the first play press.
                new LoadVideoThumbnail().execute();

                videoview.setVisibility(View.VISIBLE);
                videoview.setVideoPath(videoPath);
                // Playback and the bar both start at position 0; the bar's maximum is set only
                // once the player reports it is prepared.
                seekVideo.setProgress(0);
                videoview.seekTo(0);

                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                videoview.setOnErrorListener(new OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Toast.makeText(getApplicationContext(), "Video Player Not Supproting", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });

                videoview.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer arg0) {
                        // The duration in milliseconds becomes the seek bar maximum, so bar
                        // progress and player position share one unit; e.g. 125000 ms shows as
                        // 02:05.
                        duration = videoview.getDuration();
                        seekVideo.setMax(duration);
                        tvStartVideo.setText("00:00");
                        try {
                            tvEndVideo.setText("" + formatTimeUnit(duration));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // At the end of playback this resets the button, bar and label, stops the polling
                // runnable and brings the thumbnail back, so the next play press goes through the
                // isFirstPlay branch again.
                videoview.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        btnPlayVideo.setImageResource(R.drawable.music_play_button);
                        seekVideo.setProgress(0);
                        tvStartVideo.setText("00:00");
                        handler.removeCallbacks(seekrunnable);
                        isPlay = false;
                        ivScreen.setVisibility(View.VISIBLE);
                        videoview.setVisibility(View.GONE);
                        isFirstPlay = true;
                    }
                });
            }
        }

        TextView titlename = findViewById(R.id.title);
        titlename.setTypeface(Help.getTypeface(mContext, "sourcesanspro_regular.otf"));

        lay = findViewById(R.id.lay);
        Helper.setSize(lay,1080,1080,true);
        Helper.setSize(btnBack,80,80,true);
        Helper.setSize(btnShare,469,173,true);
        Helper.setSize(btnDelete,469,173,true);
        Helper.setMargin(btnDelete,50,0,0,0,true);

        // Pausing first keeps the player, isPlay and the button icon consistent while the confirm
        // dialog is up.
        btnDelete.setOnClickListener(view -> {

            if (isPlay) {
                isPlay = !isPlay;
                videoview.pause();
                handler.removeCallbacks(seekrunnable);
                btnPlayVideo.setImageResource(R.drawable.music_play_button);
            }
            final Dialog dialog = new Dialog(mContext,R.style.Theme_Transparent);
            dialog.setContentView(R.layout.delete_popup);
            LinearLayout mainLay = dialog.findViewById(R.id.mainLay);
            Helper.setSize(mainLay,977,497,true);

            ImageView txtTite = dialog.findViewById(R.id.title);
            ImageView btnYes = dialog.findViewById(R.id.yes);
            ImageView btnNo = dialog.findViewById(R.id.no);
            Helper.setSize(txtTite,554,126,true);
            Helper.setMargin(txtTite,0,90,0,0,true);
            Helper.setSize(btnYes,406,146,true);
            Helper.setSize(btnNo,406,146,true);
            Helper.setMargin(btnYes,40,0,0,0,true);

            // The dialog closes before the delete is tried; if delete returns false nothing else
            // happens and the screen stays open.
            btnYes.setOnClickListener(view1 -> {
                dialog.dismiss();
                File f = new File(videoPath);
                if (f.delete()) {

                    // The path is scanned once as video and once as image so the media store drops
                    // the entry whichever kind it was; each scan's completion calls finish, so the
                    // screen closes once scanning reports back, after the toast below has shown.
                    MediaScannerConnection.scanFile(mContext, new String[]{videoPath}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            finish();
                        }
                    });

                    MediaScannerConnection.scanFile(mContext, new String[]{videoPath}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            finish();
                        }
                    });
                    Toast.makeText(mContext, "File Deleted", Toast.LENGTH_SHORT).show();
                }

            });
            btnNo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        });
    }

    /**
     * Binds every view the activity uses and attaches the share, back, seek bar and play
     * listeners; the listener fields it passes come from field initializers, so they are already
     * set when onCreate runs.
     */
    private void FindbyID() {
        videoview = findViewById(R.id.vvScreen);
        ivScreen = findViewById(R.id.ivScreen);
        btnDelete = findViewById(R.id.btnDelete);
        btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(onclickbtnshareall);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(onclickBack);
        seekVideo = findViewById(R.id.sbVideo);
        seekVideo.setOnSeekBarChangeListener(this);
        tvStartVideo = findViewById(R.id.tvStartVideo);
        tvEndVideo = findViewById(R.id.tvEndVideo);
        btnPlayVideo = findViewById(R.id.btnPlayVideo);
        //set on click listner
        btnPlayVideo.setOnClickListener(onclickplayvideo);
        Helper.setSize(btnPlayVideo,110,110,true);
        tvVideoName = findViewById(R.id.tvVideoTitle);
        ll_seekbar = findViewById(R.id.ll_seekbar);
    }

    // Formats milliseconds as mm:ss
    public static String formatTimeUnit(long millis) throws ParseException {
        // Minutes are whole minutes, and seconds are total seconds minus those minutes: 125000 ms
        // gives 2 and 125 - 120 = 5, so "02:05". Minutes are not wrapped at 60, so 3725000 ms
        // gives "62:05".
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Left empty, so dragging moves neither the player nor the label; both follow only on release,
     * in onStopTrackingTouch, or through seekrunnable.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is already in milliseconds because the bar's maximum is the duration, so it
        // goes to seekTo unchanged.
        int progress = seekBar.getProgress();
        videoview.seekTo(progress);
        try {
            tvStartVideo.setText("" + formatTimeUnit(progress));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Resumes only if playback was on, so a paused video stays paused at the new spot and the
        // label set here is kept, since seekrunnable is not posted while paused.
        if (isPlay)
            videoview.start();
    }

    /**
     * Routes the on-screen back button through onBackPressed, so it gets the same debounce and
     * rating dialog.
     */
    OnClickListener onclickBack = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    OnClickListener onclickbtnshareinstagram = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            Intent share = null;
            PackageManager pm = getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage("com.instagram.android");
            if (launchIntent != null) {
                share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.instagram.android");
                try {
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + videoPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isImage) {
                    share.setType("image/*");
                } else {
                    share.setType("video/*");
                }
                startActivity(share);
            } else {
                Toast.makeText(getApplicationContext(), "Please download Instagram App", Toast.LENGTH_SHORT).show();
            }
        }
    };
    OnClickListener onclickbtnshareall = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Pausing before sharing also clears isPlay, stops the polling runnable and seeks to
            // the bar's position, so play resumes from the same spot later.
            if(videoview != null && videoview.isPlaying()){
                videoview.pause();
                isPlay = false;
                videoview.seekTo(seekVideo.getProgress());
                btnPlayVideo.setImageResource(R.drawable.music_play_button);
                handler.removeCallbacks(seekrunnable);
            }
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            if (isImage) {
                shareIntent.setType("image/*");
            } else {
                shareIntent.setType("video/*");
            }
            // The URI carries the absolute path with the file scheme, which the VM policy set in
            // onCreate lets through; the chooser lets the user pick the target app.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + new File(videoPath).getAbsolutePath()));
            startActivity(Intent.createChooser(shareIntent, "Share"));

        }
    };

    /**
     * Set from the fromList extra; only when it is true can the exit path show the interstitial.
     */
    boolean isFromlist = false;
    /**
     * Set in onCreate for .jpg files; it picks the MIME type in both share listeners.
     */
    boolean isImage = false;

    /**
     * True while ivScreen covers the VideoView: at start and again after each completion.
     */
    boolean isFirstPlay = true;
    OnClickListener onclickplayvideo = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // The first press swaps the thumbnail for the live VideoView; later presses only
            // toggle playback.
            if (isFirstPlay) {
                ivScreen.setVisibility(View.GONE);
                videoview.setVisibility(View.VISIBLE);
                isFirstPlay = false;
            }
            if (!isPlay) {
                // Playback starts from the bar's position, so a seek made while paused is
                // honoured; the first progress poll comes 500 ms later.
                videoview.seekTo(seekVideo.getProgress());
                videoview.start();
                handler.postDelayed(seekrunnable, 500);
                btnPlayVideo.setImageResource(R.drawable.music_pause_button);
            } else {
                videoview.pause();
                handler.removeCallbacks(seekrunnable);
                btnPlayVideo.setImageResource(R.drawable.music_play_button);
            }
            // Flipped after the branch, so the branch above acts on the state from before this
            // press.
            isPlay = !isPlay;
        }
    };
    /**
     * Set from the player in onPrepared; it stays 0 before that and in image mode.
     */
    int duration = 0;
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(runnable);
        }
    };
    /**
     * Polls the player every 500 ms while it plays, moving the bar and the elapsed label to the
     * current position.
     */
    Runnable seekrunnable = new Runnable() {

        @Override
        public void run() {
            if (videoview.isPlaying()) {

                int current = videoview.getCurrentPosition();
                seekVideo.setProgress(current);
                try {
                    tvStartVideo.setText("" + formatTimeUnit(current));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Only exact equality with duration stops the polling here; otherwise it reposts
                // itself, and the completion listener removes the callback at the end.
                if (current == duration) {
                    seekVideo.setProgress(0);
                    tvStartVideo.setText("00:00");
                    handler.removeCallbacks(seekrunnable);
                } else {
                    handler.postDelayed(seekrunnable, 500);
                }
            } else {
                // Ensure progress is at 100% before completing
                seekVideo.setProgress(duration);
                try {
                    tvStartVideo.setText("" + formatTimeUnit(duration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // No repost here, so polling stays stopped until the play button posts it again.
                handler.removeCallbacks(seekrunnable);
            }
        }
    };
    ImageView btnBack;
    /**
     * Shows the picture in image mode, or the video thumbnail above the VideoView before the first
     * play press.
     */
    ImageView ivScreen;
    private int rating;
    private ImageView star_1;
    private ImageView star_2;
    private ImageView star_3;
    private ImageView star_4;
    private ImageView star_5;
    private Dialog mBottomSheetDialog;
    /**
     * Stays true once set, since nothing in the class clears it.
     */
    private boolean dialogCancelled;

    /**
     * Builds a new rating dialog each time back is accepted, sizing its views through Helper and
     * sending its star, ok and cancel clicks to this activity's onClick. Any exception while
     * building it is swallowed, leaving no dialog shown and the activity open.
     */
    public void show_exit_dialog() {
        try {
            mBottomSheetDialog = new Dialog(this);
            mBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mBottomSheetDialog.setContentView(R.layout.rate_dialog);
            android.widget.RelativeLayout mainLay =  mBottomSheetDialog.findViewById(R.id.main_lay);
            Helper.setSize(mainLay,977,1177,true);
            ImageView rateLogo = mBottomSheetDialog.findViewById(R.id.rate_logo_img);
            Helper.setSize(rateLogo,628,338,true);
            ImageView rateTxt = mBottomSheetDialog.findViewById(R.id.rate_txt);
            Helper.setSize(rateTxt,586,186,true);
            LinearLayout starLay = mBottomSheetDialog.findViewById(R.id.star_layout);
            Helper.setSize(starLay,977,112,true);
            LinearLayout subBtn = mBottomSheetDialog.findViewById(R.id.subLat_layout);
            Helper.setSize(subBtn,977,146,true);

            star_1 = mBottomSheetDialog.findViewById(R.id.star_1);
            Helper.setSize(star_1,116,112,true);
            star_2 = mBottomSheetDialog.findViewById(R.id.star_2);
            Helper.setSize(star_2,116,112,true);
            star_3 = mBottomSheetDialog.findViewById(R.id.star_3);
            Helper.setSize(star_3,116,112,true);
            star_4 = mBottomSheetDialog.findViewById(R.id.star_4);
            Helper.setSize(star_4,116,112,true);
            star_5 = mBottomSheetDialog.findViewById(R.id.star_5);
            Helper.setSize(star_5,116,112,true);
            star_1.setOnClickListener(this);
            star_2.setOnClickListener(this);
            star_3.setOnClickListener(this);
            star_4.setOnClickListener(this);
            star_5.setOnClickListener(this);
            ImageView cancel =  mBottomSheetDialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(this);

            ImageView ok =  mBottomSheetDialog.findViewById(R.id.ok);
            ok.setOnClickListener(this);
            Helper.setSize(ok,406,146,true);
            Helper.setSize(cancel,406,146,true);
            Helper.setMargin(cancel,50,0,0,0,true);

            // Cancelling the dialog, for example with back, marks it cancelled and then either
            // finishes at once or, for a fromList visit with a loaded ad, shows the interstitial
            // first.
            mBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialogCancelled = true;
                    if (isFromlist) {
                        try {
                            // The ad is shown only if loaded and the id is not "11"; whether it
                            // closes or fails to show, its callback clears needToShow and
                            // finishes, and onAdShowedFullScreenContent drops the reference so the
                            // same ad is not shown again.
                            if (interstitialAd != null && !SplashScreenActivity.admob_fullscreen_videoview_id.equalsIgnoreCase("11")) {
                                MyApplication.needToShow = true;
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        VideoViewActivity.this.finish();
                                    }
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        VideoViewActivity.this.finish();
                                    }
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        interstitialAd = null;
                                    }
                                });
                                // Any exception from show lands in the catch below, which finishes
                                // without the ad.
                                interstitialAd.show((Activity) mContext);
                            } else {
                                VideoViewActivity.this.finish();
                            }
                        } catch (Exception e) {
                            VideoViewActivity.this.finish();
                        }
                    } else {
                        VideoViewActivity.this.finish();
                    }
                }

            });

            // Every dismiss runs this, including the dismiss calls from the ok and cancel buttons.
            // So every way of closing the dialog ends in the same finish-or-ad path; after a
            // cancel, which dismisses too, the cancel listener has taken that path already.
            mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialogCancelled) return;
                    if (isFromlist) {
                        try {
                            if (interstitialAd != null && !SplashScreenActivity.admob_fullscreen_videoview_id.equalsIgnoreCase("11")) {
                                MyApplication.needToShow = true;
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        VideoViewActivity.this.finish();
                                    }
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        VideoViewActivity.this.finish();
                                    }
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        interstitialAd = null;
                                    }
                                });
                                interstitialAd.show((Activity) mContext);
                            } else {
                                VideoViewActivity.this.finish();
                            }
                        } catch (Exception e) {
                            VideoViewActivity.this.finish();
                        }
                    } else {
                        VideoViewActivity.this.finish();
                    }
                }
            });
            mBottomSheetDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * This one handler serves the rating dialog's stars, ok and cancel buttons. The field rating
     * holds the last star rating chosen, and 0 means none yet.
     */
    @Override
    public void onClick(View view) {
        // Ok with no star picked only shows a toast and keeps the dialog open. Ratings 1 to 3 open
        // the email feedback screen and 4 or 5 open the store page; the dialog is then dismissed,
        // which runs the finish-or-ad path.
        if (view.getId() == R.id.ok) {
            if (rating == 0) {
                Toast.makeText(mContext, "Please rate first to submit", Toast.LENGTH_SHORT).show();
                return;
            } else if (rating <= 3) {
                openEmail();
            } else {
                openPlayStore();
            }
            // Only ratings 4 and 5 store "rated" as true in the default shared preferences; the
            // single bar is a non-short-circuit or, which gives the same result as || for two
            // booleans.
            if ((rating == 4) | (rating == 5)) PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("rated", true).apply();

            mBottomSheetDialog.dismiss();
        } else if (view.getId() == R.id.cancel) {
            // Closing without a rating still runs the dismiss listener, so cancel leaves the
            // screen too.
            mBottomSheetDialog.dismiss();
        } else {
            // updateRates copies this into the field, and an unknown id gives 0.
            int i = 0;
            if (view.getId() == R.id.star_1) {
                i = 1;
            } else if (view.getId() == R.id.star_2) {
                i = 2;
            } else if (view.getId() == R.id.star_3) {
                i = 3;
            } else if (view.getId() == R.id.star_4) {
                i = 4;
            } else if (view.getId() == R.id.star_5) {
                i = 5;
            }
            updateRates(i);
        }
    }

    /**
     * Opens a mailto to the address from the email string resource, with empty subject and body,
     * restricted to the package named here and offered through a chooser.
     */
    private void openEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mContext.getString(R.string.email), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.setPackage("com.google.android.gm");
        mContext.startActivity(Intent.createChooser(intent, "Send feedback"));
    }

    /**
     * Stores the rating and lights stars 1 to i, greying the rest; e.g. i = 3 presses stars 1, 2
     * and 3 and unpresses 4 and 5, while i = 0 unpresses all five.
     */
    private void updateRates(int i) {
        this.rating = i;

        if (i >= 1) {
            star_1.setImageResource(R.drawable.press_star);
        } else {
            star_1.setImageResource(R.drawable.unpress_star);
        }

        if (i == 2) {
            star_2.setImageResource(R.drawable.press_star);
        } else {
            if (i < 2) {
                star_2.setImageResource(R.drawable.unpress_star);
            } else {
                star_2.setImageResource(R.drawable.press_star);
            }
        }

        if (i == 3) {
            star_3.setImageResource(R.drawable.press_star);
        } else {
            if (i < 3) {
                star_3.setImageResource(R.drawable.unpress_star);
            } else {
                star_3.setImageResource(R.drawable.press_star);
            }
        }

        if (i == 4) {
            star_4.setImageResource(R.drawable.press_star);
        } else {
            if (i < 4) {
                star_4.setImageResource(R.drawable.unpress_star);
            } else {
                star_4.setImageResource(R.drawable.press_star);
            }
        }

        if (i == 5) {
            star_5.setImageResource(R.drawable.press_star);
        } else {
            if (i < 5) {
                star_5.setImageResource(R.drawable.unpress_star);
            } else {
                star_5.setImageResource(R.drawable.press_star);
            }
        }
    }

    /**
     * Tries the market: details URI for this package first; if no app handles it, the
     * ActivityNotFoundException leads to the web store page instead. The flags keep the store out
     * of this task's history and open it as a separate document.
     */
    private void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            mContext.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
        }
    }

    @Override
    public void onBackPressed() {

        // Presses within 2000 ms of the last accepted one are ignored, so a quick double back
        // cannot stack two rating dialogs.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Pauses without clearing isPlay or the polling runnable; the runnable then sees a stopped
        // player and moves the bar to the end.
        if(videoview != null && videoview.isPlaying()){
            videoview.pause();
        }

        // The activity is finished only from the dialog's listeners, never here.
        show_exit_dialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared so a back press made before leaving the screen cannot block the first press
        // after returning.
        mLastClickTime = 0;
    }

    @Override
    protected void onDestroy() {

        // Drops the keep-screen-on flag set in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // isActivated reports the view's activated state rather than playback; only when it is set
        // is the player suspended and the drawing cache dropped.
        if(videoview != null && videoview.isActivated()){
            videoview.suspend();
            videoview.destroyDrawingCache();
        }
        super.onDestroy();
    }

    /**
     * Builds a MINI_KIND thumbnail of videoPath on a background thread and hands it to ivScreen on
     * the UI thread; a null result, as for an unreadable video, clears the image.
     */
    public class LoadVideoThumbnail extends AsyncTask<String, Object, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ivScreen.setImageBitmap(bitmap);
        }
    }

    /**
     * The size is set before loading because an AdView needs a fixed size before loadAd; the
     * request itself comes from the consent library.
     */
    private void loadBanner() {
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = ConsentSDK.getAdRequest(VideoViewActivity.this);
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width to density-independent pixels for the anchored adaptive banner;
     * e.g. 1080 px at density 3.0 gives 360.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Skips loading entirely when the configured id equals "11"; otherwise the callback stores the
     * loaded ad or clears the field on failure, so the exit path sees null until a load succeeds.
     */
    public void loadInterstitial() {

        if (!SplashScreenActivity.admob_fullscreen_videoview_id.equalsIgnoreCase("11")) {
            AdRequest adRequest = ConsentSDK.getAdRequest(mContext);
            InterstitialAd.load(mContext, SplashScreenActivity.admob_fullscreen_videoview_id, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd minterstitialAd) {
                            interstitialAd = minterstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            interstitialAd = null;
                        }
                    });
        }
    }

}

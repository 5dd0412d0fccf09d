/*
 * Plays one saved video file and lets the user pause, seek, share or delete it. The path comes
 * from the "savedVideoPath" extra. Once the VideoView is prepared, setVideoProgress starts
 * playback, and a self-reposting Handler runnable moves the SeekBar each second until onDestroy
 * clears the handler. Share and delete pause playback first; delete asks through a dialog and
 * closes the screen when the file is gone. onCreate also builds the sequence 1, 4, …, 25 and sets
 * found when the count passed under Constant.howManyTimeOpen is one of its values.
 */
package com.video.collagemaker.collagestory.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.video.collagemaker.R;
import com.video.collagemaker.collagestory.Classes.Constant;
import com.video.collagemaker.collagestory.Classes.Helper;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoPlayingActivity extends AppCompatActivity {

    Context context;
    ConstraintLayout savedVideo_topCosLayout;
    ImageView sv_ivBack, btnShareVideo,btnDeleteVideo, btnPlayVideo;
    RelativeLayout saved_video_rlayout;
    VideoView S_videoView;
    LinearLayout sv_bottom_layout;
    SeekBar sbVideo;
    TextView tvEndVideo;
    /**
     * Created on the main thread, so the progress runnable runs on the UI thread and can touch the
     * views directly.
     */
    Handler handler = new Handler();
    /**
     * duration and current_pos are in milliseconds, the same scale as VideoView positions and the
     * SeekBar max set in setVideoProgress.
     */
    int duration = 0, current_pos = 0, touchNo;
    String savedVideoPath, fromWhichActivity;
    /**
     * range, start_num and diff define the sequence that calsNos builds: start at 1, step by 3,
     * stop once past 25. start_num is advanced in place, so a second calsNos call would add
     * nothing.
     */
    int range = 25;
    int start_num = 1;
    int diff = 3;

    List<Integer> noArray = new ArrayList<>();
    boolean found = false;

    private String TAG ="VideoPlayingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playing);
        context = this;

        savedVideo_topCosLayout = findViewById(R.id.savedVideo_topCosLayout);
        sv_ivBack = findViewById(R.id.sv_ivBack);
        btnShareVideo = findViewById(R.id.btnShareVideo);
        btnDeleteVideo = findViewById(R.id.btnDeleteVideo);
        saved_video_rlayout = findViewById(R.id.saved_video_rlayout);
        S_videoView = findViewById(R.id.S_videoView);
        sv_bottom_layout = findViewById(R.id.sv_bottom_layout);
        btnPlayVideo = findViewById(R.id.play_btn2);
        sbVideo = findViewById(R.id.sbVideo);
        tvEndVideo = findViewById(R.id.tvEndVideo);

        Helper.setSize(savedVideo_topCosLayout, 1080, 150);

        Helper.setSize(sv_ivBack, 90, 90);
        Helper.setMargin(sv_ivBack, 30, 0, 0, 0);
        sv_ivBack.setOnClickListener(view -> onBackPressed());

        Helper.setSize(btnShareVideo, 80, 80);
        Helper.setMargin(btnShareVideo,  0, 0, 25, 0);

        Helper.setSize(btnDeleteVideo, 80, 80);
        Helper.setMargin(btnDeleteVideo,  0, 0, 45, 0);

        Helper.setSize(sv_bottom_layout, 1080, 181);

        Helper.setSize(btnPlayVideo, 91, 91);

        // mutate() gives this SeekBar its own thumb drawable state, so alpha 0 hides only this
        // thumb and not others that share the drawable.
        sbVideo.getThumb().mutate().setAlpha(0);
        sbVideo.setClickable(false);

        savedVideoPath = getIntent().getStringExtra("savedVideoPath");
        fromWhichActivity = getIntent().getStringExtra("fromWhichActivity");
        // Defaults to 0 when the extra is absent; 0 is not in noArray, so found stays false.
        touchNo = getIntent().getIntExtra(Constant.howManyTimeOpen, 0);

        Log.d(TAG, "touchCount: "+touchNo);

        S_videoView.setVideoPath(savedVideoPath);
        // Returning true marks the error as handled, so the player shows no default error dialog
        // and the completion listener is not called.
        S_videoView.setOnErrorListener((mp, what, extra) -> {
            Toast.makeText(getApplicationContext(), "File Not Supported this Media Player ", Toast.LENGTH_SHORT).show();
            return true;
        });
        // The duration is only known once the file is prepared, so the SeekBar is sized and
        // playback started from this callback.
        S_videoView.setOnPreparedListener(mPlayer -> setVideoProgress());

        // At the end, the bar and the position go back to the start and the button shows play, so
        // the next tap replays from 0.
        S_videoView.setOnCompletionListener(mp -> {
            sbVideo.setProgress(0);
            S_videoView.seekTo(0);
            btnPlayVideo.setImageResource(R.drawable.video_play);
        });

        btnPlayVideo.setOnClickListener(view -> {
            if (S_videoView.isPlaying()) {
                Log.d("current_pos", String.valueOf(current_pos));
                S_videoView.pause();
                btnPlayVideo.setImageResource(R.drawable.video_play);
            } else {
                Log.d("current_pos", String.valueOf(current_pos));
                S_videoView.start();
                btnPlayVideo.setImageResource(R.drawable.video_pause);
            }
        });


        btnShareVideo.setOnClickListener(view -> {
            if (S_videoView != null && (S_videoView.isPlaying())) {
                S_videoView.pause();
                btnPlayVideo.setImageResource(R.drawable.video_play);
            }
            File videoFile = new File(savedVideoPath);
            // From API 23 the file is shared as a FileProvider content Uri, which needs a provider
            // registered under the "com.video.collagemaker" authority that covers the file's
            // directory; getUriForFile throws IllegalArgumentException otherwise. Older versions
            // pass a plain file Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent i = new Intent("android.intent.action.SEND");
                i.putExtra("android.intent.extra.TEXT", "Download " + getString(R.string.app_folder_name) + " using this link and make beautiful video: https://play.google.com/store/apps/details?id=" + getPackageName());

                Uri photoURI = FileProvider.getUriForFile(VideoPlayingActivity.this, "com.video.collagemaker", videoFile);
                i.setType("video/*");
                i.putExtra("android.intent.extra.STREAM", photoURI);
                startActivity(Intent.createChooser(i, "Share video using"));

            } else {
                Intent i = new Intent("android.intent.action.SEND");
                i.putExtra("android.intent.extra.TEXT", "Download " + getString(R.string.app_folder_name) + " using this link and make beautiful video: https://play.google.com/store/apps/details?id=" + getPackageName());

                Uri path = Uri.fromFile(videoFile);
                i.setType("video/*");
                i.putExtra("android.intent.extra.STREAM", path);
                startActivity(Intent.createChooser(i, "Share image using"));
            }
        });


        btnDeleteVideo.setOnClickListener(v -> {
            if(S_videoView != null){
                S_videoView.pause();
                btnPlayVideo.setImageResource(R.drawable.video_play);
            }
            popup(v);
        });

        // calsNos must run first, because findFound only reads noArray.
        calsNos();
        findFound();
    }

    /**
     * Trace with start 1, step 3 and limit 25: it adds 1, 4, 7, 10, 13, 16, 19, 22 and 25, then
     * start_num becomes 28 and the loop stops, leaving nine values.
     */
    private void calsNos() {
        while (start_num <= range) {
            Log.d(TAG, "start_num: " + start_num + " ");
            noArray.add(start_num);
            start_num = start_num + diff;
        }
    }

    /**
     * Sets found when touchNo equals any value in noArray. For example, touchNo 7 matches the
     * third entry and stops the scan, while touchNo 8 matches none and leaves found false.
     */
    private void findFound() {
        for (int i = 0; i < noArray.size(); i++) {
            Log.d(TAG, "noArray: " + noArray.get(i));
        }
        for (int ntouch : noArray) {
            Log.d(TAG, "ntouch: " + ntouch + " touch " + touchNo);
            if (ntouch == touchNo) {
                found = true;
                break;
            }
        }
        Log.d(TAG, "found: " + found);

    }


    /**
     * Called from the prepared listener. It starts playback, reads the duration in ms, sizes the
     * SeekBar and the end label to it, and starts the one-second polling loop. The seek listener
     * moves the video only when the user releases the bar, and onProgressChanged is empty, so the
     * polling's own setProgress calls never cause a seek.
     */
    public void setVideoProgress() {
        S_videoView.start();
        current_pos = S_videoView.getCurrentPosition();
        duration = S_videoView.getDuration();
        S_videoView.seekTo(current_pos);

        btnPlayVideo.setImageResource(R.drawable.video_pause);
        Log.d("current_pos", String.valueOf(current_pos) + " duration " + duration);
        try {
            tvEndVideo.setText("" + formatTimeUnit(duration));
            sbVideo.setMax(duration);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        current_pos = S_videoView.getCurrentPosition();
                        sbVideo.setProgress(current_pos);

                        // The runnable posts itself again until onDestroy removes it, or an
                        // IllegalStateException ends the loop.
                        handler.postDelayed(this, 1000);
                    } catch (IllegalStateException e1) {
                        e1.printStackTrace();
                    }
                }
            }, 1000);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        sbVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                current_pos = seekBar.getProgress();
                S_videoView.seekTo(current_pos);
                Log.d("current_pos", String.valueOf(current_pos));
            }
        });
    }

    //Function To Convert Milliseconds Time in Min:Sec Format
    public static String formatTimeUnit(long millis) throws ParseException {
        // Minutes are not capped at 60 and hours are not shown. For example, 125000 ms gives 2
        // minutes and 125 - 120 = 5 seconds, "02:05", while 3700000 ms gives "61:40".
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Builds a transparent, untitled dialog from delete_dialog; requestWindowFeature has to come
     * before setContentView for the dialog to accept it.
     */
    public void popup(View v){
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_dialog);

        ConstraintLayout delete_box = dialog.findViewById(R.id.delete_box);
        LinearLayout text_layout = dialog.findViewById(R.id.text_layout);
        TextView do_you_really_text = dialog.findViewById(R.id.do_you_really_text);
        do_you_really_text.setText(R.string.areYouSure_delete_video);
        LinearLayout cd_btn_layout = dialog.findViewById(R.id.cd_btn_layout);
        ImageView delete_cancle_btn = dialog.findViewById(R.id.delete_cancle_btn);
        ImageView delete_btn = dialog.findViewById(R.id.delete_btn);

        Helper.setSize(delete_box, 882, 541);

        Helper.setSize(text_layout, 882, 150);
        Helper.setMargin(text_layout, 0, 120,0,0);
        Helper.setMargin(do_you_really_text, 0, 20,0,0);

        Helper.setMargin(cd_btn_layout, 0, 170,0,75);
        Helper.setSize(delete_cancle_btn, 266, 121);
        Helper.setSize(delete_btn, 260, 121);
        Helper.setMargin(delete_btn,55,0,0,0);

        delete_cancle_btn.setOnClickListener(view -> {
            dialog.dismiss();
        });
        delete_btn.setOnClickListener(v1 -> {

            File savedVideo = new File(savedVideoPath);
            // A file that is already gone counts as deleted; a failed delete keeps the screen open.
            if (savedVideo.exists() && !savedVideo.delete()) {
                Helper.show(context, "Unable to delete this video");
            } else {
                dialog.dismiss();
                // Closing the screen leads to onDestroy, which stops the progress loop.
                finish();
            }

        });
        dialog.show();

    }

    /**
     * Back closes the screen at once, with no confirmation and no ad.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, which stops the
        // self-reposting progress runnable from polling the VideoView after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}

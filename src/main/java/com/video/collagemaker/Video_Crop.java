/*
 * Lets the user choose a time slice and a rectangle of one video, then makes a cropped clip of
 * fixed size with FFmpeg and hands its path back to the caller. onCreate reads the video path and
 * the target size rx x ry from the Intent. It sizes the crop overlay to the video's displayed
 * aspect and locks the crop box to the reduced rx:ry ratio. A slider bounded by the MediaPlayer
 * duration sets the start and stop kept in videoPlayerState, while StateObserver polls playback
 * every 50 ms to move the slider's status thumb and to stop at the right edge. Pressing create
 * maps the overlay rectangle to video pixels in setRealPosition, and CompressTask then runs make,
 * whose trim-and-crop pass writes temp/temp.mp4 and on success chains into resizeVideo, which
 * scales to rx x ry and finishes the screen.
 */
package com.video.collagemaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.edmodo.cropper.CropImageView;
import com.video.collagemaker.newfrags.CM_Fragment;
import com.video.collagemaker.videocroptools.util.FileUtils;
import com.video.collagemaker.videocroptools.utils.Utils;
import com.video.collagemaker.videocroptools.view.VideoSliceSeekBarH;
import com.view.TimeLineView;

import java.io.File;

public class Video_Crop extends Activity
{
    /**
     * Static handle set at the end of onCreate; make uses it for Help.getFolderPath, and both
     * FFmpeg failure callbacks use it to get back onto the UI thread.
     */
    public static Activity mActivity;
    /**
     * Created in onCreate and shown by the create click and by make; it is dismissed only in three
     * places: when resizeVideo succeeds, or when either FFmpeg pass fails.
     */
    public static ProgressDialog progress;
    CropImageView cropView;
    String endTime;
    ImageView ivScreen;
    /**
     * The eight corner fields are all copied from tempLeft, tempTop, tempRight and tempBottom in
     * CompressTask, so they always describe an axis-aligned rectangle; only leftTopX, leftTopY,
     * rightTopX and leftBottomY feed the crop size and offset.
     */
    int leftBottomX;
    int leftBottomY;
    int leftTopX;
    int leftTopY;
    /**
     * One debounce timestamp shared by the create button (1000 ms window) and the back button
     * (2000 ms window), so a tap on either one also holds off the other.
     */
    long mLastClickTime;
    /**
     * Stored frame size read from MediaMetadataRetriever before any rotation; the layout and
     * setRealPosition swap the two values when rotatiobDegree is 90 or 270.
     */
    int oVHeight;
    int oVWidth;
    String outputfile;
    String path;
    int rightBottomX;
    int rightBottomY;
    int rightTopX;
    int rightTopY;
    int rotatiobDegree;
    /**
     * Target output size in pixels from the Intent extras "rx" and "ry", 720 each when absent;
     * they set both the locked crop ratio and the final scale in resizeVideo.
     */
    int rx;
    int ry;
    /**
     * Width of the square container; the long side of the crop view is fitted to this many pixels.
     */
    int screenWidth;
    /**
     * Crop edges in video pixels, written by setRealPosition right before CompressTask copies them
     * into the corner fields.
     */
    int tempBottom;
    int tempLeft;
    int tempRight;
    int tempTop;
    private TextView textViewLeft;
    private TextView textViewRight;
    TimeLineView timeLineView;
    private TextView tv_videoName;
    ImageView videoControlBtn;
    VideoSliceSeekBarH videoSliceSeekBar;
    VideoView videoView;
    String video_name;
    String startTime = "00";
    View.OnClickListener onclickCreate = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Taps less than 1000 ms after the last create or back tap are ignored.
            if (SystemClock.elapsedRealtime() - Video_Crop.this.mLastClickTime >= 1000)
            {
                Video_Crop.this.mLastClickTime = SystemClock.elapsedRealtime();
                Video_Crop.progress.show();
                // Handler() here binds to the main looper because onClick runs on it. After 100 ms
                // it pauses playback, converts the overlay rectangle and starts CompressTask;
                // setRealPosition must run first, since CompressTask reads the temp edges it
                // writes.
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        if (Video_Crop.this.videoView != null && Video_Crop.this.videoView.isPlaying())
                        {
                            Video_Crop.this.videoView.pause();
                        }
                        Video_Crop.this.setRealPosition();
                        new CompressTask().execute();
                    }
                }, 100L);
            }
        }
    };
    /**
     * Holds the file name, slice start and stop, and resume position; FindByID may replace it with
     * the instance kept across a configuration change.
     */
    private VideoPlayerState videoPlayerState = new VideoPlayerState();
    private StateObserver videoStateObserver = new StateObserver();

    /**
     * Formats milliseconds as minutes:seconds, e.g. 125000 ms gives minutes 2 and seconds 5, so
     * "02:05" when two-digit minutes are requested and "2:05" otherwise.
     */
    public static String getTimeForTrackFormat(int timeInMills, boolean display2DigitsInMinsSection) {
        int minutes = timeInMills / 60000;
        int seconds = (timeInMills - ((minutes * 60) * 1000)) / 1000;
        // minutes % 60 drops whole hours, so 3725000 ms (62 min 5 s) also prints as "02:05".
        String result = (display2DigitsInMinsSection && minutes % 60 < 10 ? "0" : "") + (minutes % 60) + ":";
        if (seconds < 10) {
            result = result + "0" + seconds;
        } else {
            result = result + seconds;
        }
        Log.e("", "Display Result" + result);
        return result;
    }

    /**
     * Runs make off the main thread; onPreExecute and onPostExecute only call super, so the
     * outcome arrives through make's FFmpeg callbacks rather than through this task.
     */
    private class CompressTask extends AsyncTask<Void, Void, Void> {
        String inputFileName;
        private String outputformat;

        public CompressTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... urls) {
            // Rebuilds all four corners from the edges set by setRealPosition, top pair on tempTop
            // and bottom pair on tempBottom.
            Video_Crop.this.leftTopX = Video_Crop.this.tempLeft;
            Video_Crop.this.leftTopY = Video_Crop.this.tempTop;
            Video_Crop.this.rightTopX = Video_Crop.this.tempRight;
            Video_Crop.this.rightTopY = Video_Crop.this.tempTop;
            Video_Crop.this.leftBottomX = Video_Crop.this.tempLeft;
            Video_Crop.this.leftBottomY = Video_Crop.this.tempBottom;
            Video_Crop.this.rightBottomX = Video_Crop.this.tempRight;
            Video_Crop.this.rightBottomY = Video_Crop.this.tempBottom;
            // Crop size in video pixels, e.g. edges left 177, right 1100, top 50, bottom 700 give
            // 923 x 650 with offset (177, 50).
            int _width = Video_Crop.this.rightTopX - Video_Crop.this.leftTopX;
            int _height = Video_Crop.this.leftBottomY - Video_Crop.this.leftTopY;
            Log.i(" create width", _width + " " + _height);
            // Start and length in whole seconds; integer division drops the milliseconds, so a
            // start of 2500 ms becomes "2".
            String s_start = "" + (Video_Crop.this.videoPlayerState.getStart() / 1000);
            String s_time = "" + (Video_Crop.this.videoPlayerState.getDuration() / 1000);
            this.inputFileName = Video_Crop.this.path;
            try {
                // The last three characters of the input path are replaced with ".mp4" before
                // FileUtils.getTargetFileName is applied twice; any exception is only logged,
                // which leaves outputfile unchanged.
                String targetFileName = FileUtils.getTargetFileName(new StringBuilder(this.inputFileName).replace(this.inputFileName.length() - 3, this.inputFileName.length(), ".mp4").toString(), Video_Crop.this);
                Log.d("ERROR_PATHHHH", targetFileName);
                Video_Crop.this.outputfile = FileUtils.getTargetFileName(targetFileName, Video_Crop.this);
            } catch (Exception e) {
                Log.i("ERROR_", this.inputFileName + "    \n" + e.toString());
            }
            // Exceptions from make are swallowed, so a failure before FFmpeg starts gives no toast
            // and no result.
            try {
                Video_Crop.this.make(s_start, s_time, this.inputFileName, Video_Crop.this.outputfile, "" + _width, "" + _height, "" + Video_Crop.this.leftTopX, "" + Video_Crop.this.leftTopY);
            } catch (Exception ex) {
                ex.toString();
            }
            return null;
        }

        protected void onProgressUpdate(Void... vn) {
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Handler bound to the main looper at field initialisation that polls playback while a slice
     * plays.
     */
    private class StateObserver extends Handler {
        /**
         * Keeps at most one message chain alive: startVideoProgressObserving sends only when no
         * message is pending, and handleMessage clears the flag before it reschedules.
         */
        private boolean alreadyStarted;
        private Runnable observerWork;

        private StateObserver() {
            this.alreadyStarted = false;
            this.observerWork = new Runnable() {
                public void run() {
                    StateObserver.this.startVideoProgressObserving();
                }
            };
        }

        private void startVideoProgressObserving() {
            if (!this.alreadyStarted) {
                this.alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        /**
         * Moves the slider's status thumb to the current position, then chooses one of three
         * cases: keep polling every 50 ms, tidy up after playback stopped elsewhere, or pause at
         * the right edge.
         */
        public void handleMessage(Message msg) {
            this.alreadyStarted = false;
            Video_Crop.this.videoSliceSeekBar.videoPlayingProgress(Video_Crop.this.videoView.getCurrentPosition());
            // Polling continues only while playing and before the right thumb, e.g. at 9.9 s with
            // the right thumb at 10.5 s.
            if (Video_Crop.this.videoView.isPlaying() && Video_Crop.this.videoView.getCurrentPosition() < Video_Crop.this.videoSliceSeekBar.getRightProgress()) {
                postDelayed(this.observerWork, 50);
            } else if (!Video_Crop.this.videoView.isPlaying()) {
                Video_Crop.this.videoSliceSeekBar.setSliceBlocked(false);
                Video_Crop.this.videoSliceSeekBar.removeVideoStatusThumb();
            } else {
                // Playback reached the right thumb, so it is paused and the play icon and
                // thumbnail cover come back.
                Video_Crop.this.videoView.pause();
                Video_Crop.this.videoControlBtn.setImageResource(R.drawable.play_button);
                Video_Crop.this.ivScreen.setVisibility(View.VISIBLE);
                Video_Crop.this.videoSliceSeekBar.setSliceBlocked(false);
                Video_Crop.this.videoSliceSeekBar.removeVideoStatusThumb();
            }
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    protected void onResume() {
        // Restores the position that onPause saved, which is also kept across recreation through
        // onRetainNonConfigurationInstance.
        this.videoView.seekTo(this.videoPlayerState.getCurrentTime());
        super.onResume();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progress = new ProgressDialog(this);
        progress.setMessage("Cropping...");
        progress.setCancelable(false);
        this.path = getIntent().getStringExtra("path");
        // Both target dimensions default to 720, which gives a 1:1 crop box.
        this.rx = getIntent().getIntExtra("rx", 720);
        this.ry = getIntent().getIntExtra("ry", 720);
        // A null path throws from new File, so the title falls back to an empty string.
        try {
            this.video_name = new File(this.path).getName();
        } catch (Exception ex) {
            this.video_name = "";
        }
        setContentView(R.layout.video_crop);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout rl_container = findViewById(R.id.rl_container);
        // The cast requires rl_container's parent to be a LinearLayout; the container is made a
        // square of screen width.
        LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) rl_container.getLayoutParams();
        this.screenWidth = Utils.getScreenWidth();
        containerLayoutParams.width = this.screenWidth;
        containerLayoutParams.height = this.screenWidth;
        rl_container.setLayoutParams(containerLayoutParams);
        this.timeLineView = findViewById(R.id.timeLineView);
        this.timeLineView.setVideo(Uri.parse(this.path));
        this.cropView = findViewById(R.id.cropperView);
        // Order matters: FindByID binds ivScreen, videoControlBtn and videoPlayerState, which the
        // listeners in initVideoView use, and FindRatio needs cropView, which is found on the line
        // above.
        FindByID();
        FindRatio(this.rx, this.ry);
        initVideoView();
        mActivity = this;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e("Focus debug", "Focus changed !");
        if (!hasFocus) {
            Log.e("Focus debug", "Lost focus !");
            // Each loss of window focus broadcasts the system intent that closes system dialogs
            // such as the notification shade.
            sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        }
    }

    /**
     * Both FFmpeg failure paths also call this to leave the screen.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void continue_crop(View v) {
    }

    /**
     * Hands videoPlayerState to the next instance after a configuration change; FindByID reads it
     * back with getLastNonConfigurationInstance.
     */
    public Object onRetainNonConfigurationInstance() {
        return this.videoPlayerState;
    }

    protected void onPause() {
        super.onPause();
        // Saves the playback position for onResume.
        this.videoPlayerState.setCurrentTime(this.videoView.getCurrentPosition());
    }

    private void FindByID() {
        this.tv_videoName = findViewById(R.id.tv_videoName);
        this.tv_videoName.setText(this.video_name);
        ImageView btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back uses a 2000 ms window on the same timestamp as the create button.
                if (SystemClock.elapsedRealtime() - Video_Crop.this.mLastClickTime >= 2000) {
                    Video_Crop.this.mLastClickTime = SystemClock.elapsedRealtime();
                    Video_Crop.this.finish();
                }
            }
        });
        this.textViewLeft = findViewById(R.id.left_pointer);
        this.textViewRight = findViewById(R.id.right_pointer);
        this.videoSliceSeekBar = findViewById(R.id.seek_bar);
        ((TextView) findViewById(R.id.toolbar_title)).setTypeface(Help.getTypeface(this, "arial.ttf"));
        this.ivScreen = findViewById(R.id.ivScreen);
        this.videoControlBtn = findViewById(R.id.buttonply);
        this.videoControlBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The icon is chosen from the state before performVideoViewClick toggles playback,
                // so it shows the state after the toggle.
                if (Video_Crop.this.videoView == null || !Video_Crop.this.videoView.isPlaying()) {
                    Video_Crop.this.videoControlBtn.setImageResource(R.drawable.pause_button);
                    Video_Crop.this.ivScreen.setVisibility(View.GONE);
                } else {
                    Video_Crop.this.ivScreen.setVisibility(View.VISIBLE);
                    Video_Crop.this.videoControlBtn.setImageResource(R.drawable.play_button);
                }
                Video_Crop.this.performVideoViewClick();
            }
        });
        // A retained state from a previous instance wins; only a fresh start records the path as
        // the file name.
        Object retained = getLastNonConfigurationInstance();
        if (retained != null) {
            this.videoPlayerState = (VideoPlayerState) retained;
        } else {
            this.videoPlayerState.setFilename(this.path);
        }
        ImageView btn_createvideo = findViewById(R.id.btn_createvideo);
        btn_createvideo.setOnClickListener(this.onclickCreate);
        ((ImageView) findViewById(R.id.imbtn_custom)).setOnClickListener(setRatioOriginal());
        ((ImageView) findViewById(R.id.imgbtn_square)).setOnClickListener(setRatioSqaure());
        ImageView imgbtn_original = findViewById(R.id.cont_without_crop);
        int sc_width = getResources().getDisplayMetrics().widthPixels;
        int sc_height = getResources().getDisplayMetrics().heightPixels;
        Help.setSize(btn_back, 70, 70, false);
        Help.setSize(btn_createvideo, 60, 60, false);
        Help.setSize(this.videoControlBtn, 65, 65, false);
        Help.setMargin(this.videoControlBtn, 0, 0, 0, 60, false);
    }

    /**
     * Sets up playback and reads the stored size and rotation, then sizes the crop view and
     * thumbnail and wires the slider once the player is prepared; any exception shows "Not
     * supported video..." and closes the screen.
     */
    private void initVideoView()
    {
        try {
            this.videoView = findViewById(R.id.videoview);
            this.videoView.setVideoPath(this.path);
            this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    Video_Crop.this.videoControlBtn.setImageResource(R.drawable.play_button);
                }
            });
            // Read before the player is prepared; onPrepared overwrites it from the MediaPlayer
            // duration.
            this.endTime = getTimeForTrackFormat(this.videoView.getDuration(), true);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(this.path);
                // A missing value throws, and the outer catch then closes the screen as not supported.
                this.oVWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                this.oVHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                // Rotation is read only above JELLY_BEAN and is treated as 0 on older releases.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    this.rotatiobDegree = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                } else {
                    this.rotatiobDegree = 0;
                }
            } finally {
                retriever.release();
            }
            // Fit the crop view to the screen width while keeping the video's aspect ratio
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.cropView.getLayoutParams();
            // For 90 or 270 degrees the stored width is shown vertically, e.g. stored 1920x1080 on
            // a 1080 px screen gives height 1080 and width 1080 / (1920/1080) = 607.
            if (this.rotatiobDegree == 90 || this.rotatiobDegree == 270) {
                if (this.oVWidth >= this.oVHeight) {
                    if (this.oVWidth >= this.screenWidth) {
                        params.height = this.screenWidth;
                        params.width = (int) (((float) this.screenWidth) / (((float) this.oVWidth) / ((float) this.oVHeight)));
                    } else {
                        params.height = this.screenWidth;
                        params.width = (int) (((float) this.oVHeight) * (((float) this.screenWidth) / ((float) this.oVWidth)));
                    }
                } else if (this.oVHeight >= this.screenWidth) {
                    params.width = this.screenWidth;
                    params.height = (int) (((float) this.screenWidth) / (((float) this.oVHeight) / ((float) this.oVWidth)));
                } else {
                    params.width = this.screenWidth;
                    params.height = (int) (((float) this.oVWidth) * (((float) this.screenWidth) / ((float) this.oVHeight)));
                }
            } else if (this.oVWidth < this.oVHeight) {
                if (this.oVHeight >= this.screenWidth) {
                    params.width = (int) (((float) this.screenWidth) / (((float) this.oVHeight) / ((float) this.oVWidth)));
                    params.height = this.screenWidth;
                } else {
                    params.width = (int) (((float) this.oVWidth) * (((float) this.screenWidth) / ((float) this.oVHeight)));
                    params.height = this.screenWidth;
                }
            } else if (this.oVWidth >= this.screenWidth) {
                params.width = this.screenWidth;
                params.height = (int) (((float) this.screenWidth) / (((float) this.oVWidth) / ((float) this.oVHeight)));
            } else {
                params.width = this.screenWidth;
                params.height = (int) (((float) this.oVHeight) * (((float) this.screenWidth) / ((float) this.oVWidth)));
            }
            this.cropView.setLayoutParams(params);
            // A blank bitmap of the same size gives the cropper an image whose bounds match the
            // fitted video area.
            this.cropView.setImageBitmap(Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888));
            try {
                // A failed thumbnail lookup is ignored and leaves ivScreen unchanged.
                SearchVideo(getApplicationContext(), this.path, params.width, params.height);
            } catch (Exception e) {
            }
            // The slider is wired only after preparation, because its maximum and initial right
            // thumb depend on the MediaPlayer duration.
            this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    Video_Crop.this.videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBarH.SeekBarChangeListener() {
                        public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                            // When the selected thumb reports 1, the video seeks to the left
                            // progress so the preview shows the slice start.
                            if (Video_Crop.this.videoSliceSeekBar.getSelectedThumb() == 1) {
                                Video_Crop.this.videoView.seekTo(Video_Crop.this.videoSliceSeekBar.getLeftProgress());
                            }
                            Video_Crop.this.textViewLeft.setText(Video_Crop.getTimeForTrackFormat(leftThumb, true));
                            Video_Crop.this.textViewRight.setText(Video_Crop.getTimeForTrackFormat(rightThumb, true));
                            Video_Crop.this.startTime = Video_Crop.getTimeForTrackFormat(leftThumb, true);
                            Video_Crop.this.videoPlayerState.setStart(leftThumb);
                            Video_Crop.this.endTime = Video_Crop.getTimeForTrackFormat(rightThumb, true);
                            Video_Crop.this.videoPlayerState.setStop(rightThumb);
                        }
                    });
                    Video_Crop.this.endTime = Video_Crop.getTimeForTrackFormat(mp.getDuration(), true);
                    Video_Crop.this.videoSliceSeekBar.setMaxValue(mp.getDuration());
                    Video_Crop.this.videoSliceSeekBar.setLeftProgress(0);
                    // Clips under 10 s start fully selected; longer ones start with 0 to 10500 ms,
                    // e.g. a 30 s clip begins with a 10.5 s slice.
                    if (mp.getDuration() < 10000) {
                        Video_Crop.this.videoSliceSeekBar.setRightProgress(mp.getDuration());
                    } else {
                        Video_Crop.this.videoSliceSeekBar.setRightProgress(10500);
                    }
                    Video_Crop.this.videoSliceSeekBar.setProgressMinDiff(0);
                }
            });
        } catch (Exception ex) {
            Help.Toast(this, "Not supported video...");
            finish();
        }
    }

    /**
     * Toggles playback: pausing unblocks the slider, and starting always restarts from the left
     * thumb and begins progress polling.
     */
    private void performVideoViewClick() {
        if (this.videoView.isPlaying()) {
            this.videoView.pause();
            this.videoSliceSeekBar.setSliceBlocked(false);
            this.videoSliceSeekBar.removeVideoStatusThumb();
            return;
        }
        this.videoView.seekTo(this.videoSliceSeekBar.getLeftProgress());
        this.videoView.start();
        this.videoSliceSeekBar.videoPlayingProgress(this.videoSliceSeekBar.getLeftProgress());
        this.videoStateObserver.startVideoProgressObserving();
    }

    /**
     * First FFmpeg pass: trims to the slice, crops to w x h at (x, y) and writes temp/temp.mp4
     * under Help.getFolderPath; on success it chains into resizeVideo, and on failure it toasts
     * and leaves the screen.
     */
    void make(String s_start, String s_time, String inputPath, String outputPath, String w, String h, String x, String y) {
        File tempFolder = new File(Help.getFolderPath(mActivity) + "/temp");
        tempFolder.mkdirs();
        String tempPath = tempFolder.getAbsolutePath() + "/temp.mp4";
        File tempFile = new File(tempPath);
        // Any previous temp file is removed before the run; the command also passes -y, which
        // overwrites.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        // -ss and -t before -i seek in the input; -r 15 sets the output frame rate and the
        // ultrafast preset favours speed over size.
        String[] complexCommand = new String[]{"-y", "-ss", s_start, "-t", s_time, "-i", inputPath, "-strict", "experimental", "-vf", "crop=w=" + w + ":h=" + h + ":x=" + x + ":y=" + y, "-r", "15", "-ss", "0", "-t", s_time, "-preset", "ultrafast", tempPath};
        progress.show();
        FFmpeg.executeAsync(complexCommand, (executionId, returnCode) -> {

            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                // SUCCESS
                Log.i("mobile-ffmpeg", "Async command execution completed successfully.");

                // Runs from the FFmpeg callback, so the second pass starts only after the first
                // one succeeded.
                resizeVideo(tempPath);

            } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                // CANCEL
                Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");

            } else {
                // FAILURE
                Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));
                // Toast, dismissal and leaving the screen are posted to the UI thread because this
                // callback is not on it.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Help.Toast(mActivity,"Failed");
                        progress.dismiss();
                        onBackPressed();
                    }
                });
            }
        });
    }

    // Maps the crop window from view coordinates to video pixel coordinates
    private void setRealPosition() {
        if (this.rotatiobDegree == 90 || this.rotatiobDegree == 270) {
            // rotated video: the displayed width is the stored height
            float videoWidth = this.oVHeight;
            float videoHeight = this.oVWidth;
            float imageviewWidth = this.cropView.getWidth();
            float imageviewHeight = this.cropView.getHeight();
            // Scales each overlay edge by video size over view size, e.g. left 100 in a 1080 px
            // wide view of a 1920 px wide video gives 100 * 1920 / 1080 = 177 after truncation.
            this.tempLeft = (int) (CropImageView.left * videoWidth / imageviewWidth);
            this.tempRight = (int) (videoWidth * CropImageView.right / imageviewWidth);
            this.tempTop = (int) (CropImageView.top * videoHeight / imageviewHeight);
            this.tempBottom = (int) (videoHeight * CropImageView.bottom / imageviewHeight);
            return;
        }
        float _videoWidth = this.oVWidth;
        float _videoHeight = this.oVHeight;
        float _imageviewWidth = this.cropView.getWidth();
        float _imageviewHeight = this.cropView.getHeight();
        // Same scaling without the swap, using the stored width and height.
        this.tempLeft = (int) (CropImageView.left * _videoWidth / _imageviewWidth);
        this.tempRight = (int) (_videoWidth * CropImageView.right / _imageviewWidth);
        this.tempTop = (int) (CropImageView.top * _videoHeight / _imageviewHeight);
        this.tempBottom = (int) (_videoHeight * CropImageView.bottom / _imageviewHeight);
    }

    /**
     * Returns a listener that unlocks the crop box so it can take any shape.
     */
    public View.OnClickListener setRatioOriginal() {
        return new View.OnClickListener() {
            public void onClick(View arg0) {
                Video_Crop.this.cropView.setFixedAspectRatio(false);
            }
        };
    }

    /**
     * Returns a listener that locks the crop box to 9:16.
     */
    public View.OnClickListener setRatioSqaure() {
        return new View.OnClickListener() {
            public void onClick(View arg0) {
                Video_Crop.this.cropView.setFixedAspectRatio(true);
                Video_Crop.this.cropView.setAspectRatio(9, 16);
            }
        };
    }

    /**
     * Each of these factories returns a listener that locks the crop box to a fixed ratio: 8:16
     * here, then 16:8, 3:2, 5:4, 7:5 and 16:9.
     */
    public View.OnClickListener setRatioPort() {
        return new View.OnClickListener() {
            public void onClick(View arg0) {
                Video_Crop.this.cropView.setFixedAspectRatio(true);
                Video_Crop.this.cropView.setAspectRatio(8, 16);
            }
        };
    }

    public View.OnClickListener setRatioLand() {
        return new View.OnClickListener() {
            public void onClick(View arg0) {
                Video_Crop.this.cropView.setFixedAspectRatio(true);
                Video_Crop.this.cropView.setAspectRatio(16, 8);
            }
        };
    }

    public View.OnClickListener setRatioThree() {
        return new View.OnClickListener() {
            public void onClick(View arg0) {
                Video_Crop.this.cropView.setFixedAspectRatio(true);
                Video_Crop.this.cropView.setAspectRatio(3, 2);
            }
        };
    }

    public View.OnClickListener setRatioFive() {
        return new View.OnClickListener() {
            public void onClick(View arg0) {
                Video_Crop.this.cropView.setFixedAspectRatio(true);
                Video_Crop.this.cropView.setAspectRatio(5, 4);
            }
        };
    }

    public View.OnClickListener setRatioSeven() {
        return new View.OnClickListener() {
            public void onClick(View arg0) {
                Video_Crop.this.cropView.setFixedAspectRatio(true);
                Video_Crop.this.cropView.setAspectRatio(7, 5);
            }
        };
    }

    public View.OnClickListener setRatioEight() {
        return new View.OnClickListener() {
            public void onClick(View arg0) {
                Video_Crop.this.cropView.setFixedAspectRatio(true);
                Video_Crop.this.cropView.setAspectRatio(16, 9);
            }
        };
    }

    /**
     * Looks up the video in MediaStore and shows its MINI_KIND thumbnail in ivScreen, sized to the
     * crop view so it covers the player while paused.
     */
    public void SearchVideo(Context c, String folder, int lwidth, int lheight) {
        // A substring match on the file path, newest _id first; managedQuery ties the cursor to
        // this activity's lifecycle.
        Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id"}, "_data  like ?", new String[]{"%" + folder + "%"}, " _id DESC");
        int count = cursor.getCount();
        Log.e("", "count" + count);
        // With no match, ivScreen keeps its previous image and size; with several, only the newest
        // row is used.
        if (count > 0) {
            cursor.moveToFirst();
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null);
            ViewGroup.LayoutParams params = this.ivScreen.getLayoutParams();
            params.width = lwidth;
            params.height = lheight;
            this.ivScreen.setLayoutParams(params);
            this.ivScreen.setImageBitmap(bitmap);
            cursor.moveToNext();
        }
    }

    /**
     * RESULT_OK carries no data; the caller must read Help.mVideoPath after this activity
     * finishes.
     */
    public void finishWithResult(String s_outpath) {
        Help.mVideoPath = s_outpath;
        // The result path is handed back through the static Help.mVideoPath, not through an Intent.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Second FFmpeg pass: scales the cropped clip up until it covers rx x ry, center-crops it to
     * exactly that size and finishes with the new path.
     */
    public void resizeVideo(String s_outpath) {
        // The output name includes CM_Fragment.current_pos, e.g. position 2 turns temp/temp.mp4
        // into temp/temp2.mp4, so results for different slots do not overwrite each other.
        String resizedPath = s_outpath.replace("temp.mp4", "temp" + CM_Fragment.current_pos + ".mp4");
        File resizedFile = new File(resizedPath);
        if (resizedFile.exists()) {
            resizedFile.delete();
        }
        // e.g. a 607x1080 clip with rx = ry = 720 is scaled by max(720/607, 720/1080) to about
        // 720x1281, then the middle 720x720 is kept.
        String[] complexCommand = new String[]{"-i", s_outpath, "-vf", "scale=" + rx + ":" + ry + ":force_original_aspect_ratio=increase,crop=" + rx + ":" + ry, "-preset", "ultrafast", resizedPath};
        FFmpeg.executeAsync(complexCommand, (executionId, returnCode) -> {

            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                // SUCCESS
                Log.i("mobile-ffmpeg", "Async command execution completed successfully.");
                progress.dismiss();
                // Reached only on success, after the progress dialog is dismissed.
                finishWithResult(resizedPath);

            } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                // CANCEL
                Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");

            } else {
                // FAILURE
                Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Help.Toast(mActivity,"Failed");
                        progress.dismiss();
                        onBackPressed();
                    }
                });
            }
        });
    }

    /**
     * Locks the crop box to the reduced form of r_x:r_y.
     */
    public void FindRatio(int r_x, int r_y) {
        ratio(r_x, r_y);
    }

    /**
     * Euclid's algorithm, e.g. gcd(1280, 720) -> gcd(720, 560) -> gcd(560, 160) -> gcd(160, 80) ->
     * gcd(80, 0) = 80.
     */
    int gcd(int p, int q) {
        return q == 0 ? p : gcd(q, p % q);
    }

    /**
     * Reduces the pair and passes the larger part first, e.g. 720:1280 gives c = 80 and
     * showAnswer(16, 9); if both values are 0, gcd returns 0 and the division throws
     * ArithmeticException.
     */
    void ratio(int a, int b) {
        Log.e("HW", a + ":" + b);
        int c = gcd(a, b);
        if (a > b) {
            showAnswer(a / c, b / c);
        } else {
            showAnswer(b / c, a / c);
        }
    }

    /**
     * The orientation comes from rx and ry, not from the parameters: with rx = 720 and ry = 1280
     * the box is 9:16 wide to high, and with rx = ry it is 1:1.
     */
    void showAnswer(int a, int b) {
        Log.e("Ratio", a + ":" + b);
        if (rx > ry) {
            this.cropView.setFixedAspectRatio(true);
            this.cropView.setAspectRatio(a, b);
            return;
        }
        this.cropView.setFixedAspectRatio(true);
        this.cropView.setAspectRatio(b, a);
    }
}

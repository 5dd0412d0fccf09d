/*
 * Lets the user choose a time range and a crop rectangle on one video, then writes them into the
 * collage frame entry at the index passed in. onCreate reads the path, frame index and aspect
 * ratio from the intent. It sizes a crop overlay to the video's displayed shape and hooks a
 * two-thumb slice bar to the player once the player is prepared. A Handler-based observer polls
 * playback every 50 ms and pauses it at the right thumb. On done, setRealPosition scales the
 * on-screen crop to video pixels, and CompressTask maps it to stored-frame coordinates, fills
 * Utils.collageData and finishes with RESULT_OK.
 */
package com.video.collagemaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.edmodo.cropper.CropImageView;
import com.video.collagemaker.utils.Utils;
import com.video.collagemaker.videocroptools.view.VideoSliceSeekBarH;
import com.view.TimeLineView;

public class VideoCropAndCutActivity extends Activity {
    /**
     * path comes from the "videopath" extra and feeds the player, the metadata reader, the
     * thumbnail search and the result intent.
     */
    String path, outputfile;
    String outPutPath;
    /**
     * Text of the slice thumbs in the getTimeForTrackFormat "mm:ss" form, rewritten by the seek
     * bar listener.
     */
    String startTime = "00";
    String endTime;
    CropImageView cropView;
    TimeLineView timeLineView;
    /**
     * Time of the last accepted done tap, used by the 2000 ms debounce in onclickCreate.
     */
    long mLastClickTime;
    VideoView videoView;
    /**
     * framePosition indexes Utils.collageData and is echoed back in the result; ratio_x and
     * ratio_y are the locked crop ratio from the caller.
     */
    int framePosition, ratio_x, ratio_y;
    private boolean isPause = false;
    ProgressDialog progress;
    /**
     * Done handler: stops playback, converts the crop rectangle and starts CompressTask, which
     * ends the activity.
     */
    View.OnClickListener onclickCreate = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Taps within 2000 ms of the last accepted one are dropped, so a burst of taps starts
            // one CompressTask and one progress dialog; elapsedRealtime is unaffected by
            // wall-clock changes.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {

                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            if (videoView != null) {

                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }

            // Must run before the task starts, because doInBackground reads the
            // tempLeft..tempBottom values this fills.
            setRealPosition();
            new CompressTask().execute();

            try {

                if (isPause) {

                }
            } catch (Exception e) {

            }
        }
    };
    /**
     * Holds slice start and stop in milliseconds plus the playback position;
     * onRetainNonConfigurationInstance hands it to the next instance so these survive a
     * configuration change.
     */
    private VideoPlayerState videoPlayerState = new VideoPlayerState();
    VideoSliceSeekBarH videoSliceSeekBar;
    /**
     * Crop rectangle in displayed-video pixels (rotation already applied), written by
     * setRealPosition.
     */
    int tempLeft;
    int tempRight;
    int tempTop;
    int tempBottom;
    /**
     * Crop corners in stored-frame coordinates, filled by CompressTask; only leftTopX and leftTopY
     * reach collageData, the rest feed the crop width and height.
     */
    int leftTopX;
    int leftTopY;
    int rightTopX;
    int rightTopY;
    int leftBottomX;
    int leftBottomY;
    int rightBottomX;
    int rightBottomY;
    /**
     * Rotation tag from the metadata; only 90 and 270 change the sizing and crop math, any other
     * value is treated as unrotated.
     */
    int rotatiobDegree = 0;
    int screenWidth;
    int ScreenHeight;
    /**
     * Frame size as stored in the file, before rotation.
     */
    int oVWidth;
    int oVHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lay_video_crop);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The preview container is forced to a screenWidth by screenWidth square, the box
        // setVideoCropLayout fits the crop view into.
        RelativeLayout rl = findViewById(R.id.rl_container);
        LinearLayout.LayoutParams rl_para = (LinearLayout.LayoutParams) rl.getLayoutParams();
        DisplayMetrics dmetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dmetrics);
        screenWidth = dmetrics.widthPixels;
        ScreenHeight = dmetrics.heightPixels;
        rl_para.width = screenWidth;
        rl_para.height = screenWidth;
        rl.setLayoutParams(rl_para);

        Intent intent = getIntent();
        path = intent.getStringExtra("videopath");

        cropView = findViewById(R.id.cropperView);


        // Must precede initVideoView, which uses videoSliceSeekBar and ivScreen (through
        // SearchVideo) assigned here.
        FindByID();

        timeLineView = findViewById(R.id.timeLineView);
        timeLineView.setVideo(Uri.parse(path));

        TextView tv = findViewById(R.id.textfilename);

        // Retained state from a configuration change carries the player state over; the intent
        // extras like frmpos and ratio are read on every creation.
        final Object data = getLastNonConfigurationInstance();

        if (data != null) {
            videoPlayerState = ((VideoPlayerState) data);
        }

        Intent mIntent = getIntent();
        Bundle bundle = mIntent.getExtras();

        // Re-read from the extras bundle under the same key as the getStringExtra call above.
        path = bundle.getString("videopath");
        videoPlayerState.setFilename(path);
        framePosition = bundle.getInt("frmpos");
        ratio_x = bundle.getInt("ratio_x");
        ratio_y = bundle.getInt("ratio_y");

        // Only the last path segment is shown; a path without a slash is shown whole.
        String[] split = path.split("/");
        tv.setText(split[split.length - 1]);


        // May finish the activity if the video's size or rotation cannot be read.
        initVideoView();

        // The overlay starts locked to the caller's ratio; the square button restores this lock
        // after the free-ratio button clears it.
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(ratio_x, ratio_y);


        mContext = this;

        TextView txttitle = findViewById(R.id.title);
        txttitle.setTypeface(Help.getTypeface(mContext, "arial.ttf"));
    }

    /**
     * Returns RESULT_CANCELED with no extras, so the caller gets no crop and collageData is left
     * as it was.
     */
    @Override
    public void onBackPressed() {

        if (videoView != null) {

            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return videoPlayerState;
    }

    /**
     * Saves the playback position so onResume can seek back to it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        videoView.seekTo(videoPlayerState.getCurrentTime());
    }

    /**
     * Binds the controls: back, play/pause, done and the free and fixed ratio buttons.
     */
    private void FindByID() {

        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });


        textViewLeft = findViewById(R.id.left_pointer);
        textViewRight = findViewById(R.id.right_pointer);
        videoSliceSeekBar = findViewById(R.id.seek_bar);
        ivScreen = findViewById(R.id.ivScreen);

        videoControlBtn = findViewById(R.id.buttonply);
        videoControlBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Icon and still frame are chosen from the state before performVideoViewClick
                // toggles it: playing now means it is about to pause, so the play icon and
                // thumbnail come back.
                if (videoView != null && videoView.isPlaying()) {
                    ivScreen.setVisibility(View.VISIBLE);
                    videoControlBtn.setBackgroundResource(R.drawable.play_button);
                } else {
                    videoControlBtn.setBackgroundResource(R.drawable.pause_button);
                    ivScreen.setVisibility(View.GONE);
                }
                performVideoViewClick();
            }

        });

        final Object data = getLastNonConfigurationInstance();

        // Without retained state the fresh state is given the current path.
        if (data != null) {
            videoPlayerState = ((VideoPlayerState) data);
        } else {

            videoPlayerState.setFilename(path);
        }


        ImageView btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(onclickCreate);

        ImageButton imbtn_o = findViewById(R.id.imbtn_o);
        imbtn_o.setOnClickListener(setRatioOriginal());
        ImageButton imgbtn_square = findViewById(R.id.imgbtn_square);
        imgbtn_square.setOnClickListener(setRatioFixed());

        Help.setSize(btnBack, 70, 70, false);
        Help.setSize(btnDone, 80, 80, false);
    }

    private TextView textViewLeft;

    private TextView textViewRight;

    private void initVideoView() {

        videoView = findViewById(R.id.videoview);

        videoView.setVideoPath(path);
        // Provisional value; onPrepared replaces it with the MediaPlayer's duration.
        endTime = getTimeForTrackFormat(videoView.getDuration(), true);
        // The slice bar is set up only once prepared, because its range needs the player's
        // duration.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBarH.SeekBarChangeListener() {
                    @Override
                    public void SeekBarValueChanged(int leftThumb, int rightThumb) {

                        // Only moving thumb 1 seeks the video, so the preview shows the new start
                        // frame; other moves just update labels and the stop value.
                        if (videoSliceSeekBar.getSelectedThumb() == 1) {

                            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
                        }
                        textViewLeft.setText(getTimeForTrackFormat(leftThumb, true));
                        textViewRight.setText(getTimeForTrackFormat(rightThumb, true));
                        startTime = getTimeForTrackFormat(leftThumb, true);
                        // Start and stop are kept in milliseconds; CompressTask divides the start
                        // by 1000.
                        videoPlayerState.setStart(leftThumb);
                        endTime = getTimeForTrackFormat(rightThumb, true);
                        videoPlayerState.setStop(rightThumb);
                    }

                });

                endTime = getTimeForTrackFormat(mp.getDuration(), true);

                // Range is 0..duration in ms with the thumbs at both ends, so the default
                // selection is the whole clip; a min difference of 0 lets the thumbs meet.
                videoSliceSeekBar.setMaxValue(mp.getDuration());
                videoSliceSeekBar.setLeftProgress(0);
                videoSliceSeekBar.setRightProgress(mp.getDuration());
                videoSliceSeekBar.setProgressMinDiff(0);

            }
        });
        // A missing width, height or rotation tag makes Integer.valueOf throw inside
        // setVideoCropLayout, which ends here with a toast and finish.
        try {
            setVideoCropLayout();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Not supported video...", Toast.LENGTH_SHORT).show();
            finish();
        }

    }


    /**
     * Fits the stored frame's aspect into the screenWidth square without regard to rotation, then
     * loads the blank crop bitmap and thumbnail like setVideoCropLayout.
     */
    private void setVideoCropLayout1() throws Exception {
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        try {
            metaRetriver.setDataSource(path);
            oVWidth = Integer.valueOf(metaRetriver.extractMetadata(metaRetriver.METADATA_KEY_VIDEO_WIDTH));
            oVHeight = Integer.valueOf(metaRetriver.extractMetadata(metaRetriver.METADATA_KEY_VIDEO_HEIGHT));

            Log.d("Width", "Width=" + oVWidth + "  height=" + oVHeight);
            // The rotation tag is read only above API 16 (JELLY_BEAN); older devices are treated
            // as unrotated.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                rotatiobDegree = Integer.valueOf(metaRetriver.extractMetadata(metaRetriver.METADATA_KEY_VIDEO_ROTATION));
            } else {
                rotatiobDegree = 0;
            }
        } finally {
            metaRetriver.release();
        }


        RelativeLayout.LayoutParams mCropLayoutParam = (RelativeLayout.LayoutParams) cropView.getLayoutParams();


        float width = oVWidth;
        float height = oVHeight;

        float screenwidth = screenWidth;
        float screenheight = screenWidth;

        float desiredRatio = width / height;
        float widthRatio = screenwidth / width;
        float heightRatio = screenheight / height;

        // Taller-than-square video fills the height: 720x1280 on a 1080 screen gives widthRatio
        // 1.5 over heightRatio 0.84, so width is 1080*0.5625 = 607 and height 1080.
        if (widthRatio > heightRatio) {

            mCropLayoutParam.width = (int) (screenheight * desiredRatio);
            mCropLayoutParam.height = screenWidth;

        } else {


            mCropLayoutParam.width = screenWidth;
            mCropLayoutParam.height = (int) (screenwidth / desiredRatio);

        }


        Log.d("===Width layout param", "Width=" + mCropLayoutParam.width + "  height=" + mCropLayoutParam.height);

        cropView.setLayoutParams(mCropLayoutParam);


        Bitmap bitmapTemp = Bitmap.createBitmap(mCropLayoutParam.width, mCropLayoutParam.height, Config.ARGB_8888);
        cropView.setImageBitmap(bitmapTemp);
        try {
            SearchVideo(getApplicationContext(), path, mCropLayoutParam.width, mCropLayoutParam.height);
        } catch (Exception e) {

        }
    }

    /**
     * Sizes the crop view so the displayed video's longer side equals screenWidth, puts a blank
     * bitmap of that size in it and loads the matching thumbnail under it.
     */
    private void setVideoCropLayout() throws Exception {
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        try {
            metaRetriver.setDataSource(path);
            oVWidth = Integer.valueOf(metaRetriver.extractMetadata(metaRetriver.METADATA_KEY_VIDEO_WIDTH));
            oVHeight = Integer.valueOf(metaRetriver.extractMetadata(metaRetriver.METADATA_KEY_VIDEO_HEIGHT));
            Log.d("Width", "Width=" + oVWidth + "  height=" + oVHeight);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                rotatiobDegree = Integer.valueOf(metaRetriver.extractMetadata(metaRetriver.METADATA_KEY_VIDEO_ROTATION));
            } else {
                rotatiobDegree = 0;
            }
        } finally {
            metaRetriver.release();
        }
        RelativeLayout.LayoutParams mCropLayoutParam = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
        // For 90 or 270 the display is the stored frame turned, so the sides swap: 1920x1080 at 90
        // on a 1080 screen gives height 1080 and width 1080/1.777 = 607.
        if (rotatiobDegree == 90 || rotatiobDegree == 270) {
            if (oVWidth >= oVHeight) {
                mCropLayoutParam.height = screenWidth;
                mCropLayoutParam.width = (int) (screenWidth / ((float) oVWidth / (float) oVHeight));
            } else {
                mCropLayoutParam.width = screenWidth;
                mCropLayoutParam.height = (int) (screenWidth / ((float) oVHeight / (float) oVWidth));
            }
        } else {
            if (oVWidth >= oVHeight) {
                mCropLayoutParam.width = screenWidth;
                mCropLayoutParam.height = (int) (screenWidth / ((float) oVWidth / (float) oVHeight));
            } else {
                mCropLayoutParam.width = (int) (screenWidth / ((float) oVHeight / (float) oVWidth));
                mCropLayoutParam.height = screenWidth;
            }
        }

        Log.d("===Width layout param", "Width=" + mCropLayoutParam.width + "  height=" + mCropLayoutParam.height);
        cropView.setLayoutParams(mCropLayoutParam);
        // The blank bitmap fixes the crop overlay's coordinate space to the view's own pixel size,
        // which setRealPosition later scales from.
        Bitmap bitmapTemp = Bitmap.createBitmap(mCropLayoutParam.width, mCropLayoutParam.height, Config.ARGB_8888);
        cropView.setImageBitmap(bitmapTemp);
        // Thumbnail lookup failures are swallowed; the overlay stays blank but cropping still
        // works.
        try {
            SearchVideo(getApplicationContext(), path, mCropLayoutParam.width, mCropLayoutParam.height);
        } catch (Exception e) {

        }
    }


    private StateObserver videoStateObserver = new StateObserver();


    /**
     * Toggles playback; resuming always restarts from the left thumb, not from where it paused.
     */
    private void performVideoViewClick() {

        if (videoView.isPlaying()) {

            videoView.pause();
            videoSliceSeekBar.setSliceBlocked(false);
            videoSliceSeekBar.removeVideoStatusThumb();
        } else {

            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
            videoView.start();
            videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
            videoStateObserver.startVideoProgressObserving();
        }
    }

    /**
     * Polls the player on the Handler's thread to move the seek bar's progress mark and to stop at
     * the right thumb.
     */
    private class StateObserver extends Handler {
        /**
         * Keeps at most one poll message queued, so repeated starts do not stack extra polling
         * loops.
         */
        private boolean alreadyStarted = false;
        private Runnable observerWork = new Runnable() {

            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        private void startVideoProgressObserving() {

            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {

            // Cleared first so the delayed runnable can queue the next poll.
            alreadyStarted = false;
            videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());

            // Keeps polling every 50 ms while playing and short of the right thumb; otherwise
            // pauses there, restores the play icon and still frame, and unblocks the slice bar.
            if (videoView.isPlaying() && videoView.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {
                postDelayed(observerWork, 50);
            } else {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoControlBtn.setBackgroundResource(R.drawable.play_button);
                    ivScreen.setVisibility(View.VISIBLE);
                }
                videoSliceSeekBar.setSliceBlocked(false);
                videoSliceSeekBar.removeVideoStatusThumb();
            }
        }
    }

    /**
     * Formats milliseconds as minutes:seconds; 125000 gives "02:05", and minutes wrap at 60, so
     * 3725000 also gives "02:05".
     */
    public static String getTimeForTrackFormat(int timeInMills, boolean display2DigitsInMinsSection) {


        int min, sec;
        min = timeInMills / ((1000 * 60));
        sec = (timeInMills - (min * 60 * 1000)) / 1000;

        String result = "";


        // When the flag is false, single-digit minutes get no leading zero, so 125000 gives
        // "2:05".
        if (display2DigitsInMinsSection && min % 60 < 10) {
            result += "0";
        }
        result += min % 60 + ":";


        if (sec < 10) {
            result += "0";
        }
        result += sec;

        Log.e("", "Display Result" + result);

        return result;
    }

    /**
     * Scales the crop rectangle from crop view pixels to displayed-video pixels; for 90 or 270 the
     * displayed width is oVHeight.
     */
    private void setRealPosition() {

        if (rotatiobDegree == 90 || rotatiobDegree == 270) {

            float realWidth = oVHeight;
            float realHeight = oVWidth;
            float projectionWidth = cropView.getWidth();
            float projectionHeight = cropView.getHeight();

            tempLeft = (int) (CropImageView.left * realWidth / projectionWidth);
            tempRight = (int) (CropImageView.right * realWidth / projectionWidth);
            tempTop = (int) (CropImageView.top * realHeight / projectionHeight);
            tempBottom = (int) (CropImageView.bottom * realHeight / projectionHeight);
        } else {

            float realWidth = oVWidth;
            float realHeight = oVHeight;
            float projectionWidth = cropView.getWidth();
            float projectionHeight = cropView.getHeight();

            // 1920x1080 unrotated in a 1080x607 view: left 540 maps to 540*1920/1080 = 960.
            tempLeft = (int) (CropImageView.left * realWidth / projectionWidth);
            tempRight = (int) (CropImageView.right * realWidth / projectionWidth);
            tempTop = (int) (CropImageView.top * realHeight / projectionHeight);
            tempBottom = (int) (CropImageView.bottom * realHeight / projectionHeight);
        }
    }


    ImageView ivScreen;

    /**
     * Clears the ratio lock so the crop can take any shape.
     */
    public OnClickListener setRatioOriginal() {
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cropView.setFixedAspectRatio(false);
            }
        };
    }

    /**
     * Restores the caller's ratio lock.
     */
    public OnClickListener setRatioFixed() {
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(ratio_x, ratio_y);
            }
        };
    }

    /**
     * This and the following preset listeners are not attached in FindByID; each locks the crop to
     * its own ratio.
     */
    public OnClickListener setRatioPort() {
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(8, 16);
            }
        };
    }

    public OnClickListener setRatioLand() {
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(16, 8);
            }
        };
    }

    public OnClickListener setRatioThree() {
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(3, 2);
            }
        };
    }

    public OnClickListener setRatioFive() {
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(5, 4);
            }
        };
    }

    public OnClickListener setRatioSeven() {
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(7, 5);
            }
        };
    }

    View videoControlBtn;

    public OnClickListener setRatioEight() {
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(16, 9);

            }
        };
    }

    Context mContext;

    /**
     * Finds the media store row whose data path contains path, newest id first, and shows its
     * small thumbnail in ivScreen at width by height; with no row, ivScreen is left as it was.
     */
    public void SearchVideo(Context c, String path, int width, int height) {

        Cursor mediaCursor = this.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns._ID}, MediaStore.Video.Media.DATA + "  like ?", new String[]{"%" + path + "%"}, " " + MediaStore.Video.VideoColumns._ID + " DESC");
        int count = mediaCursor.getCount();
        Log.e("", "count" + count);
        if (count > 0) {
            mediaCursor.moveToFirst();
            Long id = mediaCursor.getLong(mediaCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));

            // The thumbnail is stretched unfiltered to exactly the crop view size so it lines up
            // under the overlay.
            Bitmap b = Bitmap.createScaledBitmap(MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null), width, height, false);

            ViewGroup.LayoutParams para = ivScreen.getLayoutParams();
            para.width = width;
            para.height = height;
            ivScreen.setLayoutParams(para);
            ivScreen.setImageBitmap(b);
            mediaCursor.moveToNext();
        }

    }


    /**
     * Despite its name it only turns the crop and slice into collage entry values; no video is
     * re-encoded here.
     */
    private class CompressTask extends AsyncTask<Void, Void, Void> {

        /**
         * The constructor runs on the calling UI thread; the dialog cannot be cancelled, so input
         * waits until onPostExecute dismisses it.
         */
        public CompressTask() {

            progress = new ProgressDialog(VideoCropAndCutActivity.this);
            progress.setMessage("Please Wait");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            int cropWidth = 0, cropHeight = 0;

            // For rotated videos the on-screen crop axes are swapped relative to the stored frame
            if (rotatiobDegree == 90) {

                leftTopX = tempTop;
                leftTopY = tempLeft;

                rightTopX = tempTop;
                rightTopY = tempRight;

                leftBottomX = tempBottom;
                leftBottomY = tempLeft;

                rightBottomX = tempBottom;
                rightBottomY = tempRight;

                // Here the stored frame's width comes from the displayed vertical span and its
                // height from the horizontal span.
                cropWidth = leftBottomX - leftTopX;
                cropHeight = rightTopY - leftTopY;

                // The stored Y axis runs opposite to the displayed left edge: 1920x1080 at 90 with
                // left 100, right 500, top 200, bottom 800 gives X 200, width 600, height 400, Y
                // 1080-(100+400) = 580.
                leftTopY = oVHeight - (tempLeft + cropHeight);
            } else if (rotatiobDegree == 270) {

                leftTopX = tempTop;
                leftTopY = tempLeft;

                rightTopX = tempTop;
                rightTopY = tempRight;

                leftBottomX = tempBottom;
                leftBottomY = tempLeft;

                rightBottomX = tempBottom;
                rightBottomY = tempRight;

                cropWidth = leftBottomX - leftTopX;
                cropHeight = rightTopY - leftTopY;

                // At 270 the flip is on X instead: X becomes oVWidth minus the displayed bottom
                // edge.
                leftTopX = oVWidth - (tempTop + cropWidth);
            } else {

                // Unrotated: displayed and stored coordinates are the same.
                leftTopX = tempLeft;
                leftTopY = tempTop;

                rightTopX = tempRight;
                rightTopY = tempTop;

                leftBottomX = tempLeft;
                leftBottomY = tempBottom;

                rightBottomX = tempRight;
                rightBottomY = tempBottom;
                cropWidth = rightTopX - leftTopX;
                cropHeight = leftBottomY - leftTopY;
            }

            // Integer division truncates, so a start of 12500 ms is stored as "12".
            String startTime = String.valueOf((videoPlayerState.getStart() / 1000));
            String endTime = String.valueOf((videoPlayerState.getDuration() / 1000));


            // Writes into the shared entry at framePosition; the caller reads it after RESULT_OK.
            Utils.collageData.get(framePosition).setStartTime(startTime);
            Utils.collageData.get(framePosition).setDurationTime(videoPlayerState.getDuration() / 1000);
            Utils.collageData.get(framePosition).setCrop_X(leftTopX);
            Utils.collageData.get(framePosition).setCrop_Y(leftTopY);
            Utils.collageData.get(framePosition).setCrop_width(cropWidth);
            Utils.collageData.get(framePosition).setCrop_height(cropHeight);

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            // Back on the UI thread: closes the dialog and returns the path and frame index to the
            // caller.
            progress.dismiss();
            Intent i = new Intent();
            i.putExtra("videopath", path);
            i.putExtra("frmpos", framePosition);
            setResult(Activity.RESULT_OK, i);
            finish();

        }
    }


}

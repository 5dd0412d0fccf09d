/*
 * Drives the collage editor screen: it fits the canvas to a chosen ratio, styles the cell borders,
 * places stickers and text, swaps cells, picks a soundtrack, and exports the result. Slot state
 * lives in static lists indexed by cell: arrayList of CollageData plus the matching thumbs,
 * buttons and VideoViews, which this class clears, reads or replaces but never adds to. The border
 * look is baked into img_border by setBitmap, which masks the background with a capture of the
 * cell borders; it runs again after every style change. On export, an all-image collage is
 * flattened into one JPEG. Otherwise image slots become JPEG inputs, and a chain of asynchronous
 * FFmpeg jobs stacks the slots by template position, strips the audio, tags the aspect, overlays
 * the frame PNG and muxes the chosen audio, each job starting the next from its callback.
 */
package com.video.collagemaker;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.video.collagemaker.adapter.Edit_Adapter;
import com.video.collagemaker.collagestory.Classes.Helper;
import com.video.collagemaker.model.CollageData;
import com.video.collagemaker.model.RotationColor;
import com.video.collagemaker.newfrags.CM_Fragment;
import com.video.collagemaker.newfrags.view.PhotoView;
import com.video.collagemaker.utils.Utils;
import com.view.AutoFitEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stickers.CollageStickerGridActivity;

/**
 * Many fields are public static, so their values outlive any one instance for as long as the
 * process lives. onCreate and init reset the ones this screen depends on each time it opens.
 */
public class NewCMActivity extends Activity {
    /**
     * Static because the static swapViewGone sets btnSwap's icon. init looks them up again, so
     * they point at the views of the latest instance.
     */
    static ImageView btnRatio, btnBorder, btnOpacity, btnSwap, btnMusic, btnSticker;
    /**
     * Text view of the sticker that was most recently added or touched. An EDIT_TEXT result copies
     * the edited text, typeface and color into it.
     */
    public static AutoFitEditText currentEditText;
    String FRAGMENT_TAG = "single";
    Fragment fragment;
    /**
     * Set to this activity in onCreate. The static swap helpers use it for Glide and toasts, and
     * the FFmpeg failure callbacks use it for runOnUiThread.
     */
    static Activity mContext;
    TextView title, songName, startTime, endTime;
    ImageView back, done, play_pause, img_border, bg_border, btnClearAudio;
    RelativeLayout main, inner_lay, music_lay, sticker_lay, fragmentLayout;
    View view;
    /**
     * Bound once, when the class initialises, to the list Utils.collageData held at that time, so
     * the clear() in init empties that same list. Index i is slot i of the template.
     */
    public static ArrayList<CollageData> arrayList = Utils.collageData;
    /**
     * These slot lists are index-aligned with arrayList: entry i of each belongs to slot i. Code
     * that walks one list by another's size, as the done handler does with delbtns and video_lays,
     * needs them to be the same length.
     */
    public static ArrayList<ImageView> delbtns = new ArrayList<ImageView>();
    public static ArrayList<PhotoView> thumbs = new ArrayList<PhotoView>();
    public static ArrayList<ImageView> plusbtns = new ArrayList<ImageView>();
    /**
     * Per-cell border layouts. Their GradientDrawable stroke and their alpha are what setBitmap
     * captures as the border mask.
     */
    public static ArrayList<RelativeLayout> boadors = new ArrayList<>();

    LinearLayout frame_lay;
    SeekBar seekBorderWidth, seekOpacity, seek_player;
    ImageView close_layout_btn;
    /**
     * Per-slot video widgets. pausePlayer walks videoViews by index and touches video_thumbs and
     * play_pauses at the same index.
     */
    public static ArrayList<RelativeLayout> video_lays = new ArrayList<>();
    public static ArrayList<VideoView> videoViews = new ArrayList<VideoView>();
    public static ArrayList<ImageView> video_thumbs = new ArrayList<>();
    public static ArrayList<ImageView> play_pauses = new ArrayList<>();
    /**
     * Template number, not assigned in this class. It picks the FFmpeg chain in SaveFarme and the
     * height variants in the ratio handlers and hasThirdCells.
     */
    public static int position;
    /**
     * Set true just before a sticker double-tap opens the text editor, and back to false in
     * onResume.
     */
    public static boolean formCollage;
    /**
     * Gates MusicDialog in the music handler. onBackPressed clears it, and nothing in this class
     * sets it true.
     */
    public static boolean isVideoCrop = false;
    /**
     * Main-thread handler that swapViews uses to poll oneSet and twoSet every 100 ms.
     */
    static Handler handler = new Handler();
    /**
     * Swap overlays, one per slot. If any of them is visible, a swap selection is in progress.
     */
    public static ArrayList<ImageView> swap_views = new ArrayList<>();
    public static boolean selSwap;
    /**
     * Slot indexes being swapped, reset to -1 in onCreate. swapViews puts temp1 at swap_pos2 and
     * temp2 at swap_pos1.
     */
    public static int swap_pos1, swap_pos2;
    public static CollageData temp1, temp2;
    /**
     * Each turns true once the thumbnail for its side of a swap is in place. When both are true,
     * the poll in swapViews finishes.
     */
    static boolean oneSet, twoSet;
    /**
     * Start offset of the chosen audio in whole seconds, as a string, passed to FFmpeg's -ss in
     * AddAudio. For example, a seek progress of 65400 ms gives "65".
     */
    public static String startDuration;
    /**
     * Slot indexes of the video slots still listed in the ratio dialog. Entries are removed with
     * remove(int), which removes by list index, so callers pass the row index and not the slot
     * number.
     */
    ArrayList<Integer> myVideosPos = new ArrayList<>();
    /**
     * Copy of CM_Fragment.heights taken once in onCreate at the 720-tall canvas. ResizeView scales
     * from these base values, so repeated ratio changes don't compound.
     */
    ArrayList<Integer> tempHeights = new ArrayList<>();
    HorizontalScrollView ratio_lay;
    ImageView r11, r45, r916, r169, r34, r43;
    /**
     * Canvas ratio in pixels. c_w stays 720 and c_h follows the ratio button; ARC passes c_w:c_h
     * to FFmpeg's -aspect.
     */
    int c_w, c_h;
    /**
     * Request codes for onActivityResult. CROP_BIT serves both GradientActivity and Image_Crop2,
     * and both results are read the same way, from Help.mBitmap.
     */
    int RESULT_FROM_STICKER = 4, RESULT_FROM_MUSIC = 12, EDIT_TEXT = 666, SHAP_BG = 111, SHAPE_TEXTURE = 222,
            Gallery_Image = 121, CROP_BIT = 333, SET_VIDEO = 1313;
    boolean firstRatio;
    ListView lvAudioTrack;
    AudioTrackAdapter adapter;
    /**
     * Audio source muxed by AddAudio. It is set by a track row or by picked music. The done
     * handler falls back to the first video slot's audio path, but only while this is still null.
     */
    public static String mVideoAudio = null;
    /**
     * Audio paths listed by MusicDialog. Row n of AudioTrackAdapter shows entry n, which is not
     * necessarily slot n.
     */
    ArrayList<String> audioTrackList = new ArrayList<>();
    public static ArrayList<RelativeLayout> savelays = new ArrayList<>();
    TextView selected_tool;
    /**
     * currentValue is the slot being re-cropped and currentPos is that slot's row index in
     * myVideosPos. editVideo sets both, and the SET_VIDEO result reads them.
     */
    int currentValue, currentPos;
    /**
     * Chooses COLLIMG_WA2 (true) or COLLIMG_WA3 (false) as SaveVideo1314's output. Position 10
     * sets it true and flips it after its first vertical stack, so its two stacks land in
     * different files.
     */
    boolean first;
    /**
     * Kind of the pending sticker, "art" or "text", recorded in the RotationColor that addLay
     * stores.
     */
    String thing;
    /**
     * True once music was picked from MusicListActivity; the music button then toggles the player
     * panel instead of opening MusicDialog. Choosing a track row or clearing the audio sets it
     * back to false.
     */
    boolean isMusic = false;
    boolean isFirstText;
    /**
     * Path of temp/frame.png, written by SaveFarme. setFrame overlays it on the stacked video.
     */
    public static String mVideoFrame;
    /**
     * Created in onCreate as a loading dialog, then replaced by a saving dialog once the first
     * setBitmap has run. The export steps dismiss it on success or failure.
     */
    ProgressDialog progress;
    /**
     * Sticker records kept in the order their views were added to sticker_lay, so a child index
     * from getCurrent is also the index here.
     */
    ArrayList<RotationColor> views = new ArrayList<>();
    /**
     * Border stroke width in pixels: Help.w(7) plus the width seek bar's progress.
     */
    int currentWindh;
    ImageView currentImageView;

    ImageView shape_bg, shape_texture, shape_gallery, shape_color, shape_gradient;
    /**
     * Background color of bg_border, starting at #f1f1f1. colorDialog opens on this color and
     * replaces it.
     */
    int curretcolor;
    /**
     * Preview player for music picked from MusicListActivity; null until then.
     */
    MediaPlayer mPlayer;
    /**
     * For templates 19 to 21: false while the first vertical pair is stacked, true for the second
     * pair.
     */
    boolean video2save;

    /**
     * Sets up the screen in a fixed order. init looks up the views before setClick and setLay use
     * them, static state left by an earlier instance is reset, and the first border mask is built
     * one second later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_cm);
        // Help.width is later compared with 720 in SaveImagesVideo to decide whether slot images
        // are rescaled.
        Help.width = getResources().getDisplayMetrics().widthPixels;
        Help.height = getResources().getDisplayMetrics().heightPixels;
        mContext = NewCMActivity.this;
        Help.FS(NewCMActivity.this);

        // Loaded now so the interstitial may be ready when an export ends. SaveImage and AddAudio
        // open the viewer directly when it is null.
        loadInterstitial();
        // Clears the temp folder so files from an earlier export, such as COLLAGE_k.jpg or
        // frame.png, are never picked up. A failure here only logs.
        try {
            Help.deleteRecursive(new File(Help.getFolderPath(mContext) + "/temp"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        close_layout_btn = findViewById(R.id.close_layout_btn);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 2000 ms of the last accepted tap are dropped. mLastClickTime is one
                // field shared by every button, so any accepted tap also holds off the others for
                // their own delays.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Stops playback and runs the fragmentLayout click handler, which strips selection
                // borders and sticker controls, so the captures below show neither.
                pausePlayer();
                fragmentLayout.performClick();
                int count = 0, other = 0;
                boolean music = false;
                // Counts slots with a non-empty URL; image slots carry their source here too. The
                // first slot whose isImage is false supplies the default audio, but only when no
                // audio was chosen.
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).getVideoUrl() != null && !arrayList.get(i).getVideoUrl().equals("")) {
                        if (!music && !arrayList.get(i).getIsImage()) {
                            music = true;
                            if (mVideoAudio == null) {
                                mVideoAudio = arrayList.get(i).getAudioPath();
                            }
                        }

                        count = count + 1;
                    }
                }
                // Export needs every slot filled. With four slots and three URLs, count is 3 and
                // only the toast shows.
                if (count == arrayList.size()) {
                    int mcount = 0;
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i).getIsImage()) {
                            mcount = mcount + 1;
                        }
                    }
                    // Each sticker entry's push view goes through hidePushView, and each slot's
                    // delete button and video overlay through Help.gone, before capture. The
                    // second loop indexes video_lays by delbtns' size.
                    for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
                        Utils.clgstickerviewsList.get(i).singlefview.hidePushView();
                    }
                    for (int i = 0; i < delbtns.size(); i++) {
                        Help.gone(delbtns.get(i));
                        Help.gone(video_lays.get(i));
                    }
                    // All filled slots are images. The cells, the stickers and the border image
                    // are drawn in that order, border last and on top, and written as one JPEG.
                    if (count == mcount) {
                        Bitmap photo = Help.getBitmapFromView(fragmentLayout);
                        Bitmap sticker = Help.getBitmapFromView(sticker_lay);
                        Bitmap boarders = Help.getBitmapFromView(img_border);

                        Bitmap overlay = overlay(photo, sticker, boarders);
                        File path = new File(Help.getFolderPath(mContext));
                        path.mkdirs();
                        // The millisecond timestamp in the name keeps successive exports from
                        // overwriting each other.
                        final String fileName = "COLLAGE_" + System.currentTimeMillis() + ".jpg";
                        File file = new File(path.getAbsolutePath(), fileName);

                        SaveImage(overlay, file);
                    } else {
                        // At least one video slot: the progress dialog stays up through the
                        // asynchronous chain that SaveImagesVideo starts.
                        progress.show();
                        SaveImagesVideo();
                    }
                } else {
                    Help.Toast(mContext, "Please add Video or Image...");
                }
            }
        });
        close_layout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes all four tool panels at once: music, opacity, ratio and frame.
                Help.gone(music_lay);
                Help.gone(seekOpacity);
                Help.gone(ratio_lay);
                Help.gone(frame_lay);
            }
        });
        init();
        setClick();
        setLay();
        // The sticker list from any earlier screen is emptied, since the done handler walks it
        // before capture.
        Utils.clgstickerviewsList.clear();
        progress = Help.setPD(mContext, "Loading Data...", false);
        // These values carry over from an earlier visit, so they are reset here: row 0 ticked, no
        // start offset, no swap in progress, no chosen audio, and a 720 × 720 canvas.
        selPos = 0;
        startDuration = "0";
        isMusic = false;
        selSwap = false;
        swap_pos1 = -1;
        swap_pos2 = -1;
        mVideoAudio = null;
        c_w = 720;
        c_h = 720;
        progress.show();
        // Runs 1000 ms later, because the fragment transaction from init commits asynchronously
        // and its cells and CM_Fragment.heights are read afterwards. tempHeights gets the 1:1
        // heights here, and ResizeView later scales them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setBitmap();
                tempHeights.addAll(CM_Fragment.heights);
                progress.dismiss();
                // Swaps in the dialog that is shown during export.
                progress = Help.setPD(mContext, "Please wait..Creating Collage...", false);
            }
        }, 1000);
    }

    /**
     * Bakes the border into img_border. With slot contents and controls hidden and only the border
     * layouts shown, it captures the background (bg_border) and the cell area, keeps the
     * background only where the border capture has alpha, and then restores the slot controls.
     * Every border, opacity, color or background change calls it again.
     */
    private void setBitmap() {
        // Everything except the border layouts leaves the capture, so the mask holds border pixels
        // only.
        for (int i = 0; i < arrayList.size(); i++) {
            Help.gone(thumbs.get(i));
            Help.gone(plusbtns.get(i));
            Help.gone(delbtns.get(i));
            Help.gone(video_lays.get(i));
            Help.visible(boadors.get(i));
        }
        Bitmap b = Help.getBitmapFromView(bg_border);
        Bitmap f = Help.getBitmapFromView(fragmentLayout);
        // bg_border is the source and the cell capture is the mask; see maskingImage.
        Bitmap maskBitmap = maskingImage(b, f);
        img_border.setImageBitmap(maskBitmap);
        Help.visible(img_border);

        for (int i = 0; i < arrayList.size(); i++) {
            Help.visible(thumbs.get(i));
            // A slot with no URL shows its add button and a filled one its delete button. Only
            // video slots get their overlay back, and the border layouts are hidden again because
            // img_border now stands in for them.
            if (arrayList.get(i).getVideoUrl() == null) {
                Help.visible(plusbtns.get(i));
            } else {
                Help.visible(delbtns.get(i));
            }
            if (!arrayList.get(i).getIsImage()) {
                Help.visible(video_lays.get(i));
            }
            Help.gone(boadors.get(i));
        }
    }

    /**
     * Looks up the views, wires the ratio buttons, empties every static slot list, resets the
     * border and opacity controls, and adds a fresh CM_Fragment into fragmentLayout.
     */
    void init() {
        fragmentLayout = findViewById(R.id.fragmentLayout);
        sticker_lay = findViewById(R.id.sticker_lay);
        bg_border = findViewById(R.id.bg_border);
        img_border = findViewById(R.id.img_border);
        main = findViewById(R.id.main);
        inner_lay = findViewById(R.id.inner_lay);
        view = findViewById(R.id.view);
        btnOpacity = findViewById(R.id.btnOpacity);
        btnBorder = findViewById(R.id.btnBorder);
        btnMusic = findViewById(R.id.btnMusic);
        btnSticker = findViewById(R.id.btnSticker);
        btnSwap = findViewById(R.id.btnSwap);
        btnRatio = findViewById(R.id.btnRatio);
        frame_lay = findViewById(R.id.frame_lay);
        seekBorderWidth = findViewById(R.id.seekBorderWidth);
        seekOpacity = findViewById(R.id.seekOpacity);
        music_lay = findViewById(R.id.music_lay);
        songName = findViewById(R.id.songName);
        play_pause = findViewById(R.id.play_pause);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        seek_player = findViewById(R.id.seek_player);
        btnClearAudio = findViewById(R.id.btnClearAudio);

        shape_bg = findViewById(R.id.shape_bg);
        shape_texture = findViewById(R.id.shape_texture);
        shape_gallery = findViewById(R.id.shape_gallery);
        shape_color = findViewById(R.id.shape_color);
        shape_gradient = findViewById(R.id.shape_gradient);
        ratio_lay = findViewById(R.id.ratio_lay);
        selected_tool = findViewById(R.id.selected_tool);

        RelativeLayout btm_tool_tittle = findViewById(R.id.btm_tool_tittle);
        Help.setSize(btm_tool_tittle, 1080, 150, false);

        ratioClick();
        // Static slot lists are emptied before the new fragment is added, so no widgets from an
        // earlier screen remain in them.
        arrayList.clear();
        delbtns.clear();
        boadors.clear();
        thumbs.clear();
        plusbtns.clear();
        video_lays.clear();
        videoViews.clear();
        video_thumbs.clear();
        play_pauses.clear();
        swap_views.clear();
        curretcolor = Color.parseColor("#f1f1f1");
        bg_border.setBackgroundColor(curretcolor);
        // Base stroke width. seekBorderWidth adds up to Help.w(150) on top of it.
        currentWindh = Help.w(7);
        seekBorderWidth.setMax(Help.w(150));
        seekBorderWidth.setProgress(0);
        // Opacity progress starts at 100, which the opacity listener turns into alpha 1.0.
        seekOpacity.setProgress(100);
        isFirstText = true;
        formCollage = false;
        // commit() is asynchronous, so the fragment's cells exist only after it runs. This is why
        // onCreate waits before the first setBitmap.
        fragment = new CM_Fragment();
        getFragmentManager().beginTransaction().add(R.id.fragmentLayout, fragment, FRAGMENT_TAG).commit();
    }

    /**
     * Wires every tool button, the seek bars, the music player controls and the five background
     * choices. Each tool button selects itself, deselects the rest and closes the other panels.
     */
    void setClick() {
        // Deselects every sticker. It relies on the child order inside each stickerview: child 1
        // is the text, 2 the border, and 3 to 6 the controls. Other code calls performClick on
        // this layout before capturing or adding stickers.
        fragmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < sticker_lay.getChildCount(); i++) {
                    RelativeLayout mainLay = (RelativeLayout) sticker_lay.getChildAt(i);
                    RelativeLayout layout = (RelativeLayout) mainLay.getChildAt(0);
                    ImageView border = (ImageView) layout.getChildAt(2);
                    border.setBackgroundColor(0);
                    Help.gone(layout.getChildAt(3));
                    Help.gone(layout.getChildAt(4));
                    Help.gone(layout.getChildAt(5));
                    Help.gone(layout.getChildAt(6));
                    AutoFitEditText edit_text = (AutoFitEditText) layout.getChildAt(1);
                    edit_text.setEnabled(false);
                }
            }
        });
        // Frame tool: toggles frame_lay and closes the other panels, with a 500 ms debounce.
        btnBorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                selected_tool.setText(R.string.Frame);
                Help.gone(seekOpacity);
                Help.gone(music_lay);
                Help.gone(ratio_lay);
                pausePlayer();
                btnBorder.setSelected(true);
                btnOpacity.setSelected(false);
                btnSwap.setSelected(false);
                btnRatio.setSelected(false);
                btnMusic.setSelected(false);
                btnSticker.setSelected(false);
                if (frame_lay.getVisibility() == View.GONE) {
                    Help.visible(frame_lay);
                } else {
                    Help.gone(frame_lay);
                }
            }
        });
        // Opacity tool: toggles the opacity seek bar and closes the other panels.
        btnOpacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                selected_tool.setText(R.string.Opacity);
                Help.gone(frame_lay);
                Help.gone(music_lay);
                Help.gone(ratio_lay);
                pausePlayer();
                btnBorder.setSelected(false);
                btnOpacity.setSelected(true);
                btnSwap.setSelected(false);
                btnRatio.setSelected(false);
                btnMusic.setSelected(false);
                btnSticker.setSelected(false);
                if (seekOpacity.getVisibility() == View.GONE) {
                    Help.visible(seekOpacity);
                } else {
                    Help.gone(seekOpacity);
                }
            }
        });
        seekBorderWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The stroke grows by the raw progress on top of the base; for example, progress
                // 30 gives Help.w(7) + 30 pixels. The color is fixed because only the stroke's
                // alpha reaches the mask in setBitmap, and the visible color comes from bg_border.
                currentWindh = Help.w(7) + progress;
                for (RelativeLayout layout : boadors) {
                    GradientDrawable drawable = (GradientDrawable) layout.getBackground().getCurrent();
                    drawable.setStroke(currentWindh, Color.parseColor("#f1f1f1"));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While dragging, the live border layouts are shown and the baked img_border goes
                // out, so the stroke change is visible before it is baked again.
                for (RelativeLayout layout : boadors) {
                    Help.visible(layout);
                }
                Help.gone(img_border);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Help.visible(img_border);
                // Delete buttons move in with the border, using margins of half the stroke plus 20
                // and plus 30. A 40-pixel stroke gives 40 and 50.
                for (ImageView btn : delbtns) {
                    Help.setMargin(btn, 0, currentWindh / 2 + 20, currentWindh / 2 + 30, 0, false);
                }
                // Rebakes img_border at the new width.
                setBitmap();
            }
        });
        seekOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to alpha linearly: 40 gives 0.4. setBitmap carries that alpha into
                // the mask, so the background shows through the border at that strength.
                float sel = progress / 100f;
                for (RelativeLayout layout : boadors) {
                    layout.setAlpha(sel);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Same live-preview switch as on the width bar.
                for (RelativeLayout layout : boadors) {
                    Help.visible(layout);
                }
                Help.gone(img_border);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Help.visible(img_border);
                setBitmap();

            }
        });
        // Sticker tool: opens the sticker-or-text chooser, with a 2000 ms debounce.
        btnSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                selected_tool.setText(R.string.Sticker);
                Help.gone(frame_lay);
                Help.gone(seekOpacity);
                Help.gone(music_lay);
                Help.gone(ratio_lay);
                pausePlayer();
                dialog();
                btnBorder.setSelected(false);
                btnOpacity.setSelected(false);
                btnSwap.setSelected(false);
                btnRatio.setSelected(false);
                btnMusic.setSelected(false);
                btnSticker.setSelected(true);
            }
        });
        // Ratio tool: toggles the ratio strip.
        btnRatio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                selected_tool.setText(R.string.Ratio);
                btnBorder.setSelected(false);
                btnOpacity.setSelected(false);
                btnSwap.setSelected(false);
                btnRatio.setSelected(true);
                btnMusic.setSelected(false);
                btnSticker.setSelected(false);
                Help.gone(frame_lay);
                Help.gone(seekOpacity);
                Help.gone(music_lay);
                pausePlayer();
                if (ratio_lay.getVisibility() == View.GONE) {
                    Help.visible(ratio_lay);
                } else {
                    Help.gone(ratio_lay);
                }
            }
        });
        // Swap tool: starts swap selection by showing the swap overlays, unless one is already
        // visible.
        btnSwap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                selected_tool.setText(R.string.Swap);
                btnBorder.setSelected(false);
                btnOpacity.setSelected(false);
                btnSwap.setSelected(true);
                btnRatio.setSelected(false);
                btnMusic.setSelected(false);
                btnSticker.setSelected(false);
                Help.gone(frame_lay);
                Help.gone(music_lay);
                Help.gone(seekOpacity);
                Help.gone(ratio_lay);
                pausePlayer();
                boolean selected = false;
                for (ImageView imageView : swap_views) {
                    if (imageView.getVisibility() == View.VISIBLE) {
                        selected = true;
                    }
                }
                if (selected) {
                    btnBorder.setSelected(false);
                    btnOpacity.setSelected(false);
                    btnSwap.setSelected(true);
                    btnRatio.setSelected(false);
                    btnMusic.setSelected(false);
                    btnSticker.setSelected(false);
                } else {
                    // Swap needs at least one slot with a non-null URL; image slots count too.
                    boolean videoAdded = false;

                    for (int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i).getVideoUrl() != null) {
                            videoAdded = true;
                        }

                    }
                    if (videoAdded) {
                        for (ImageView swap_view : swap_views) {
                            Help.visible(swap_view);
                        }
                        Help.Toast(mContext, "Select Image or Video to Swap");
                    } else {
                        Help.Toast(mContext, "Select Image or Video First");
                    }
                }
            }
        });
        // Music tool: once music has been picked it toggles the player panel. Otherwise it opens
        // MusicDialog, but only while isVideoCrop is true.
        btnMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                selected_tool.setText(R.string.Music);
                Help.gone(frame_lay);
                Help.gone(seekOpacity);
                Help.gone(ratio_lay);
                int count = arrayList.size();
                for (int i = 0; i < count; i++) {
                    if (arrayList.get(i).getVideoUrl() != null) {
                        arrayList.get(i).getVideoUrl().equals("");
                    }
                    if (arrayList.get(i).getIsImage() != null) {
                        arrayList.get(i).getIsImage().booleanValue();
                    }
                }
                pausePlayer();
                if (isMusic) {
                    if (music_lay.getVisibility() == View.GONE) {
                        Help.visible(music_lay);
                    } else {
                        Help.gone(music_lay);
                    }
                } else {
                    if (isVideoCrop) {
                        MusicDialog();
                    } else {
                        Help.Toast(mContext, "Not For Image");
                    }
                }
                btnBorder.setSelected(false);
                btnOpacity.setSelected(false);
                btnSwap.setSelected(false);
                btnRatio.setSelected(false);
                btnMusic.setSelected(true);
                btnSticker.setSelected(false);
            }
        });
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from the seek bar's position in milliseconds, so moving the bar while
                // paused changes where playback restarts.
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        play_pause.setImageResource(R.drawable.play_button);
                    } else {
                        int duration = seek_player.getProgress();
                        mPlayer.seekTo(duration);
                        mPlayer.start();
                        play_pause.setImageResource(R.drawable.pause_button);
                    }
                }
            }
        });
        seek_player.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change startDuration; setProgress from code, as in the music
                // result, leaves it alone. Integer division drops the fraction of a second: 65400
                // ms gives "65".
                if (fromUser) {
                    startTime.setText("" + CollageMakerActivity.formatTimeUnit(progress));
                    startDuration = "" + progress / 1000;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Drops any chosen audio. The done handler then falls back to the first video slot's audio
        // again.
        btnClearAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoAudio = null;
                isMusic = false;
                startDuration = "0";
                selPos = 0;
                Help.gone(music_lay);
                pausePlayer();
            }
        });
        // Background from BacksActivity; the result loads Help.Image_Path with Glide.
        shape_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                shape_bg.setSelected(true);
                shape_texture.setSelected(false);
                shape_gallery.setSelected(false);
                shape_color.setSelected(false);
                shape_gradient.setSelected(false);
                Intent backs = new Intent(mContext, BacksActivity.class);
                startActivityForResult(backs, SHAP_BG);
            }
        });
        // Texture from TextureActivity; the result tiles Help.mBitmap as bg_border's background.
        shape_texture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                shape_bg.setSelected(false);
                shape_texture.setSelected(true);
                shape_gallery.setSelected(false);
                shape_color.setSelected(false);
                shape_gradient.setSelected(false);
                Intent texture = new Intent(mContext, TextureActivity.class);
                startActivityForResult(texture, SHAPE_TEXTURE);
            }
        });
        shape_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                shape_bg.setSelected(false);
                shape_texture.setSelected(false);
                shape_gallery.setSelected(true);
                shape_color.setSelected(false);
                shape_gradient.setSelected(false);
                // The CreateShapeActivity flags are set before the picker opens. The gallery
                // result then goes through Image_Crop2 and returns with request code CROP_BIT.
                CreateShapeActivity.bgImg = true;
                CreateShapeActivity.blur = true;
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, Gallery_Image);
            }
        });
        // Solid color, chosen in colorDialog.
        shape_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                shape_bg.setSelected(false);
                shape_texture.setSelected(false);
                shape_gallery.setSelected(false);
                shape_color.setSelected(true);
                shape_gradient.setSelected(false);
                colorDialog();
            }
        });
        shape_gradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                shape_bg.setSelected(false);
                shape_texture.setSelected(false);
                shape_gallery.setSelected(false);
                shape_color.setSelected(false);
                shape_gradient.setSelected(true);
                // GradientActivity shares CROP_BIT with Image_Crop2, so its result is also read
                // from Help.mBitmap.
                Intent gradient = new Intent(mContext, GradientActivity.class);
                startActivityForResult(gradient, CROP_BIT);
            }
        });
    }

    /**
     * Shrinks the button to scale 0 over 100 ms. After another 100 ms it swaps in the pressed
     * icon, chosen by view id, and grows the button back. The button stays disabled for about 200
     * ms so it can't be tapped mid-animation.
     */
    void PressAnimation(final ImageView v) {
        v.setEnabled(false);
        ObjectAnimator PressX = ObjectAnimator.ofPropertyValuesHolder(v,
                PropertyValuesHolder.ofFloat("scaleX", 0),
                PropertyValuesHolder.ofFloat("scaleY", 0));
        PressX.setDuration(100);
        PressX.start();
        final Runnable updateView = new Runnable() {
            @Override
            public void run() {
                if (v.getId() == R.id.btnBorder) {
                    btnBorder.setImageResource(R.drawable.frame_press);
                } else if (v.getId() == R.id.btnOpacity) {
                    btnOpacity.setImageResource(R.drawable.opacity_press);
                } else if (v.getId() == R.id.btnSwap) {
                    btnSwap.setImageResource(R.drawable.swap_press);
                } else if (v.getId() == R.id.btnRatio) {
                    btnRatio.setImageResource(R.drawable.ratio_press);

                }

                ObjectAnimator PressX = ObjectAnimator.ofPropertyValuesHolder(v,
                        PropertyValuesHolder.ofFloat("scaleX", 1f),
                        PropertyValuesHolder.ofFloat("scaleY", 1f));
                PressX.setDuration(100);
                PressX.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 100);
            }
        };
        new Handler().postDelayed(updateView, 100);
    }

    /**
     * Same timing as PressAnimation, but swaps in the unpressed icon for the border, opacity or
     * ratio button.
     */
    void UnpressAnimation(final ImageView v) {
        v.setEnabled(false);
        ObjectAnimator PressX = ObjectAnimator.ofPropertyValuesHolder(v,
                PropertyValuesHolder.ofFloat("scaleX", 0),
                PropertyValuesHolder.ofFloat("scaleY", 0));
        PressX.setDuration(100);
        PressX.start();
        final Runnable updateView = new Runnable() {
            @Override
            public void run() {
                if (v.getId() == R.id.btnBorder) {
                    btnBorder.setImageResource(R.drawable.frame_unpress);
                } else if (v.getId() == R.id.btnOpacity) {
                    btnOpacity.setImageResource(R.drawable.opacity_unpress);
                } else if (v.getId() == R.id.btnRatio) {
                    btnRatio.setImageResource(R.drawable.ratio_unpress);
                }

                ObjectAnimator PressX = ObjectAnimator.ofPropertyValuesHolder(v,
                        PropertyValuesHolder.ofFloat("scaleX", 1f),
                        PropertyValuesHolder.ofFloat("scaleY", 1f));
                PressX.setDuration(100);
                PressX.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 100);
            }
        };
        new Handler().postDelayed(updateView, 100);
    }

    /**
     * The templates with 240 or 480 px cells (of 720): these are whole and even only on a canvas height that is a
     * multiple of 6, so 9:16 and 16:9 use 1278 and 402 for them.
     */
    private boolean hasThirdCells() {
        return position == 3 || position == 13 || position == 14 || position >= 17;
    }

    /**
     * Wires the six ratio buttons. Each keeps c_w at 720, picks c_h, resizes inner_lay inside
     * main, and marks only itself as selected.
     */
    void ratioClick() {
        r11 = findViewById(R.id.r11);
        r45 = findViewById(R.id.r45);
        r916 = findViewById(R.id.r916);
        r169 = findViewById(R.id.r169);
        r34 = findViewById(R.id.r34);
        r43 = findViewById(R.id.r43);

        firstRatio = true;
        r11.setOnClickListener(view -> {
            c_w = 720;
            c_h = 720;
            ResizeView(main, inner_lay, 720, 720);
            r11.setSelected(true);
            r45.setSelected(false);
            r916.setSelected(false);
            r169.setSelected(false);
            r34.setSelected(false);
            r43.setSelected(false);
        });
        r45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 900 is 720 × 5 / 4.
                c_w = 720;
                c_h = position == 8 ? 904 : 900; // 180 px cells (of 720) stay whole and even only on a multiple of 8
                ResizeView(main, inner_lay, 720, c_h);
                r11.setSelected(false);
                r45.setSelected(true);
                r916.setSelected(false);
                r169.setSelected(false);
                r34.setSelected(false);
                r43.setSelected(false);
            }
        });
        r916.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1280 is 720 × 16 / 9. The height is chosen on each tap, so it follows whatever
                // template position is current at that moment.
                c_w = 720;
                c_h = hasThirdCells() ? 1278 : 1280;
                ResizeView(main, inner_lay, 720, c_h);
                r11.setSelected(false);
                r45.setSelected(false);
                r916.setSelected(true);
                r169.setSelected(false);
                r34.setSelected(false);
                r43.setSelected(false);
            }
        });
        r169.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 400 suits the 180, 288, 360 and 432 px cells.
                if (hasThirdCells()) {
                    // 720 × 9 / 16 is 405, and both heights used here sit just below it.
                    c_w = 720;
                    c_h = 402;
                    ResizeView(main, inner_lay, 720, 402);
                } else {
                    c_w = 720;
                    c_h = 400;
                    ResizeView(main, inner_lay, 720, 400);
                }
                r11.setSelected(false);
                r45.setSelected(false);
                r916.setSelected(false);
                r169.setSelected(true);
                r34.setSelected(false);
                r43.setSelected(false);
            }
        });
        r34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 960 is 720 × 4 / 3. At this height a 360 px cell becomes 360 × 960 / 720 = 480.
                c_w = 720;
                c_h = 960;
                ResizeView(main, inner_lay, 720, 960);
                r11.setSelected(false);
                r45.setSelected(false);
                r916.setSelected(false);
                r169.setSelected(false);
                r34.setSelected(true);
                r43.setSelected(false);
            }
        });
        r43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 540 is 720 × 3 / 4, and 544 is the nearest multiple of 8 above it.
                c_w = 720;
                c_h = position == 8 ? 544 : 540; // as for 4:5
                ResizeView(main, inner_lay, 720, c_h);
                r11.setSelected(false);
                r45.setSelected(false);
                r916.setSelected(false);
                r169.setSelected(false);
                r34.setSelected(false);
                r43.setSelected(true);
            }
        });
        // All six buttons get the same size; only r43 also gets a right margin.
        Help.setSize(r11, 188, 158, false);
        Help.setSize(r45, 188, 158, false);
        Help.setSize(r916, 188, 158, false);
        Help.setSize(r169, 188, 158, false);
        Help.setSize(r34, 188, 158, false);
        Help.setSize(r43, 188, 158, false);
        Help.setMargin(r11, 20, 0, 0, 0, false);
        Help.setMargin(r45, 20, 0, 0, 0, false);
        Help.setMargin(r916, 20, 0, 0, 0, false);
        Help.setMargin(r169, 20, 0, 0, 0, false);
        Help.setMargin(r34, 20, 0, 0, 0, false);
        Help.setMargin(r43, 20, 0, 20, 0, false);
    }

    /**
     * Fits a width:height box into the parent, centered horizontally, then rescales the cell
     * heights to the new canvas height and rebakes the border a second later. For example, in a
     * 1080 × 1300 parent, 720:1280 gives w = 720 × 1300 / 1280 = 731, so inner_lay becomes 731 ×
     * 1300. In the same parent, 720:400 gives h = 1080 × 400 / 720 = 600, so inner_lay becomes
     * 1080 × 600.
     */
    void ResizeView(View parent, View view, int width, int height) {
        int maxWidth = parent.getWidth();
        int maxHeight = parent.getHeight();
        // Landscape or square: start from the full width and take the matching height; if that is
        // too tall, shrink the width instead. For example, 1:1 in a 1080 × 500 parent gives h =
        // 1080 > 500, so the width becomes 1080 × 500 / 1080 = 500.
        if (width >= height) {
            int h = (maxWidth * height) / width;
            if (h > maxHeight) {
                maxWidth = (maxWidth * maxHeight) / h;
            } else {
                maxHeight = h;
            }
        } else {
            // Portrait: start from the full height and take the matching width, shrinking the
            // height instead if that is too wide.
            int w = (width * maxHeight) / height;
            if (w > maxWidth) {
                maxHeight = (maxHeight * maxWidth) / w;
            } else {
                maxWidth = w;
            }
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(maxWidth, maxHeight);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view.setLayoutParams(layoutParams);
        if (firstRatio) {
            firstRatio = false;
        }
        // Border layouts are shown and img_border removed until setBitmap rebakes it for the new
        // shape.
        for (RelativeLayout layout : boadors) {
            Help.visible(layout);
        }
        Help.gone(img_border);
        // Widths stay as they are because the canvas is always 720 wide; heights scale by height /
        // 720. For example, a 360 px cell at 1:1 becomes 360 × 1280 / 720 = 640 at 9:16, and a 240
        // px cell becomes 1278 / 3 = 426.
        for (int i = 0; i < tempHeights.size(); i++) {
            CM_Fragment.heights.set(i, ((tempHeights.get(i) * height) / 720));
        }
        // Every video slot goes into the dialog, whose edit path re-crops it to the new cell size
        // through editVideo.
        myVideosPos.clear();
        for (int i = 0; i < arrayList.size(); i++) {
            if (!arrayList.get(i).getIsImage()) {
                myVideosPos.add(i);
            }
        }
        int count = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            if (!arrayList.get(i).getIsImage()) {
                count = count + 1;
            }
        }
        if (count > 0) {
            RatioChangeDialog(myVideosPos, height);
        }
        // The rebake waits 1000 ms so inner_lay's new size has been laid out before the capture.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setBitmap();
            }
        }, 1000);
    }

    /**
     * Sizes the header, tool and background buttons with Help.setSize and sets the title font.
     */
    void setLay() {
        Help.setSize(inner_lay, 1080, 1080, false);
        title.setTypeface(Help.getTypeface(mContext, "sourcesanspro_regular.otf"));
        Help.setSize(back, 70, 70, false);
        Help.setSize(done, 70, 70, false);
        Help.setSize(btnBorder, 216, 180, false);
        Help.setSize(btnOpacity, 216, 180, false);
        Help.setSize(btnMusic, 216, 180, false);
        Help.setSize(btnSticker, 216, 180, false);
        Help.setSize(btnSwap, 216, 180, false);
        Help.setSize(btnRatio, 216, 180, false);

        Help.setSize(shape_bg, 196, 85, false);
        Help.setSize(shape_texture, 196, 85, false);
        Help.setSize(shape_gallery, 196, 85, false);
        Help.setSize(shape_color, 196, 85, false);
        Help.setSize(shape_gradient, 196, 85, false);

        Help.setMargin(shape_texture, 20, 0, 0, 0, false);
        Help.setMargin(shape_gallery, 20, 0, 0, 0, false);
        Help.setMargin(shape_color, 20, 0, 0, 0, false);
        Help.setMargin(shape_gradient, 20, 0, 0, 0, false);
    }

    /**
     * Ends swap mode: hides and clears every swap overlay, clears selSwap and swap_pos2, and
     * restores the unpressed swap icon. swapViews calls it once both thumbnails are set.
     */
    static void swapViewGone() {
        for (ImageView imageView : swap_views) {
            Help.gone(imageView);
            imageView.setBackgroundColor(0);
        }
        selSwap = false;
        swap_pos2 = -1;
        swap_pos2 = -1;
        btnSwap.setImageResource(R.drawable.swap_unpress);
    }

    /**
     * Color picker dialog for the background. The picker starts on curretcolor. OK stores the new
     * color, clears any background image so the color shows, reapplies the stroke and rebakes the
     * border.
     */
    private void colorDialog() {
        final Dialog dialog = new Dialog(NewCMActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_color);
        LinearLayout mainLay = dialog.findViewById(R.id.mainLay);
        Helper.setSize(mainLay, 977, 1130, true);
        ImageView cancel = dialog.findViewById(R.id.cancel);
        ImageView ok = dialog.findViewById(R.id.ok);
        Helper.setSize(cancel, 406, 146, true);
        Helper.setSize(ok, 406, 146, false);
        ColorPicker picker = dialog.findViewById(R.id.picker);
        SVBar svBar = dialog.findViewById(R.id.svbar);
        OpacityBar opacityBar = dialog.findViewById(R.id.opacitybar);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Helper.setWidth(410), Helper.setHeight(410));
        layoutParams.gravity = Gravity.CENTER;
        picker.setLayoutParams(layoutParams);
        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);
        picker.setOldCenterColor(curretcolor);
        picker.setColor(curretcolor);
        svBar.setColor(curretcolor);
        opacityBar.setColor(curretcolor);
        Help.gone(opacityBar);
        cancel.setOnClickListener(view -> dialog.dismiss());
        ok.setOnClickListener(view -> {
            curretcolor = picker.getColor();
            bg_border.setImageDrawable(null);
            bg_border.setBackgroundColor(curretcolor);
            for (RelativeLayout layout : boadors) {
                GradientDrawable drawable = (GradientDrawable) layout.getBackground().getCurrent();
                drawable.setStroke(currentWindh, Color.parseColor("#f1f1f1"));
            }
            setBitmap();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Restores the unpressed icons of the frame, opacity, swap and ratio buttons.
     */
    private void setOriginalBgBtn() {
        btnBorder.setImageResource(R.drawable.frame_unpress);
        btnOpacity.setImageResource(R.drawable.opacity_unpress);
        btnSwap.setImageResource(R.drawable.swap_unpress);
        btnRatio.setImageResource(R.drawable.ratio_unpress);
    }

    //For sticker
    void dialog() {
        final Dialog dialog = new Dialog(NewCMActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sel_pop);
        LinearLayout mainLay = dialog.findViewById(R.id.mainLay);
        Helper.setSize(mainLay, 977, 631, true);
        ImageView text = dialog.findViewById(R.id.text);
        ImageView sticker = dialog.findViewById(R.id.sticker);
        Help.setSize(text, 759, 225, false);
        Help.setSize(sticker, 759, 225, false);
        Help.setMargin(sticker, 0, 30, 0, 0, false);
        sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                fragmentLayout.performClick();
                Help.mTextView = null;
                // addLay reads thing when it records the sticker.
                thing = "art";
                Intent intent = new Intent(mContext, CollageStickerGridActivity.class);
                intent.putExtra("folderName", "Animals");
                startActivityForResult(intent, RESULT_FROM_STICKER);
                dialog.cancel();
            }
        });
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                fragmentLayout.performClick();
                Help.mBitmap = null;
                Help.mTextView = null;
                Intent intent = new Intent(mContext, CreateTextActivity2.class);
                intent.putExtra("text", "");
                startActivityForResult(intent, RESULT_FROM_STICKER);
                thing = "text";
                dialog.cancel();
            }
        });

        dialog.show();

    }

    /**
     * Routes each screen's result. Most branches act only on RESULT_OK and read their data from
     * Help statics rather than from the Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_FROM_STICKER && resultCode == RESULT_OK) {
            // A picked sticker arrives in Help.mBitmap and a text in Help.mTextView; addLay uses
            // whichever is non-null.
            addLay("", Help.mBitmap, Help.mTextView);
        } else if (requestCode == RESULT_FROM_MUSIC) {
            if (resultCode == RESULT_OK) {
                // The returned URI string becomes the audio for the export.
                mVideoAudio = data.getData().toString();
                // selPos -1 unticks every row of the track list, since this music is none of them.
                selPos = -1;
                isMusic = true;
                // A new player is prepared synchronously so its duration can set the seek bar
                // maximum and the end label at once. Errors only log.
                mPlayer = new MediaPlayer();

                try {
                    mPlayer.setDataSource(mVideoAudio);
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mPlayer.prepare();
                } catch (Exception ex) {
                    Help.showLog(ex.toString());
                }
                songName.setText("" + data.getStringExtra("audioname"));
                endTime.setText("" + CollageMakerActivity.formatTimeUnit(mPlayer.getDuration()));
                seek_player.setProgress(0);
                seek_player.setMax(mPlayer.getDuration());
                Help.visible(music_lay);
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        play_pause.setImageResource(R.drawable.play_button);
                    }
                });
            }
        } else if (requestCode == EDIT_TEXT) {
            if (resultCode == RESULT_OK) {
                // Writes the edited text back into the sticker that was double-tapped.
                // currentEditText was set when that sticker's border was touched.
                currentEditText.setText(Help.mTextView.getText());
                currentEditText.setTypeface(Help.mTextView.getTypeface());
                currentEditText.setTextColor(Help.mTextView.getCurrentTextColor());
            }
        } else if (requestCode == SHAP_BG) {
            if (resultCode == RESULT_OK) {
                // The image loads asynchronously, so the rebake runs in Glide's callback, after
                // bg_border holds it.
                Glide.with(mContext).asBitmap().load(Uri.parse(Help.Image_Path)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        bg_border.setImageBitmap(resource);
                        setBitmap();
                    }
                });
            }
        } else if (requestCode == SHAPE_TEXTURE) {
            if (resultCode == RESULT_OK) {
                bg_border.setImageDrawable(null);
                // The image is cleared first so the tiled background shows through.
                bg_border.setBackground(Help.RepeatedBitmap(mContext, -1, Help.mBitmap));
                setBitmap();
            }
        } else if (requestCode == Gallery_Image) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    Help.mUri = data.getData();
                    // The picked image goes on to Image_Crop2 through Help.mUri, and its result
                    // comes back as CROP_BIT.
                    startActivityForResult(new Intent(mContext, Image_Crop2.class), CROP_BIT);
                }
            }
        } else if (requestCode == CROP_BIT) {
            if (resultCode == RESULT_OK) {
                bg_border.setImageBitmap(Help.mBitmap);
                setBitmap();
            }
        }
        else if (requestCode == SET_VIDEO) {
            if (resultCode == RESULT_OK) {
                Log.d("TAG", "SET_VIDEO: " + resultCode);
                // Applies the re-cropped video to slot currentValue. The audio path is the
                // placeholder "Audio" until the extraction or silent track below finishes, and
                // MusicDialog skips that placeholder.
                CollageData data1 = arrayList.get(currentValue);
                data1.setIsImage(false);
                data1.setVideoUrl(Help.mVideoPath);
                data1.setAudioPath("Audio");
                Help.gone(plusbtns.get(currentValue));
                Help.visible(delbtns.get(currentValue));
                Help.visible(video_lays.get(currentValue));
                videoViews.get(currentValue).setVideoPath(Help.mVideoPath);
                Glide.with(mContext).load(Help.mVideoPath).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(video_thumbs.get(currentValue));
                // A clip with sound gets its audio copied to temp/AudioN.aac. A silent clip gets a
                // silent temp/AudioN.ogg of its length in whole seconds, so every video slot ends
                // up with an audio file.
                if (Help.isVideoHaveAudioTrack(Help.mVideoPath)) {
                    fastaac(Help.mVideoPath);
                } else {
                    createAudio(currentValue, (int) (Help.getVideoDurationL(Help.mVideoPath) / 1000));
                }
                // remove(int) drops the row at currentPos, not the value. For example, with rows
                // [1, 3] and currentPos 0, slot 1 leaves and [3] is shown again in a fresh dialog.
                myVideosPos.remove(currentPos);
                dialog.dismiss();
                if (myVideosPos.size() != 0) {
                    RatioChangeDialog(myVideosPos, mCurrentHeight);
                }}
        }

    }

    /**
     * Writes a JPEG at quality 100, replacing any file of that name, and asks the media scanner to
     * index it. If an interstitial is loaded and enabled it is shown, and VideoViewActivity opens
     * with the file path when the ad closes or fails. An error in the ad step also falls through
     * to the viewer, while a write error only shows a toast.
     */
    void SaveImage(Bitmap finalBitmap, File file) {
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            progress.dismiss();
            MediaScannerConnection.scanFile(NewCMActivity.this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            try {
                // With no ad, or with ads disabled, the viewer opens at once.
                if (interstitialAd != null && !SplashScreenActivity.admob_fullscreen_imagecrop_id.equalsIgnoreCase("11")) {
                    // needToShow is true only while the ad is up; both ad callbacks clear it
                    // before moving on.
                    MyApplication.needToShow = true;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.needToShow = false;
                            Intent toVideo = new Intent(getApplicationContext(), VideoViewActivity.class);
                            toVideo.putExtra("videourl", file.getAbsolutePath());
                            startActivity(toVideo);
                            NewCMActivity.this.finish();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            MyApplication.needToShow = false;
                            Intent toVideo = new Intent(getApplicationContext(), VideoViewActivity.class);
                            toVideo.putExtra("videourl", file.getAbsolutePath());
                            startActivity(toVideo);
                            NewCMActivity.this.finish();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The ad that was shown is dropped, since an interstitial object is
                            // shown once.
                            NewCMActivity.this.interstitialAd = null;
                        }
                    });
                    interstitialAd.show(NewCMActivity.this);
                } else {
                    startActivity(new Intent(getApplicationContext(), VideoViewActivity.class).putExtra("videourl", file.getAbsolutePath()));
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Intent toVideo = new Intent(getApplicationContext(), VideoViewActivity.class);
                toVideo.putExtra("videourl", file.getAbsolutePath());
                startActivity(toVideo);
                NewCMActivity.this.finish();
            }
        } catch (Exception e) {
            Help.showLog("Save Image Failed");
            Help.Toast(NewCMActivity.this, "Saved Failed");
        }
    }

    /**
     * Writes each image slot as a JPEG and marks it as a video input so FFmpeg can stack it. When
     * the screen is wider than 720 px, the image is scaled to the slot size. SaveSlotImage starts SaveFarme
     * once no image slots remain; if all slots are already videos, SaveFarme runs directly.
     */
    private void SaveImagesVideo() {
        boolean imagesDone = false;
        int size = arrayList.size();
        int vc = 0;
        // vc counts video slots. When every slot is a video, there is nothing to convert.
        for (int i = 0; i < arrayList.size(); i++) {
            if (!arrayList.get(i).getIsImage()) {
                vc = vc + 1;
            }
        }
        if (vc == size) {
            imagesDone = true;
        }
        if (imagesDone) {
            SaveFarme();
        } else {
            for (int k = 0; k < arrayList.size(); k++) {
                if (arrayList.get(k).getIsImage()) {
                    Bitmap bitmap = Help.getBitmapFromView(thumbs.get(k));
                    File path = new File(Help.getFolderPath(mContext) + "/temp");
                    path.mkdirs();
                    // On screens wider than 720 px, the capture is scaled to the cell's size from
                    // CM_Fragment.widths and heights.
                    if (Help.width > 720) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, CM_Fragment.widths.get(k), CM_Fragment.heights.get(k), true);
                    }
                    // The slot index in the name gives each image its own file.
                    final String fileName = "COLLAGE_" + k + ".jpg";
                    File sourse = new File(path.getAbsolutePath(), fileName);
                    SaveSlotImage(bitmap, sourse, k);
                }
            }
        }

    }

    /**
     * Writes one slot image and turns that slot into a video input by storing the file path and
     * clearing isImage. After each write it recounts the image slots and calls SaveFarme when none
     * are left, so only the last conversion starts the chain. With slots [image, video, image],
     * the count is 1 after slot 0 and 0 after slot 2. A failed write leaves its slot as an image,
     * so the chain does not start.
     */
    void SaveSlotImage(Bitmap finalBitmap, final File file, final int pos) {
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            arrayList.get(pos).setVideoUrl(file.getAbsolutePath());
            arrayList.get(pos).setIsImage(false);
            int mcount = 0;
            boolean imagesDone = false;
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).getIsImage()) {
                    mcount = mcount + 1;
                }
            }
            if (mcount == 0) {
                imagesDone = true;
            }
            if (imagesDone) {
                SaveFarme();
            }
        } catch (Exception e) {
            Help.showLog("Save Image Failed");
            Help.Toast(NewCMActivity.this, "Saved Failed");
        }
    }

    /**
     * Inputs of the next FFmpeg stacking job. SaveFarme fills them from slots 0 to 5, and the
     * callbacks overwrite them with intermediate files as the chain goes on.
     */
    String VideoPath1, VideoPath2, VideoPath3, VideoPath4, VideoPath5, VideoPath6;

    /**
     * Writes temp/frame.png for the overlay step, then picks the stacking chain by template
     * position. Each SaveVideo method stacks its inputs and, in its callback, either feeds the
     * result into another stack or hands it to RemoveAudio.
     */
    void SaveFarme() {
        // The frame is drawn from img_border, the stickers and img_border again, in that order, at
        // img_border's size.
        Bitmap photo = Help.getBitmapFromView(img_border);
        Bitmap sticker = Help.getBitmapFromView(sticker_lay);
        Bitmap boarders = Help.getBitmapFromView(img_border);
        Bitmap overlay = overlay(photo, sticker, boarders);
        File path = new File(Help.getFolderPath(mContext) + "/temp");
        path.mkdirs();
        final String fileName = "frame.png";
        File file = new File(path.getAbsolutePath(), fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            overlay.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            mVideoFrame = file.getAbsolutePath();
            // Slots past the template's count throw IndexOutOfBoundsException, which is caught;
            // the fields after the last existing slot are left unchanged.
            try {
                VideoPath1 = arrayList.get(0).getVideoUrl();
                VideoPath2 = arrayList.get(1).getVideoUrl();
                VideoPath3 = arrayList.get(2).getVideoUrl();
                VideoPath4 = arrayList.get(3).getVideoUrl();
                VideoPath5 = arrayList.get(4).getVideoUrl();
                VideoPath6 = arrayList.get(5).getVideoUrl();
            } catch (Exception e) {
                e.toString();
            }
            video2save = false;
            // Traced chains: position 5 puts slots 1 and 2 side by side, then puts slot 0 above
            // that pair. Position 7 stacks slots 1 and 2 vertically, then puts slot 0 to the left
            // of that column.
            if (position == 5) {
                VideoPath1 = arrayList.get(1).getVideoUrl();
                VideoPath2 = arrayList.get(2).getVideoUrl();
                SaveVideo1112();
            } else if (position == 7) {
                VideoPath1 = arrayList.get(1).getVideoUrl();
                VideoPath2 = arrayList.get(2).getVideoUrl();
                SaveVideo1314();
            } else if (position == 8) {

                // Positions 8 and 9 stack slots 0 to 3 in a single job, vertically and
                // horizontally respectively.
                SaveVideo8();
            } else if (position == 9) {
                SaveVideo9();
            } else if (position == 0 || position == 4 ||
                    position == 11 || position == 12) {
                // Positions 0, 11 and 12 put slots 0 and 1 side by side. Position 4 does the same,
                // then puts slot 2 below the pair.
                SaveVideo1112();
            } else if (position == 1 || position == 6 ||
                    position == 10 || position == 13 || position == 14) {
                // Positions 1, 13 and 14 stack slot 0 over slot 1, and position 6 then adds slot 2
                // to the right. Position 10 stacks 0 over 1, then 2 over 3, then puts the two
                // columns side by side, which is why first must start true.
                first = true;
                SaveVideo1314();
            } else if (position == 15) {
                // Position 15 puts slots 1 to 3 in a row under slot 0.
                VideoPath1 = arrayList.get(1).getVideoUrl();
                VideoPath2 = arrayList.get(2).getVideoUrl();
                VideoPath3 = arrayList.get(3).getVideoUrl();
                SaveVideo1516();
            } else if (position == 2 || position == 16) {
                // Position 2 is slots 0 to 2 in a row; position 16 puts slot 3 under that row.
                SaveVideo1516();
            } else if (position == 17) {
                // Position 17 stacks slots 1 to 3 in a column to the right of slot 0.
                VideoPath1 = arrayList.get(1).getVideoUrl();
                VideoPath2 = arrayList.get(2).getVideoUrl();
                VideoPath3 = arrayList.get(3).getVideoUrl();
                SaveVideo1718();
            } else if (position == 3 || position == 18) {
                // Position 3 is slots 0 to 2 stacked vertically; position 18 puts slot 3 to the
                // right of that column.
                SaveVideo1718();
            } else if (position == 19 || position == 20 || position == 21) {
                // Positions 19 to 21 stack 0 over 1 and 2 over 3, then set the two columns side by
                // side.
                SaveVideo19();
            }
        } catch (Exception e) {
            Help.showLog("Save Image Failed");
            Help.Toast(NewCMActivity.this, "Saved Failed");
            progress.dismiss();
        }
    }

    /**
     * Copies the first audio stream out of the video without re-encoding, for the slot that is
     * currentValue when the job starts.
     */
    void fastaac(String demoPath) {
        try {
            File path = new File(Help.getFolderPath(mContext) + "/temp");
            path.mkdirs();
            final int pos = currentValue;
            final String fileName = "Audio" + pos + ".aac";
            File sourse = new File(path.getAbsolutePath(), fileName);
            if (sourse.exists()) {
                sourse.delete();
            }
            // -c copy with -map 0:a:0 writes the first audio stream of the input unchanged. If the
            // job fails, only a log line follows, and the slot keeps its earlier audio path.
            String[] complexCommand = {"-i", demoPath, "-c", "copy", "-map", "0:a:0", "-preset", "ultrafast", sourse.getAbsolutePath()};
            Help.showLog("Extract Start");
            FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
                @Override
                public void apply(final long executionId, final int returnCode) {
                    if (returnCode == RETURN_CODE_SUCCESS) {
                        Log.i(Config.TAG, "Async command execution completed successfully.");
                        arrayList.get(pos).setAudioPath(sourse.getAbsolutePath());
                        Help.showLog("Extract audio " + pos);
                    } else if (returnCode == RETURN_CODE_CANCEL) {
                        Log.i(Config.TAG, "Async command execution cancelled by user.");
                    } else {
                        Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    }
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Makes a silent Vorbis track of duration seconds from FFmpeg's anullsrc source, saves it as
     * temp/AudioN.ogg, and on success stores it as slot pos's audio path. The duration is in whole
     * seconds: a 7800 ms clip gets 7.
     */
    void createAudio(final int pos, int duration) {
        File path = new File(Help.getFolderPath(mContext) + "/temp");
        path.mkdirs();
        final String fileName = "Audio" + pos + ".ogg";
        File sourse = new File(path.getAbsolutePath(), fileName);
        final String output = sourse.getAbsolutePath();
        if (sourse.exists()) {
            sourse.delete();
        }
        String[] complexCommand2 = {"-f", "lavfi", "-i", "anullsrc", "-t", "" + duration, "-c:a", "libvorbis", "-preset", "ultrafast", output};
        Help.showLog("Start");
        FFmpeg.executeAsync(complexCommand2, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                    arrayList.get(pos).setAudioPath(output);
                    Help.showLog("audio " + pos);
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                }
            }
        });
    }

    /**
     * Puts VideoPath1 and VideoPath2 side by side in temp/COLLIMG_WA1.mp4; FFmpeg's hstack needs
     * inputs of the same height. For positions 4 and 5 the result becomes one input of a vertical
     * stack, and every other caller goes on to RemoveAudio.
     */
    void SaveVideo1112() {
        File path = new File(Help.getFolderPath(mContext) + "/temp");
        path.mkdirs();
        final String fileName = "COLLIMG_WA1.mp4";
        final String opath = path.getAbsolutePath() + "/" + fileName;
        File videosav = new File(opath);
        if (videosav.exists()) {
            videosav.delete();
        }
        // -vsync 0 passes frame timestamps through instead of duplicating or dropping frames.
        String[] complexCommand = {"-i", VideoPath1, "-i", VideoPath2, "-filter_complex", "hstack=inputs=2","-vsync","0", "-preset", "ultrafast", opath};
        Help.showLog("Start Collage");
        FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                    if (position == 4) {
                        VideoPath1 = opath;
                        VideoPath2 = arrayList.get(2).getVideoUrl();
                        SaveVideo1314();
                    } else if (position == 5) {
                        VideoPath1 = arrayList.get(0).getVideoUrl();
                        VideoPath2 = opath;
                        SaveVideo1314();
                    } else {
                        RemoveAudio(opath);
                    }
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    // A failure is reported on the UI thread with a toast and a dismissed progress
                    // dialog; a cancel only logs.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Help.Toast(mContext, "Saved Failed");
                            progress.dismiss();
                        }
                    });

                }
            }
        });
    }

    /**
     * Stacks VideoPath1 over VideoPath2; FFmpeg's vstack needs inputs of equal width. The output
     * file depends on first, so position 10's two vertical stacks don't overwrite each other.
     * Positions 6 and 7 feed the result into a side-by-side stack, and position 10 runs twice, as
     * traced in SaveFarme.
     */
    void SaveVideo1314() {
        File path = new File(Help.getFolderPath(mContext) + "/temp");
        path.mkdirs();
        final String fileName;
        if (first) {
            fileName = "COLLIMG_WA2.mp4";
        } else {
            fileName = "COLLIMG_WA3.mp4";
        }
        final String opath = path.getAbsolutePath() + "/" + fileName;
        File videosav = new File(opath);
        if (videosav.exists()) {
            videosav.delete();
        }
        String[] complexCommand = {"-i", VideoPath1, "-i", VideoPath2, "-filter_complex", "vstack=inputs=2","-vsync","0", "-preset", "ultrafast", opath};
        Help.showLog("Start Collage");
        FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                    if (position == 6) {
                        VideoPath1 = opath;
                        VideoPath2 = arrayList.get(2).getVideoUrl();
                        SaveVideo1112();
                    } else if (position == 7) {
                        VideoPath1 = arrayList.get(0).getVideoUrl();
                        VideoPath2 = opath;
                        SaveVideo1112();
                    } else if (position == 10) {
                        // First pass of position 10: slots 2 and 3 are queued next, and the
                        // finished 0-over-1 stack waits in VideoPath3 until the final side-by-side
                        // join.
                        if (first) {
                            first = false;
                            VideoPath1 = VideoPath3;
                            VideoPath2 = VideoPath4;
                            VideoPath3 = opath;
                            SaveVideo1314();
                        } else {
                            VideoPath1 = VideoPath3;
                            VideoPath2 = opath;
                            SaveVideo1112();
                        }
                    } else {
                        RemoveAudio(opath);
                    }
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Help.Toast(mContext, "Saved Failed");
                            progress.dismiss();
                        }
                    });

                }
            }
        });
    }


    /**
     * Three-wide row of VideoPath1 to VideoPath3 in temp/COLLIMG_WA1516.mp4. Position 2 ends here,
     * 15 puts slot 0 above the row, and 16 puts slot 3 below it.
     */
    void SaveVideo1516() {
        File path = new File(Help.getFolderPath(mContext) + "/temp");
        path.mkdirs();
        final String fileName;

        fileName = "COLLIMG_WA1516.mp4";

        final String opath = path.getAbsolutePath() + "/" + fileName;
        File videosav = new File(opath);
        if (videosav.exists()) {
            videosav.delete();
        }
        String[] complexCommand = {"-i", VideoPath1, "-i", VideoPath2,
                "-i", VideoPath3, "-filter_complex",
                "hstack=inputs=3","-vsync","0", "-preset", "ultrafast", opath};
        Help.showLog("Start Collage 1516");
        FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");

                    if (position == 2) {
                        RemoveAudio(opath);
                    } else if (position == 15) {
                        VideoPath1 = arrayList.get(0).getVideoUrl();
                        VideoPath2 = opath;
                        SaveVideo1314();
                    } else if (position == 16) {
                        VideoPath1 = opath;
                        VideoPath2 = arrayList.get(3).getVideoUrl();
                        SaveVideo1314();
                    }
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Help.Toast(mContext, "Saved Failed");
                            progress.dismiss();
                        }
                    });

                }
            }
        });
    }

    /**
     * Three-high column in temp/COLLIMG_WA1718.mp4. Position 3 ends here, 17 puts slot 0 to the
     * left of the column, and 18 puts slot 3 to its right.
     */
    void SaveVideo1718() {
        File path = new File(Help.getFolderPath(mContext) + "/temp");
        path.mkdirs();
        final String fileName;
        fileName = "COLLIMG_WA1718.mp4";

        final String opath = path.getAbsolutePath() + "/" + fileName;
        File videosav = new File(opath);
        if (videosav.exists()) {
            videosav.delete();
        }
        int w = CM_Fragment.widths.get(2);

        String[] complexCommand = {"-i", VideoPath1, "-i", VideoPath2,
                "-i", VideoPath3, "-filter_complex",
                "vstack=inputs=3","-vsync","0", "-preset", "ultrafast", opath};
        Help.showLog("Start Collage 1718");
        FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                if (position == 3) {
                        RemoveAudio(opath);
                    } else if (position == 17) {
                        VideoPath1 = arrayList.get(0).getVideoUrl();
                        VideoPath2 = opath;
                        SaveVideo1112();
                    } else if (position == 18) {
                        VideoPath1 = opath;
                        VideoPath2 = arrayList.get(3).getVideoUrl();
                        SaveVideo1112();
                    }
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Help.Toast(mContext, "Saved Failed");
                            progress.dismiss();
                        }
                    });

                }
            }
        });
    }

    /**
     * Four slots in one vertical stack, then straight on to RemoveAudio.
     */
    void SaveVideo8() {
        File path = new File(Help.getFolderPath(mContext) + "/temp");
        path.mkdirs();
        final String fileName = "COLLIMG_WA8.mp4";
        final String opath = path.getAbsolutePath() + "/" + fileName;
        File videosav = new File(opath);
        if (videosav.exists()) {
            videosav.delete();
        }
        String[] complexCommand = {"-i", VideoPath1, "-i", VideoPath2,
                "-i", VideoPath3, "-i", VideoPath4, "-filter_complex",
                "vstack=inputs=4","-vsync","0", "-preset", "ultrafast", opath};
        Help.showLog("Start Collage 8");
        FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                    RemoveAudio(opath);
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Help.Toast(mContext, "Saved Failed");
                            progress.dismiss();
                        }
                    });

                }
            }
        });
    }

    /**
     * Four slots in one horizontal stack, then straight on to RemoveAudio.
     */
    void SaveVideo9() {
        File path = new File(Help.getFolderPath(mContext) + "/temp");
        path.mkdirs();
        final String fileName = "COLLIMG_WA9.mp4";
        final String opath = path.getAbsolutePath() + "/" + fileName;
        File videosav = new File(opath);
        if (videosav.exists()) {
            videosav.delete();
        }
        String[] complexCommand = {"-i", VideoPath1, "-i", VideoPath2,
                "-i", VideoPath3, "-i", VideoPath4, "-filter_complex",
                "hstack=inputs=4","-vsync","0", "-preset", "ultrafast", opath};
        Help.showLog("Start Collage 9");
        FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                    RemoveAudio(opath);
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Help.Toast(mContext, "Saved Failed");
                            progress.dismiss();
                        }
                    });

                }
            }
        });
    }

    /**
     * Two-pass column builder for positions 19 to 21. The first pass writes COLLIMG_WA192 (slot 0
     * over slot 1) and the second COLLIMG_WA191 (slot 2 over slot 3), so the first column
     * survives; the callback then joins the two side by side. video2save must be false when the
     * chain starts, which SaveFarme ensures.
     */
    void SaveVideo19() {
        File path = new File(Help.getFolderPath(mContext) + "/temp");
        path.mkdirs();
        String fileName;

        if (video2save) {
            fileName = "/COLLIMG_WA191.mp4";
        } else {
            fileName = "/COLLIMG_WA192.mp4";
        }
        final String opath = path.getAbsolutePath() + fileName;
        File videosav = new File(opath);
        if (videosav.exists()) {
            videosav.delete();
        }
        String[] complexCommand = {"-i", VideoPath1, "-i", VideoPath2, "-filter_complex",
                "vstack=inputs=2","-vsync","0", "-preset", "ultrafast", opath};
        Help.showLog("Start Collage 19");
        FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                    if (!video2save) {
                        video2save = true;
                        VideoPath1 = arrayList.get(2).getVideoUrl();
                        VideoPath2 = arrayList.get(3).getVideoUrl();
                        VideoPath3 = opath;
                        SaveVideo19();
                    } else {
                        VideoPath1 = VideoPath3;
                        VideoPath2 = opath;
                        SaveVideo1112();
                    }
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Help.Toast(mContext, "Saved Failed");
                            progress.dismiss();
                        }
                    });

                }
            }
        });
    }

    /**
     * Copies the stacked video's streams without audio (-an) to temp/noAudio.mp4, then hands it to
     * ARC.
     */
    void RemoveAudio(final String demoPath) {
        File path = new File(Help.getFolderPath(mContext));
        path.mkdirs();
        final String fileName = "/temp/noAudio.mp4";
        final String opath = path.getAbsolutePath() + fileName;
        File videosav = new File(opath);
        if (videosav.exists()) {
            videosav.delete();
        }
        String[] complexCommand = {"-i", demoPath, "-c", "copy", "-an", "-preset", "ultrafast", opath};
        Help.showLog("Start Remove Audio");
        FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                    ARC(opath);
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Help.Toast(mContext, "Saved Failed");
                            progress.dismiss();
                            done.setEnabled(true);
                        }
                    });

                }
            }
        });
    }

    /**
     * Stream-copies the video to temp/ARC.mp4 with its display aspect set to c_w:c_h, for example
     * 720:1280 for 9:16. Frames are not re-encoded; only the aspect is tagged.
     */
    void ARC(final String demoPath) {
        File path = new File(Help.getFolderPath(mContext));
        path.mkdirs();
        final String fileName = "/temp/ARC.mp4";
        final String opath = path.getAbsolutePath() + fileName;
        File videosav = new File(opath);
        if (videosav.exists()) {
            videosav.delete();
        }
        String[] complexCommand = {"-i", demoPath, "-aspect", "" + c_w + ":" + c_h, "-c", "copy", "-preset", "ultrafast", opath};
        Help.showLog("Start ARC");
        FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                    setFrame(opath);
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Help.Toast(mContext, "Saved Failed");
                            progress.dismiss();
                            done.setEnabled(true);
                        }
                    });

                }
            }
        });
    }

    /**
     * Overlays frame.png on the video. scale2ref scales input 1 (the frame) to the size of input 0
     * (the video), and overlay draws it on top. "0:a?" maps the video's audio only if one exists,
     * so a silent input doesn't fail the command. The result, temp/COLLIMG_f.mp4, goes on to
     * AddAudio.
     */
    void setFrame(String demoPath) {

        File path = new File(Help.getFolderPath(mContext) + "/temp");
        path.mkdirs();
        final String fileName = "/COLLIMG_f.mp4";
        final String opath = path.getAbsolutePath() + fileName;
        File videosav = new File(opath);
        if (videosav.exists()) {
            videosav.delete();
        }
        String[] complexCommand;

        complexCommand = new String[]{"-y", "-i", demoPath, "-i",
                mVideoFrame, "-filter_complex", "[1][0]scale2ref[i][m];[m][i]overlay[v]", "-map", "[v]", "-map", "0:a?",
                "-ac", "2", "-preset", "ultrafast", opath};
        Help.showLog("Start Frame");
        FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                    AddAudio(opath);
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Help.Toast(mContext, "Saved Failed");
                            progress.dismiss();
                            done.setEnabled(true);
                        }
                    });

                }
            }
        });
    }

    /**
     * Last step: muxes mVideoAudio with the framed video into COLLIMG_<millis>.mp4 in the output
     * folder. The video is copied and the audio encoded to AAC. -ss, placed before the second
     * input, skips startDuration seconds of the audio, and -t cuts the output to the video's
     * length. On success it deletes temp, scans the file, and shows the ad or the viewer as
     * SaveImage does.
     */
    void AddAudio(final String demoPath) {
        VideoPath6 = demoPath;
        File path = new File(Help.getFolderPath(mContext));
        path.mkdirs();
        final String fileName = "/COLLIMG_" + System.currentTimeMillis() + ".mp4";
        final String opath = path.getAbsolutePath() + fileName;
        File videosav = new File(opath);
        if (videosav.exists()) {
            videosav.delete();
        }
        // The video's length is read with a MediaPlayer, in whole seconds: 12345 ms gives 12. If
        // reading fails, dur stays 0.
        long dur = 0;
        MediaPlayer mPlayerNew = new MediaPlayer();
        try {
            mPlayerNew.setDataSource(demoPath);
            mPlayerNew.prepare();
            dur = mPlayerNew.getDuration() / 1000;
            mPlayerNew.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] complexCommand = {"-i", demoPath, "-ss", startDuration, "-i", mVideoAudio, "-c:v", "copy", "-c:a", "aac", "-strict", "experimental", "-t", "" + dur, "-preset", "ultrafast", opath};
        Help.showLog("Start Music");
        FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                    progress.dismiss();
                    // The temp folder, which holds every intermediate file, is removed only after
                    // the final file exists.
                    Help.deleteRecursive(new File(Help.getFolderPath(mContext) + "/temp"));
                    MediaScannerConnection.scanFile(mContext, new String[]{opath}, new String[]{"video/*"}, null);
                    try {
                        if (interstitialAd != null && !SplashScreenActivity.admob_fullscreen_imagecrop_id.equalsIgnoreCase("11")) {
                            MyApplication.needToShow = true;
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    MyApplication.needToShow = false;
                                    Intent toVideo = new Intent(mContext, VideoViewActivity.class);
                                    toVideo.putExtra("videourl", "" + opath);
                                    startActivity(toVideo);
                                    finish();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    MyApplication.needToShow = false;
                                    Intent toVideo = new Intent(mContext, VideoViewActivity.class);
                                    toVideo.putExtra("videourl", "" + opath);
                                    startActivity(toVideo);
                                    finish();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    interstitialAd = null;
                                }
                            });
                            interstitialAd.show(NewCMActivity.this);
                        } else {
                            startActivity(new Intent(mContext, VideoViewActivity.class).putExtra("videourl", "" + opath));
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent i = new Intent(mContext, VideoViewActivity.class);
                        i.putExtra("videourl", "" + opath);
                        startActivity(i);
                        finish();
                    }
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Help.Toast(mContext, "Saved Failed");
                            progress.dismiss();
                            done.setEnabled(true);
                        }
                    });

                }
            }
        });
    }

    /**
     * Row ticked in the track list: 0 after onCreate or after clearing the audio, the tapped row
     * after a tap, and -1 after picked music.
     */
    int selPos;


    /**
     * Lists the slots' audio files as numbered tracks, skipping null and the "Audio" placeholder,
     * plus a button that leaves for MusicListActivity. A pick there comes back as
     * RESULT_FROM_MUSIC.
     */
    private void MusicDialog() {
        final Dialog dialog = new Dialog(NewCMActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_music_layout);
        lvAudioTrack = dialog.findViewById(R.id.lvAudioTrack);
        lvAudioTrack.setDivider(null);
        audioTrackList.clear();
        for (int i = 0; i < arrayList.size(); i++) {
            String audiouri = arrayList.get(i).getAudioPath();
            if (audiouri != null) {
                if (!audiouri.equals("Audio")) {
                    audioTrackList.add(audiouri);
                }
            }
        }
        adapter = new AudioTrackAdapter(mContext);
        lvAudioTrack.setAdapter(adapter);
        TextView title = dialog.findViewById(R.id.title);
        ImageView btn_addmusic = dialog.findViewById(R.id.btn_addmusic);
        btn_addmusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                dialog.dismiss();
                Help.mMusicForCollage = true;
                Intent music = new Intent(mContext, MusicListActivity.class);
                startActivityForResult(music, RESULT_FROM_MUSIC);
            }
        });
        dialog.show();
        dialog.setCancelable(true);
        Help.setSize(btn_addmusic, 468, 166, false);
        Help.setMargin(btn_addmusic, 0, 50, 0, 50, false);
        title.setTypeface(Help.getTypeface(mContext, "sourcesanspro_regular.otf"));
    }

    /**
     * List adapter over audioTrackList; a row shows the tick when its index equals selPos.
     */
    private class AudioTrackAdapter extends BaseAdapter {
        private LayoutInflater infalter;
        private final Context mContext;

        class ViewHolder {
            ImageButton imgbtn_chk;
            RelativeLayout rev_layout;
            TextView tvAudioTrack;

        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = infalter.inflate(R.layout.row_audiotrack_list, null);
                holder = new ViewHolder();
                holder.imgbtn_chk = convertView.findViewById(R.id.imgbtn_chk);
                holder.tvAudioTrack = convertView.findViewById(R.id.tvAudioTrack);
                holder.rev_layout = convertView.findViewById(R.id.rev_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Help.setSize(holder.rev_layout, 881, 197, false);
            Help.setSize(holder.imgbtn_chk, 70, 70, false);

            holder.tvAudioTrack.setText("Track :" + (pos + 1));
            holder.tvAudioTrack.setTypeface(Help.getTypeface(mContext, "sourcesanspro_regular.otf"));

            // Tapping a row makes that track the export audio from its start and clears the
            // picked-music state; redrawing moves the tick.
            holder.rev_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDuration = "0";
                    isMusic = false;
                    selPos = pos;
                    mVideoAudio = audioTrackList.get(pos);
                    AudioTrackAdapter.this.notifyDataSetChanged();
                }
            });
            if (pos == selPos) {
                holder.imgbtn_chk.setBackgroundResource(R.drawable.tick);
            } else {
                holder.imgbtn_chk.setBackgroundResource(R.drawable.untick);
            }
            return convertView;
        }

        public AudioTrackAdapter(Context mContext) {
            super();
            this.mContext = mContext;
            infalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return audioTrackList.size();
        }

        @Override
        public Object getItem(int pos) {
            return audioTrackList.get(pos);
        }
    }

    /**
     * Leaving the screen pauses every slot video and the music preview.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
    }

    /**
     * Pauses each slot VideoView and shows its thumbnail and play icon; videoViews, video_thumbs
     * and play_pauses must be the same length. The music preview is paused only if it is playing.
     */
    void pausePlayer() {
        for (int i = 0; i < videoViews.size(); i++) {
            videoViews.get(i).pause();
            Help.visible(video_thumbs.get(i));
            play_pauses.get(i).setImageResource(R.drawable.play_button);
        }
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                play_pause.setImageResource(R.drawable.play_button);
            }
        }
    }

    /**
     * Adds a sticker or a text box to sticker_lay. getCurrent and the fragmentLayout handler index
     * into the view tree from R.layout.stickerview, so its child order must stay as it is. The
     * touch handlers for moving, resizing, rotating, flipping and closing capture this view's own
     * widgets, and the record goes into views in the same order as sticker_lay's children.
     */
    void addLay(String path, Bitmap bitmap, TextView mTextView) {
        // Deselects the existing stickers first.
        fragmentLayout.performClick();
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.stickerview, null, false);
        final RelativeLayout mainLay = (RelativeLayout) view.findViewById(R.id.mainLay);
        final ImageView sticker = (ImageView) view.findViewById(R.id.sticker);
        final ImageView border = (ImageView) view.findViewById(R.id.border);
        final ImageView close = (ImageView) view.findViewById(R.id.close);
        final ImageView flip = (ImageView) view.findViewById(R.id.flip);
        final ImageView resize = (ImageView) view.findViewById(R.id.resize);
        final ImageView rotate = (ImageView) view.findViewById(R.id.rotate);
        final AutoFitEditText edit_text = (AutoFitEditText) view.findViewById(R.id.edit_text);
        edit_text.setEnabled(false);
        sticker_lay.addView(view);
        Help.setSize(mainLay, Help.w(600), Help.w(600), false);
        Help.setCenter(view);
        Help.setMargin(sticker, 30, 30, 30, 30, false);
        int pad = Help.w(20);
        edit_text.setPadding(pad, pad, pad, pad);
        Help.setMargin(border, 42, 42, 42, 42, false);
        Help.setSize(close, 84, 84, false);
        Help.setSize(flip, 84, 84, false);
        Help.setSize(resize, 84, 84, false);
        Help.setSize(rotate, 84, 84, false);
        // For a text, its text, font and color are copied in, the shadow is reset and the image
        // margin widened. A toast explains double-tap editing, on the first text only.
        if (mTextView != null) {
            edit_text.setText(mTextView.getText());
            edit_text.setTypeface(mTextView.getTypeface());
            edit_text.setTextColor(mTextView.getCurrentTextColor());
            edit_text.setShadowLayer(0, 0, 0, Help.getColor(mContext, R.color.white));
            Help.setMargin(sticker, 42, 42, 42, 42, false);
            if (isFirstText) {
                isFirstText = false;
                Help.Toast(mContext, "Double Tap to Edit Text");
            }
        }
        // The new sticker becomes current, so an EDIT_TEXT result goes to it until another sticker
        // is touched.
        currentImageView = sticker;
        currentEditText = edit_text;
        if (bitmap != null) {
            sticker.setImageBitmap(bitmap);
        } else {
            Glide.with(mContext).load(path).into(sticker);
        }
        // getCurrent finds this sticker's child index, which is also its index in views, so the
        // record and the view are removed together.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainLay.performClick();
                int position = getCurrent(sticker);
                views.remove(position);
                sticker_lay.removeView(view);
            }
        });

        // Mirrors the sticker horizontally by toggling scaleX between 1 and -1 on both the image
        // and the text.
        flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sticker.getScaleX() == 1f) {
                    sticker.setScaleX(-1f);
                } else {
                    sticker.setScaleX(1f);
                }
                if (edit_text.getScaleX() == 1f) {
                    edit_text.setScaleX(-1f);
                } else {
                    edit_text.setScaleX(1f);
                }
            }
        });
        // Resizes by drag. The finger's offset from the touch-down point is projected onto the
        // container's rotated axes and doubled. For example, with no rotation, dragging 100 px to
        // the right gives length1 = 100 and length2 = 0, so the width grows by 200. A size at or
        // below Help.w(250) is not applied.
        resize.setOnTouchListener(new View.OnTouchListener() {
            int basex, basey, basew, baseh;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                int nowX = (int) motionEvent.getRawX();
                int nowY = (int) motionEvent.getRawY();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainLay.getLayoutParams();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mainLay.invalidate();
                        basex = nowX;
                        basey = nowY;
                        basew = mainLay.getWidth();
                        baseh = mainLay.getHeight();
                        int[] location = new int[2];
                        mainLay.getLocationOnScreen(location);
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        // atan2 returns -180 to 180 degrees; adding 360 to negative values puts
                        // the angle in 0 to 360.
                        float angle = (float) Math.toDegrees(Math.atan2(nowY - basey, nowX - basex));
                        if (angle < 0) {
                            angle += 360;
                        }
                        int length1 = (int) (Math.sqrt((nowX - basex) * (nowX - basex) + (nowY - basey) * (nowY - basey)) * Math.cos(Math.toRadians(angle - ((View) mainLay.getParent()).getRotation())));
                        int length2 = (int) (Math.sqrt((nowX - basex) * (nowX - basex) + (nowY - basey) * (nowY - basey)) * Math.sin(Math.toRadians(angle - ((View) mainLay.getParent()).getRotation())));
                        int mnewWidth = basew + length1 * 2;
                        int mnewHeight = baseh + length2 * 2;
                        if (mnewWidth > Help.w(250)) {
                            layoutParams.width = mnewWidth;
                        }
                        if (mnewHeight > Help.w(250)) {
                            layoutParams.height = mnewHeight;
                        }
                        mainLay.setLayoutParams(layoutParams);
                        mainLay.performLongClick();
                        break;
                    }
                }
                return true;
            }
        });

        rotate.setOnTouchListener(new View.OnTouchListener() {

            // Rotates around the container's center on screen. On touch-down, dAngle stores how
            // far the current rotation is from the touch angle; each move sets the rotation to the
            // new touch angle plus that offset, so the sticker turns with the finger without
            // jumping.
            float cX = 0, cY = 0;
            double vAngle = 0, tAngle = 0, dAngle = 0, angle = 0.0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        /* Get center position of the sticker container. */
                        Rect rect = new Rect();
                        ((View) mainLay.getParent()).getGlobalVisibleRect(rect);
                        cX = rect.exactCenterX();
                        cY = rect.exactCenterY();

                        vAngle = ((View) mainLay.getParent()).getRotation();    // get the angle(in degrees)
                        tAngle = Math.atan2((cY - event.getRawY()), (cX - event.getRawX())) * 180 / Math.PI; // get the touch point angle(in degrees)
                        dAngle = vAngle - tAngle;           // get the diff angle(in degrees)
                        break;


                    case MotionEvent.ACTION_MOVE:


                        angle = Math.atan2((cY - event.getRawY()), (cX - event.getRawX())) * 180 / Math.PI;
                        float tAngle = (float) (angle + dAngle);                // add diff angle to the angle of touch point.
                        ((View) mainLay.getParent()).setRotation(tAngle);


                        ((View) mainLay.getParent()).invalidate();
                        ((View) mainLay.getParent()).requestLayout();


                        // Snaps to ±90, 0 or ±180 when within 5 degrees of it: 87 becomes 90, and
                        // -178 becomes -180.
                        if (Math.abs(90 - Math.abs(tAngle)) <= 5) {
                            if (tAngle > 0) {
                                tAngle = 90;
                            } else {
                                tAngle = -90;
                            }
                        }
                        if (Math.abs(0 - Math.abs(tAngle)) <= 5) {
                            if (tAngle > 0) {
                                tAngle = 0;
                            } else {
                                tAngle = -0;
                            }
                        }
                        if (Math.abs(180 - Math.abs(tAngle)) <= 5) {
                            if (tAngle > 0) {
                                tAngle = 180;
                            } else {
                                tAngle = -180;
                            }
                        }
                        ((View) mainLay.getParent()).setRotation(tAngle);
                        break;

                    case MotionEvent.ACTION_UP:
                        break;


                }
                return true;
            }
        });

        // Selects, moves and edits the sticker. Every touch shows this sticker's controls and
        // makes it current, down and move drag it, and a double-tap on non-empty text opens
        // CreateTextActivity2 with EDIT_TEXT.
        border.setOnTouchListener(new View.OnTouchListener() {
            float dX, dY;
            private GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    String text = edit_text.getText().toString();
                    if (!text.equals("")) {
                        formCollage = true;
                        Intent intent = new Intent(mContext, CreateTextActivity2.class);
                        intent.putExtra("text", text);
                        startActivityForResult(intent, EDIT_TEXT);
                    }
                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                gestureDetector.onTouchEvent(event);
                mainLay.performClick();
                border.setBackgroundResource(R.drawable.sticker_border);
                Help.visible(close);
                Help.visible(flip);
                Help.visible(resize);
                Help.visible(rotate);
                currentImageView = sticker;
                currentEditText = edit_text;
                int index = getCurrent(currentImageView);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The offset from the finger to the view's position is kept during the
                        // move, so the grab point stays under the finger.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        view.animate().x(event.getRawX() + dX).y(event.getRawY() + dY).setDuration(0).start();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // The record is appended last, so it lines up with the child just added to sticker_lay.
        views.add(new RotationColor(view, 45, 45, 180, 2, thing));
    }

    /**
     * Returns the index of the sticker_lay child whose image view (child 0 of child 0) is view, or
     * -1 when none matches.
     */
    int getCurrent(View view) {
        int position = -1;
        for (int i = 0; i < sticker_lay.getChildCount(); i++) {
            RelativeLayout mainLay = (RelativeLayout) sticker_lay.getChildAt(i);
            RelativeLayout lay = (RelativeLayout) mainLay.getChildAt(0);
            ImageView imv = (ImageView) lay.getChildAt(0);
            if (view == imv) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Resets formCollage and the tap debounce, so the first tap after returning is never ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        formCollage = false;
        mLastClickTime = 0;
    }

    /**
     * Draws the three bitmaps at the origin, in order, onto a bitmap with the size and config of
     * the first, so later bitmaps cover earlier ones. Parts of the second and third that extend
     * past the first's size are cut off.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2, Bitmap bmp3) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        canvas.drawBitmap(bmp3, new Matrix(), null);
        return bmOverlay;
    }

    /**
     * Returns src cut to mask's alpha. src is drawn first, then mask is drawn with DST_IN, which
     * keeps each src pixel scaled by the mask's alpha at that point. Where the border capture is
     * opaque the background pixel stays, where its alpha is 0 the result is transparent, and at
     * 40% opacity the background keeps 40% alpha. The result has mask's size.
     */
    private Bitmap maskingImage(Bitmap src, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(mask, 0, 0, p);
        p.setXfermode(null);
        return result;
    }

    /**
     * Swaps slots swap_pos1 and swap_pos2, putting temp1 at swap_pos2 and temp2 at swap_pos1. Two
     * images always swap; a swap involving a video goes ahead only when checkRation finds both
     * cells the same size. Image thumbnails load through Glide at 720 × 720 asynchronously, so
     * oneSet and twoSet mark each side as done, and a 100 ms poll calls swapViewGone once both are
     * true.
     */
    public static void swapViews() {
        oneSet = false;
        twoSet = false;
        boolean isImage1 = temp1.getIsImage();
        boolean isImage2 = temp2.getIsImage();
        // Both images: each thumb gets the other slot's picture, or its add button if that slot
        // was empty.
        if (isImage1 && isImage2) {
            arrayList.set(swap_pos1, temp2);
            arrayList.set(swap_pos2, temp1);
            if (temp1.getVideoUrl() != null) {
                Glide.with(mContext).asBitmap().load(temp1.getVideoUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(new SimpleTarget<Bitmap>(720, 720) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        thumbs.get(swap_pos2).setImageBitmap(resource);
                        thumbs.get(swap_pos2).setScaleType(ImageView.ScaleType.CENTER_CROP);
                        oneSet = true;
                    }
                });
                Help.gone(plusbtns.get(swap_pos2));
                Help.visible(delbtns.get(swap_pos2));
            } else {
                oneSet = true;
                thumbs.get(swap_pos2).setImageDrawable(null);
                Help.visible(plusbtns.get(swap_pos2));
                Help.gone(delbtns.get(swap_pos2));
            }
            if (temp2.getVideoUrl() != null) {
                Glide.with(mContext).asBitmap().load(temp2.getVideoUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(new SimpleTarget<Bitmap>(720, 720) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                        thumbs.get(swap_pos1).setImageBitmap(resource);
                        thumbs.get(swap_pos1).setScaleType(ImageView.ScaleType.CENTER_CROP);
                        twoSet = true;
                    }
                });
                Help.gone(plusbtns.get(swap_pos1));
                Help.visible(delbtns.get(swap_pos1));
            } else {
                twoSet = true;
                thumbs.get(swap_pos1).setImageDrawable(null);
                Help.visible(plusbtns.get(swap_pos1));
                Help.gone(delbtns.get(swap_pos1));
            }
        } else if (!isImage1 && isImage2) {
            // temp1 is a video and temp2 an image. The video's player, thumbnail and overlay move
            // to swap_pos2, the image goes to swap_pos1, and that slot's video overlay is hidden.
            // A refused swap sets both flags so the poll still ends.
            if (checkRation()) {
                arrayList.set(swap_pos1, temp2);
                arrayList.set(swap_pos2, temp1);
                if (temp1.getVideoUrl() != null) {
                    videoViews.get(swap_pos2).setVideoPath(temp1.getVideoUrl());
                    Glide.with(mContext).load(temp1.getVideoUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(video_thumbs.get(swap_pos2));
                    Glide.with(mContext).load(temp1.getVideoUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(thumbs.get(swap_pos2));
                    Help.visible(delbtns.get(swap_pos2));
                    Help.visible(video_lays.get(swap_pos2));
                    Help.gone(plusbtns.get(swap_pos2));
                } else {
                    thumbs.get(swap_pos2).setImageDrawable(null);
                    Help.visible(plusbtns.get(swap_pos2));
                    Help.gone(delbtns.get(swap_pos2));
                    Help.gone(video_lays.get(swap_pos2));
                }
                oneSet = true;
                if (temp2.getVideoUrl() != null) {
                    Glide.with(mContext).asBitmap().load(temp2.getVideoUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(new SimpleTarget<Bitmap>(720, 720) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            thumbs.get(swap_pos1).setImageBitmap(resource);
                            thumbs.get(swap_pos1).setScaleType(ImageView.ScaleType.CENTER_CROP);
                            twoSet = true;
                        }
                    });
                    Help.gone(plusbtns.get(swap_pos1));
                    Help.visible(delbtns.get(swap_pos1));
                } else {
                    twoSet = true;
                    thumbs.get(swap_pos1).setImageDrawable(null);
                    Help.visible(plusbtns.get(swap_pos1));
                    Help.gone(delbtns.get(swap_pos1));
                }
                Help.gone(video_lays.get(swap_pos1));
            } else {
                twoSet = true;
                oneSet = true;
            }
        } else if (isImage1 && !isImage2) {
            // Mirror case: temp1 is an image and temp2 a video.
            if (checkRation()) {
                arrayList.set(swap_pos1, temp2);
                arrayList.set(swap_pos2, temp1);
                if (temp1.getVideoUrl() != null) {
                    Glide.with(mContext).asBitmap().load(temp1.getVideoUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(new SimpleTarget<Bitmap>(720, 720) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            thumbs.get(swap_pos2).setImageBitmap(resource);
                            thumbs.get(swap_pos2).setScaleType(ImageView.ScaleType.CENTER_CROP);
                            oneSet = true;
                        }
                    });
                    Help.gone(plusbtns.get(swap_pos2));
                    Help.visible(delbtns.get(swap_pos2));
                } else {
                    oneSet = true;
                    thumbs.get(swap_pos2).setImageDrawable(null);
                    Help.visible(plusbtns.get(swap_pos2));
                    Help.gone(delbtns.get(swap_pos2));
                }
                Help.gone(video_lays.get(swap_pos2));
                if (temp2.getVideoUrl() != null) {
                    videoViews.get(swap_pos1).setVideoPath(temp2.getVideoUrl());
                    Glide.with(mContext).load(temp2.getVideoUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(video_thumbs.get(swap_pos1));
                    Glide.with(mContext).load(temp2.getVideoUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(thumbs.get(swap_pos1));
                    Help.visible(delbtns.get(swap_pos1));
                    Help.visible(video_lays.get(swap_pos1));
                    Help.gone(plusbtns.get(swap_pos1));
                } else {
                    thumbs.get(swap_pos1).setImageDrawable(null);
                    Help.visible(plusbtns.get(swap_pos1));
                    Help.gone(delbtns.get(swap_pos1));
                    Help.gone(video_lays.get(swap_pos1));
                }
                twoSet = true;
            } else {
                twoSet = true;
                oneSet = true;
            }
        } else {
            // Both videos: the players and thumbnails change places when the sizes match, and the
            // flags are set either way.
            if (checkRation()) {
                arrayList.set(swap_pos1, temp2);
                arrayList.set(swap_pos2, temp1);
                if (temp1.getVideoUrl() != null) {
                    videoViews.get(swap_pos2).setVideoPath(temp1.getVideoUrl());
                    Glide.with(mContext).load(temp1.getVideoUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(video_thumbs.get(swap_pos2));
                    Glide.with(mContext).load(temp1.getVideoUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(thumbs.get(swap_pos2));
                    Help.visible(delbtns.get(swap_pos2));
                    Help.visible(video_lays.get(swap_pos2));
                } else {
                    thumbs.get(swap_pos2).setImageDrawable(null);
                    Help.visible(plusbtns.get(swap_pos2));
                    Help.gone(delbtns.get(swap_pos2));
                    Help.gone(video_lays.get(swap_pos2));
                }
                if (temp2.getVideoUrl() != null) {
                    videoViews.get(swap_pos1).setVideoPath(temp2.getVideoUrl());
                    Glide.with(mContext).load(temp2.getVideoUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(video_thumbs.get(swap_pos1));
                    Glide.with(mContext).load(temp2.getVideoUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(thumbs.get(swap_pos1));
                    Help.visible(delbtns.get(swap_pos1));
                    Help.visible(video_lays.get(swap_pos1));
                } else {
                    thumbs.get(swap_pos1).setImageDrawable(null);
                    Help.visible(plusbtns.get(swap_pos1));
                    Help.gone(delbtns.get(swap_pos1));
                    Help.gone(video_lays.get(swap_pos1));
                }
            }
            twoSet = true;
            oneSet = true;
        }
        // Retries every 100 ms until both thumbnails report ready.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (oneSet && twoSet) {
                    swapViewGone();
                } else {
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);
    }

    /**
     * Returns true when the two cells have identical pixel width and height in CM_Fragment;
     * otherwise it shows a toast and returns false. For example, 360 × 640 against 360 × 640
     * passes, and 360 × 640 against 720 × 640 does not.
     */
    static boolean checkRation() {
        int w1 = CM_Fragment.widths.get(swap_pos1);
        int w2 = CM_Fragment.widths.get(swap_pos2);
        int h1 = CM_Fragment.heights.get(swap_pos1);
        int h2 = CM_Fragment.heights.get(swap_pos2);
        if (w1 == w2 && h1 == h2) {
            return true;
        } else {
            Help.Toast(mContext, "Video Can't Swap with different ratio");
            return false;
        }
    }

    /**
     * The current ratio dialog, kept so the SET_VIDEO result and deleteVideo can dismiss it before
     * showing the next one.
     */
    Dialog dialog;

    /**
     * Non-cancelable dialog that lists the video slots in array_list for editing or deleting
     * through Edit_Adapter. h picks the ratio icon and is stored in mCurrentHeight so the dialog
     * can be reopened after each edit; the heights matched are those the ratio buttons produce.
     */
    void RatioChangeDialog(ArrayList<Integer> array_list, int h) {
        dialog = new Dialog(NewCMActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ratiochange_popup);
        dialog.setCancelable(false);
        LinearLayout mainLay = dialog.findViewById(R.id.mainLay);
        ListView list = dialog.findViewById(R.id.list);
        ImageView ratio_img = dialog.findViewById(R.id.ratio_img);
        mainLay.setLayoutParams(new RelativeLayout.LayoutParams(Help.w(980), RelativeLayout.LayoutParams.WRAP_CONTENT));
        Help.setSize(ratio_img, 214, 216, false);
        Help.setMargin(ratio_img, 0, 50, 0, 30, false);
        mCurrentHeight = h;
        if (h == 720) {
            ratio_img.setImageResource(R.drawable.icon_11);
        } else if (h == 900 || h == 904) {
            ratio_img.setImageResource(R.drawable.icon_45);
        } else if (h == 1278 || h == 1280) {
            ratio_img.setImageResource(R.drawable.icon_916);
        } else if (h == 402 || h == 400) {
            ratio_img.setImageResource(R.drawable.icon_169);
        } else if (h == 960) {
            ratio_img.setImageResource(R.drawable.icon_34);
        } else if (h == 540 || h == 544) {
            ratio_img.setImageResource(R.drawable.icon_43);
        }
        list.setAdapter(new Edit_Adapter(mContext, array_list));
        dialog.show();

    }

    /**
     * Canvas height the ratio dialog was last opened with.
     */
    int mCurrentHeight;

    /**
     * Turns slot pos back into an empty image slot with its add button, and drops row postion from
     * the pending list by index. It then reopens the dialog if any video slots are left.
     */
    public void deleteVideo(int pos, int postion) {
        arrayList.get(pos).setVideoUrl(null);
        arrayList.get(pos).setIsImage(true);
        arrayList.get(pos).setAudioPath(null);
        Help.visible(plusbtns.get(pos));
        Help.gone(delbtns.get(pos));
        Help.gone(video_lays.get(pos));
        myVideosPos.remove(postion);
        dialog.dismiss();
        if (myVideosPos.size() != 0) {
            RatioChangeDialog(myVideosPos, mCurrentHeight);
        }
    }

    /**
     * Opens Video_Crop on the slot's original footage at the slot's new cell size (rx and ry from
     * CM_Fragment). position is the row index in myVideosPos, which the SET_VIDEO result removes.
     */
    public void editVideo(int pos, int position) {
        currentPos = position;
        currentValue = pos;
        CM_Fragment.current_pos = pos;
        Intent intent = new Intent(mContext, Video_Crop.class);
        intent.putExtra("rx", CM_Fragment.widths.get(currentValue));
        intent.putExtra("ry", CM_Fragment.heights.get(currentValue));
        intent.putExtra("path", arrayList.get(currentValue).getOriginalVideoPath());
        startActivityForResult(intent, SET_VIDEO);
    }

    /**
     * Time of the last accepted tap, shared by every debounced control; onResume sets it to zero.
     */
    long mLastClickTime;

    /**
     * The loaded interstitial, or null if none has loaded, loading failed, or it has already been
     * shown.
     */
    public InterstitialAd interstitialAd;

    /**
     * Requests an interstitial unless the configured id equals "11", using a request built by
     * ConsentSDK. The result is stored in interstitialAd.
     */
    private void loadInterstitial() {
        if (!SplashScreenActivity.admob_fullscreen_cm_id.equalsIgnoreCase("11")) {
            InterstitialAd.load(mContext, SplashScreenActivity.admob_fullscreen_cm_id, ConsentSDK.getAdRequest(mContext),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd minterstitialAd) {
                            interstitialAd = minterstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            interstitialAd = null;
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isVideoCrop = false;
    }

}

/*
 * Builds a square collage over a base image or video that the user picks from the gallery, and
 * saves the result. The layers are a masked shape fill, an effect overlay and any number of
 * draggable stickers. Most tools open another activity with startActivityForResult, and
 * onActivityResult reads that activity's output mostly from static fields on Help (mBitmap,
 * Image_Path, mTextView, mVideoPath, mAudioPath) rather than from the returned Intent. Each
 * sticker is inflated into sticker_lay, and a matching RotationColor record is appended to views,
 * so a child index in sticker_lay is also an index in views; the seek bars act on whichever
 * sticker currentImageView and currentEditText point to. Saving an image writes a snapshot of
 * savelay as a JPEG. Saving a video writes the snapshot as a PNG, overlays it on the video with
 * FFmpeg, and, if music was chosen, strips the audio and muxes in the music track.
 */
package com.video.collagemaker;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.video.collagemaker.adapter.Effect_Adapter;
import com.video.collagemaker.adapter.FontStyle_Adapter;
import com.video.collagemaker.adapter.Fontbg_Adapter;
import com.video.collagemaker.adapter.Shape_Adapter;
import com.video.collagemaker.model.RotationColor;
import com.video.collagemaker.videocroptools.util.FileUtils;
import com.view.AutoFitEditText;
import com.view.MaskableFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stickers.CollageStickerGridActivity;

public class CreateShapeActivity extends Activity {

    RecyclerView shape_list, effect_list, font_list, texture_list;
    Shape_Adapter shape_adapter;
    FontStyle_Adapter fontStyle_adapter;
    Fontbg_Adapter fontbg_adapter;
    Effect_Adapter effect_adapter;
    ArrayList<String> shape_arr, effect_arr, fontstyle_arr, fontTexture_arr;
    /**
     * Set true by init and cleared by addLay the first time a text sticker is added, so the
     * "Double Tap to Edit Text" toast appears only once after each init.
     */
    public static boolean isFirstText;

    /**
     * bgImg sends a cropped gallery image either to the shape fill (CROP_BIT) or to a new sticker
     * (SEL_IMAGE) in onActivityResult. isImage picks SaveImage or SaveVideo when done is tapped,
     * and it blocks music for a base image. All three are static, so their values carry over
     * between instances of the activity.
     */
    public static boolean blur, bgImg, isImage;
    ImageView shape_image, currentImageView, add;
    VideoView videoView;
    ImageView play_pause;
    /**
     * Several buttons share this timestamp for debouncing. A tap on one button therefore also
     * blocks a different button for that window: plus at 0 ms followed by text_btn at 600 ms
     * leaves text_btn ignored under its 1000 ms check.
     */
    long mLastClickTime;
    /**
     * Request codes for onActivityResult. CROP_BIT serves both the gradient picker and the
     * shape-fill crop, and both paths read Help.mBitmap. SEL_IMAGE serves text, sticker and image
     * stickers, and all three are added from Help.mBitmap and Help.mTextView.
     */
    int SHAP_BG = 111, SHAPE_TEXTURE = 222, Gallery_Image = 121, CROP_BIT = 333, SEL_ART = 444, SEL_IMAGE = 555, EDIT_TEXT = 666;
    /**
     * Request codes for picking base media and music. ADD_IMAGE is followed by ADD_CROP, and
     * ADD_VIDEO by SET_VIDEO, each second step coming from a crop activity.
     */
    int ADD_IMAGE = 2121, ADD_VIDEO = 1212, ADD_CROP = 3131, SET_VIDEO = 1313, SEL_MUSIC = 155;
    Activity mContext;
    RelativeLayout main, savelay, sticker_lay, btm_shape_tool_tittle;
    ImageView effect_image, gradient_img, plus, shape_btn, shape_bg, shape_texture, shape_gallery, shape_color, shape_gradient, none, sticker_btn, text_btn, art_btn, image_btn, effect_btn, music_btn;
    TextView title, text_color, bg_color, shape_selected_tool, text_fontcolor, text_fontstyle, text_fontshadow, text_fontbg, text_font3d, txt_shadow_color;
    ImageView back, done, add_vi, shape_close_layout_btn, shadow_color;
    LinearLayout shape_edit_lay, stick_lay, stick_control, text_stick_control, shadow_lay, text_bg_lay;

    HorizontalScrollView bottom_lay;
    SeekBar shape_opacity, stick_opacity, stick_3dx, stick_3dy, stick_3dz, stick_color, seek_shadow, text_bg_opacity;
    ProgressDialog progress;
    /**
     * Kind of sticker last requested ("art", "text", "sticker" or "image"). addLay reads it to
     * choose which tool button to highlight and stores it in the new RotationColor record, so it
     * must be set before the result comes back.
     */
    String thing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_shape);

        // Screen size is stored before setLay runs, because setLay sizes main as a width-by-width
        // square from these values.
        Help.width = getResources().getDisplayMetrics().widthPixels;
        Help.height = getResources().getDisplayMetrics().heightPixels;

        mContext = this;

        Help.FS(this);

        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);

        btm_shape_tool_tittle = findViewById(R.id.btm_shape_tool_tittle);

        shape_selected_tool = findViewById(R.id.shape_selected_tool);
        shape_close_layout_btn = findViewById(R.id.shape_close_layout_btn);

        // Finishing goes through onBackPressed, so HideAll also runs.
        back.setOnClickListener(view -> onBackPressed());

        shape_close_layout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button uses a 500 ms debounce window, while most other buttons use 1000 ms.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Collapses every tool panel, but unlike HideAll it leaves the tool button images
                // as they are.
                Help.gone(shape_edit_lay);
                Help.gone(text_stick_control);
                Help.gone(font_list);
                Help.gone(shadow_lay);
                Help.gone(text_bg_lay);
                Help.gone(stick_lay);
                Help.gone(effect_list);
            }
        });

        done.setOnClickListener(view -> {

            // A second tap on done within one second is ignored.
            if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // An empty mVideoPath means no base media has been chosen yet. init resets it to "",
            // ADD_CROP sets it to "Image", and SET_VIDEO uses the path that Video_Crop left in it.
            if (!Help.mVideoPath.equals("")) {
                // done is disabled so a save cannot start twice. Only the failure branches enable
                // it again; a successful save finishes the activity.
                done.setEnabled(false);
                // Performing a click on main deselects every sticker (border cleared, handles
                // hidden, text disabled), so no selection frame appears in the saved snapshot.
                main.performClick();
                if (isImage) {
                    SaveImage();
                } else {
                    SaveVideo();
                }
            } else {
                Help.Toast(mContext, "Select Image or Video First");
            }
        });

        // init must run first: setClick and setLay use views found there, and setLay resizes main.
        init();
        setClick();
        setLay();

        // A single progress dialog is created here and reused by every FFmpeg step of a video
        // save.
        progress = Help.setPD(mContext, "Creating Video...", false);
    }

    @SuppressLint("RestrictedApi")
    void setLay() {
        title.setTypeface(Help.getTypeface(mContext, "sourcesanspro_regular.otf"));

        // Makes the collage area square, with each side equal to the screen width.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(Help.width, Help.width);
        main.setLayoutParams(p);

        Help.setSize(gradient_img, 1080, 1080, false);

        Help.setSize(play_pause, 200, 200, false);

        Help.setSize(back, 70, 70, false);
        Help.setSize(done, 60, 60, false);
        Help.setSize(plus, 160, 160, false);
        Help.setSize(add_vi, 216, 180, false);

        Help.setSize(shape_btn, 216, 180, false);
        Help.setSize(art_btn, 216, 180, false);
        Help.setSize(sticker_btn, 216, 180, false);

        Help.setSize(text_btn, 216, 180, false);
        Help.setSize(image_btn, 216, 180, false);
        Help.setSize(effect_btn, 216, 180, false);
        Help.setSize(music_btn, 216, 180, false);

        Help.setMargin(image_btn, 40, 0, 0, 0, false);

        Help.setSize(shape_bg, 196, 85, false);
        Help.setSize(shape_texture, 196, 85, false);
        Help.setSize(shape_gallery, 196, 85, false);
        Help.setSize(shape_color, 196, 85, false);
        Help.setSize(shape_gradient, 196, 85, false);

        Help.setMargin(shape_texture, 20, 0, 0, 0, false);
        Help.setMargin(shape_gallery, 20, 0, 0, 0, false);
        Help.setMargin(shape_color, 20, 0, 0, 0, false);
        Help.setMargin(shape_gradient, 20, 0, 0, 0, false);

        Help.setSize(text_fontstyle, 182, 90, false);
        Help.setSize(text_fontcolor, 182, 90, false);
        Help.setSize(text_fontshadow, 182, 90, false);
        Help.setSize(text_fontbg, 182, 90, false);
        Help.setSize(text_font3d, 182, 90, false);

        Help.setMargin(text_fontcolor, 20, 0, 0, 0, false);
        Help.setMargin(text_fontshadow, 20, 0, 0, 0, false);
        Help.setMargin(text_fontbg, 20, 0, 0, 0, false);
        Help.setMargin(text_font3d, 20, 0, 0, 0, false);

        Help.setSize(none, 122, 118, false);
        Help.setSize(bg_color, 122, 118, false);
    }

    /**
     * One RotationColor per sticker, in the same order as the children of sticker_lay. It stores
     * the raw 3D and colour slider values and the sticker kind, so the sliders can be restored
     * when a sticker is selected again.
     */
    ArrayList<RotationColor> views = new ArrayList<>();

    @SuppressLint("RestrictedApi")
    void init() {
        main = findViewById(R.id.main);
        savelay = findViewById(R.id.savelay);
        sticker_lay = findViewById(R.id.sticker_lay);
        effect_image = findViewById(R.id.effect_image);
        gradient_img = findViewById(R.id.gradient_img);

        videoView = findViewById(R.id.videoView);
        play_pause = findViewById(R.id.play_pause);

        // mask_lay is looked up here because setShape(2), called below, sets its mask.
        mask_lay = findViewById(R.id.mask_lay);

        shape_image = findViewById(R.id.shape_image);
        add = findViewById(R.id.add);
        plus = findViewById(R.id.plus);
        shape_edit_lay = findViewById(R.id.shape_edit_lay);
        bottom_lay = findViewById(R.id.bottom_lay);

        add_vi = findViewById(R.id.add_vi);

        shape_btn = findViewById(R.id.shape_btn);
        shape_bg = findViewById(R.id.shape_bg);
        shape_texture = findViewById(R.id.shape_texture);
        shape_gallery = findViewById(R.id.shape_gallery);
        shape_color = findViewById(R.id.shape_color);
        shape_gradient = findViewById(R.id.shape_gradient);
        stick_control = findViewById(R.id.stick_control);
        stick_lay = findViewById(R.id.stick_lay);
        art_btn = findViewById(R.id.art_btn);
        text_color = findViewById(R.id.text_color);
        text_stick_control = findViewById(R.id.text_stick_control);
        none = findViewById(R.id.none);
        bg_color = findViewById(R.id.bg_color);
        text_bg_lay = findViewById(R.id.text_bg_lay);
        shadow_lay = findViewById(R.id.shadow_lay);

        text_btn = findViewById(R.id.text_btn);
        text_fontstyle = findViewById(R.id.text_fontstyle);
        text_fontcolor = findViewById(R.id.text_fontcolor);
        text_fontshadow = findViewById(R.id.text_fontshadow);
        text_fontbg = findViewById(R.id.text_fontbg);
        text_font3d = findViewById(R.id.text_font3d);
        shadow_color = findViewById(R.id.shadow_color);
        txt_shadow_color = findViewById(R.id.txt_shadow_color);

        sticker_btn = findViewById(R.id.sticker_btn);
        image_btn = findViewById(R.id.image_btn);
        music_btn = findViewById(R.id.music_btn);

        effect_btn = findViewById(R.id.effect_btn);

        // Clears the sticker records so the list matches the empty sticker_lay.
        views.clear();

        // setRecyclerView must run before setShape, because setShape reads shape_arr, which
        // setRecyclerView fills. Mask index 2 is the default shape.
        setSeekBar();
        setRecyclerView();
        setShape(2);

        int p_color = Help.getColor(mContext, R.color.pink);
        int b_color = Help.getColor(mContext, R.color.blueg);

        // Draws a vertical gradient from the pink colour to the blueg colour on gradient_img, as
        // the default shape fill.
        gradient_img.setBackground(Help.createGradient(p_color, b_color, GradientDrawable.Orientation.TOP_BOTTOM));

        // Copies that gradient into shape_image.
        setShapeColor();

        // Help's paths are static and would otherwise keep the values from an earlier session.
        Help.mVideoPath = "";
        Help.mAudioPath = "";

        isFirstText = true;
    }

    /**
     * Takes a bitmap of gradient_img and loads it into shape_image with Glide.
     */
    private void setShapeColor() {
        try {
            // The snapshot is posted so that it runs after gradient_img has been laid out.
            gradient_img.post(() -> {
                Glide.with(mContext)
                        .load(Help.getBitmapFromView(gradient_img))
                        .into(shape_image);
            });
        } catch (Exception ex) {
            setShapeColor();
        }
    }

    void setClick() {

        plus.setOnClickListener(view -> {
            if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            gallery_dialog();
        });

        // Toggles playback. The add thumbnail is hidden while the video plays and shown again
        // while it is paused.
        play_pause.setOnClickListener(view -> {
            if (videoView.isPlaying()) {
                Help.visible(add);
                videoView.pause();
                play_pause.setImageResource(R.drawable.play_button);
            } else {
                Help.gone(add);
                videoView.start();
                play_pause.setImageResource(R.drawable.pause_button);
            }
        });

        add_vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shape_selected_tool.setText("Add Video");
                gallery_dialog();
            }
        });

        // Deselects every sticker. Each child of sticker_lay wraps a mainLay whose children must
        // stay in the order of the stickerview layout: 0 is the image, 1 is the text, 2 is the
        // border, and 3 to 6 are the close, flip, resize and rotate handles.
        main.setOnClickListener(view -> {

            HideAll();

            for (int i = 0; i < sticker_lay.getChildCount(); i++) {
                RelativeLayout ll = (RelativeLayout) sticker_lay.getChildAt(i);
                RelativeLayout mainLay = (RelativeLayout) ll.getChildAt(0);

                // Only the border background is cleared here; the border touch handler sets it
                // again when the sticker is selected.
                ImageView border = (ImageView) mainLay.getChildAt(2);
                border.setBackgroundColor(Color.TRANSPARENT);
                Help.gone(mainLay.getChildAt(3));
                Help.gone(mainLay.getChildAt(4));
                Help.gone(mainLay.getChildAt(5));
                Help.gone(mainLay.getChildAt(6));
                AutoFitEditText edit_text = (AutoFitEditText) mainLay.getChildAt(1);
                // The text is disabled, and the text sticker is edited through the double-tap
                // editor instead.
                edit_text.setEnabled(false);
            }
            Help.gone(stick_control);
        });

        // Toggles the shape panel: opening it runs PressAnimation, closing it runs
        // UnpressAnimation.
        shape_btn.setOnClickListener(view -> {
            shape_selected_tool.setText("Shape");
            if (shape_edit_lay.getVisibility() == View.GONE) {
                HideAll();
                Help.visible(shape_edit_lay);
                PressAnimation(shape_btn);
            } else {
                HideAll();
                // The pressed image is set first, then UnpressAnimation swaps it to the unpressed
                // image 100 ms later, while the button is scaled to zero.
                shape_btn.setImageResource(R.drawable.shape_press);
                UnpressAnimation(shape_btn);
            }
        });

        shape_bg.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, BacksActivity.class);
            startActivityForResult(intent, SHAP_BG);
        });

        shape_texture.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, TextureActivity.class);
            startActivityForResult(intent, SHAPE_TEXTURE);
        });

        shape_gallery.setOnClickListener(view -> {
            // bgImg set to true routes the crop result to CROP_BIT, so the image becomes the shape
            // fill instead of a sticker.
            bgImg = true;
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, Gallery_Image);
        });

        shape_color.setOnClickListener(view -> {
            color_dialog(null, false, false);
        });

        shape_gradient.setOnClickListener(view -> {
            // The gradient result comes back under CROP_BIT and is loaded from Help.mBitmap, the
            // same as a cropped gallery image.
            Intent intent = new Intent(mContext, GradientActivity.class);
            startActivityForResult(intent, CROP_BIT);
        });

        art_btn.setOnClickListener(view -> {
            shape_selected_tool.setText("Art");

            main.performClick();
            HideAll();
            // mTextView is cleared so that addLay, called after SEL_ART, builds an image sticker
            // rather than a text sticker.
            Help.mTextView = null;
            Intent intent = new Intent(mContext, ArtActivity.class);
            startActivityForResult(intent, SEL_ART);
            thing = "art";
        });

        none.setOnClickListener(view -> {
            // Removes the background, whether colour or texture, behind the current sticker's
            // text.
            currentImageView.setBackground(null);
        });

        bg_color.setOnClickListener(view -> {
            // In bg mode the picker colours currentImageView instead of the text.
            color_dialog(currentEditText, false, true);
        });

        // Shows the 3D and opacity slider panel and hides the other text panels. addLay and the
        // border touch handler call performClick on it to reset the panel.
        text_font3d.setOnClickListener(view -> {
            Help.gone(font_list);
            Help.gone(text_bg_lay);
            Help.gone(shadow_lay);
            Help.visible(stick_lay);
        });

        text_btn.setOnClickListener(view -> {
            if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            shape_selected_tool.setText("Text");
            main.performClick();
            HideAll();
            // Both outputs are cleared so the SEL_IMAGE result uses only what CreateTextActivity2
            // sets.
            Help.mBitmap = null;
            Help.mTextView = null;
            Intent intent = new Intent(mContext, CreateTextActivity2.class);
            intent.putExtra("text", "");
            startActivityForResult(intent, SEL_IMAGE);
            thing = "text";
        });

        text_fontstyle.setOnClickListener(view -> {
            Help.visible(font_list);
            Help.gone(text_bg_lay);
            Help.gone(shadow_lay);
            Help.gone(stick_lay);
        });

        text_fontcolor.setOnClickListener(view -> {
            color_dialog(currentEditText, false, false);
        });

        text_fontshadow.setOnClickListener(view -> {
            Help.gone(font_list);
            Help.gone(text_bg_lay);
            Help.visible(shadow_lay);
            Help.gone(stick_lay);
        });

        text_fontbg.setOnClickListener(view -> {
            Help.gone(font_list);
            Help.visible(text_bg_lay);
            Help.gone(shadow_lay);
            Help.gone(stick_lay);
        });

        shadow_color.setOnClickListener(view -> {
            color_dialog(currentEditText, true, false);
        });

        // Taps on the label are forwarded to the shadow colour button.
        txt_shadow_color.setOnClickListener(view -> shadow_color.performClick());

        sticker_btn.setOnClickListener(view -> {
            if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            shape_selected_tool.setText("Sticker");
            // Only mTextView is cleared here; the sticker result is built from whatever
            // Help.mBitmap holds when SEL_IMAGE returns.
            Help.mTextView = null;
            thing = "sticker";
            Intent intent = new Intent(mContext, CollageStickerGridActivity.class);
            // The sticker grid is opened with "Animals" as the folder name.
            intent.putExtra("folderName", "Animals");
            startActivityForResult(intent, SEL_IMAGE);
        });

        image_btn.setOnClickListener(view -> {
            if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            shape_selected_tool.setText("Image");
            main.performClick();
            HideAll();

            // bgImg set to false routes the cropped image to SEL_IMAGE, so it becomes a new
            // sticker.
            bgImg = false;
            Help.mTextView = null;
            thing = "image";
            Intent intentimg = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intentimg.setType("image/*");
            startActivityForResult(intentimg, Gallery_Image);
        });

        music_btn.setOnClickListener(view -> {
            if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            shape_selected_tool.setText("Music");
            // Music only applies when the base is a video. The result only shows a toast; the
            // chosen file is read later from Help.mAudioPath by SaveVideo.
            if (!isImage) {
                Help.mMusicForCollage = false;
                Intent intentmusic = new Intent(mContext, MusicListActivity.class);
                startActivityForResult(intentmusic, SEL_MUSIC);
            } else {
                Help.Toast(mContext, "Not For Image");
            }
        });

        // Toggles the effect list, using the same press and unpress animation pattern as
        // shape_btn.
        effect_btn.setOnClickListener(view -> {
            shape_selected_tool.setText("Effect");

            if (effect_list.getVisibility() == View.GONE) {
                HideAll();
                Help.visible(effect_list);
                PressAnimation(effect_btn);
            } else {
                HideAll();
                effect_btn.setImageResource(R.drawable.shape_effect_image_press);
                UnpressAnimation(effect_btn);
            }
        });
    }

    void setSeekBar() {
        shape_opacity = findViewById(R.id.shape_opacity);
        shape_opacity.setMax(100);
        shape_opacity.setProgress(100);
        shape_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The third argument is true only for user drags, so calling setProgress to
                // restore a selected sticker's values does not apply them again.
                if (b) {
                    // Progress 0 to 100 becomes an alpha from 0.0 to 1.0; for example, 40 gives
                    // 0.4.
                    float alpha = i / 100.0f;
                    shape_image.setAlpha(alpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        stick_opacity = findViewById(R.id.stick_opacity);
        stick_opacity.setMax(100);
        stick_opacity.setProgress(100);
        stick_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    float alpha = i / 100.0f;

                    // Image, art and plain stickers have empty text, so their image fades too. For
                    // a text sticker only the text fades, and text_bg_opacity controls the image
                    // view behind the text.
                    if (currentEditText.getText().toString().equals("")) {
                        currentImageView.setAlpha(alpha);
                    }
                    currentEditText.setAlpha(alpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Progress 0 to 90, starting at 45, maps to an X rotation of 45 - i degrees, from 45 down
        // to -45. For example, progress 10 gives 35 degrees.
        stick_3dx = findViewById(R.id.stick_3dx);
        stick_3dx.setMax(90);
        stick_3dx.setProgress(45);
        stick_3dx.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    // A sticker must be selected and still be in sticker_lay, or getCurrent
                    // returns -1.
                    int pos = getCurrent(currentImageView);
                    // The raw progress is stored, not the angle, so it can be given straight back
                    // to setProgress when the sticker is selected.
                    views.get(pos).setRotationX(i);

                    // Values from 42 to 48 snap the slider to 45, which gives a rotation of
                    // exactly 0. The other two axes are read from their sliders so all three
                    // rotations are applied together.
                    if (i >= 42 && i <= 48) {
                        stick_3dx.setProgress(45);
                        applyTransformation(0, 45 - stick_3dy.getProgress(), 180 - stick_3dz.getProgress());
                    } else {
                        applyTransformation(45 - i, 45 - stick_3dy.getProgress(), 180 - stick_3dz.getProgress());
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        stick_3dy = findViewById(R.id.stick_3dy);
        // Same mapping for the Y axis: 45 - i degrees, snapping to 0 for progress from 42 to 48.
        stick_3dy.setMax(90);
        stick_3dy.setProgress(45);
        stick_3dy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    int pos = getCurrent(currentImageView);
                    views.get(pos).setRotationY(i);

                    if (i >= 42 && i <= 48) {
                        stick_3dy.setProgress(45);
                        applyTransformation(45 - stick_3dx.getProgress(), 0, 180 - stick_3dz.getProgress());
                    } else {
                        applyTransformation(45 - stick_3dx.getProgress(), 45 - i, 180 - stick_3dz.getProgress());
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        stick_3dz = findViewById(R.id.stick_3dz);
        // Progress 0 to 360, starting at 180, maps to an in-plane rotation of 180 - i. For
        // example, 270 gives -90 degrees, and values from 175 to 185 snap to 0.
        stick_3dz.setMax(360);
        stick_3dz.setProgress(180);
        stick_3dz.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    int pos = getCurrent(currentImageView);
                    views.get(pos).setRotationZ(i);

                    if (i >= 175 && i <= 185) {
                        stick_3dz.setProgress(180);
                        applyTransformation(45 - stick_3dx.getProgress(), 45 - stick_3dy.getProgress(), 0);
                    } else {
                        applyTransformation(45 - stick_3dx.getProgress(), 45 - stick_3dy.getProgress(), 180 - i);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        stick_color = findViewById(R.id.stick_color);
        // Starts at 2, and only values from 3 to 354 are applied. For example, 4 reaches
        // setHueProg's range from 1 to 5, which sets a transparent colour filter, and 100 rotates
        // the hue by 100 degrees.
        stick_color.setMax(360);
        stick_color.setProgress(2);
        stick_color.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    if (i > 2 && i < 355) {
                        int pos = getCurrent(currentImageView);
                        views.get(pos).setColor(i);
                        setHueProg(i);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seek_shadow = findViewById(R.id.seek_shadow);
        // The shadow radius runs from 0 to 10, is centred (dx = dy = 0), and keeps the shadow
        // colour already on the text.
        seek_shadow.setMax(10);
        seek_shadow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    currentEditText.setShadowLayer(i, 0, 0, currentEditText.getShadowColor());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        text_bg_opacity = findViewById(R.id.text_bg_opacity);
        text_bg_opacity.setMax(100);
        text_bg_opacity.setProgress(100);
        text_bg_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    float alpha = i / 100.0f;
                    // Sets the alpha of the image view behind the text, which carries the colour
                    // or texture background set by bg_color or setFontTexture.
                    currentImageView.setAlpha(alpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Each list is filled by Help.setList with an asset folder name, and the same name goes to its
     * adapter. The arrays kept here are the ones that setShape, setEffect and setFontTexture index
     * into.
     */
    void setRecyclerView() {

        shape_list = findViewById(R.id.shape_list);
        shape_arr = Help.setList(mContext, "shp");
        shape_adapter = new Shape_Adapter(mContext, shape_arr, "shp");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        shape_list.setLayoutManager(layoutManager);
        shape_list.setAdapter(shape_adapter);

        effect_list = findViewById(R.id.effect_list);
        effect_arr = Help.setList(mContext, "effect");
        effect_adapter = new Effect_Adapter(mContext, effect_arr, "effect");
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        effect_list.setLayoutManager(layoutManager1);
        effect_list.setAdapter(effect_adapter);

        font_list = findViewById(R.id.font_list);
        fontstyle_arr = Help.setList(mContext, "fonts");
        fontStyle_adapter = new FontStyle_Adapter(mContext, fontstyle_arr, "fonts");
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        font_list.setLayoutManager(layoutManager2);
        font_list.setAdapter(fontStyle_adapter);

        texture_list = findViewById(R.id.texture_list);
        fontTexture_arr = Help.setList(mContext, "textures");
        fontbg_adapter = new Fontbg_Adapter(mContext, fontTexture_arr, "textures");
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        texture_list.setLayoutManager(layoutManager3);
        texture_list.setAdapter(fontbg_adapter);
    }

    /**
     * Opens "shp/<name>" from assets and makes it the mask of mask_lay. A failed open or an index
     * out of range is only printed, because the list access is inside the try, so the previous
     * mask stays.
     */
    public void setShape(int pos) {
        try {
            Drawable drawable = Drawable.createFromStream(getAssets().open("shp/" + shape_arr.get(pos)), null);
            mask_lay.setMask(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEffect(int pos) {
        // Position 0 clears the overlay, so the list entry at index 0 is never loaded.
        if (pos == 0) {
            effect_image.setImageDrawable(null);
        } else {
            // Other entries are loaded by Glide from the asset path "effect/<name>".
            Glide.with(mContext).load(Uri.parse("file:///android_asset/effect/" + effect_arr.get(pos))).into(effect_image);
        }
    }

    public void setTypface(Typeface typeface) {
        // Applies the chosen font to the selected sticker's text.
        currentEditText.setTypeface(typeface);
    }

    /**
     * Decodes "textures/<name>" from assets and sets the tiled result of Help.RepeatedBitmap as
     * the background of currentImageView, behind the sticker's text. Failures are only printed.
     */
    public void setFontTexture(int position) {
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(mContext.getAssets().open("textures/" + fontTexture_arr.get(position)));
            currentImageView.setBackground(Help.RepeatedBitmap(mContext, -1, bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; HideAll then resets the panels and buttons.
        super.onBackPressed();
        HideAll();
    }

    /**
     * Closes every tool panel and resets six tool buttons to their unpressed images. music_btn is
     * not among them.
     */
    void HideAll() {
        Help.gone(shape_edit_lay);
        Help.gone(stick_lay);
        Help.gone(effect_list);
        Help.gone(text_stick_control);
        Help.gone(shadow_lay);
        Help.gone(text_bg_lay);
        Help.gone(stick_control);

        shape_btn.setImageResource(R.drawable.shape_unpress);
        art_btn.setImageResource(R.drawable.shape_art_unpress);
        sticker_btn.setImageResource(R.drawable.shape_sticker_unpress);
        text_btn.setImageResource(R.drawable.shape_text_sticker_unpress);
        image_btn.setImageResource(R.drawable.shape_image_sticker_unpress);
        effect_btn.setImageResource(R.drawable.shape_effect_image_unpress);
    }

    /**
     * Dispatches on the request code. Most branches read their inputs from Help's static fields,
     * which the launched activity must have set before returning RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SHAP_BG) {
            if (resultCode == RESULT_OK) {
                // The background picker leaves its choice in Help.Image_Path, which is parsed as a
                // Uri here.
                Glide.with(mContext).load(Uri.parse(Help.Image_Path)).into(shape_image);
            }
        } else if (requestCode == SHAPE_TEXTURE) {
            if (resultCode == RESULT_OK) {
                // The image drawable is cleared so the tiled texture background set next can show.
                shape_image.setImageDrawable(null);
                shape_image.setBackground(Help.RepeatedBitmap(mContext, -1, Help.mBitmap));
            }
        } else if (requestCode == Gallery_Image) {
            // Continues only when the picker returned a content Uri. The Uri is handed to
            // Image_Crop2 through Help.mUri.
            if ((resultCode == RESULT_OK) && (data != null) && (data.getData() != null)) {
                Help.mUri = data.getData();

                if (bgImg) {
                    blur = true;
                    Intent intent = new Intent(mContext, Image_Crop2.class);
                    startActivityForResult(intent, CROP_BIT);
                } else {
                    blur = false;
                    Intent intent = new Intent(mContext, Image_Crop2.class);
                    startActivityForResult(intent, SEL_IMAGE);
                }
            }
        } else if (requestCode == CROP_BIT) {
            if (resultCode == RESULT_OK) {
                // Used by both the gradient picker and the shape-fill crop.
                Glide.with(mContext).load(Help.mBitmap).into(shape_image);
            }
        } else if (requestCode == ADD_IMAGE) {
            if (resultCode == RESULT_OK) {
                // Unlike the Gallery_Image branch, this branch does not check data for null.
                Help.mUri = data.getData();
                Intent intent = new Intent(mContext, Image_Crop2.class);
                startActivityForResult(intent, ADD_CROP);
            }
        } else if (requestCode == ADD_CROP) {
            if (resultCode == RESULT_OK) {
                // mVideoPath gets the marker "Image" so the empty check on done passes, and the
                // cropped bitmap is shown in add. Hiding play_pause leaves no playback control for
                // a still image.
                isImage = true;
                Help.mVideoPath = "Image";
                Glide.with(mContext).load(Help.mBitmap).into(add);
                Help.gone(play_pause);
                Help.gone(plus);
            }
        } else if (requestCode == ADD_VIDEO) {
            if (resultCode == RESULT_OK) {
                // The picked video's file path goes to Video_Crop, together with 720 by 720 as rx
                // and ry.
                String path = FileUtils.getPath(mContext, data.getData());
                Intent intent = new Intent(mContext, Video_Crop.class);
                intent.putExtra("rx", 720);
                intent.putExtra("ry", 720);
                intent.putExtra("path", path);
                startActivityForResult(intent, SET_VIDEO);
            }
        } else if (requestCode == SET_VIDEO) {
            if (resultCode == RESULT_OK) {
                // Video_Crop leaves the cropped file in Help.mVideoPath. Glide draws a frame from
                // it into add as a thumbnail, and with disk and memory caching skipped it reads
                // the file again each time.
                isImage = false;

                Glide.with(mContext)
                        .load(Help.mVideoPath)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(add);

                videoView.setVideoPath(Help.mVideoPath);
                // When playback ends, the thumbnail and the play icon are restored.
                videoView.setOnCompletionListener(mediaPlayer -> {
                    Help.visible(add);
                    play_pause.setImageResource(R.drawable.play_button);
                });

                Help.visible(videoView);
                Help.visible(play_pause);
                Help.gone(plus);
            }
        } else if (requestCode == SEL_ART) {
            if (resultCode == RESULT_OK) {
                // An art sticker is loaded from the path in Image_Path, so no bitmap is passed.
                addLay(Help.Image_Path, null, Help.mTextView);
                Help.visible(stick_control);
                Help.visible(stick_lay);
            }
        } else if (requestCode == SEL_IMAGE) {
            if (resultCode == RESULT_OK) {
                // mTextView is non-null only after the text editor, and that makes this a text
                // sticker; otherwise it is an image built from mBitmap.
                addLay("", Help.mBitmap, Help.mTextView);
                Help.visible(stick_control);
                Help.visible(stick_lay);
            }
        } else if (requestCode == EDIT_TEXT) {
            if (resultCode == RESULT_OK) {
                // Copies the edited text, typeface and colour onto currentEditText, which the
                // double tap selected before opening the editor.
                currentEditText.setText(Help.mTextView.getText());
                currentEditText.setTypeface(Help.mTextView.getTypeface());
                currentEditText.setTextColor(Help.mTextView.getCurrentTextColor());
            }
        } else if (requestCode == SEL_MUSIC) {
            if (resultCode == RESULT_OK) {
                Help.Toast(mContext, "Music Set");
            }
        }
    }

    /**
     * Starting colour of the shape-fill picker, as an ARGB int. It is replaced each time a fill
     * colour is confirmed, so the dialog reopens on the last choice.
     */
    int pick_color = -9026592;

    /**
     * The picker has four modes: txt == null colours the shape fill; shadow colours the text
     * shadow; bg colours currentImageView behind the text; otherwise it colours the text. In bg
     * mode the picker starts from the text colour, because lastColor only distinguishes the shadow
     * case.
     */
    void color_dialog(final AutoFitEditText txt, final boolean shadow, final boolean bg) {

        final Dialog dialog = new Dialog(CreateShapeActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_color);

        LinearLayout mainlay = dialog.findViewById(R.id.mainLay);
        Help.setSize(mainlay, 972, 1100, false);

        ImageView cancel = dialog.findViewById(R.id.cancel);
        ImageView ok = dialog.findViewById(R.id.ok);

        Help.setSize(cancel, 320, 122, false);
        Help.setSize(ok, 320, 122, false);

        final ColorPicker picker = dialog.findViewById(R.id.picker);
        SVBar svBar = dialog.findViewById(R.id.svbar);
        OpacityBar opacityBar = dialog.findViewById(R.id.opacitybar);
        LinearLayout.LayoutParams pickPars = new LinearLayout.LayoutParams(Help.w(600), Help.w(600));
        pickPars.gravity = Gravity.CENTER;
        picker.setLayoutParams(pickPars);
        // The SV and opacity bars are attached so that changes on them feed into
        // picker.getColor().
        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);

        int lastColor;

        if (txt != null) {

            if (shadow) {
                lastColor = txt.getShadowColor();
            } else {
                lastColor = txt.getCurrentTextColor();
            }

        } else {
            lastColor = pick_color;
        }

        // Both the old centre and the current selection start at lastColor, so the user can
        // compare the new colour with the old one.
        picker.setOldCenterColor(lastColor);
        picker.setColor(lastColor);
        svBar.setColor(lastColor);
        opacityBar.setColor(lastColor);

        cancel.setOnClickListener(v -> dialog.cancel());

        ok.setOnClickListener(v -> {
            if (txt != null) {

                if (shadow) {
                    // The radius and offsets are kept; only the shadow colour changes.
                    txt.setShadowLayer(txt.getShadowRadius(), txt.getShadowDx(), txt.getShadowDy(), picker.getColor());
                } else {
                    if (bg) {
                        currentImageView.setBackgroundColor(picker.getColor());
                    } else {
                        txt.setTextColor(picker.getColor());
                    }
                }

            } else {
                pick_color = picker.getColor();
                // The image drawable is cleared so the solid background colour is visible.
                shape_image.setImageDrawable(null);
                shape_image.setBackgroundColor(pick_color);
            }
            dialog.cancel();
        });

        dialog.show();
    }

    // Video and Image Gallery Dialog
    void gallery_dialog() {

        // Chooses the base media for the collage: an image goes through ADD_IMAGE, Image_Crop2 and
        // then ADD_CROP; a video goes through ADD_VIDEO, Video_Crop and then SET_VIDEO.
        final Dialog dialog = new Dialog(CreateShapeActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.gallery_pop);

        LinearLayout llMain = dialog.findViewById(R.id.mainLay);
        Help.setSize(llMain, 977, 631, false);

        ImageView btn_selectimage = dialog.findViewById(R.id.btn_selectimage);
        ImageView btn_selectvideo = dialog.findViewById(R.id.btn_selectvideo);

        Help.setSize(btn_selectimage, 759, 225, false);
        Help.setSize(btn_selectvideo, 759, 225, false);

        btn_selectimage.setOnClickListener(v -> {
            // Both buttons use the 500 ms debounce window shared through mLastClickTime.
            if ((SystemClock.elapsedRealtime() - mLastClickTime) < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            bgImg = true;
            blur = false;
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, ADD_IMAGE);
            dialog.cancel();
        });

        btn_selectvideo.setOnClickListener(v -> {
            if ((SystemClock.elapsedRealtime() - mLastClickTime) < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setType("video/*");
            startActivityForResult(intent, ADD_VIDEO);
            dialog.cancel();
        });

        dialog.show();
    }

    /**
     * Writes a bitmap of savelay as a JPEG at quality 100, with a timestamped name, into Help's
     * folder. It then opens VideoViewActivity on the file under the "videourl" key and finishes.
     */
    void SaveImage() {
        File folder = new File(Help.getFolderPath(mContext));
        if (!folder.exists()) {
            folder.mkdirs();
        }

        Bitmap bitmap = Help.getBitmapFromView(savelay);

        String imageName = "COLLIMG_" + System.currentTimeMillis() + ".jpg";
        File file = new File(folder.getAbsolutePath(), imageName);
        // The name includes the current millisecond, so an existing file with that name is deleted
        // first.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // Registers the file with the media scanner so gallery apps can list it.
            MediaScannerConnection.scanFile(CreateShapeActivity.this, new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, null);

            Intent intent = new Intent(mContext, VideoViewActivity.class);
            intent.putExtra("videourl", "" + file.getAbsolutePath());
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            // On any failure, done is enabled again so the user can retry.
            done.setEnabled(true);
            Help.showLog("Save Image Failed");
            Help.Toast(CreateShapeActivity.this, "Saved Failed");
        }
    }

    /**
     * Save steps for a video: hide the base media, write the overlay snapshot as a PNG, show add
     * again, then run an FFmpeg overlay. If music was chosen, RemoveAudio and then AddAudio
     * follow. Each step starts the next one from its callback.
     */
    void SaveVideo() {

        progress.show();
        Help.gone(add);
        // add and videoView are hidden before the snapshot, so the video frame is not baked into
        // the overlay image.
        Help.gone(videoView);

        File folder = new File(Help.getFolderPath(mContext) + "/temp");
        folder.mkdirs();

        Bitmap bitmap = Help.getBitmapFromView(savelay);
        // PNG keeps an alpha channel for the overlay, unlike the JPEG in SaveImage. The same temp
        // file name is reused on every save.
        File file = new File(folder.getAbsolutePath(), "tempImg.png");

        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            Help.visible(add);

            final File folder1 = new File(Help.getFolderPath(mContext));
            folder1.mkdirs();

            // The output gets a timestamped name in the main folder, next to the saved images.
            final String videoPath = folder1.getAbsolutePath() + "/COLLIMG_" + System.currentTimeMillis() + ".mp4";
            File f = new File(videoPath);
            if (f.exists()) {
                f.delete();
            }

            // Input 0 is the video and input 1 is the PNG. scale2ref scales the PNG to the video's
            // size, giving [i] while passing the video on as [m], and overlay draws [i] on [m] at
            // the top-left to make [v]. The "?" in 0:a? maps the source audio only if it exists,
            // -ac 2 makes that audio two-channel, and -y overwrites the output.
            final String[] command_overlay = {
                    "-y",
                    "-i", Help.mVideoPath,
                    "-i", file.getAbsolutePath(),
                    "-filter_complex", "[1][0]scale2ref[i][m];[m][i]overlay[v]",
                    "-map", "[v]",
                    "-map", "0:a?",
                    "-ac", "2",
                    "-preset", "ultrafast",
                    videoPath
            };

            progress.show();
            FFmpeg.executeAsync(command_overlay, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode == 0) {
                        Log.i("mobile-ffmpeg", "Async command execution completed successfully.");
                        // With no music chosen, this overlaid file is the final result; otherwise
                        // it goes on to RemoveAudio.
                        if (Help.mAudioPath.equals("")) {
                            progress.dismiss();
                            MediaScannerConnection.scanFile(mContext, new String[]{videoPath}, new String[]{"video/*"}, null);

                            Intent intent = new Intent(mContext, VideoViewActivity.class);
                            intent.putExtra("videourl", "" + videoPath);
                            startActivity(intent);
                            finish();
                        } else {
                            RemoveAudio(videoPath);
                        }
                    } else if (returnCode == RETURN_CODE_CANCEL) {
                        Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
                    } else {
                        Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));
                        // The failure UI updates are posted through runOnUiThread.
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

        } catch (Exception ex) {
            progress.dismiss();
            done.setEnabled(true);
            Help.showLog("Save Failed");
            Help.Toast(CreateShapeActivity.this, "Saved Failed");
        }
    }

    /**
     * Stream-copies the video without audio (-c copy -an) into temp/noAudio.mp4. On success it
     * deletes the overlaid file passed in and hands the silent copy to AddAudio.
     */
    void RemoveAudio(final String path) {
        final File folder1 = new File(Help.getFolderPath(mContext));
        folder1.mkdirs();

        // This file lives in the temp folder that SaveVideo created; AddAudio deletes that folder
        // on success.
        final String videoPath = folder1.getAbsolutePath() + "/temp/noAudio.mp4";
        File f = new File(videoPath);
        if (f.exists()) {
            f.delete();
        }

        final String[] command_removeAudio = {
                "-i", path,
                "-c",
                "copy",
                "-an",
                "-preset",
                "ultrafast",
                videoPath
        };

        progress.show();
        FFmpeg.executeAsync(command_removeAudio, (executionId, returnCode) -> {
            if (returnCode == 0) {
                Log.i("mobile-ffmpeg", "Async command execution completed successfully.");
                // The overlaid output is only an intermediate file once the silent copy exists.
                new File(path).delete();
                AddAudio(videoPath);
            } else if (returnCode == RETURN_CODE_CANCEL) {
                Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
            } else {
                Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the intermediate file is also deleted, so no partial collage
                        // is left in the folder.
                        new File(path).delete();
                        Help.Toast(mContext, "Saved Failed");
                        progress.dismiss();
                        done.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Muxes Help.mAudioPath onto the silent video and cuts the result to the video's length. On
     * success it clears the temp folder, scans the output and opens it in VideoViewActivity.
     */
    void AddAudio(final String path) {
        final File folder = new File(Help.getFolderPath(mContext));
        folder.mkdirs();

        final String outpath = folder.getAbsolutePath() + "/COLLIMG_" + System.currentTimeMillis() + ".mp4";
        File f = new File(outpath);
        if (f.exists()) {
            f.delete();
        }

        long duration = 0;
        MediaPlayer tempPlayer = new MediaPlayer();
        try {
            tempPlayer.setDataSource(path);
            tempPlayer.prepare();

            // Milliseconds are turned into whole seconds by integer division; for example, 12,750
            // ms gives 12. If prepare throws, duration stays 0 and is passed to -t unchanged.
            duration = tempPlayer.getDuration() / 1000;
            tempPlayer.reset();

        } catch (Exception e) {
            e.printStackTrace();
        }
        tempPlayer.release();

        // Input 0 is the silent video and input 1 is the music, read from its start (-ss 0). The
        // video is copied and the audio is encoded to AAC; -strict experimental allows that
        // encoder, and -t trims the output to the measured duration.
        final String[] command_addAudio = {
                "-i", path,
                "-ss", "0",
                "-i", Help.mAudioPath,
                "-c:v",
                "copy",
                "-c:a",
                "aac",
                "-strict",
                "experimental",
                "-t", "" + duration,
                "-preset",
                "ultrafast",
                outpath
        };

        progress.show();
        FFmpeg.executeAsync(command_addAudio, (executionId, returnCode) -> {
            if (returnCode == 0) {
                Log.i("mobile-ffmpeg", "Async command execution completed successfully.");

                progress.dismiss();

                // Removes the temp folder, including tempImg.png and noAudio.mp4.
                Help.deleteRecursive(new File(Help.getFolderPath(mContext) + "/temp"));
                MediaScannerConnection.scanFile(mContext, new String[]{outpath}, new String[]{"video/*"}, null);

                Intent intent = new Intent(mContext, VideoViewActivity.class);
                intent.putExtra("videourl", "" + outpath);
                startActivity(intent);
                finish();

            } else if (returnCode == RETURN_CODE_CANCEL) {
                Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
            } else {
                Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only the silent intermediate file is deleted; the temp folder
                        // stays.
                        new File(path).delete();
                        Help.Toast(mContext, "Saved Failed");
                        progress.dismiss();
                        done.setEnabled(true);
                    }
                });
            }
        });

    }

    /**
     * The text view of the selected sticker, always set together with currentImageView by addLay
     * and the border touch handler. Every text tool and seek bar writes through it.
     */
    public static AutoFitEditText currentEditText;
    /**
     * Frame whose mask comes from the shape asset chosen in setShape.
     */
    MaskableFrameLayout mask_lay;

    /**
     * Inflates one sticker into sticker_lay, fills it from a bitmap, an image path or a copied
     * TextView, wires its close, flip, resize, rotate and border handles, makes it the current
     * sticker, and appends its RotationColor record to views.
     */
    @SuppressLint("ClickableViewAccessibility")
    void addLay(String src, Bitmap mBit, TextView txt) {

        // All existing stickers are deselected first, so only the new one shows as active.
        main.performClick();
        // Inflated without a parent; its layout params come from sticker_lay when it is added
        // below.
        View stickerview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.stickerview, null, false);

        final RelativeLayout mainLay = (RelativeLayout) stickerview.findViewById(R.id.mainLay);
        final ImageView sticker = (ImageView) stickerview.findViewById(R.id.sticker);
        final ImageView border = (ImageView) stickerview.findViewById(R.id.border);
        final ImageView close = (ImageView) stickerview.findViewById(R.id.close);
        final ImageView flip = (ImageView) stickerview.findViewById(R.id.flip);
        final ImageView resize = (ImageView) stickerview.findViewById(R.id.resize);
        ImageView rotate = (ImageView) stickerview.findViewById(R.id.rotate);
        final AutoFitEditText edit_text = (AutoFitEditText) stickerview.findViewById(R.id.edit_text);

        edit_text.setEnabled(false);

        // The view is added before it is sized and centred, so Help.setSize and Help.setCenter act
        // on params that sticker_lay provides.
        sticker_lay.addView(stickerview);

        Help.setSize(mainLay, Help.w(720), Help.w(720), false);
        Help.setCenter(stickerview);

        // Image stickers get a 100 inset; text stickers reset it to 42 below, to match the border.
        Help.setMargin(sticker, 100, 100, 100, 100, false);

        int pad = Help.w(20);
        edit_text.setPadding(pad, pad, pad, pad);

        Help.setMargin(border, 42, 42, 42, 42, false);

        Help.setSize(close, 63, 63, false);
        Help.setSize(flip, 63, 63, false);
        Help.setSize(resize, 63, 63, false);
        Help.setSize(rotate, 63, 63, false);

        if (txt != null) {
            edit_text.setText(txt.getText());
            edit_text.setTypeface(txt.getTypeface());
            edit_text.setTextColor(txt.getCurrentTextColor());
            // The shadow starts with radius 0 and colour white, so the shadow picker opens on
            // white and seek_shadow starts at 0.
            edit_text.setShadowLayer(0, 0, 0, Help.getColor(mContext, R.color.white));
            Help.setMargin(sticker, 42, 42, 42, 42, false);

            if (isFirstText) {
                isFirstText = false;
                Help.Toast(mContext, "Double Tap to Edit Text");
            }
        }

        // The new sticker becomes current at once, so the open sliders act on it.
        currentImageView = sticker;
        currentEditText = edit_text;

        // A bitmap is used when given; otherwise src is loaded by Glide.
        if (mBit != null) {
            sticker.setImageBitmap(mBit);
        } else {
            Glide.with(mContext).load(src).into(sticker);
        }

        // The views entry is removed at the index getCurrent finds, before the view leaves
        // sticker_lay, which keeps both lists aligned.
        close.setOnClickListener(v -> {
            main.performClick();
            int pos = getCurrent(sticker);
            views.remove(pos);
            sticker_lay.removeView(stickerview);
            Help.gone(stick_control);
        });

        flip.setOnClickListener(v -> {
            // Mirrors the image and the text horizontally by toggling each one's scaleX between 1
            // and -1 on its own.
            if (sticker.getScaleX() == 1.0f) {
                sticker.setScaleX(-1.0f);
            } else {
                sticker.setScaleX(1.0f);
            }

            if (edit_text.getScaleX() == 1.0f) {
                edit_text.setScaleX(-1.0f);
            } else {
                edit_text.setScaleX(1.0f);
            }
        });

        // Resizes mainLay from a drag on the corner handle. The drag is measured from where the
        // touch went down and projected onto the sticker's own rotated axes.
        resize.setOnTouchListener(new View.OnTouchListener() {
            int baseX;
            int baseY;
            int basew;
            int baseh;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int X = (int) event.getRawX();
                int Y = (int) event.getRawY();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainLay.getLayoutParams();

                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    // Records the finger position and the current size at touch-down; every move
                    // is measured from these values.
                    case MotionEvent.ACTION_DOWN:
                        mainLay.invalidate();
                        baseX = X;
                        baseY = Y;
                        basew = mainLay.getWidth();
                        baseh = mainLay.getHeight();
                        int[] loc = new int[2];
                        mainLay.getLocationOnScreen(loc);
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // The angle of the drag vector in degrees, moved from (-180, 180] into [0,
                        // 360).
                        float rotate = (float) Math.toDegrees(Math.atan2(Y - baseY, X - baseX));
                        if (rotate < 0) {
                            rotate += 360.f;
                        }

                        int newleft = X - baseX;
                        int newtop = Y - baseY;

                        // The drag length is re-projected by the angle minus the container's
                        // rotation, so width and height follow the sticker's own axes. Example
                        // with no rotation: a drag of 30 right and 40 down gives length 50 at
                        // 53.13 degrees, so newleft is 30 and newtop is 40.
                        double drag = Math.sqrt(newleft * newleft + newtop * newtop);
                        newleft = (int) (drag * Math.cos(Math.toRadians(rotate - ((View) mainLay.getParent()).getRotation())));
                        newtop = (int) (drag * Math.sin(Math.toRadians(rotate - ((View) mainLay.getParent()).getRotation())));

                        // Each pixel of drag adds two pixels of size; in the example above, 60 and
                        // 80 are added to the base width and height.
                        newleft *= 2;
                        newtop *= 2;

                        newleft = basew + newleft;
                        newtop = baseh + newtop;

                        // A new width or height at or below this minimum is ignored, so that
                        // dimension keeps its last value.
                        if (newleft > Help.w(250)) {
                            layoutParams.width = newleft;
                        }

                        if (newtop > Help.w(250)) {
                            layoutParams.height = newtop;
                        }

                        mainLay.setLayoutParams(layoutParams);
                        mainLay.performLongClick();
                        break;

                }
                return true;
            }

        });

        // Rotates the whole sticker view (mainLay's parent) around the centre of its visible rect
        // by the change in the finger's angle, snapping to multiples of 90 degrees.
        rotate.setOnTouchListener(new View.OnTouchListener() {
            float cX = 0;
            float cY = 0;
            double vAngle = 0;
            double tAngle = 0, dAngle = 0, angle = 0;

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Rect viewRect = new Rect();
                        ((View) mainLay.getParent()).getGlobalVisibleRect(viewRect);
                        cX = viewRect.exactCenterX();
                        cY = viewRect.exactCenterY();
                        // dAngle is the offset between the view's current rotation and the
                        // finger's angle, so a new drag continues from the current rotation
                        // without jumping.
                        vAngle = ((View) mainLay.getParent()).getRotation();
                        tAngle = (Math.atan2(cY - event.getRawY(), cX - event.getRawX()) * 180) / Math.PI;
                        dAngle = vAngle - tAngle;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        angle = (Math.atan2(cY - event.getRawY(), cX - event.getRawX()) * 180) / Math.PI;
                        // The unsnapped angle is applied first, and the snapped value below then
                        // overwrites it.
                        float finalA = (float) (angle + dAngle);
                        ((View) mainLay.getParent()).setRotation(finalA);
                        ((View) mainLay.getParent()).invalidate();
                        ((View) mainLay.getParent()).requestLayout();
                        // Snap to horizontal and vertical
                        if (Math.abs(90 - Math.abs(finalA)) <= 5) {
                            // Angles within 5 degrees of 90, 0 or 180, either side, snap to that
                            // angle with the same sign. For example, 87 gives 90, and -178 gives
                            // -180.
                            finalA = finalA > 0 ? 90 : -90;
                        }
                        if (Math.abs(0 - Math.abs(finalA)) <= 5) {
                            finalA = finalA > 0 ? 0 : -0f;
                        }
                        if (Math.abs(180 - Math.abs(finalA)) <= 5) {
                            finalA = finalA > 0 ? 180 : -180;
                        }
                        ((View) mainLay.getParent()).setRotation(finalA);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return true;
            }
        });

        // The border handles selection, dragging and double tap. Every touch also reselects the
        // sticker and reloads the sliders from its record.
        border.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    // Only stickers with text open the editor. The EDIT_TEXT result is applied to
                    // currentEditText, which this touch has already set.
                    String oldtext = edit_text.getText().toString();
                    if (!oldtext.equals("")) {
                        Intent intent = new Intent(mContext, CreateTextActivity2.class);
                        intent.putExtra("text", oldtext);
                        startActivityForResult(intent, EDIT_TEXT);
                    }

                    return super.onDoubleTap(e);
                }
            });

            float dX;
            float dY;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Every event is fed to the detector so it can see the two taps of a double tap.
                gestureDetector.onTouchEvent(e);
                // Clears every selection first, then shows this sticker's border and handles
                // again.
                main.performClick();
                border.setBackgroundResource(R.drawable.sticker_border);
                Help.visible(close);
                Help.visible(flip);
                Help.visible(resize);
                Help.visible(rotate);
                Help.visible(stick_control);

                Help.gone(effect_list);
                Help.gone(shape_edit_lay);

                currentImageView = sticker;
                currentEditText = edit_text;

                // The sliders are reloaded from this sticker. Because the changes are
                // programmatic, fromUser is false and the listeners do not apply them again.
                stick_opacity.setProgress((int) (currentEditText.getAlpha() * 100.0f));
                int cur = getCurrent(currentImageView);
                stick_3dx.setProgress(views.get(cur).getRotationX());
                stick_3dy.setProgress(views.get(cur).getRotationY());
                stick_3dz.setProgress(views.get(cur).getRotationZ());
                stick_color.setProgress(views.get(cur).getColor());
                seek_shadow.setProgress((int) currentEditText.getShadowRadius());
                text_bg_opacity.setProgress((int) (currentImageView.getAlpha() * 100.0f));

                Help.visible(stick_color);
                Help.visible(text_color);
                Help.gone(text_stick_control);
                // Resets the panel to the 3D sliders, the same as a newly added sticker.
                text_font3d.performClick();

                // The kind is read from the sticker's record, not from thing, so the right button
                // lights up for an older sticker too.
                if (views.get(cur).getThing().equals("text")) {
                    Help.gone(stick_color);
                    Help.gone(text_color);
                    Help.visible(text_stick_control);
                    text_btn.setImageResource(R.drawable.shape_text_sticker_press);
                } else if (views.get(cur).getThing().equals("sticker")) {
                    sticker_btn.setImageResource(R.drawable.shape_sticker_press);
                } else if (views.get(cur).getThing().equals("art")) {
                    art_btn.setImageResource(R.drawable.shape_art_press);
                } else if (views.get(cur).getThing().equals("image")) {
                    image_btn.setImageResource(R.drawable.shape_image_sticker_press);
                }

                switch (e.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Keeps the offset between the view's position and the finger, so the
                        // sticker does not jump to the touch point.
                        dX = stickerview.getX() - e.getRawX();
                        dY = stickerview.getY() - e.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // A zero-duration animation moves the sticker to the finger at once.
                        stickerview.animate().x(e.getRawX() + dX).y(e.getRawY() + dY).setDuration(0).start();
                        break;

                    default:
                        // Other actions, including ACTION_UP, return false after the selection
                        // work above has already run.
                        return false;
                }

                return true;

            }
        });

        Help.visible(stick_color);
        Help.visible(text_color);
        Help.gone(text_stick_control);
        text_font3d.performClick();

        if (thing.equals("text")) {
            Help.gone(stick_color);
            Help.gone(text_color);
            Help.visible(text_stick_control);
            text_btn.setImageResource(R.drawable.shape_text_sticker_press);
        } else if (thing.equals("sticker")) {
            sticker_btn.setImageResource(R.drawable.shape_sticker_press);
        } else if (thing.equals("art")) {
            art_btn.setImageResource(R.drawable.shape_art_press);
        } else if (thing.equals("image")) {
            image_btn.setImageResource(R.drawable.shape_image_sticker_press);
        }

        // The defaults 45, 45, 180 and 2 match the seek bars' starting values. The record is added
        // after addView appended the view, so its index matches the child index.
        views.add(new RotationColor(stickerview, 45, 45, 180, 2, thing));
    }

    /**
     * Returns the index in sticker_lay of the sticker whose image (child 0 of its mainLay) is the
     * same object as v, found by a linear scan. It returns -1 when there is no match, and the last
     * match if there are several.
     */
    int getCurrent(View v) {
        int pos = -1;
        for (int i = 0; i < sticker_lay.getChildCount(); i++) {
            RelativeLayout ll = (RelativeLayout) sticker_lay.getChildAt(i);
            RelativeLayout mainLay = (RelativeLayout) ll.getChildAt(0);
            ImageView view = (ImageView) mainLay.getChildAt(0);
            if (v == view) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Applies the same three angles to the image and the text, so the sticker turns as one. The Z
     * value uses setRotation, which turns it in the screen plane.
     */
    public void applyTransformation(int rotationx, int rotationy, int rotationz) {

        currentImageView.setRotationX(rotationx);
        currentImageView.setRotationY(rotationy);
        currentImageView.setRotation(rotationz);

        currentEditText.setRotationX(rotationx);
        currentEditText.setRotationY(rotationy);
        currentEditText.setRotation(rotationz);
    }

    /**
     * Maps the colour slider to a filter: 0 gives white, 360 gives black, 1 to 5 give transparent,
     * and any other value rotates the hue. Because the listener passes only 3 to 354, only the
     * transparent and hue cases are reached from the slider.
     */
    public void setHueProg(int pos) {

        if (pos == 0) {
            currentImageView.setColorFilter(Color.WHITE);
        } else if (pos == 360) {
            currentImageView.setColorFilter(Color.BLACK);
        } else if (pos >= 1 && pos <= 5) {
            currentImageView.setColorFilter(Color.TRANSPARENT);
        } else {
            // Any tag other than "normal" clamps to ±360, so every value the slider sends passes
            // through unchanged.
            currentImageView.setColorFilter(adjustHue(pos, "watermark"));
        }
    }

    /**
     * Wraps a fresh identity ColorMatrix, rotated by v degrees of hue, in a color filter.
     */
    ColorFilter adjustHue(float v, String ic) {
        final ColorMatrix colorMatrix = new ColorMatrix();
        adjustHue(colorMatrix, v, ic);
        return new ColorMatrixColorFilter(colorMatrix);
    }

    /**
     * Clamps v, turns degrees into radians, and post-concatenates a hue-rotation matrix built
     * around the luminance weights 0.213, 0.715 and 0.072. Alpha and offsets are left untouched. A
     * value of 0 leaves the identity matrix.
     */
    void adjustHue(ColorMatrix cm, float v, String ic) {
        if (ic.equals("normal")) {
            v = cleanValue(v, 180);
        } else {
            v = cleanValue(v, 360);
        }
        if (v != 0) {
            // For example, 180 degrees gives π, so cos is -1 and sin is 0.
            float value = v / 180 * (float) Math.PI;
            float cosVal = (float) Math.cos(value);
            float sinVal = (float) Math.sin(value);
            float lumR = 0.213f;
            float lumG = 0.715f;
            float lumB = 0.072f;
            float[] mat = new float[]
                    {
                            lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                            lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                            lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                            0f, 0f, 0f, 1f, 0f,
                            0f, 0f, 0f, 0f, 1f};
            cm.postConcat(new ColorMatrix(mat));
        }
    }

    /**
     * Clamps p_val into [-p_limit, p_limit]; for example, 400 with a limit of 360 gives 360.
     */
    float cleanValue(float p_val, float p_limit) {
        return Math.min(p_limit, Math.max(-p_limit, p_val));
    }

    @Override
    protected void onPause() {
        // Stops playback while the activity is hidden and restores the play icon and thumbnail,
        // matching the paused state that play_pause expects.
        super.onPause();

        play_pause.setImageResource(R.drawable.play_button);
        videoView.pause();
        Help.visible(add);
    }

    /**
     * Disables the button, scales it to zero over 100 ms, swaps in the pressed image, scales it
     * back over 100 ms, and enables it again 100 ms later. Only shape_btn and effect_btn have
     * their images swapped.
     */
    void PressAnimation(final ImageView v) {
        v.setEnabled(false);
        ObjectAnimator scaleDownX = ObjectAnimator.ofPropertyValuesHolder(v, PropertyValuesHolder.ofFloat("scaleX", 0f));
        ObjectAnimator scaleDownY = ObjectAnimator.ofPropertyValuesHolder(v, PropertyValuesHolder.ofFloat("scaleY", 0f));
        scaleDownX.setDuration(100);
        scaleDownY.setDuration(100);
        scaleDownX.start();
        scaleDownY.start();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (v.getId() == R.id.shape_btn) {
                    shape_btn.setImageResource(R.drawable.shape_press);
                } else if (v.getId() == R.id.effect_btn) {
                    effect_btn.setImageResource(R.drawable.shape_effect_image_press);
                }

                ObjectAnimator scaleDownX = ObjectAnimator.ofPropertyValuesHolder(v, PropertyValuesHolder.ofFloat("scaleX", 1f));
                ObjectAnimator scaleDownY = ObjectAnimator.ofPropertyValuesHolder(v, PropertyValuesHolder.ofFloat("scaleY", 1f));
                scaleDownX.setDuration(100);
                scaleDownY.setDuration(100);
                scaleDownX.start();
                scaleDownY.start();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 100);
            }
        }, 100);
    }

    /**
     * Same scale-down and scale-up sequence as PressAnimation, but it swaps in the unpressed image
     * for shape_btn or effect_btn.
     */
    void UnpressAnimation(final ImageView v) {
        v.setEnabled(false);
        ObjectAnimator scaleDownX = ObjectAnimator.ofPropertyValuesHolder(v, PropertyValuesHolder.ofFloat("scaleX", 0f));
        ObjectAnimator scaleDownY = ObjectAnimator.ofPropertyValuesHolder(v, PropertyValuesHolder.ofFloat("scaleY", 0f));
        scaleDownX.setDuration(100);
        scaleDownY.setDuration(100);
        scaleDownX.start();
        scaleDownY.start();

        new Handler().postDelayed(new Runnable() {
            public void run() {

                if (v.getId() == R.id.shape_btn) {
                    shape_btn.setImageResource(R.drawable.shape_unpress);
                } else if (v.getId() == R.id.effect_btn) {
                    effect_btn.setImageResource(R.drawable.shape_effect_image_unpress);
                }

                ObjectAnimator scaleDownX = ObjectAnimator.ofPropertyValuesHolder(v, PropertyValuesHolder.ofFloat("scaleX", 1f));
                ObjectAnimator scaleDownY = ObjectAnimator.ofPropertyValuesHolder(v, PropertyValuesHolder.ofFloat("scaleY", 1f));
                scaleDownX.setDuration(100);
                scaleDownY.setDuration(100);
                scaleDownX.start();
                scaleDownY.start();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 100);
            }
        }, 100);
    }
}

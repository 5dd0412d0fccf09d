/*
 * Builds a collage grid inside the inflated layout and lets the user fill each cell with an image
 * or a cropped video. NewCMActivity.position picks one of the arrangements numbered 0 to 21.
 * setData lays out the grid through addContainer and LayInLay. For each cell, these append its
 * views to NewCMActivity's static lists, an empty CollageData to its arrayList, and the cell's
 * target pixel size to widths and heights, so all these lists share one index per cell. A tap on a
 * cell's plus button stores that index in current_pos and opens a picker dialog; onActivityResult
 * then applies the picked image, or the video after a trip through Video_Crop, to the CollageData
 * and views at current_pos. For a video, fastaac or createAudio runs FFmpeg asynchronously to give
 * the cell an audio file.
 */
package com.video.collagemaker.newfrags;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.video.collagemaker.Help;
import com.video.collagemaker.NewCMActivity;
import com.video.collagemaker.R;
import com.video.collagemaker.Video_Crop;
import com.video.collagemaker.model.CollageData;
import com.video.collagemaker.newfrags.view.PhotoView;
import com.video.collagemaker.videocroptools.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

public class CM_Fragment extends Fragment {
    /**
     * Index of the cell the user last acted on. It is static, so it keeps its value while the
     * picker and Video_Crop activities run, and it is read when their results return.
     */
    public static int current_pos;
    /**
     * Target width of each cell, indexed like NewCMActivity.arrayList, on a 720-pixel canvas:
     * cells placed side by side add up to 720 along that axis, e.g. three columns of 240 in layout
     * 2.
     */
    public static ArrayList<Integer> widths = new ArrayList<>();
    /**
     * Target height of each cell, with the same index and 720-pixel canvas as widths.
     */
    public static ArrayList<Integer> heights = new ArrayList<>();
    /**
     * Container that addContainer and LayInLay add into. LayInLay repoints it at the nested layout
     * it creates, so setData resets it to R.id.main before adding more cells to the outer layout.
     */
    LinearLayout main;
    /**
     * Border stroke colour applied to every cell by addContainer.
     */
    int pick_color;
    /**
     * Tells LayInLay whether it is building the first or second nested column of layouts 10, 19,
     * 20 and 21, so the second column continues from cell index 2. It is reset in onCreateView so
     * a new view starts from index 0.
     */
    boolean second;
    private Activity mActivity;
    /**
     * Request codes: ADD_IMAGE and ADD_VIDEO come back from the picker dialog, SET_VIDEO from
     * Video_Crop, and onActivityResult branches on them.
     */
    int ADD_IMAGE = 2121;
    int ADD_VIDEO = 1212;
    int SET_VIDEO = 1313;
    /**
     * Time of the last accepted tap. The plus button (1000 ms window) and both dialog buttons (500
     * ms window) share it, so a dialog tap less than 500 ms after the plus tap is ignored.
     */
    long mLastClickTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment, container, false);
        mActivity = getActivity();

        main = v.findViewById(R.id.main);

        pick_color = Color.parseColor("#f1f1f1");

        second = false;

        // Runs after main and pick_color are set, because addContainer reads both for every cell
        // it creates.
        setData(v);
        return v;
    }

    /**
     * Each branch sets main's orientation and weight sum, clears widths and heights, and then adds
     * cells in index order. The pos given to addContainer must equal the number of cells already
     * added, because it later indexes widths, heights and NewCMActivity's lists, which all grow by
     * appending. A position outside 0 to 21 adds no cells.
     */
    void setData(View v) {
        if (NewCMActivity.position == 0) {
            // Two side-by-side cells of weight 1 in a weight sum of 2 each get half the width,
            // recorded as 360 of 720 wide and the full 720 high.
            main.setOrientation(LinearLayout.HORIZONTAL);

            main.setWeightSum(2);

            // Each size pair is appended right after its addContainer call, so index i of widths
            // and heights describes the i-th cell added.
            widths.clear();
            heights.clear();

            addContainer(1, 0);
            widths.add(360);
            heights.add(720);
            addContainer(1, 1);
            widths.add(360);
            heights.add(720);

        } else if (NewCMActivity.position == 1) {
            main.setOrientation(LinearLayout.VERTICAL);

            main.setWeightSum(2);

            widths.clear();
            heights.clear();

            addContainer(1, 0);
            widths.add(720);
            heights.add(360);
            addContainer(1, 1);
            widths.add(720);
            heights.add(360);


        } else if (NewCMActivity.position == 2) {
            main.setOrientation(LinearLayout.HORIZONTAL);

            main.setWeightSum(3);

            widths.clear();
            heights.clear();

            addContainer(1, 0);
            widths.add(240);
            heights.add(720);
            addContainer(1, 1);
            widths.add(240);
            heights.add(720);
            addContainer(1,2);
            widths.add(240);
            heights.add(720);
        } else if (NewCMActivity.position == 3) {
            main.setOrientation(LinearLayout.VERTICAL);

            main.setWeightSum(3);

            widths.clear();
            heights.clear();

            addContainer(1, 0);
            widths.add(720);
            heights.add(240);
            addContainer(1, 1);
            widths.add(720);
            heights.add(240);
            addContainer(1,2);
            widths.add(720);
            heights.add(240);
        } else if (NewCMActivity.position == 4) {
            main.setOrientation(LinearLayout.VERTICAL);

            main.setWeightSum(2);

            widths.clear();
            heights.clear();

            // LayInLay adds the top row of two 360×360 cells (indices 0 and 1) and leaves main
            // pointing at that row. The next line points it back at the outer column so cell 2
            // goes below the row.
            LayInLay(1, LinearLayout.HORIZONTAL);

            main = v.findViewById(R.id.main);

            addContainer(1, 2);
            widths.add(720);
            heights.add(360);

        } else if (NewCMActivity.position == 5) {
            main.setOrientation(LinearLayout.VERTICAL);

            main.setWeightSum(2);

            widths.clear();
            heights.clear();

            addContainer(1, 0);
            widths.add(720);
            heights.add(360);

            // Row of two 360×360 cells (indices 1 and 2) below cell 0. This is the last step, and
            // main is reset afterwards.
            LayInLay(1, LinearLayout.HORIZONTAL);

            main = v.findViewById(R.id.main);
        } else if (NewCMActivity.position == 6) {
            main.setOrientation(LinearLayout.HORIZONTAL);

            main.setWeightSum(2);

            widths.clear();
            heights.clear();

            // Left column with cells 0 and 1 stacked, then cell 2 on the right as a 360×720 half.
            LayInLay(1, LinearLayout.VERTICAL);

            main = v.findViewById(R.id.main);

            addContainer(1, 2);
            widths.add(360);
            heights.add(720);

        } else if (NewCMActivity.position == 7) {
            main.setOrientation(LinearLayout.HORIZONTAL);

            main.setWeightSum(2);

            widths.clear();
            heights.clear();

            addContainer(1, 0);
            widths.add(360);
            heights.add(720);

            // Cell 0 is the left half, then a column on the right holds cells 1 and 2.
            LayInLay(1, LinearLayout.VERTICAL);

            main = v.findViewById(R.id.main);
        } else if (NewCMActivity.position == 8) {
            main.setOrientation(LinearLayout.VERTICAL);

            // Four stacked rows, each 720 / 4 = 180 high.
            main.setWeightSum(4);

            widths.clear();
            heights.clear();

            addContainer(1, 0);
            widths.add(720);
            heights.add(180);
            addContainer(1, 1);
            widths.add(720);
            heights.add(180);
            addContainer(1, 2);
            widths.add(720);
            heights.add(180);
            addContainer(1, 3);
            widths.add(720);
            heights.add(180);
        } else if (NewCMActivity.position == 9) {
            main.setOrientation(LinearLayout.HORIZONTAL);

            main.setWeightSum(4);

            widths.clear();
            heights.clear();

            addContainer(1, 0);
            widths.add(180);
            heights.add(720);
            addContainer(1, 1);
            widths.add(180);
            heights.add(720);
            addContainer(1, 2);
            widths.add(180);
            heights.add(720);
            addContainer(1, 3);
            widths.add(180);
            heights.add(720);
        } else if (NewCMActivity.position == 10) {
            main.setOrientation(LinearLayout.HORIZONTAL);

            main.setWeightSum(2);

            widths.clear();
            heights.clear();

            // The first call builds the left column with cells 0 and 1 and sets second. The second
            // call then builds cells 2 and 3 on the right, giving a 2×2 grid of 360 squares.
            LayInLay(1, LinearLayout.VERTICAL);

            main = v.findViewById(R.id.main);

            LayInLay(1, LinearLayout.VERTICAL);
        } else if (NewCMActivity.position == 11) {
            main.setOrientation(LinearLayout.HORIZONTAL);

            main.setWeightSum(3);

            widths.clear();
            heights.clear();

            // Cells are MATCH_PARENT along the weighted axis, so each shrinks by its weight share
            // of the overflow and a larger weight gives a smaller cell. In a 720 row with weight
            // sum 3, weight 2 yields 720 − 720·2/3 = 240 and weight 1 yields 720 − 720·1/3 = 480,
            // the widths recorded for cells 0 and 1.
            addContainer(2, 0);
            widths.add(240);
            heights.add(720);

            addContainer(1, 1);
            widths.add(480);
            heights.add(720);
        } else if (NewCMActivity.position == 12) {
            main.setOrientation(LinearLayout.HORIZONTAL);

            main.setWeightSum(3);

            widths.clear();
            heights.clear();

            // Mirror of layout 11: weight 1 makes cell 0 the wide 480 cell, and weight 2 makes
            // cell 1 the narrow 240 cell.
            addContainer(1, 0);
            widths.add(480);
            heights.add(720);
            addContainer(2, 1);
            widths.add(240);
            heights.add(720);
        } else if (NewCMActivity.position == 13) {
            main.setOrientation(LinearLayout.VERTICAL);

            main.setWeightSum(3);

            widths.clear();
            heights.clear();

            addContainer(2, 0);
            widths.add(720);
            heights.add(240);

            addContainer(1, 1);
            widths.add(720);
            heights.add(480);
        } else if (NewCMActivity.position == 14) {
            main.setOrientation(LinearLayout.VERTICAL);

            main.setWeightSum(3);

            widths.clear();
            heights.clear();

            addContainer(1, 0);
            widths.add(720);
            heights.add(480);
            addContainer(2, 1);
            widths.add(720);
            heights.add(240);
        } else if (NewCMActivity.position == 15) {
            main.setOrientation(LinearLayout.VERTICAL);

            // With weight sum 2.5, weight 1 gives the top cell 720 − 720·1/2.5 = 432 of the
            // height. Weight 1.5 gives the nested row 720 − 720·1.5/2.5 = 288, the height LayInLay
            // records for its three cells.
            main.setWeightSum(2.5f);

            widths.clear();
            heights.clear();

            addContainer(1, 0);
            widths.add(720);
            heights.add(432);

            // The row of three 240×288 cells (indices 1 to 3) is the last step, so main is left
            // pointing at that row.
            LayInLay(1.5f, LinearLayout.HORIZONTAL);

        } else if (NewCMActivity.position == 16) {
            main.setOrientation(LinearLayout.VERTICAL);

            main.setWeightSum(2.5f);

            widths.clear();
            heights.clear();

            // Row of cells 0 to 2 first, then cell 3 takes the 432-high bottom part.
            LayInLay(1.5f, LinearLayout.HORIZONTAL);

            main = v.findViewById(R.id.main);

            addContainer(1, 3);
            widths.add(720);
            heights.add(432);

        } else if (NewCMActivity.position == 17) {
            main.setOrientation(LinearLayout.HORIZONTAL);

            main.setWeightSum(2.5f);

            widths.clear();
            heights.clear();

            addContainer(1, 0);
            widths.add(432);
            heights.add(720);

            // Cell 0 is 432 wide on the left, and the 288-wide column on the right holds three
            // cells of 240 height.
            LayInLay(1.5f, LinearLayout.VERTICAL);

        } else if (NewCMActivity.position == 18) {
            main.setOrientation(LinearLayout.HORIZONTAL);

            main.setWeightSum(2.5f);

            widths.clear();
            heights.clear();

            LayInLay(1.5f, LinearLayout.VERTICAL);

            main = v.findViewById(R.id.main);

            addContainer(1, 3);
            widths.add(432);
            heights.add(720);

        } else if (NewCMActivity.position == 19) {
            main.setOrientation(LinearLayout.HORIZONTAL);

            main.setWeightSum(2);

            widths.clear();
            heights.clear();

            // Two columns of 360 width, each split 2:1 by weight. The first column has its short
            // cell on top (cells 0 and 1), and the second column reverses this (cells 2 and 3).
            LayInLay(1, LinearLayout.VERTICAL);

            main = v.findViewById(R.id.main);

            LayInLay(1, LinearLayout.VERTICAL);

        } else if (NewCMActivity.position == 20) {
            main.setOrientation(LinearLayout.HORIZONTAL);

            main.setWeightSum(3);

            widths.clear();
            heights.clear();

            // Column weights 1 and 2 give the left column 720 − 720·1/3 = 480 and the right column
            // 240, matching the widths LayInLay records.
            LayInLay(1, LinearLayout.VERTICAL);

            main = v.findViewById(R.id.main);

            LayInLay(2, LinearLayout.VERTICAL);

        } else if (NewCMActivity.position == 21) {
            main.setOrientation(LinearLayout.HORIZONTAL);

            main.setWeightSum(3);

            widths.clear();
            heights.clear();

            // Reverse of layout 20: the left column with weight 2 is 240 wide, and the right
            // column with weight 1 is 480 wide.
            LayInLay(2, LinearLayout.VERTICAL);

            main = v.findViewById(R.id.main);

            LayInLay(1, LinearLayout.VERTICAL);
        }
    }

    /**
     * Inflates one cell, adds it to main with weight wf, wires its buttons, and appends its views
     * plus an empty CollageData to NewCMActivity's lists. Every listener captures pos, so pos must
     * match the index where these appends land. The caller appends the matching width and height
     * afterwards.
     */
    void addContainer( float wf,final int pos) {

        final View v = LayoutInflater.from(mActivity).inflate(R.layout.cmview, null, false);
        main.addView(v);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both dimensions are MATCH_PARENT, so along main's orientation the cell's size comes out
        // as the parent's size minus its weight share of the overflow. A larger wf therefore gives
        // a smaller cell.
        param.weight = wf;
        v.setLayoutParams(param);

        final RelativeLayout saveLayout = v.findViewById(R.id.savelay);
        final ImageView clearButton = v.findViewById(R.id.btnClear);
        final ImageView plusButton = v.findViewById(R.id.plus);
        final ImageView swap_view = v.findViewById(R.id.swap_view);
        final PhotoView thumb = v.findViewById(R.id.thumb);
        final RelativeLayout videoLayout = v.findViewById(R.id.video_lay);
        final VideoView videoView = v.findViewById(R.id.videoView);
        final ImageView video_thumb = v.findViewById(R.id.video_thumb);
        final ImageView play_pause = v.findViewById(R.id.play_pause);

        RelativeLayout border = v.findViewById(R.id.border);
        // The cast requires the border's current background to be a GradientDrawable; any other
        // drawable type throws ClassCastException here.
        GradientDrawable gradientDrawable = (GradientDrawable) border.getBackground().getCurrent();
        gradientDrawable.setStroke(Help.w(7), pick_color);

        Help.setSize(plusButton, 120, 120, false);
        Help.setSize(play_pause, 120, 120, false);

        Help.setSize(clearButton, 72, 72, false);
        Help.setMargin(clearButton, 0, 20, 20, 0, false);

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps within 1000 ms of the last accepted tap, so a double tap does not
                // open two dialogs.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // current_pos must be set before the dialog opens, because picker results are
                // applied to whichever cell current_pos names when they return.
                current_pos = pos;
                gallery_dialog();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_pos = pos;

                // Returns the cell to its empty look: plus shown, clear button and video area
                // hidden. The CollageData is marked as an image with no URL or audio.
                Help.visible(NewCMActivity.plusbtns.get(current_pos));
                Help.gone(NewCMActivity.delbtns.get(current_pos));
                Help.gone(NewCMActivity.video_lays.get(current_pos));

                CollageData data = NewCMActivity.arrayList.get(current_pos);

                data.setVideoUrl(null);
                data.setIsImage(true);
                data.setAudioPath(null);

                thumb.setImageDrawable(null);
            }
        });


        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing brings the thumbnail back over the video, and starting hides it again;
                // the icon shows the action the next tap will take.
                if(videoView.isPlaying()){
                    Help.visible(video_thumb);
                    play_pause.setImageResource(R.drawable.play_button);
                    videoView.pause();
                }else {
                    Help.gone(video_thumb);
                    videoView.start();
                    play_pause.setImageResource(R.drawable.pause_button);
                }
            }
        });

        swap_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A swap takes two taps. The first stores this cell's index and CollageData as
                // swap_pos1/temp1 and tints this swap button. The second, on a different cell,
                // stores temp2 and calls NewCMActivity.swapViews. Tapping the same cell again only
                // shows a toast and keeps the first selection.
                if (NewCMActivity.selSwap) {
                    NewCMActivity.swap_pos2= pos;
                    if (NewCMActivity.swap_pos1 == NewCMActivity.swap_pos2) {
                        Help.Toast(mActivity, "You select Same Image or Video");
                    } else {
                        NewCMActivity.temp2 = NewCMActivity.arrayList.get(pos);
                        NewCMActivity.swapViews();
                    }
                } else {
                    NewCMActivity.selSwap = true;
                    swap_view.setBackgroundColor(getResources().getColor(R.color.pink_tra));
                    NewCMActivity.temp1= NewCMActivity.arrayList.get(pos);
                    NewCMActivity.swap_pos1=pos;
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only the icon resets when playback ends; video_thumb stays hidden until the user
                // pauses.
                play_pause.setImageResource(R.drawable.play_button);
            }
        });

        // Appended in the same order for each cell, so index pos in each of these lists and in
        // arrayList refers to this cell.
        NewCMActivity.savelays.add(saveLayout);
        NewCMActivity.delbtns.add(clearButton);
        NewCMActivity.boadors.add(border);
        NewCMActivity.thumbs.add(thumb);
        NewCMActivity.plusbtns.add(plusButton);
        NewCMActivity.video_lays.add(videoLayout);
        NewCMActivity.videoViews.add(videoView);
        NewCMActivity.video_thumbs.add(video_thumb);
        NewCMActivity.play_pauses.add(play_pause);

        NewCMActivity.swap_views.add(swap_view);


        // A new cell starts with a default CollageData. clearButton and onActivityResult later
        // fill or reset it at index pos.
        NewCMActivity.arrayList.add(new CollageData());

    }

    // Adds a nested row/column to the current container and fills it with cells for the chosen layout
    void LayInLay( float wf, final int orientation) {
        // The nested layout takes weight wf inside the current main and then becomes main, so
        // cells added here go inside it. Callers reset main to add to the outer layout again.
        LinearLayout lay = new LinearLayout(mActivity);
        main.addView(lay);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        param.weight = wf;
        lay.setLayoutParams(param);

        lay.setOrientation(orientation);
        main = lay;

        // Layouts 4 and 6 put the nested pair first (cells 0 and 1); 5 and 7 put it after cell 0
        // (cells 1 and 2). Each nested cell is half of a 360 half, so 360×360.
        if (NewCMActivity.position == 4 || NewCMActivity.position == 6) {
            lay.setWeightSum(2);
            for (int i = 0; i < 2; i++) {
                addContainer(1, i);
                widths.add(360);
                heights.add(360);
            }
        } else if (NewCMActivity.position == 5 || NewCMActivity.position == 7) {
            lay.setWeightSum(2);
            for (int i = 0; i < 2; i++) {
                addContainer(1, i + 1);
                widths.add(360);
                heights.add(360);
            }
        } else if (NewCMActivity.position == 10) {
            lay.setWeightSum(2);
            // In layout 10 the first call takes indices 0 and 1 and sets second, and the second
            // call continues with indices 2 and 3.
            if (second) {
                for (int i = 0; i < 2; i++) {
                    addContainer(1, i + 2);
                    widths.add(360);
                    heights.add(360);
                }
            } else {
                for (int i = 0; i < 2; i++) {
                    addContainer(1, i);
                    widths.add(360);
                    heights.add(360);
                }
                second = true;
            }

        } else if (NewCMActivity.position == 15) {
            // Three equal cells of 240 share the 720 width, inside a row that setData's 1.5 weight
            // makes 288 high.
            lay.setWeightSum(3);
            for (int i = 0; i < 3; i++) {
                addContainer(1, i + 1);
                widths.add(240);
                heights.add(288);
            }
        } else if (NewCMActivity.position == 16) {
            lay.setWeightSum(3);
            for (int i = 0; i < 3; i++) {
                addContainer(1, i);
                widths.add(240);
                heights.add(288);
            }
        } else if (NewCMActivity.position == 17) {
            // Vertical version of the three-cell strip: a 288-wide column split into three cells
            // of 240 height.
            lay.setWeightSum(3);
            for (int i = 0; i < 3; i++) {
                addContainer(1, i + 1);
                widths.add(288);
                heights.add(240);
            }
        } else if (NewCMActivity.position == 18) {
            lay.setWeightSum(3);
            for (int i = 0; i < 3; i++) {
                addContainer(1, i);
                widths.add(288);
                heights.add(240);
            }
        } else if (NewCMActivity.position == 19) {
            lay.setWeightSum(3);
            if (second) {
                addContainer(1, 2);
                widths.add(360);
                heights.add(480);
                addContainer(2, 3);
                widths.add(360);
                heights.add(240);
            } else {
                // First column of layout 19: weight 2 gives cell 0 720 − 720·2/3 = 240 of height
                // and weight 1 gives cell 1 480. The second column reverses this, so cell 2 is 480
                // high and cell 3 is 240.
                addContainer(2, 0);
                widths.add(360);
                heights.add(240);
                addContainer(1, 1);
                widths.add(360);
                heights.add(480);
                second = true;
            }
        } else if (NewCMActivity.position == 20) {
            lay.setWeightSum(3);
            if (second) {
                // Right column of layout 20 is 240 wide: weight 2 makes cell 2 240 high, and
                // weight 1 makes cell 3 480 high.
                addContainer(2, 2);
                widths.add(240);
                heights.add(240);
                addContainer(1, 3);
                widths.add(240);
                heights.add(480);
            } else {
                addContainer(2, 0);
                widths.add(480);
                heights.add(240);
                addContainer(1, 1);
                widths.add(480);
                heights.add(480);
                second = true;
            }

        } else if (NewCMActivity.position == 21) {
            lay.setWeightSum(3);
            if (second) {
                addContainer(1, 2);
                widths.add(480);
                heights.add(480);
                addContainer(2, 3);
                widths.add(480);
                heights.add(240);
            } else {
                // Left column of layout 21 is 240 wide, with cell 0 480 high on top and cell 1 240
                // below it.
                addContainer(1, 0);
                widths.add(240);
                heights.add(480);
                addContainer(2, 1);
                heights.add(240);
                widths.add(240);
                second = true;
            }
        }
    }

    /**
     * Shows a dialog with an image button and a video button. Each launches the system picker for
     * its media type with its own request code and closes the dialog, leaving onActivityResult to
     * apply the choice to current_pos.
     */
    void gallery_dialog() {

        final Dialog d = new Dialog(mActivity);

        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.gallery_pop);


        // This local main shadows the field, so sizing the dialog leaves the grid container
        // untouched.
        LinearLayout main = d.findViewById(R.id.mainLay);
        Help.setSize(main, 977, 631, false);

        ImageView btn_picH = d.findViewById(R.id.btn_selectimage);
        ImageView btn_picV = d.findViewById(R.id.btn_selectvideo);

        Help.setSize(btn_picH, 759, 225, false);
        Help.setSize(btn_picV, 759, 225, false);

        btn_picH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // ACTION_PICK on the images content URI returns the chosen item as a content Uri
                // in the result Intent's data.
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickPhoto.setType("image/*");
                startActivityForResult(pickPhoto, ADD_IMAGE);
                d.cancel();
            }
        });

        btn_picV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Intent pickVideo = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                pickVideo.setType("video/*");
                startActivityForResult(pickVideo, ADD_VIDEO);
                d.cancel();
            }
        });

        d.show();

    }

    /**
     * An image finishes in one step. A video takes two: ADD_VIDEO launches Video_Crop, and its
     * result comes back as SET_VIDEO. Results other than RESULT_OK leave the cell unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                CollageData collageData = NewCMActivity.arrayList.get(current_pos);
                // For an image, the content Uri string goes into the video URL field, with isImage
                // set to true and the audio path set to "Audio".
                collageData.setVideoUrl(data.getData().toString());
                collageData.setAudioPath("Audio");
                collageData.setIsImage(true);

                    // Loads asynchronously at up to 720×720 with both caches off. The callback
                    // reads current_pos when the bitmap is ready and paints that cell's thumb.
                    Glide.with(mActivity).asBitmap().load(data.getData())
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(new SimpleTarget<Bitmap>(720, 720) {
                                @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> p1) {
                                        NewCMActivity.thumbs.get(current_pos).setImageBitmap(bitmap);
                                NewCMActivity.thumbs.get(current_pos).setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }
                                });

                Help.gone(NewCMActivity.plusbtns.get(current_pos));
                Help.visible(NewCMActivity.delbtns.get(current_pos));
            }

        } else if (requestCode == ADD_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                // FileUtils.getPath turns the content Uri into a file path. The path is kept as
                // the cell's original video and passed to Video_Crop.
                String path = FileUtils.getPath(mActivity, data.getData());
                NewCMActivity.arrayList.get(current_pos).setOriginalVideoPath(path);

                Intent intent = new Intent(mActivity, Video_Crop.class);
                // rx and ry are the cell's recorded size, e.g. 240×720 for each column of layout
                // 2, so the crop can match the cell's shape.
                intent.putExtra("rx", widths.get(current_pos));
                intent.putExtra("ry", heights.get(current_pos));
                intent.putExtra("path", path);
                startActivityForResult(intent, SET_VIDEO);

            }
        } else if (requestCode == SET_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {

                // Help.mVideoPath is read as the cropped video produced by Video_Crop and is used
                // for the CollageData, the VideoView and the thumbnail.
                NewCMActivity.isVideoCrop=true;
                CollageData collageData = NewCMActivity.arrayList.get(current_pos);

                collageData.setIsImage(false);
                collageData.setVideoUrl(Help.mVideoPath);
                collageData.setAudioPath("Audio");

                Help.gone(NewCMActivity.plusbtns.get(current_pos));
                Help.visible(NewCMActivity.delbtns.get(current_pos));
                Help.visible(NewCMActivity.video_lays.get(current_pos));
                NewCMActivity.videoViews.get(current_pos).setVideoPath(Help.mVideoPath);

                Glide.with(mActivity).load(Help.mVideoPath)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(NewCMActivity.video_thumbs.get(current_pos));

                // The video's own audio track is copied if it has one; otherwise a silent track is
                // generated. The duration is divided by 1000 and truncated, so 7890 gives 7
                // seconds. Until FFmpeg reports success, the audio path stays "Audio".
                if (Help.isVideoHaveAudioTrack(Help.mVideoPath)) {
                    fastaac(Help.mVideoPath);
                } else {
                    createAudio(current_pos, (int) (Help.getVideoDurationL(Help.mVideoPath) / 1000));
                }

            }
        }
    }

    /**
     * Copies the first audio stream (0:a:0) into temp/Audio<current_pos>.aac without re-encoding.
     * The job runs asynchronously; its file goes to the cell that was current when it started.
     */
    void fastaac(String videoPath) {
        try {
            File folder1 = new File(Help.getFolderPath(mActivity) + "/temp");
            folder1.mkdirs();
            final int pos = current_pos;
            String f1Name = "Audio" + pos + ".aac";
            final File sourceFile = new File(folder1.getAbsolutePath(), f1Name);

            // An earlier file for the same cell is deleted before FFmpeg writes the new one.
            if (sourceFile.exists()) {
                sourceFile.delete();
            }

            String[] command2 = {"-i", videoPath, "-c", "copy", "-map", "0:a:0", "-preset", "ultrafast", sourceFile.getAbsolutePath()};

            Help.showLog("Extract Start");

            // The audio path changes only on success. On cancel or failure the cell keeps the
            // "Audio" value set in onActivityResult, and the outcome is only logged.
            FFmpeg.executeAsync(command2,(executionId, returnCode) -> {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                    NewCMActivity.arrayList.get(pos).setAudioPath(sourceFile.getAbsolutePath());
                    Help.showLog("Extract audio " + pos);
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                }
            });

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Generates a silent Vorbis track (anullsrc) lasting time seconds into temp/Audio<pos>.ogg,
     * and stores its path on the cell at pos.
     */
    void createAudio(final int pos, int time) {
        // Files are named by cell index, so filling a cell again replaces its own file and cells
        // never share one.
        File folder1 = new File(Help.getFolderPath(mActivity) + "/temp");
        folder1.mkdirs();
        String f1Name = "Audio" + pos + ".ogg";
        final File sourceFile = new File(folder1.getAbsolutePath(), f1Name);

        final String out = sourceFile.getAbsolutePath();

        final File yourFile = new File(out);
        if (yourFile.exists()) {
            yourFile.delete();
        }

        // The lavfi input anullsrc is FFmpeg's silent audio source. -t stops it after time
        // seconds, which sets the track length, and libvorbis encodes it for the .ogg file.
        String[] com = {"-f", "lavfi", "-i",
                "anullsrc", "-t", "" + time, "-c:a", "libvorbis",
                "-preset" ,"ultrafast",out};


        Help.showLog("Start");

        // As in fastaac, the path is stored only on success and goes to the pos passed in,
        // whatever current_pos is at completion.
        FFmpeg.executeAsync(com,(executionId, returnCode) -> {
            if (returnCode == RETURN_CODE_SUCCESS) {
                Log.i(Config.TAG, "Async command execution completed successfully.");
                NewCMActivity.arrayList.get(pos).setAudioPath(out);
                Help.showLog("audio " + pos);
            } else if (returnCode == RETURN_CODE_CANCEL) {
                Log.i(Config.TAG, "Async command execution cancelled by user.");
            } else {
                Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
            }
        });
    }
}

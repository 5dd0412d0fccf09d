package com.video.collagemaker.adapter;

import android.app.Activity;

import com.video.collagemaker.CreateShapeActivity;

import java.util.ArrayList;

/**
 * Thumbnails of the text background textures; a tap tiles the texture behind the current text.
 */
public class Fontbg_Adapter extends Shape_Adapter {

    public Fontbg_Adapter(Activity context, ArrayList<String> list, String folder) {
        super(context, list, folder);
    }

    /**
     * Routes the tap to setFontTexture instead of setShape.
     */
    @Override
    protected void onPick(int position) {
        ((CreateShapeActivity) mContext).setFontTexture(position);
    }
}

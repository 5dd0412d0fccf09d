package com.video.collagemaker.adapter;

import android.app.Activity;

import com.video.collagemaker.CreateShapeActivity;

import java.util.ArrayList;

/**
 * Thumbnails of the effect overlays; a tap sets the effect (position 0 clears it).
 */
public class Effect_Adapter extends Shape_Adapter {

    public Effect_Adapter(Activity context, ArrayList<String> list, String folder) {
        super(context, list, folder);
    }

    /**
     * Routes the tap to setEffect instead of setShape; position 0 clears the effect.
     */
    @Override
    protected void onPick(int position) {
        ((CreateShapeActivity) mContext).setEffect(position);
    }
}

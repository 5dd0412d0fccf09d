/*
 * RecyclerView adapter that shows each file of an asset folder as a Glide thumbnail and routes
 * taps to onPick. Effect_Adapter and Fontbg_Adapter reuse the layout and binding and override only
 * onPick. That lets the same list pick a shape, an effect or a text texture on
 * CreateShapeActivity.
 */
package com.video.collagemaker.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.collagemaker.CreateShapeActivity;
import com.video.collagemaker.R;

import java.util.ArrayList;

/**
 * Thumbnails of the files in an asset folder; a tap hands the position to onPick, which sets the
 * editor's shape mask.
 */
public class Shape_Adapter extends RecyclerView.Adapter<Shape_Adapter.ViewHolder> {
    Activity mContext;
    ArrayList<String> list;
    String folder;

    public Shape_Adapter(Activity context, ArrayList<String> list, String folder) {
        this.mContext = context;
        this.list = list;
        this.folder = folder;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.asset_thumb_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The android_asset file URI lets Glide read straight from the app's assets without a
        // stream being opened here.
        Glide.with(mContext).load(Uri.parse("file:///android_asset/" + folder + "/" + list.get(position))).into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    protected void onPick(int position) {
        ((CreateShapeActivity) mContext).setShape(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;

        public ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb);
            // getAdapterPosition is read at click time, so the tap maps to the row currently
            // bound. During a layout change it can be NO_POSITION, which is -1.
            itemView.setOnClickListener(v -> onPick(getAdapterPosition()));
        }
    }
}

/*
 * Shows landscape theme thumbnails in a RecyclerView, each loaded by Glide from the path of a
 * UcModel. A tap passes that item's path to OnVideoClick.onLandscapeVideoClickListener. The
 * adapter keeps no selection state, so what a tap does is left entirely to the OnVideoClick
 * implementation.
 */
package com.video.collagemaker.collagestory.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.collagemaker.R;
import com.video.collagemaker.collagestory.Classes.Helper;
import com.video.collagemaker.collagestory.interfaces.OnVideoClick;
import com.video.collagemaker.collagestory.model.UcModel;

import java.util.ArrayList;

public class LandscapeThemeAdapter extends RecyclerView.Adapter<LandscapeThemeAdapter.ViewHolder> {
    Context context;
    ArrayList<UcModel> landscapeVideoPath_list;
    OnVideoClick onVideoClick;

    public LandscapeThemeAdapter(Context context, ArrayList<UcModel> landscapeVideoPath_list, OnVideoClick onVideoClick) {
        this.context = context;
        this.landscapeVideoPath_list = landscapeVideoPath_list;
        this.onVideoClick = onVideoClick;
    }

    @Override
    public LandscapeThemeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.landscape_theme_adapter, parent, false);
        return new LandscapeThemeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Glide loads the same path string that a tap reports, so the thumbnail and the clicked
        // video come from one UcModel entry.
        Glide.with(context).load(landscapeVideoPath_list.get(position).getPath()).into(holder.landscape_theme_Image);

        // The listener is replaced on every bind, so a recycled view reports the path of the item
        // it now shows.
        holder.landscape_theme_Image.setOnClickListener(view -> onVideoClick.onLandscapeVideoClickListener(landscapeVideoPath_list.get(position).getPath()));
    }

    @Override
    public int getItemCount() {
        return landscapeVideoPath_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView landscape_theme_Image, landscape_play_btn;

        public ViewHolder(View itemView) {
            super(itemView);
            landscape_theme_Image = itemView.findViewById(R.id.landscape_theme_Image);
            landscape_play_btn = itemView.findViewById(R.id.landscape_play_btn);

            // Only the thumbnail gets an explicit size here, 966 by 519. landscape_play_btn keeps
            // its size from the layout.
            Helper.setSize(landscape_theme_Image, 966, 519, true);
        }
    }
}

/*
 * Binds a caller-owned list of MusicFiles themes into a RecyclerView grid. Each row gets a Glide
 * thumbnail, and each item's isNotDownloaded, isDownloading and allDownloaded flags toggle a
 * download overlay, a circular progress bar and whether the thumbnail takes taps. The adapter only
 * reads those flags and the progress value, so the caller must change them and then call
 * updatePosition or a notify method to redraw. Taps on the overlay go to
 * ThemeDownloadClickListener and taps on the thumbnail go to ThemeUseClickListener, each with the
 * item and its adapter position.
 */
package com.video.collagemaker.collagestory.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.video.collagemaker.R;
import com.video.collagemaker.collagestory.Classes.Constant;
import com.video.collagemaker.collagestory.Classes.Helper;
import com.video.collagemaker.collagestory.interfaces.ThemeDownloadClick;
import com.video.collagemaker.collagestory.model.MusicFiles;

import java.util.ArrayList;

/**
 * Grid of theme thumbnails. Only the row at currentPosition shows the full download state
 * (progress, enabled or disabled tap); every other row shows just whether its theme is fully
 * downloaded, and takes taps once it is.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder>{
    Context context;
    /**
     * Row drawn with the full download state. It is -1 until updatePosition is first called, so at
     * first no row matches and every row takes the simpler branch.
     */
    int currentPosition =-1;
    ArrayList<MusicFiles> themeCategoryWiseList;
    ThemeDownloadClick themeDownloadClick;

    public ThemeAdapter(Context context, ArrayList<MusicFiles> themeCategoryWiseList, ThemeDownloadClick themeDownloadClick){
        this.context =context;
        this.themeCategoryWiseList =themeCategoryWiseList;
        this.themeDownloadClick =themeDownloadClick;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_adapter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Keeps the old value before overwriting it so both rows get notified: moving from 1 to 3
     * rebinds only rows 1 and 3. Passing the current position again rebinds that row, which
     * refreshes its progress.
     */
    public void updatePosition(int pos){
        int currentPos =currentPosition;
        currentPosition =pos;
        notifyItemChanged(currentPos);
        notifyItemChanged(currentPosition);
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Runs on every bind, so a recycled holder gets this row's thumbnail instead of keeping
        // the last one; the placeholder shows while Glide loads.
        Glide.with(context).load(themeCategoryWiseList.get(position).getThumbImageLink()).placeholder(R.drawable.mt_loading_thumb).into(holder.defaultImage);

        if(currentPosition ==position){
            Log.d("TAG", "onBindViewHolder:Position "+position);
            //Visibility for downloading and another one
            if(themeCategoryWiseList.get(position).isNotDownloaded){
                // The flags are checked in this order, so an item with both isNotDownloaded and
                // isDownloading set shows the overlay, not progress. If none of the three is set,
                // the holder keeps whatever state it last had.
                Log.d("TAG", "onBindViewHolder: isNotDownloaded");
                holder.download_bg.setVisibility(View.VISIBLE);
                holder.musicT_downloading_icon.setVisibility(View.GONE);
                holder.defaultImage.setEnabled(false);
                holder.defaultImage.setClickable(false);
            }else if(themeCategoryWiseList.get(position).isDownloading){
                Log.d("TAG", "onBindViewHolder: isDownloading");

                Log.d("TAG", "onBindViewHolder: "+themeCategoryWiseList.get(position).music_downloadingProgress);
                holder.download_bg.setVisibility(View.GONE);
                holder.musicT_downloading_icon.setVisibility(View.VISIBLE);
                // The bar shows the item's music_downloadingProgress, and the thumbnail stays
                // disabled until allDownloaded.
                holder.musicT_downloading_icon.setProgress(themeCategoryWiseList.get(position).music_downloadingProgress);
                holder.defaultImage.setEnabled(false);
                holder.defaultImage.setClickable(false);
            } else if(themeCategoryWiseList.get(position).allDownloaded){
                Log.d("TAG", "onBindViewHolder: isDownloaded");
                holder.download_bg.setVisibility(View.GONE);
                holder.musicT_downloading_icon.setVisibility(View.GONE);
                holder.defaultImage.setEnabled(true);
                holder.defaultImage.setClickable(true);
            }



        }else {
            //Visibility for downloading and another one

            if(themeCategoryWiseList.get(position).allDownloaded){
                // Rows other than the current one never show progress. A finished theme hides both
                // overlays and takes taps; anything else shows only the download overlay.
                holder.download_bg.setVisibility(View.GONE);
                holder.musicT_downloading_icon.setVisibility(View.GONE);
                holder.defaultImage.setEnabled(true);
                holder.defaultImage.setClickable(true);
            }else {
                holder.download_bg.setVisibility(View.VISIBLE);
                holder.musicT_downloading_icon.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return themeCategoryWiseList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        //Main Theme Items
        RoundedImageView defaultImage;
        RelativeLayout download_bg;
        ImageView musicT_download_icon;
        CircleProgressBar musicT_downloading_icon;

        RelativeLayout downloaded_bg;
        ImageView musicT_create_icon;
        TextView musicT_file_name;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            defaultImage =itemView.findViewById(R.id.defaultImage);
            download_bg =itemView.findViewById(R.id.download_bg);
            musicT_download_icon =itemView.findViewById(R.id.musicT_download_icon);
            musicT_downloading_icon =itemView.findViewById(R.id.musicT_downloading_icon);

            downloaded_bg =itemView.findViewById(R.id.downloaded_bg);
            musicT_create_icon =itemView.findViewById(R.id.musicT_create_icon);
            musicT_file_name =itemView.findViewById(R.id.musicT_file_name);
            // Set once per holder from the 400 design width through Helper, not on each bind.
            musicT_file_name.getLayoutParams().width =Helper.setWidth(400);

            // Constant.ratioType 0 gives a 482 by 612 thumbnail, taller than wide; any other value
            // gives 966 by 519, wider than tall. The icon and margin sizes are the same in both
            // branches. The ratio is read when the holder is made, so holders made before a change
            // keep the old size.
            if (Constant.ratioType == 0) {
                Helper.setSize(defaultImage, 482,612, true);
                Helper.setSize(musicT_download_icon, 100, 100, true);
                Helper.setSize(musicT_downloading_icon, 120, 120, true);
                Helper.setSize(downloaded_bg, 161, 95, true);
                Helper.setSize(musicT_create_icon, 122, 66, true);
                Helper.setMargin(musicT_file_name, 0, 0, 0, 20);
            } else {
                Helper.setSize(defaultImage, 966,519, true);
                Helper.setSize(musicT_download_icon, 100, 100, true);
                Helper.setSize(musicT_downloading_icon, 120, 120, true);
                Helper.setSize(downloaded_bg, 161, 95, true);
                Helper.setSize(musicT_create_icon, 122, 66, true);
                Helper.setMargin(musicT_file_name, 0, 0, 0, 20);
            }

            download_bg.setOnClickListener(view -> {
                // The position is read at tap time, so the callback gets the row this holder shows
                // now even after the list has shifted.
                themeDownloadClick.ThemeDownloadClickListener(themeCategoryWiseList.get(getAdapterPosition()), getAdapterPosition());
            });

            defaultImage.setOnClickListener(view -> {
                themeDownloadClick.ThemeUseClickListener(themeCategoryWiseList.get(getAdapterPosition()), getAdapterPosition());
            });

        }
    }
}

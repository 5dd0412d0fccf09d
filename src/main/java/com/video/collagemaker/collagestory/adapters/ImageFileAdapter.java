/*
 * Displays image thumbnails in a RecyclerView and marks which ones are selected. Selection state
 * comes from two shared statics: GalleryActivity.isSelectedImage, matched by object identity, and
 * Constant.selectedImagesList, matched by path. A tap reports the row's path and position to the
 * OnImageFileClickListener and then rebinds that row, so its frame and count show whatever the
 * callback changed. The list passed to the constructor is held by reference, so the caller must
 * notify the adapter when that list changes.
 */
package com.video.collagemaker.collagestory.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.collagemaker.R;
import com.video.collagemaker.collagestory.Classes.Constant;
import com.video.collagemaker.collagestory.Classes.Helper;
import com.video.collagemaker.collagestory.activities.GalleryActivity;
import com.video.collagemaker.collagestory.model.ImageItem;

import java.util.ArrayList;
import java.util.Collections;

public class ImageFileAdapter extends RecyclerView.Adapter<ImageFileAdapter.ViewHolder> {
    ArrayList<ImageItem> images;
    private final OnImageFileClickListener onImageFileClickListener;

    public ImageFileAdapter(ArrayList<ImageItem> images, OnImageFileClickListener onImageFileClickListener) {
        this.images = images;
        this.onImageFileClickListener = onImageFileClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(holder.itemView).load(images.get(position).path).into(holder.imageItem);

        // The frame chosen here is overridden below when the path is in selectedImagesList, so a
        // listed path always gets the selected frame whatever isSelectedImage holds.
        if (GalleryActivity.isSelectedImage == images.get(position)) {
            holder.overlay_image.setImageResource(R.drawable.photo_select_frame);
        } else {
            holder.overlay_image.setImageResource(R.drawable.image_border);
        }
        if (Constant.selectedImagesList.contains(images.get(position).path)) {
            holder.overlay_image.setImageResource(R.drawable.photo_select_frame);
            holder.img_select_layout.setVisibility(View.VISIBLE);
            // A path may be listed more than once, so if it was picked twice the badge reads 2.
            int count = Collections.frequency(Constant.selectedImagesList, images.get(position).path);
            holder.imageNumber.setText("" + count);
        } else {
            holder.img_select_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageItem, select_round, overlay_image;
        ImageView black_hover;
        RelativeLayout img_select_layout;
        TextView imageNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            imageItem = itemView.findViewById(R.id.imageItem);
            // Each holder sizes its views once, on creation, through Helper.setSize. Binding only
            // changes the image, the frame and the badge.
            Helper.setSize(imageItem, 310, 310, true);
            img_select_layout = itemView.findViewById(R.id.img_select_layout);
            Helper.setSize(img_select_layout, 310, 310, true);
            img_select_layout.setVisibility(View.GONE);
            black_hover = itemView.findViewById(R.id.black_hover);
            Helper.setSize(black_hover, 310, 310, true);
            select_round = itemView.findViewById(R.id.select_round);
            Helper.setSize(select_round, 100, 100, true);
            imageNumber = itemView.findViewById(R.id.imageNumber);

            overlay_image = itemView.findViewById(R.id.overlay_image);
            Helper.setSize(overlay_image, 320, 320, true);

            // getAdapterPosition is read at tap time, so the path matches the row's current place
            // even if items moved after it was bound.
            itemView.setOnClickListener(view -> {
                onImageFileClickListener.onImageFileClick(images.get(getAdapterPosition()).path, getAdapterPosition());
                // Rebinding after the callback lets this row show the selection state as the
                // callback left it.
                notifyItemChanged(getAdapterPosition());
            });
        }
    }

    public interface OnImageFileClickListener {
        void onImageFileClick(String path, int position);

        boolean isImageSelected(String path);

    }
}

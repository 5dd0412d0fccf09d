/*
 * Shows the chosen images as a strip of thumbnails and marks one of them with a highlight frame.
 * Glide loads each thumbnail and shows a placeholder while it loads. The marked index,
 * miniSelectImage, starts at 0 and changes only through updateFrame. Taps on a thumbnail or on its
 * remove button report only the position to OnImageRemoveClickListener. The adapter never changes
 * its list itself, so any removal and the matching notify are up to the listener.
 */
package com.video.collagemaker.collagestory.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.collagemaker.R;
import com.video.collagemaker.collagestory.Classes.Helper;
import com.video.collagemaker.collagestory.interfaces.OnImageRemoveClickListener;

import java.util.ArrayList;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.ViewHolder> {
    String TAG = "SelectedImageAdapter";
    /**
     * The empty list created here is replaced in the constructor by the caller's list, which the
     * adapter shares by reference.
     */
    ArrayList<String> selectedImageList = new ArrayList<>();
    int miniSelectImage = 0;
    Context context;
    OnImageRemoveClickListener onImageRemoveClickListener;

    public SelectedImageAdapter(Context context, ArrayList<String> selectedImageList, OnImageRemoveClickListener onImageRemoveClickListener) {
        this.context = context;
        this.selectedImageList = selectedImageList;
        this.onImageRemoveClickListener = onImageRemoveClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.selected_image_layout, parent, false);
        return new SelectedImageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == miniSelectImage)
            holder.image_frame.setImageResource(R.drawable.photo_select_frame);
        else
            holder.image_frame.setImageResource(R.drawable.footer_image_border);

        Glide.with(context).load(selectedImageList.get(position)).placeholder(R.drawable.load_thumb).into(holder.user_selected_image);
    }

    @Override
    public int getItemCount() {
        return selectedImageList.size();
    }

    /**
     * Rebinds only the previously marked row and the newly marked row; for example, moving from 0
     * to 3 redraws rows 0 and 3. Passing the index that is already marked redraws that one row
     * twice.
     */
    public void updateFrame(int pos) {
        int oldSelectedImage = miniSelectImage;
        miniSelectImage = pos;
        notifyItemChanged(oldSelectedImage);
        notifyItemChanged(miniSelectImage);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView user_selected_image, image_frame, remove_select_image;
        RelativeLayout miniImageLayout;

        public ViewHolder(View view) {
            super(view);
            user_selected_image = view.findViewById(R.id.user_selected_image);
            image_frame = view.findViewById(R.id.image_frame);
            remove_select_image = view.findViewById(R.id.remove_select_image);
            miniImageLayout = view.findViewById(R.id.miniImageLayout);

            Helper.setSize(user_selected_image, 146, 146, true);
            Helper.setSize(image_frame, 150, 150, true);
            Helper.setSize(remove_select_image, 50, 50, true);

            // Positions are read at tap time, so they follow the row's current place in the list
            // after earlier removals.
            remove_select_image.setOnClickListener(v -> onImageRemoveClickListener.onImageRemoveClick(getAdapterPosition()));
            miniImageLayout.setOnClickListener(v -> onImageRemoveClickListener.onMiniImageClick(getAdapterPosition()));
        }
    }
}

/*
 * Shows square theme thumbnails, loaded by Glide from each UcModel's path, and passes the tapped
 * item's path to OnVideoClick.onSquareVideoClickListener. It works like the landscape theme list
 * but uses its own layout, item size and callback method.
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

public class SquareThemeAdapter extends RecyclerView.Adapter<SquareThemeAdapter.ViewHolder> {
    Context context;
    /**
     * The empty list created here is replaced by the caller's list in the constructor.
     */
    ArrayList<UcModel> squareVideoPath_list = new ArrayList<>();
    OnVideoClick onVideoClick;

    public SquareThemeAdapter(Context context, ArrayList<UcModel> squareVideoPath_list, OnVideoClick onVideoClick) {
        this.context = context;
        this.squareVideoPath_list = squareVideoPath_list;
        this.onVideoClick = onVideoClick;
    }

    @Override
    public SquareThemeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_theme_adapter, parent, false);
        return new SquareThemeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Glide.with(context).load(squareVideoPath_list.get(position).getPath()).into(holder.square_theme_Image);
        // The listener is set on every bind, so a recycled view reports the path of the item now
        // bound to it.
        holder.square_theme_Image.setOnClickListener(view -> onVideoClick.onSquareVideoClickListener(squareVideoPath_list.get(position).getPath()));
    }

    @Override
    public int getItemCount() {
        return squareVideoPath_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView square_theme_Image, square_play_btn;

        public ViewHolder(View itemView) {
            super(itemView);

            square_theme_Image = itemView.findViewById(R.id.square_theme_Image);
            square_play_btn = itemView.findViewById(R.id.square_play_btn);

            // Only the thumbnail gets an explicit size, 482 by 612. square_play_btn keeps its size
            // from the layout.
            Helper.setSize(square_theme_Image, 482, 612, true);

        }
    }
}

/*
 * Lists image folders by name and highlights one of them, tracked by index in selectedFolder. That
 * index starts at 0, so the first folder is highlighted before any choice is made. A tap moves the
 * highlight and then passes the folder and its position to the OnImageFolderClickListener.
 * updateSelectedFolder moves the highlight without firing that callback. Only the old and new rows
 * are rebound, so a change of highlight costs two item updates instead of a full refresh.
 */
package com.video.collagemaker.collagestory.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.video.collagemaker.R;
import com.video.collagemaker.collagestory.model.FolderItem;

import java.util.List;

public class ImageFolderAdapter extends RecyclerView.Adapter<ImageFolderAdapter.ViewHolder> {
    private final OnImageFolderClickListener onImageFolderClickListener;
    Context context;
    List<FolderItem> folders;
    /**
     * This is an index, not an item, so if folders is replaced or reordered the highlight stays on
     * the same position.
     */
    private int selectedFolder = 0;

    public ImageFolderAdapter(Context context, List<FolderItem> folders, OnImageFolderClickListener onImageFolderClickListener) {
        this.context = context;
        this.folders = folders;
        this.onImageFolderClickListener = onImageFolderClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_folder_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (position == selectedFolder) {
            holder.activeFolderIndicator.setVisibility(View.VISIBLE);
            holder.folderNameText.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.activeFolderIndicator.setVisibility(View.GONE);
            holder.folderNameText.setTextColor(ContextCompat.getColor(context, R.color.folder_name_color));

        }
        // Logs each folder's path every time a row is bound, including on every change of
        // highlight.
        Log.d("folderPath", folders.get(position).path);
        holder.folderNameText.setText(folders.get(position).name);
        // The listener is set again on each bind and replaces the previous one, so it always uses
        // the position this row was last bound with.
        holder.folder_layout.setOnClickListener(view -> {
            int oldSelectedFolder = selectedFolder;
            selectedFolder = position;
            // Rebinding the old row hides its indicator and rebinding the new row shows it. If the
            // same folder is tapped again, both calls hit one row.
            notifyItemChanged(oldSelectedFolder);
            notifyItemChanged(selectedFolder);

            onImageFolderClickListener.onImageFolderClick(folders.get(position), position);
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public void updateSelectedFolder(int newFolderPosition) {
        int oldSelectedFolder = selectedFolder;
        selectedFolder = newFolderPosition;
        notifyItemChanged(oldSelectedFolder);
        notifyItemChanged(selectedFolder);
    }

    public interface OnImageFolderClickListener {
        void onImageFolderClick(FolderItem folder, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout folder_layout;
        TextView folderNameText;
        ImageView activeFolderIndicator;

        public ViewHolder(View itemView) {
            super(itemView);
            folder_layout = itemView.findViewById(R.id.folder_layout);
            folderNameText = itemView.findViewById(R.id.folderNameText);
            activeFolderIndicator = itemView.findViewById(R.id.activeFolderIndicator);
        }
    }
}

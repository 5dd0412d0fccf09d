/*
 * Lists local songs by name without the extension and shows a "use" control on the song that is
 * the current choice. The current choice is found by comparing each LocalSong with
 * SongListActivity.localSong by identity. Tapping a row's main area reports its path and position
 * through OnSongClick.onSongClickListener. Tapping the use control reports its path and full file
 * name through onUseSongClickListener. The current choice is held outside the adapter, so the
 * caller must rebind rows when it changes.
 */
package com.video.collagemaker.collagestory.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.collagemaker.R;
import com.video.collagemaker.collagestory.Classes.Helper;
import com.video.collagemaker.collagestory.activities.SongListActivity;
import com.video.collagemaker.collagestory.model.LocalSong;

import java.util.ArrayList;

public class SongFileAdapter extends RecyclerView.Adapter<SongFileAdapter.ViewHolder> {
    String TAG = "SongFileAdapter";
    Context context;
    ArrayList<LocalSong> localSongsList;
    OnSongClick onSongClick;

    public SongFileAdapter(Context context, ArrayList<LocalSong> localSongsList, OnSongClick onSongClick) {
        this.context = context;
        this.localSongsList = localSongsList;
        this.onSongClick = onSongClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.song_file_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The comparison uses identity, not equals, so a separate LocalSong object with the same
        // path does not count as the current choice.
        if (SongListActivity.localSong == localSongsList.get(position))
            holder.musicUse_Layout.setVisibility(View.VISIBLE);
        else
            holder.musicUse_Layout.setVisibility(View.GONE);

        String songName = localSongsList.get(position).getSongName();
        // strip the file extension, if there is one
        int dotIndex = songName.lastIndexOf(".");
        // For "track.mp3" this shows "track"; for "a.b.mp3" it shows "a.b", because the last dot
        // is used. A name with no dot is shown whole, and ".mp3" becomes an empty label.
        holder.tvSongName.setText(dotIndex >= 0 ? songName.substring(0, dotIndex) : songName);
        // ivThumb is also sized, 140 by 140, in the holder constructor. This call runs on each
        // bind, after that one, and uses 100 by 100.
        Helper.setSize(holder.ivThumb, 100, 100, true);
    }

    public int getItemCount() {
        return localSongsList.size();
    }

    public interface OnSongClick {
        void onSongClickListener(String path, int position);

        void onUseSongClickListener(String songPath, String songName);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvSongName;
        private final ImageView ivThumb;
        private final LinearLayout linearMain;
        private final LinearLayout musicUse_Layout;
        private final ImageView musicUseText;

        public ViewHolder(View view) {
            super(view);
            tvSongName = view.findViewById(R.id.txt_song_name);
            ivThumb = view.findViewById(R.id.img_music);
            linearMain = view.findViewById(R.id.rrText);

            musicUse_Layout = view.findViewById(R.id.musicUse_Layout);
            musicUseText = view.findViewById(R.id.musicUseText);

            // Every new row starts with the use control shown, but each bind sets its visibility
            // again from the current choice.
            musicUse_Layout.setVisibility(View.VISIBLE);
            Helper.setSize(ivThumb, 140, 140, true);
            musicUse_Layout.getLayoutParams().height = Helper.setHeight(150);
            Helper.setSize(musicUseText, 124, 81, true);

            linearMain.setOnClickListener(v -> onSongClick.onSongClickListener(localSongsList.get(getAdapterPosition()).getPath(), getAdapterPosition()));
            // The name passed on is the raw song name with its extension, unlike the text shown in
            // the row.
            musicUse_Layout.setOnClickListener(v -> onSongClick.onUseSongClickListener(localSongsList.get(getAdapterPosition()).getPath(), localSongsList.get(getAdapterPosition()).getSongName()));
        }
    }
}

package com.video.collagemaker.collagestory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.collagemaker.R;
import com.video.collagemaker.collagestory.activities.SongListActivity;
import com.video.collagemaker.collagestory.adapters.SongFileAdapter;
import com.video.collagemaker.collagestory.model.FolderItem;

/**
 * List of the songs (mAudios) in one FolderItem, with taps sent to onSongClick. One that the system
 * makes again through the no-argument constructor (a turned screen, a restored process) has no
 * folder nor callback and removes itself; the song screen's new scan adds the page again.
 */
public class SongListFragment extends Fragment {
    String TAG="songListFragment";

    public RecyclerView songListRecycler;
    public SongFileAdapter songFileAdapter;
    private SongFileAdapter.OnSongClick onSongClick;

    public SongListFragment() {

    }
    FolderItem folderItem;
    public SongListFragment(FolderItem folderItem,SongFileAdapter.OnSongClick onSongClick){
        this.folderItem =folderItem;
        this.onSongClick =onSongClick;
    }

    /**
     * Stores the song at index in the static SongListActivity.localSong and then refreshes the
     * list if it has been built. An index outside mAudios throws.
     */
    public void updateFragment(int index){
        SongListActivity.localSong =folderItem.mAudios.get(index);
        if(songFileAdapter !=null){
            songFileAdapter.notifyDataSetChanged();
        }
    }
    /**
     * param1 and param2 are never used, and the returned fragment has a null folderItem, so it
     * removes itself once added.
     */
    public static SongListFragment newInstance(String param1, String param2) {
        SongListFragment fragment = new SongListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (folderItem == null) getParentFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_song_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        songListRecycler =view.findViewById(R.id.songListRecycler);
        songListRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Needs folderItem to be set through the two-argument constructor. The adapter is rebuilt
        // each time the view is recreated.
        songFileAdapter =new SongFileAdapter(getContext(), folderItem.mAudios,onSongClick);
        songListRecycler.setAdapter(songFileAdapter);
        songFileAdapter.notifyDataSetChanged();
    }
}

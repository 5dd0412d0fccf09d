/*
 * Builds a three-column grid of one folder's images when its view is created, and lets the gallery
 * mark one of them as chosen. The adapter receives the folder's mImages and the click listener at
 * that moment, so setOnImageFileClickListener has to be called before the view is created.
 * updateFragment writes the choice into the static GalleryActivity.isSelectedImage and then
 * redraws every row.
 */
package com.video.collagemaker.collagestory.fragment;

import android.content.ContentResolver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.collagemaker.R;
import com.video.collagemaker.collagestory.activities.GalleryActivity;
import com.video.collagemaker.collagestory.adapters.ImageFileAdapter;
import com.video.collagemaker.collagestory.model.FolderItem;

/**
 * Grid of the images in one FolderItem, made with the FolderItem constructor. One that the system
 * makes again through the no-argument constructor (a turned screen, a restored process) has no
 * folder nor listener and removes itself; the gallery's new scan adds the page again.
 */
public class PhotoListFragment extends Fragment {
    String TAG ="PhotoListFragment";
    public RecyclerView photoListRecycler;
    private ContentResolver contentResolver;
    public ImageFileAdapter imageFileAdapter;
    private ImageFileAdapter.OnImageFileClickListener onImageFileClickListener;

    public PhotoListFragment() {

    }
    FolderItem folderItem;

    public PhotoListFragment(FolderItem folderItem){
        this.folderItem =folderItem;

    }
    /**
     * Takes effect only for an adapter built after this call, because init passes the listener
     * into the adapter.
     */
    public void setOnImageFileClickListener(ImageFileAdapter.OnImageFileClickListener onImageFileClickListener) {
        this.onImageFileClickListener = onImageFileClickListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The removal is committed, not run at once, so the rest of creation still proceeds for
        // this instance.
        if (folderItem == null) getParentFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_photo_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoListRecycler =view.findViewById(R.id.photoListRecycler);

        init();
    }


    private void init() {
        GridLayoutManager gridLayoutManager =new GridLayoutManager(getContext(),3);
        photoListRecycler.setLayoutManager(gridLayoutManager);
        // Built on every onViewCreated, so a view recreated after a trip through the back stack
        // gets a fresh adapter with the current listener.
        imageFileAdapter =new ImageFileAdapter( folderItem.mImages,onImageFileClickListener);
        photoListRecycler.setAdapter(imageFileAdapter);
        imageFileAdapter.notifyDataSetChanged();
    }

    public void updateFragment(int index){
        // An index outside mImages throws before any redraw. With a built adapter, every row is
        // rebound, so both the old and the new choice update.
        GalleryActivity.isSelectedImage =folderItem.mImages.get(index);
        if(imageFileAdapter !=null){
            imageFileAdapter.notifyDataSetChanged();
        }
    }


}

package com.video.collagemaker.collagestory.model;

import java.util.ArrayList;

/**
 * One folder of the gallery or song picker, with the media found in it so far.
 */
public class FolderItem {
    public String name;
    public String path;
    public String coverImagePath;
    public ArrayList<ImageItem> mImages = new ArrayList<>();
    public ArrayList<LocalSong> mAudios = new ArrayList<>();

    /**
     * Both media lists start empty, and the add methods append without checking for duplicates.
     */
    public FolderItem(String name, String path, String coverImagePath) {
        this.name = name;
        this.path = path;
        this.coverImagePath = coverImagePath;
    }

    public void addImageItem(ImageItem item) {
        mImages.add(item);
    }

    public void addAudio(LocalSong song) {
        mAudios.add(song);
    }
}

package com.video.collagemaker.collagestory.model;

/**
 * One picture of the gallery: display name, file path and the time it was added.
 */
public class ImageItem {
    public String name;
    public String path;
    public long time;

    /**
     * All three values are stored as given; nothing here checks or sorts them.
     */
    public ImageItem(String name, String path, long time) {
        this.name = name;
        this.path = path;
        this.time = time;
    }
}

package com.video.collagemaker.model;

/**
 * One audio file of the music list.
 */
public class Songs {
    private String title;
    private String path;

    /**
     * Title and path are fixed once the object is made.
     */
    public Songs(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}

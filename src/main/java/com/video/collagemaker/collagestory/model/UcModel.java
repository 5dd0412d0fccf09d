/*
 * Holds a saved video's path, name and date; only the path is exposed, and none can change.
 */
package com.video.collagemaker.collagestory.model;

/**
 * One video of the user's creations.
 */
public class UcModel {
    private String path;
    private String name;
    private long date;

    public UcModel(String path, String name, long date) {
        this.path = path;
        this.name = name;
        this.date = date;
    }

    public String getPath() {
        return path;
    }
}

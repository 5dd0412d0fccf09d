package com.video.collagemaker.collagestory.model;

/**
 * One audio file on the device; songName is its file name.
 */
public class LocalSong {
    private String path;
    private String songName;
    private boolean selected;

    /**
     * selected is the initial pick state. path and songName never change after construction.
     */
    public LocalSong(String path, String songName, boolean selected) {
        this.path = path;
        this.songName = songName;
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public String getSongName() {
        return songName;
    }
}

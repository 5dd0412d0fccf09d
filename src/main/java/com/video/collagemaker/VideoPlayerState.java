/*
 * Holds the trim of one video as plain fields. getDuration derives its length as stop minus start,
 * so start 2000 and stop 7000 give 5000 ms. currentTime is read and written separately from the
 * trim.
 */
package com.video.collagemaker;

/**
 * The trim of a video being cut, in ms, kept across configuration changes.
 */
public class VideoPlayerState {
    private String filename;
    private int start;
    private int stop;
    private int currentTime;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public int getDuration() {
        return stop - start;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }
}

/*
 * A plain mutable holder for one cell's media: a URL or path, whether it is a still, the audio
 * path, the source video path, and start, duration and crop values, all set and read through
 * getters and setters that store and return values unchecked.
 */
package com.video.collagemaker.model;

/**
 * One collage cell: its picture or video and the audio cut from it. The crop, time and position
 * members serve Utils.collageData.
 */
public class CollageData {
    private String videoUrl;
    /** An empty cell counts as a picture. */
    private Boolean isImage = Boolean.TRUE;
    private String audioPath;
    private String originalVideoPath;
    /**
     * The start is kept as text, while the duration is an int.
     */
    private String startTime;
    private int durationTime;
    private int crop_X, crop_Y, crop_width, crop_height;
    private int width, height, xPoint, yPoint;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Returns the boxed field; the setter below only takes a primitive, so the value it stores is
     * never null.
     */
    public Boolean getIsImage() {
        return isImage;
    }

    /**
     * The primitive argument is autoboxed into the Boolean field.
     */
    public void setIsImage(boolean isImage) {
        this.isImage = isImage;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getOriginalVideoPath() {
        return originalVideoPath;
    }

    public void setOriginalVideoPath(String originalVideoPath) {
        this.originalVideoPath = originalVideoPath;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public void setCrop_X(int crop_X) {
        this.crop_X = crop_X;
    }

    public void setCrop_Y(int crop_Y) {
        this.crop_Y = crop_Y;
    }

    public void setCrop_width(int crop_width) {
        this.crop_width = crop_width;
    }

    public void setCrop_height(int crop_height) {
        this.crop_height = crop_height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getXPoint() {
        return xPoint;
    }

    public int getYPoint() {
        return yPoint;
    }
}

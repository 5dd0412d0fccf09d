/*
 * Holds an int position and a selected flag as public fields set by the constructor.
 */
package com.video.collagemaker.model;

public class AudioTrackData {
    public int mapPosition;
    public boolean isSelected;

    public AudioTrackData(int mapPosition, boolean isSelected) {
        this.mapPosition = mapPosition;
        this.isSelected = isSelected;
    }
}

/*
 * A mutable record tying one view to three rotation values, a colour and a kind tag; the
 * constructor sets all six, and after that only the rotations and the colour have setters.
 */
package com.video.collagemaker.model;

import android.view.View;

/**
 * The 3D rotation and colour seek-bar values of one placed item; thing is "text", "sticker",
 * "art" or "image".
 */
public class RotationColor {
    private View view;
    private int rotationX, rotationY, rotationZ, color;
    private String thing;

    /**
     * Stores every argument as given, with no range or null check.
     */
    public RotationColor(View view, int rotationX, int rotationY, int rotationZ, int color, String thing) {
        this.view = view;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.rotationZ = rotationZ;
        this.color = color;
        this.thing = thing;
    }

    public int getRotationX() {
        return rotationX;
    }

    public void setRotationX(int rotationX) {
        this.rotationX = rotationX;
    }

    public int getRotationY() {
        return rotationY;
    }

    public void setRotationY(int rotationY) {
        this.rotationY = rotationY;
    }

    public int getRotationZ() {
        return rotationZ;
    }

    public void setRotationZ(int rotationZ) {
        this.rotationZ = rotationZ;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getThing() {
        return thing;
    }
}

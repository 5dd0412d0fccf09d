package com.video.collagemaker.utils;

import com.video.collagemaker.model.BorderAttribute;
import com.video.collagemaker.model.CollageData;

import java.util.ArrayList;

import stickers.StickerData;

/**
 * State shared between screens.
 */
public class Utils {
    /** Which home button opened the editors: 0 shape, 1 collage, 2 My Collage. */
    public static int val;
    /**
     * These static lists outlive every screen, and entries stay until some code clears them.
     */
    public static ArrayList<StickerData> clgstickerviewsList = new ArrayList<>();
    /** Position and text of the sticker last touched. */
    public static int selectedPos;
    public static String selectedText;
    public static ArrayList<CollageData> collageData = new ArrayList<>();
    public static ArrayList<BorderAttribute> borderParam = new ArrayList<>();
    public static ArrayList<BorderFrameLayout> borderlayout = new ArrayList<>();
}

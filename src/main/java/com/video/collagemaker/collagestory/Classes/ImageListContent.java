/*
 * Keeps app-wide image and song selections in static lists; addItem and addAudio append in call
 * order, clear empties both lists, and clear leaves bReachMaxNumber unchanged.
 */
package com.video.collagemaker.collagestory.Classes;

import com.video.collagemaker.collagestory.model.ImageItem;
import com.video.collagemaker.collagestory.model.LocalSong;

import java.util.ArrayList;

public class ImageListContent {
    public static final ArrayList<ImageItem> IMAGES =new ArrayList<>();
    public  static  final ArrayList<LocalSong> AUDIOS=new ArrayList<>();
    public  static boolean bReachMaxNumber=false;
    public static void clear() {
        IMAGES.clear();
        AUDIOS.clear();
    }

    public static void addItem(ImageItem item) {
        IMAGES.add(item);
    }
    public static void addAudio(LocalSong item) {
        AUDIOS.add(item);
    }
}

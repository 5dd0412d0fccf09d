/*
 * Builds paths inside the app's private files folder, under a subfolder named by the
 * app_folder_name string resource, for themes, audio and cropped images, and empties the
 * cropped-image folder.
 */
package com.video.collagemaker.collagestory.Utils;

import android.content.Context;

import com.video.collagemaker.R;

import java.io.File;

public class MyUtils {
    /**
     * Only builds the path; unlike the two getters below, it does not create the folder.
     */
    public static String getOfflineThemePath(Context context) {
        return context.getFilesDir() + File.separator + context.getResources().getString(R.string.app_folder_name) + File.separator + "themes";
    }

    public static String getOfflineAudioPath(Context context) {
        File file = new File(context.getFilesDir() + File.separator + context.getResources().getString(R.string.app_folder_name) + File.separator + "audio");
        // mkdirs also creates missing parents, so callers get a folder they can write into at
        // once.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * CropImage saves its JPEGs into this folder, and deleteCropImages empties the same path.
     */
    public static String getHideOutputPath2(Context context) {
        File file = new File(context.getFilesDir() + File.separator + context.getResources().getString(R.string.app_folder_name) + File.separator + "cropImages");

        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
    public static void deleteCropImages(Context context) {
        File dirPath = new File(context.getFilesDir() + File.separator + context.getResources().getString(R.string.app_folder_name) + File.separator +  "cropImages");
        if (dirPath.isDirectory()) {
            String[] children = dirPath.list();
            // Deletes only the direct children; the folder itself stays.
            for (String child : children) {
                new File(dirPath, child).delete();
            }
        }
    }
}

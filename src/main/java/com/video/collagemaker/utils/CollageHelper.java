/*
 * Static helpers for app file locations and audio timing: a temporary audio folder in internal
 * storage, output folders under the external Movies directory chosen by aspect, recursive folder
 * deletion, and conversion from seconds to frames. setAppDir stores the chosen output folder in
 * the shared APPDIRECTORY field, which stays empty until it is called.
 */
package com.video.collagemaker.utils;

import android.content.Context;
import android.os.Environment;

import com.video.collagemaker.R;

import java.io.File;

public class CollageHelper {
    public static int from = 0;
    public static String APPDIRECTORY = "";
    public static String appName = "VideoCollageMaker";


    /**
     * Lives in app-private internal storage and is created on first request.
     */
    public static String getAudioFolderPath(Context context) {
        File localFile = new File(context.getFilesDir(), "temp_audio");
        if (!localFile.exists()) {
            localFile.mkdirs();
        }
        return localFile.getAbsolutePath();
    }


    /**
     * Rounds to the nearest frame by adding 0.5 before the int cast truncates. For example, 1.0 s
     * at 44100 Hz with 1024 samples per frame gives 43.07 + 0.5, so the result is 43.
     */
    public static int secondsToFrames(double seconds, int SampleRate, int mSamplesPerFrame) {
        return (int) ((seconds * 1.0 * SampleRate / mSamplesPerFrame) + 0.5);
    }

    /**
     * Deletes depth-first because File.delete does not remove a directory that still has entries.
     * A plain file passed in is simply deleted.
     */
    public static void deleteFolder(File albumImagesDirectory) {
        if (albumImagesDirectory.isDirectory()) {
            String[] children = albumImagesDirectory.list();
            for (int i = 0; i < children.length; i++) {
                File f = new File(albumImagesDirectory, children[i]);
                if (f.isDirectory()) {
                    deleteFolder(f);
                } else {
                    f.delete();
                }
            }
        }
        albumImagesDirectory.delete();
    }


    /**
     * Works only through its side effect, since callers read APPDIRECTORY afterwards; both
     * branches create the folder if it is missing.
     */
    public static void setAppDir(Context mContext, boolean square) {
        if (square) {
            APPDIRECTORY = getOutputPathSquare(mContext);
        } else {
            APPDIRECTORY = getOutputPathLandscape(mContext);
        }
    }

    public static String getAppName(Context c) {
        return c.getString(R.string.app_name);
    }

    /**
     * Builds <external storage>/Movies/<app_name>/SquareVideo and creates it, along with any
     * missing parents.
     */
    public static String getOutputPathSquare(Context c) {
        File myDirectory = new File(Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_MOVIES
                + File.separator + getAppName(c) + "/SquareVideo");
        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }
        return myDirectory.toString();
    }

    /**
     * Same as the square variant, but ends in LandscapeVideo.
     */
    public static String getOutputPathLandscape(Context c) {
        File myDirectory = new File(Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_MOVIES
                + File.separator + getAppName(c) + "/LandscapeVideo");
        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }
        return myDirectory.toString();
    }
}

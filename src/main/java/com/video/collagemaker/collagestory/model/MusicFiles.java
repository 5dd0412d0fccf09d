/*
 * Derives one theme's download links and offline paths from a remote audio file path, and tracks
 * its download state. The constructor stores the path, size and context. init then splits the path
 * into a name and a folder and builds the thumbnail, bundle and offline paths, and
 * updateMusicFiles checks the disk. Music and theme progress are kept separately, and each update
 * returns their average.
 */
package com.video.collagemaker.collagestory.model;

import android.content.Context;
import android.util.Log;

import com.video.collagemaker.collagestory.Utils.MyUtils;

import java.io.File;

public class MusicFiles {
    public static String TAG = "MusicFiles";
    public String music_file_name;
    public String music_filesize;
    public String music_itemName;
    public String subLink;
    public String thumbImageLink;
    public String themeName;
    public String themeBundleLink;
    public long sizeDone = 0;
    public int music_downloadingProgress;
    public String theme_offline, audio_offline;
    public String image_offline;
    private final Context context;

    /**
     * music_file_name must contain a "/", or the substring in init throws.
     */
    public MusicFiles(String music_file_name, String filesize, Context context) {
        this.music_file_name = music_file_name;
        this.music_filesize = filesize;
        // The context must be set before init, which uses it to resolve the offline folders.
        this.context = context;

        init();

        updateMusicFiles(context);

    }

    /**
     * Last reported progress values for the two downloads; both start at 0 and are combined by
     * addAllProgress.
     */
    int musicProgress = 0;
    int themeProgress = 0;

    public boolean isNotDownloaded = false;
    public boolean isDownloading = false;
    public boolean isDownloaded = false;
    public boolean allDownloaded = false;

    /**
     * For music_file_name "a/b/song.mp3" this gives item name "song.mp3", subLink "a/b", thumbnail
     * "a/b/thumbs/song.webp", bundle link "a/b/assetbundles/song" and theme name "song". replace
     * removes every ".mp3" in the name, not only the suffix.
     */
    private void init() {

        //Music File Path Init
        music_itemName = music_file_name.substring(music_file_name.lastIndexOf("/") + 1);
        subLink = music_file_name.substring(0, music_file_name.lastIndexOf("/"));
        thumbImageLink = subLink + "/thumbs/" + music_itemName.replace(".mp3", ".webp");
        themeBundleLink = subLink + "/assetbundles/" + music_itemName.replace(".mp3", "");
        Log.d(TAG, "subLink : " + subLink + "\n" + music_itemName
                + "\n" + themeBundleLink);
        themeName = music_itemName.replace(".mp3", "");

        // The offline paths sit in the app's theme and audio folders, under the theme name and the
        // full audio file name.
        theme_offline = MyUtils.getOfflineThemePath(context) + File.separator + themeName;
        audio_offline = MyUtils.getOfflineAudioPath(context)
                + File.separator + music_itemName;
        Log.d(TAG, "offlineLinkTheme : " + theme_offline + "\n offlineAudio : " + audio_offline);

    }
    public String getMusic_file_name() {
        return music_file_name;
    }

    public void setMusic_file_name(String music_file_name) {
        this.music_file_name = music_file_name;
    }

    public String getMusic_filesize() {
        return music_filesize;
    }

    public void setMusic_filesize(String music_filesize) {
        this.music_filesize = music_filesize;
    }

    public String getMusic_itemName() {
        return music_itemName;
    }

    public void setMusic_itemName(String music_itemName) {
        this.music_itemName = music_itemName;
    }

    public String getThumbImageLink() {
        return thumbImageLink;
    }

    public void setThumbImageLink(String thumbImageLink) {
        this.thumbImageLink = thumbImageLink;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeBundleLink() {
        return themeBundleLink;
    }

    public void setThemeBundleLink(String themeBundleLink) {
        this.themeBundleLink = themeBundleLink;
    }

    public int updateMusicProgress(int progress) {
        musicProgress = progress;
        return addAllProgress();
    }

    public int updateThemeProgress(int progress) {
        themeProgress = progress;
        return addAllProgress();
    }

    /**
     * Returns the integer mean of both progress values, so music at 100 and theme at 50 gives 75,
     * and 1 and 0 give 0.
     */
    private int addAllProgress() {
        int allProgress = musicProgress + themeProgress;
        Log.d(TAG, "allProgress: " + musicProgress + " : " + themeProgress);

        Log.d(TAG, "addAllProgress: " + allProgress / 2);
        return allProgress / 2;

    }

    /**
     * Sets allDownloaded only when both the theme entry and the audio file exist. It never sets it
     * back to false, so a later missing file does not clear the flag on this instance.
     */
    public void updateMusicFiles(Context context) {
        File theme_downloadedPath = new File(MyUtils.getOfflineThemePath(context) + File.separator + themeName);
        File audio_downloadedPath = new File(MyUtils.getOfflineAudioPath(context) + File.separator + music_itemName);

        Log.d("theme_downloadedPath",  String.valueOf(theme_downloadedPath));
        Log.d("audio_downloadedPath", String.valueOf(audio_downloadedPath));
        if (theme_downloadedPath.exists() && audio_downloadedPath.exists()){
            allDownloaded = true;
            Log.d("musicisdownloaded", String.valueOf(isDownloaded));
        }
        Log.d(TAG, "updateMusicFiles:" + isNotDownloaded + "  " + isDownloading + "  " + isDownloaded);
    }


}

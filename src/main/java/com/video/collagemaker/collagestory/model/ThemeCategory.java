/*
 * Holds a theme category image path and size, and derives from that path a folder name and the
 * path of its pressed-state image. The constructor runs init once. The setters change single
 * fields without re-deriving the others.
 */
package com.video.collagemaker.collagestory.model;

import android.util.Log;

import java.io.File;

public class ThemeCategory {

    String TAG = "ThemeCategory";
    String themeCat_file_name;
    String themeCat_filesize;
    String themeCat_select_file_name;
    String catFolderName;

    public ThemeCategory(String themeCat_file_name, String themeCat_filesize) {
        this.themeCat_file_name = themeCat_file_name;
        this.themeCat_filesize = themeCat_filesize;
        init();
    }

    public String getCatFolderName() {
        return catFolderName;
    }

    public void setCatFolderName(String catFolderName) {
        this.catFolderName = catFolderName;
    }

    private void init() {
        //Category folder name and pressed-state image path
        catFolderName =  themeCat_file_name.substring(themeCat_file_name.lastIndexOf("/") + 1).replace(".png","");
        // For "cats/nature.png" this gives folder name "nature" and pressed path
        // "cats/press/nature.png", with the press folder inserted before the last segment. A path
        // with no "/" makes substring(0, -1) throw.
        themeCat_select_file_name = themeCat_file_name.substring(0, themeCat_file_name.lastIndexOf("/"))+ File.separator+"press"+themeCat_file_name.substring(themeCat_file_name.lastIndexOf("/"));
        Log.d(TAG, "init: "+catFolderName +" \n themeCat_select_file_name = "+themeCat_select_file_name);
    }

    public String getThemeCat_file_name() {
        return themeCat_file_name;
    }

    /**
     * Does not update catFolderName or the pressed path, which init derived from the old value.
     */
    public void setThemeCat_file_name(String cat_file_name) {
        this.themeCat_file_name = cat_file_name;
    }

    public String getThemeCat_filesize() {
        return themeCat_filesize;
    }

    public void setThemeCat_filesize(String cat_filesize) {
        this.themeCat_filesize = cat_filesize;
    }

    public String getThemeCat_select_file_name() {
        return themeCat_select_file_name;
    }

    public void setThemeCat_select_file_name(String cat_file_name) {
        this.themeCat_select_file_name = cat_file_name;
    }
}

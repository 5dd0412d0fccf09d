/*
 * Returns the text after a path's last slash, e.g. "a/b/c.jpg" gives "c.jpg"; null or empty input
 * gives "".
 */
package com.video.collagemaker.collagestory.Utils;

public class StringUtils {
    public static String getLastPathSegment(String path){
        if (path == null || path.length() == 0){
            return "";
        }
        String [] folders = path.split("/");
        if (folders.length > 0){
            return folders [folders.length - 1];
        }else {
            return "";
        }
    }
}

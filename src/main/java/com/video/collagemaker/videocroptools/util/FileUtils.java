/*
 * getPath turns a picked Uri into a file path by scheme and authority: file Uris give their path
 * directly, and document and content Uris are looked up through the MediaStore _data column in
 * getDataColumn. getTargetFileName builds an output path in the folder from Help.getFolderPath,
 * adding a counter until the name is unused.
 */
package com.video.collagemaker.videocroptools.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.video.collagemaker.Help;

import java.io.File;

/**
 * File paths of picked media and of crop outputs.
 */
public class FileUtils {

    /** The file path behind a picked Uri (file, MediaStore or document provider); null if none. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids have the form type:rest, for example primary:DCIM/a.jpg.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // Only the primary volume is resolved; any other volume gives null.
                    return "primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                case "com.android.providers.downloads.documents":
                    // The last piece is parsed as a number, so an id with no colon is used whole;
                    // a non-numeric id throws NumberFormatException to the caller.
                    return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(split[split.length - 1])), null, null);
                case "com.android.providers.media.documents":
                    // Any type other than image or audio is looked up in the video table.
                    Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        // Other content Uris are queried as they are; any other scheme gives null.
        return "content".equalsIgnoreCase(uri.getScheme()) ? getDataColumn(context, uri, null, null) : null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        // The cursor is closed by try-with-resources; any exception, such as a missing _data
        // column, ends in null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
        }
        return null;
    }

    /** A path in the app folder, named like inputPath's file, that no file uses yet. */
    public static String getTargetFileName(String inputPath, Context context) {
        String name = new File(inputPath).getName();
        // Splits at the last dot, so a.b.mp4 gives base a.b; a name without a dot gets no
        // extension.
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        String ext = dot < 0 ? "" : name.substring(dot);
        File folder = new File(Help.getFolderPath(context));
        File target = new File(folder, name);
        // Example: with clip.mp4 and clip_1.mp4 present, the result is clip_2.mp4.
        for (int i = 1; target.exists(); i++) {
            target = new File(folder, base + "_" + i + ext);
        }
        return target.getAbsolutePath();
    }
}

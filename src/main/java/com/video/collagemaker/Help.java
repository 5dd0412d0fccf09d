package com.video.collagemaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.video.collagemaker.collagestory.Classes.Helper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The app's static helper. Screen size, setSize/setMargin, getBitmap and showLog are Helper's; the
 * static fields below carry results between screens.
 */
public class Help extends Helper {
    public static Bitmap mBitmap;
    public static TextView mTextView;
    public static String Image_Path;
    public static Uri mUri;
    public static String mVideoPath = "";
    public static String mAudioPath = "";
    /** Which screen opened MusicListActivity: true = NewCMActivity, false = CreateShapeActivity. */
    public static boolean mMusicForCollage;

    /** Scales a length of the 1080 px wide design to this screen's width. */
    public static int w(int v) {
        // For example, w(540) is half the screen's width on any device.
        return setWidth(v);
    }

    public static void FS(Activity activity) {
        // Applies to this activity's window only, so each screen calls it for itself.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void gone(View v) {
        v.setVisibility(View.GONE);
    }

    public static void visible(View v) {
        v.setVisibility(View.VISIBLE);
    }

    /** The view's LayoutParams must be RelativeLayout's. */
    public static void setCenter(View v) {
        ((RelativeLayout.LayoutParams) v.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    public static void Toast(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** A font file at the root of assets, e.g. "arial.ttf". */
    public static Typeface getTypeface(Context context, String font) {
        // The path is relative to the assets root, so a font in a subfolder is passed as
        // "fonts/name".
        return Typeface.createFromAsset(context.getAssets(), font);
    }

    public static void nextwithnew(Context context, Class<?> cls) {
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // screen.
        context.startActivity(new Intent(context, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** A new bitmap of what the view shows now; the view must already be laid out. */
    public static Bitmap getBitmapFromView(View v) {
        // Before layout the width and height are 0, and createBitmap throws on a zero size.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static GradientDrawable createGradient(int color1, int color2, GradientDrawable.Orientation orientation) {
        // The colour runs from color1 at the start of the orientation to color2 at its end.
        return new GradientDrawable(orientation, new int[]{color1, color2});
    }

    /** The file names in an assets folder; empty when the folder can't be read. */
    public static ArrayList<String> setList(Context context, String folder) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // A missing folder and any failure while listing both end here and give an empty list.
            Collections.addAll(list, context.getAssets().list(folder));
        } catch (Exception e) {
        }
        return list;
    }

    public static int getColor(Context context, int colorRes) {
        // Reads the colour with the context's theme on every API level.
        return ContextCompat.getColor(context, colorRes);
    }

    /** A progress dialog with the message, not shown yet. */
    public static ProgressDialog setPD(Context context, String msg, boolean cancelable) {
        // The caller shows and dismisses it.
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(msg);
        pd.setCancelable(cancelable);
        return pd;
    }

    /** The bitmap (or the drawable resource res, when res is not -1) tiled in both directions. */
    public static Drawable RepeatedBitmap(Context context, int res, Bitmap bitmap) {
        // -1 means no resource; a real res replaces the bitmap argument, which is then ignored.
        if (res != -1) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), res);
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // A 100×100 tile on a 1080×1920 view is drawn in 11 columns and 20 rows, with the last
        // ones cut off.
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return drawable;
    }

    /**
     * Where both editors save. It is the folder the Image tab of My Collage lists, and its path
     * holds app_folder_name, by which the Video tab finds the saved videos.
     */
    public static String getFolderPath(Context context) {
        // P is API 28, so 28 and below use the root folder and 29 and above use DCIM.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ? getFolderPath_Image_below11(context) : getFolderPath_Image_11(context);
    }

    /** The folder at the storage root, writable up to API 28. */
    public static String getFolderPath_Image_below11(Context context) {
        return getMainFolder(context);
    }

    /** From API 29 on, under DCIM, where an app may still write its pictures and videos. */
    public static String getFolderPath_Image_11(Context context) {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), context.getString(R.string.app_folder_name));
        // The result is ignored: mkdirs returns false when the folder already exists.
        f.mkdirs();
        return f.getAbsolutePath();
    }

    public static void deleteRecursive(File file) {
        // Children go first because File.delete fails on a directory that is not empty.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /** False also when the file can't be read. */
    public static boolean isVideoHaveAudioTrack(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            // Any failure to open the file ends in the catch and gives false.
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                // Only the MIME prefix is checked, so a track in any audio codec counts.
                if (mime != null && mime.startsWith("audio/")) {
                    return true;
                }
            }
        } catch (Exception e) {
        } finally {
            // The finally block frees the native extractor on every path, including the early
            // return of true.
            extractor.release();
        }
        return false;
    }

    /** The duration in ms; 0 when the file can't be read. */
    public static long getVideoDurationL(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // A null or non-numeric duration string throws here, so the method returns 0.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // release can itself throw, and a failure there must not replace the duration
                // already returned.
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}

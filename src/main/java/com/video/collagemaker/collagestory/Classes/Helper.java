/*
 * Static screen, file, sharing and formatting helpers used across the app. getHeight and getwidth
 * store the screen size in the static height and width fields. setHeight, setWidth, setSize and
 * setMargin scale design values against those fields, so one of the size getters must run first or
 * every scaled result is zero. Folder helpers build paths under external storage or the app data
 * directory and create the directories as they go. The share methods wrap text or FileProvider
 * file URIs in chooser intents, and the time formatters turn milliseconds or seconds into clock
 * strings.
 */
package com.video.collagemaker.collagestory.Classes;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.video.collagemaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Helper {
    /**
     * Screen height in pixels, written by getHeight and read by setHeight; it stays 0 until
     * getHeight has run.
     */
    public static int height;
    public static boolean isImageSelected=false;
    public static String requestLink="http://api.example/getvideostatusfortest.php";
    /**
     * Screen width in pixels, written by getwidth and read by setWidth; it stays 0 until getwidth
     * has run.
     */
    public static int width;
    public static   String square_category="PSWM_Video_College_Square_Category";
    public static  String landsape_category="PSWM_Video_College_Landsape_Category";

    public static int isBackground;

    /**
     * Callback that getStickerFolder invokes for each sticker asset folder, in listing order, with
     * its position and name.
     */
    public interface OnStickerFolderFound {
        void onStickerFolderFound(int index, String folderName);
    }

    /**
     * Returns true when either storage permission is still denied, so true means a request is
     * needed, not that access is granted.
     */
    public static boolean check_permission(Context activity) {
        return ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Casts the context to Activity, so a non-Activity context throws ClassCastException; the
     * grant result arrives later in the activity's permission callback under activity_code, and
     * the returned true says nothing about it.
     */
    public static boolean request_permission(Context activity, int activity_code) {
        ActivityCompat.requestPermissions((Activity) activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, activity_code);
        return true;
    }

    /**
     * Fills both static size fields; call this before any setHeight, setWidth, setSize or
     * setMargin.
     */
    public static void getHeightAndWidth(Context context) {
        getHeight(context);
        getwidth(context);
    }

    public static boolean isNetworkAvailable(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null check has to
        // come before isConnected.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    public static void show(Context con, String text) {
        Toast.makeText(con, text, Toast.LENGTH_SHORT).show();
    }

    public static void showOfflineToast(Context con) {
        Toast.makeText(con, "Please Check Internet Connection!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the bitmap inside a toast by using an ImageView as the toast's custom view.
     */
    public static void showBitmap(Context con, Bitmap bm) {
        Toast demo = new Toast(con);
        ImageView iv = new ImageView(con);
        iv.setImageBitmap(bm);
        demo.setView(iv);
        demo.show();
    }

    /**
     * Does the same work as getHeightAndWidth.
     */
    public static void getheightandwidth(Context con) {
        getHeight(con);
        getwidth(con);
    }

    public static int getwidth(Context con) {
        // Storing the value in width as a side effect is what the scaling methods depend on.
        width = con.getResources().getDisplayMetrics().widthPixels;
        return width;
    }

    public static int getHeight(Context con) {
        height = con.getResources().getDisplayMetrics().heightPixels;
        return height;
    }

    // Scales a value given for a 1080x1920 layout to the current screen height.
    public static int setHeight(int defaultHeightvalue) {
        // Multiplies before dividing so that integer division loses little precision, e.g. with
        // height 2340 a design value of 100 gives 234000 / 1920 = 121.
        return (height * defaultHeightvalue) / 1920;
    }

    // Scales a value given for a 1080x1920 layout to the current screen width.
    public static int setWidth(int defaultWidthvalue) {
        // Example: with width 720, a design value of 540 gives 388800 / 1080 = 360.
        return (width * defaultWidthvalue) / 1080;
    }

    /**
     * Changes the view's existing layout params in place, so getLayoutParams must be non-null;
     * this method issues no requestLayout.
     */
    public static void setSize(View v, int width, int height) {
        v.getLayoutParams().height = setHeight(height);
        v.getLayoutParams().width = setWidth(width);
    }

    public static void setSize(View v, int width, int height, boolean islike) {
        // With islike true both sides scale by screen width, otherwise both scale by screen
        // height, so the design aspect ratio is kept either way; e.g. on a 720-wide screen,
        // 200x200 becomes 133x133.
        if (islike) {
            v.getLayoutParams().height = setWidth(height);
            v.getLayoutParams().width = setWidth(width);
            return;
        }
        v.getLayoutParams().height = setHeight(height);
        v.getLayoutParams().width = setHeight(width);
    }

    /**
     * Horizontal margins scale by width and vertical ones by height; throws ClassCastException if
     * the view's params are not MarginLayoutParams.
     */
    public static void setMargin(View v, int left, int top, int right, int bottom) {
        ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(setWidth(left), setHeight(top), setWidth(right), setHeight(bottom));
    }

    /**
     * All four margins scale by screen width, which keeps their proportions to each other.
     */
    public static void setMargin(View v, int left, int top, int right, int bottom, boolean islike) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        marginLayoutParams.setMargins(setWidth(left), setWidth(top), setWidth(right), setWidth(bottom));
    }

    public static void showLog(String msg) {
        System.out.println("AAA : " + msg);
    }

    public static void showLog(String variablename, String msg) {
        System.out.println(variablename + " : " + msg);
    }

    /**
     * Destroys and then rebuilds the drawing cache so the bitmap shows the current content rather
     * than a stale frame; the returned bitmap belongs to the view's cache and may be recycled when
     * that cache is rebuilt or destroyed.
     */
    public static Bitmap getBitmap(View v) {
        v.setDrawingCacheEnabled(true);
        v.destroyDrawingCache();
        v.buildDrawingCache();
        return v.getDrawingCache();
    }



    /**
     * Tries the market: scheme first; if no app handles it, startActivity throws and the web store
     * page is opened instead.
     */
    public static void rate(Context mActivity) {
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName())));
        } catch (Exception e) {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mActivity.getPackageName())));
        }
    }

    /**
     * Any failure while building or launching the share chooser is swallowed, so the user sees
     * nothing.
     */
    public static void share(Context activity) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Have a look at " + activity.getString(R.string.app_folder_name) + " app ");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey Check out this new " + activity.getString(R.string.app_folder_name) + " App - " + activity.getString(R.string.app_folder_name) + " \nAvailable on Google play store,You can also download it from \"https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\"");
            activity.startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (Exception e) {
        }
    }

    public static void shareImage(Context cn, String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // getUriForFile throws IllegalArgumentException unless the path lies under a directory
        // declared for this authority in the FileProvider configuration.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(cn, "com.video.collagemaker", new File(path)));
        cn.startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    public static void shareAudio(Context cn, String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        // The same FileProvider path rule as in shareImage applies to the audio file.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(cn, "com.video.collagemaker", new File(path)));
        cn.startActivity(Intent.createChooser(shareIntent, "Share Music"));
    }

    public static void shareText(Context con, String msg) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
        con.startActivity(Intent.createChooser(sharingIntent, "Share Result"));
    }

    /**
     * Reads the default display's metrics through the Activity's window manager, so it needs an
     * Activity context and does not update the static height field.
     */
    public static int getDisplayHeight(Context con) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) con).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Width counterpart of getDisplayHeight, with the same Activity requirement.
     */
    public static int getDisplayWidth(Context con) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) con).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Decodes each file in the asset folder into a bitmap, in listing order; any error, such as a
     * file that does not decode to a BitmapDrawable, ends the loop and returns only the bitmaps
     * decoded so far.
     */
    public static ArrayList<Bitmap> getAssetFolderImage(Context con, String foldername) {
        ArrayList<Bitmap> bitmapList = new ArrayList<>();
        try {
            ArrayList<String> files = new ArrayList<>(Arrays.asList(con.getAssets().list(foldername)));
            for (int i = 0; i < files.size(); i++) {
                // try-with-resources closes each asset stream even when decoding fails.
                try (InputStream ims = con.getAssets().open(foldername + "/" + files.get(i))) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inDensity = 100;
                    bitmapList.add(((BitmapDrawable) Drawable.createFromResourceStream(null, null, ims, null, options)).getBitmap());
                }
            }
        } catch (Exception e) {
        }
        return bitmapList;
    }

    /**
     * Fits the bitmap inside width x height while keeping its aspect ratio, shrinking the other
     * bound when the first fit overflows. Example: a 400x300 bitmap with bounds 200x100 gives
     * newHeight 150 > 100, so width becomes 200*100/150 = 133 and the output is 133x100.
     */
    public static Bitmap getBitmapResize(Context activity, Bitmap b, int width, int height) {
        int w = b.getWidth();
        int h = b.getHeight();
        if (w >= h) {
            int newHeight = (h * width) / w;
            if (newHeight > height) {
                width = (width * height) / newHeight;
            } else {
                height = newHeight;
            }
        } else {
            int newWidth = (w * height) / h;
            if (newWidth > width) {
                height = (height * width) / newWidth;
            } else {
                width = newWidth;
            }
        }
        // createScaledBitmap throws IllegalArgumentException if integer division has produced a
        // zero width or height, as it can for very thin bitmaps.
        b = Bitmap.createScaledBitmap(b, width, height, true);
        return b;
    }

    /**
     * Lists the top-level entries of the sticker asset folder and fires the callback for each one
     * as it is added; on IOException it prints the trace and returns whatever was collected, which
     * may be empty.
     */
    public static ArrayList<String> getStickerFolder(Activity context, String path, OnStickerFolderFound onStickerFolderFound) {
        ArrayList<String> mStickerFoldernames = new ArrayList<>();
        try {
            String[] filenames = context.getAssets().list("sticker");
            mStickerFoldernames.clear();
            for (int i = 0; i < filenames.length; i++) {
                mStickerFoldernames.add(filenames[i]);
                onStickerFolderFound.onStickerFolderFound(i, mStickerFoldernames.get(i));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mStickerFoldernames;
    }

    /**
     * This is an instance method, unlike the rest of the class, so it needs a Helper object; it
     * copies non-empty text under a fixed label and reports each outcome in a toast, and a null
     * text throws at equals.
     */
    public void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService("clipboard");
        if (clipboard != null) {
            if (!text.equals("")) {
                clipboard.setPrimaryClip(ClipData.newPlainText("label", text));
                showLog("Text Copied");
                show(context, "Text Copied");
                return;
            }
            show(context, "No text to copy");
            return;
        }
        show(context, "Error while text copy");
    }

    /**
     * Only asks the runtime to finalize and collect; the JVM may treat this as a hint, so no
     * memory is guaranteed to be freed.
     */
    public static void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Builds a folder on shared external storage named by the app_folder_name string and creates
     * it with any missing parents; a failed mkdirs is ignored, so the returned path may not exist.
     */
    public static String getMainFolder(Context con) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + con.getResources().getString(R.string.app_folder_name);
        File f = new File(path);
        f.mkdirs();
        return f.getAbsolutePath();
    }

    public static String getTempFolder(Context con) {
        // Calls getMainFolder first, so each call also creates the main folder if needed.
        File file = new File(new File(getMainFolder(con)), "temp");
        file.mkdirs();
        return file.getAbsolutePath();
    }

    public static String getBlurFolder(Context con) {
        // The leading dot hides the folder from file listings that skip dot names.
        File file = new File(new File(getMainFolder(con)), ".blur");
        file.mkdirs();
        return file.getAbsolutePath();
    }



    /**
     * Divides by 1024*1024 and prints two decimals, e.g. 1572864 bytes gives 1.50Mb.
     */
    private static String getBytesToMBString(long bytes) {
        return String.format(Locale.ENGLISH, "%.2fMb", bytes / 1048576.0d);
    }

    public static String getVideoFolder(Context con) {
        // Sits under the app's private data directory, so no storage permission is needed and the
        // folder goes away with the app.
        File mediaStorage = new File(con.getApplicationInfo().dataDir + File.separator, "firebase");
        if (!mediaStorage.exists()) {
            mediaStorage.mkdirs();
        }
        return mediaStorage.getAbsolutePath();
    }

    public static String getVideoFile(Context con) {
        // The file name is fixed, so each write here replaces the previous output.
        return new File(getVideoFolder(con), "crash.mp4").getAbsolutePath();
    }

    public static String getPreviewVideoFile(Context con) {
        return new File(getVideoFolder(con), "crashprev.mp4").getAbsolutePath();
    }

    /**
     * Copies the file with a single transferTo call; destFile is created or truncated first, and
     * the channels are closed in finally even when the transfer throws.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            source.transferTo(0, source.size(), destination);
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Deletes children depth-first before the directory itself, because File.delete removes only
     * empty directories; every exception is swallowed, so a partial deletion goes unreported.
     */
    public static void deleteFolder(File fileOrDirectory) {
        String TAG = "DeleteRecursive";
        try {
            if (fileOrDirectory.isDirectory()) {
                for (String child : fileOrDirectory.list()) {
                    File file = new File(fileOrDirectory, child);
                    if (file.isDirectory()) {
                        Log.d(TAG, "Recursive Call" + file.getPath());
                        deleteFolder(file);
                    } else {
                        Log.d(TAG, "Delete File" + file.getPath());
                        if (!file.delete()) {
                            Log.d(TAG, "DELETE FAIL");
                        }
                    }
                }
            }
            // Also runs for plain files; for a directory it succeeds only if all children were
            // removed.
            fileOrDirectory.delete();
        } catch (Exception e) {
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds by subtracting the whole larger units,
     * e.g. 3725000 ms gives 01:02:05; hours have no cap.
     */
    public static String formatLength(long duration) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration), TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    /**
     * Uses mm:ss under an hour and hh:mm:ss otherwise, returns 99:59:59 once hours pass 99, and
     * gives 00:00 for zero or negative input. Example: 3725 seconds gives minute 62, so hour 1,
     * minute 2 and second 3725 - 3720 = 5, which prints 01:02:05.
     */
    public static String convertSecondsToTime(long seconds) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (seconds <= 0) {
            return "00:00";
        }
        minute = ((int) seconds) / 60;
        if (minute < 60) {
            second = ((int) seconds) % 60;
            timeStr = unitFormat(minute) + ":" + unitFormat(second);
        } else {
            hour = minute / 60;
            if (hour > 99) {
                return "99:59:59";
            }
            minute %= 60;
            second = ((int) seconds) - ((hour * 3600) + (minute * 60));
            timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
        }
        return timeStr;
    }

    /**
     * Pads single digits with a leading zero; negatives and values of 10 or more are printed
     * unchanged.
     */
    private static String unitFormat(int i) {
        if (i < 0 || i >= 10) {
            return "" + i;
        }
        return "0" + Integer.toString(i);
    }

    /**
     * Unlike isNetworkAvailable, counts only a connected Wi-Fi or mobile network, so other network
     * types report false.
     */
    public static boolean isOnline(Context mContext) {
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ntwrk = connManager.getActiveNetworkInfo();
        boolean result = false;
        boolean nwMobile = false;
        boolean nwWifi = false;
        if (ntwrk != null) {
            if (ntwrk.getType() == ConnectivityManager.TYPE_WIFI) {
                if (ntwrk.isConnected()) {
                    nwWifi = true;
                }
            } else if (ntwrk.getType() == ConnectivityManager.TYPE_MOBILE && ntwrk.isConnected()) {
                nwMobile = true;
            }
        }
        if (nwWifi || nwMobile) {
            result = true;
        }
        return result;
    }
}

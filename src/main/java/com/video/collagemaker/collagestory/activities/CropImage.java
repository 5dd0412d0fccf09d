/*
 * Takes the user through cropping each picked image in turn, with a square aspect when
 * Constant.ratioType is 0 and 1920 by 1080 otherwise. Each tap on the done button saves the crop
 * as a JPEG in the crop folder, appends its path to Constant.selectedList_process, and starts a
 * media scan. The scan callback then shows the next image or, after the last one, joins all saved
 * paths with "?" and sends them in a local broadcast. currentIndex is 1-based, and scanPending
 * blocks new taps until that callback runs.
 */
package com.video.collagemaker.collagestory.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.video.collagemaker.R;
import com.video.collagemaker.collagestory.Classes.Constant;
import com.video.collagemaker.collagestory.Classes.Helper;
import com.video.collagemaker.collagestory.Utils.MyUtils;

import java.io.File;
import java.io.FileOutputStream;

public class CropImage extends AppCompatActivity {

    public static String TAG = "CropImage";
    public static boolean isCropAllDone = false;
    public static String isFinalList;
    /**
     * Set in onCreate so that the static finishActivity can close this screen.
     */
    public static CropImage cropImage_instance;
    Context context;

    TextView header_text;
    ImageView header_back_btn;
    ImageCropView crop_image_view;
    ImageView crop_done;
    private long mLastClickTime = 0;
    /**
     * 1-based position in Constant.temp_selectedImagesList of the image on screen; the save reads
     * index currentIndex - 1.
     */
    private int currentIndex = 1;
    /**
     * Captured once in onCreate; the scan callback compares currentIndex with it to choose between
     * showing the next image and broadcasting.
     */
    private int totalImages = 0;
    /**
     * True from a crop's save until its media scan reports back and the next image is shown.
     */
    private boolean scanPending;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        context = this;
        cropImage_instance = this;

        header_back_btn = findViewById(R.id.header_back_btn);
        header_text = findViewById(R.id.header_text);

        header_text.setText(context.getResources().getString(R.string.cropImage));
        header_back_btn.setOnClickListener(v -> onBackPressed());

        totalImages = Constant.temp_selectedImagesList.size();

        crop_image_view = findViewById(R.id.crop_image_view);
        crop_done = findViewById(R.id.crop_done);

        Helper.setSize(crop_done, 120, 120, true);
        Helper.setSize(header_back_btn, 70, 70, true);

        // Shows the first image, which matches currentIndex starting at 1.
        if (Constant.temp_selectedImagesList.size()>0)
        crop_image_view.setImageFilePath(Constant.temp_selectedImagesList.get(0));

        //Crop RatioType 0 = Square, 1 = Full Screen
        if (Constant.ratioType == 0){
            crop_image_view.setAspectRatio(1080,1080);
        }else {
            // Any ratioType other than 0 uses 1920 by 1080.
            crop_image_view.setAspectRatio(1920, 1080);
        }

        // Taps less than 500 ms after the previous accepted tap, or before the last crop's scan
        // has reported back, are ignored, so one image is not saved twice.
        crop_done.setOnClickListener(v -> {
            if (scanPending || SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // When this is null, nothing is saved and currentIndex stays put, so the same image
            // stays on screen for another try.
            Bitmap croppedImage = crop_image_view.getCroppedImage();
            if (croppedImage != null) {
                bitmapConvertToFile(croppedImage, Constant.temp_selectedImagesList.get(currentIndex - 1));
            }
            else {
                Helper.show(context, "Fail to crop this image");
            }
        });
        for (String paths : Constant.temp_selectedImagesList){
            System.out.println("selected image path from gallary : " + paths);
        }
    }

    /**
     * Saves the bitmap as a quality-100 JPEG, named with the current milliseconds, in the crop
     * folder and returns that File. Exceptions are printed and swallowed, so the result is null
     * only when the failure comes before the File is created.
     */
    public File bitmapConvertToFile(Bitmap bitmap, final String image_path) {
        FileOutputStream out = null;
        File f = null;
        try {
            try {
                String cropImagePath = MyUtils.getHideOutputPath2(context);
                String fileName = "crop_image" + System.currentTimeMillis() + ".jpg";
                // Paths are appended in crop order, and that order becomes the order of the
                // broadcast string.
                Constant.selectedList_process.add(cropImagePath + File.separator + fileName);

                f = new File(cropImagePath + File.separator + fileName);
                out = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                // Set before the scan is requested, so the click listener ignores any tap that
                // arrives before the callback.
                scanPending = true;
                // The completion callback can arrive off the main thread, so its view and state
                // changes are posted with runOnUiThread.
                MediaScannerConnection.scanFile(context, new String[]{f.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        runOnUiThread(() -> {
                            scanPending = false;
                            // Example with 3 images: the scans after crops 1 and 2 move
                            // currentIndex to 2 and then 3; the scan after crop 3 finds 3 ==
                            // totalImages and takes the broadcast branch.
                            if (currentIndex < totalImages) {
                                currentIndex++;
                                crop_image_view.setImageFilePath(Constant.temp_selectedImagesList.get(currentIndex - 1));
                                crop_image_view.resetDisplay();
                            }else {
                                String finalList = "";

                                // Joins the paths with "?", e.g. [a.jpg, b.jpg] gives
                                // "a.jpg?b.jpg"; an empty list leaves "".
                                for (int i =0; i < Constant.selectedList_process.size(); i++) {
                                    if (i == 0) {
                                        finalList = Constant.selectedList_process.get(i);
                                    }else {
                                        finalList = finalList + "?" + Constant.selectedList_process.get(i);
                                    }
                                }
                                Log.d(TAG, "finalList: " + finalList);
                                Constant.themePlaying= true;
                                // Receivers get the joined paths in the Constant.cropImagePath
                                // extra and this class's TAG in the Constant.fromWhichActivity
                                // extra; this screen stays open.
                                LocalBroadcastManager.getInstance(CropImage.this.context).sendBroadcast(new Intent("LocalBroadcast").putExtra(Constant.cropImagePath, finalList).putExtra(Constant.fromWhichActivity,TAG));
                            }
                        });
                    }

                    @Override
                    public void onMediaScannerConnected() {
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // out stays null when the path or the stream could not be made; errors on close
                // are ignored.
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (Exception e2) {
                }
            }
            return f;
        } catch (Throwable th) {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (Exception e3) {
            }
            throw th;
        }
    }

    /**
     * Finishes the stored ThemePreviewActivity instance and this screen's stored instance, so both
     * must have been set before this is called.
     */
    public static void finishActivity(Activity activity) {
        ThemePreviewActivity.instance_themePreviewActivity.finish();
        cropImage_instance.finish();
    }

    @Override
    public void onBackPressed() {
        // Clearing the lists here means returning to the gallery starts a fresh selection, and no
        // crop of this try is sent with the next one.
        super.onBackPressed();
        Constant.selectedImagesList.clear();
        Constant.temp_selectedImagesList.clear();
        Constant.selectedList_process.clear();
    }
}

/*
 * Loads the picture named by Help.mUri into the crop view, scaled down and turned upright. The
 * done button stores the cropped part in Help.mBitmap, blurred when CreateShapeActivity.blur is
 * set, and finishes with RESULT_OK. The buttons are wired before loading. If load throws or
 * decodes nothing, the screen shows a toast and finishes without setting a result.
 */
package com.video.collagemaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import androidx.exifinterface.media.ExifInterface;

import com.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture at Help.mUri through a crop window and returns the part inside it as
 * Help.mBitmap with RESULT_OK. When CreateShapeActivity.blur is set the picture is a background
 * and comes back blurred.
 */
public class Image_Crop2 extends Activity {
    CropImageView crop_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop2);
        crop_view = findViewById(R.id.crop_view);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.done).setOnClickListener(v -> {
            Bitmap bitmap = crop_view.getCroppedImage();
            Help.mBitmap = CreateShapeActivity.blur ? blur(bitmap) : bitmap;
            setResult(RESULT_OK);
            finish();
        });
        Bitmap bitmap = null;
        try {
            bitmap = load(Help.mUri);
        } catch (Exception e) {
            Help.showLog(e.toString());
        }
        // load also returns null without throwing when BitmapFactory cannot decode the stream.
        if (bitmap == null) {
            Help.Toast(this, "Image Not Supported");
            finish();
            return;
        }
        crop_view.setImageBitmap(bitmap);
    }

    /** Decodes the picture upright, at most 2048 px on its longer side. */
    Bitmap load(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. For example, 5000x3000 gives 5000,
        // then 2500, then 1250, so inSampleSize ends at 4.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        int degrees;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // Each read uses up its stream, so the URI is opened again to read the orientation tag,
        // which getRotationDegrees turns into 0, 90, 180 or 270.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            degrees = new ExifInterface(in).getRotationDegrees();
        }
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the rotated pixels. For 90 and 270 degrees the result has width and
        // height swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Shrinks the picture 16 times and scales it back with filtering, which smooths it out. */
    static Bitmap blur(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 16),
                Math.max(1, bitmap.getHeight() / 16), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}

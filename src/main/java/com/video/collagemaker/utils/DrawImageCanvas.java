/*
 * Renders the finished collage into one ARGB bitmap. For each cell in Utils.collageData it decodes
 * the cell's image file, scales it into the cell rectangle, and draws the cell's four edges with
 * the same flagged and unflagged scheme that BorderFrameLayout uses on screen. It then draws every
 * sticker from Utils.clgstickerviewsList on top. Border color, alpha and width are copied from the
 * first entry of Utils.borderlayout when the instance is constructed, so later changes to that
 * layout do not reach an existing instance. Utils.borderParam is read by the same index as
 * collageData, so it needs at least as many entries.
 */
package com.video.collagemaker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import stickers.ClgSingleFingerView;

public class DrawImageCanvas {
    /**
     * The target of every drawCanvas call. Nothing here clears it, so a second call paints over
     * the first result.
     */
    Bitmap mBitmap;
    Paint cPaint;
    Context mContext;
    Paint mPaint;
    Paint borderPaint;

    /**
     * width and height set the output size in pixels; cell and sticker coordinates are drawn in
     * this space without scaling.
     */
    public DrawImageCanvas(Context context, int width, int height) {
        this.mContext = context;
        this.mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.cPaint = new Paint();
        this.mPaint = new Paint();
        this.mPaint.setColor(Utils.borderlayout.get(0).getColor());
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeWidth((float) Utils.borderlayout.get(0).getStrokeWidth());
        this.mPaint.setAlpha(Utils.borderlayout.get(0).getColorAlpha());
        this.borderPaint = new Paint();
        this.borderPaint.setColor(Utils.borderlayout.get(0).getColor());
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth((float) Utils.borderlayout.get(0).getStrokeWidth());
        this.borderPaint.setAlpha(Utils.borderlayout.get(0).getColorAlpha());
    }

    public Bitmap drawCanvas() {
        int i;
        Canvas tempCanvas = new Canvas(this.mBitmap);
        // Cells are drawn in list order, so a later cell's image can cover an earlier cell's
        // border where the two overlap.
        int size = Utils.collageData.size();
        for (i = 0; i < size; i++) {
            int width = Utils.collageData.get(i).getWidth();
            int height = Utils.collageData.get(i).getHeight();
            int x = Utils.collageData.get(i).getXPoint();
            int y = Utils.collageData.get(i).getYPoint();

            // Each cell's file is decoded and stretched to the cell size without filtering;
            // a file that cannot be decoded leaves its cell empty.
            Bitmap bitmap = BitmapFactory.decodeFile(Utils.collageData.get(i).getVideoUrl());
            if (bitmap != null) {
                tempCanvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, width, height, false), (float) x, (float) y, null);
            }

            // b is the full border width. The insets use b/4 and b/2 with integer division, so b =
            // 10 gives 2 and 5.
            int b = Utils.borderlayout.get(0).getStrokeWidth();
            // A flagged top edge is drawn at the cell's y with borderPaint at half width. For a
            // cell at x = 100 with width 300 and b = 20, both sides flagged spans 105 to 395, and
            // no side flagged spans 110 to 390.
            if (Utils.borderParam.get(i).getBorderTop()) {
                this.borderPaint.setStrokeWidth((float) (Utils.borderlayout.get(0).getStrokeWidth() / 2));
                if (Utils.borderParam.get(i).getBorderLeft() && Utils.borderParam.get(i).getBorderRight()) {
                    tempCanvas.drawLine((float) (b / 4 + x), (float) y, (float) (x + width - (b / 4)), (float) y, this.borderPaint);
                } else if (Utils.borderParam.get(i).getBorderLeft()) {
                    tempCanvas.drawLine((float) (b / 4 + x), (float) y, (float) (x + width - (b / 2)), (float) y, this.borderPaint);
                } else if (Utils.borderParam.get(i).getBorderRight()) {
                    tempCanvas.drawLine((float) (b / 2 + x), (float) y, (float) (x + width - (b / 4)), (float) y, this.borderPaint);
                } else {
                    tempCanvas.drawLine((float) (b / 2 + x), (float) y, (float) (x + width - (b / 2)), (float) y, this.borderPaint);
                }

            } else if (Utils.borderParam.get(i).getBorderLeft() && Utils.borderParam.get(i).getBorderRight()) {
                tempCanvas.drawLine((float) (b / 4 + x), (float) y, (float) (x + width - (b / 4)), (float) y, this.mPaint);
            } else if (Utils.borderParam.get(i).getBorderLeft()) {
                tempCanvas.drawLine((float) (b / 4 + x), (float) y, (float) (x + width - (b / 2)), (float) y, this.mPaint);
            } else if (Utils.borderParam.get(i).getBorderRight()) {
                tempCanvas.drawLine((float) (b / 2 + x), (float) y, (float) (x + width - (b / 4)), (float) y, this.mPaint);
            } else {
                tempCanvas.drawLine((float) (b / 2 + x), (float) y, (float) (x + width - (b / 2)), (float) y, this.mPaint);
            }

            // The side edges run the cell's full height at x and x + width - 1 with no inset; a
            // flagged side uses the half-width paint.
            if (Utils.borderParam.get(i).getBorderLeft()) {
                this.borderPaint.setStrokeWidth((float) (Utils.borderlayout.get(0).getStrokeWidth() / 2));
                tempCanvas.drawLine((float) x, (float) y, (float) x, (float) ((y + height) - 1), this.borderPaint);

            } else {
                tempCanvas.drawLine((float) x, (float) y, (float) x, (float) ((y + height) - 1), this.mPaint);
            }
            if (Utils.borderParam.get(i).getBorderRight()) {
                this.borderPaint.setStrokeWidth((float) (Utils.borderlayout.get(0).getStrokeWidth() / 2));
                tempCanvas.drawLine((float) ((x + width) - 1), (float) y, (float) ((x + width) - 1), (float) ((y + height) - 1), this.borderPaint);
            } else {
                tempCanvas.drawLine((float) ((x + width) - 1), (float) y, (float) ((x + width) - 1), (float) ((y + height) - 1), this.mPaint);
            }

            // The bottom edge mirrors the top-edge logic on the cell's last row, y + height - 1.
            if (Utils.borderParam.get(i).getBorderBottom()) {
                this.borderPaint.setStrokeWidth((float) (Utils.borderlayout.get(0).getStrokeWidth() / 2));
                if (Utils.borderParam.get(i).getBorderLeft() && Utils.borderParam.get(i).getBorderRight()) {
                    tempCanvas.drawLine((float) (b / 4 + x), (float) ((y + height) - 1), (float) ((x + width) - (b / 4)), (float) ((y + height) - 1), this.borderPaint);
                } else if (Utils.borderParam.get(i).getBorderLeft()) {
                    tempCanvas.drawLine((float) (b / 4 + x), (float) ((y + height) - 1), (float) ((x + width) - (b / 2)), (float) ((y + height) - 1), this.borderPaint);
                } else if (Utils.borderParam.get(i).getBorderRight()) {
                    tempCanvas.drawLine((float) (b / 2 + x), (float) ((y + height) - 1), (float) ((x + width) - (b / 4)), (float) ((y + height) - 1), this.borderPaint);
                } else {
                    tempCanvas.drawLine((float) (b / 2 + x), (float) ((y + height) - 1), (float) ((x + width) - (b / 2)), (float) ((y + height) - 1), this.borderPaint);
                }
            } else if (Utils.borderParam.get(i).getBorderLeft() && Utils.borderParam.get(i).getBorderRight()) {
                tempCanvas.drawLine((float) (b / 4 + x), (float) ((y + height) - 1), (float) ((x + width) - (b / 4)), (float) ((y + height) - 1), this.mPaint);
            } else if (Utils.borderParam.get(i).getBorderLeft()) {
                tempCanvas.drawLine((float) (b / 4 + x), (float) ((y + height) - 1), (float) ((x + width) - (b / 2)), (float) ((y + height) - 1), this.mPaint);
            } else if (Utils.borderParam.get(i).getBorderRight()) {
                tempCanvas.drawLine((float) (b / 2 + x), (float) ((y + height) - 1), (float) ((x + width) - (b / 4)), (float) ((y + height) - 1), this.mPaint);
            } else {
                tempCanvas.drawLine((float) (b / 2 + x), (float) ((y + height) - 1), (float) ((x + width) - (b / 2)), (float) ((y + height) - 1), this.mPaint);
            }
        }

        // Stickers are drawn after every cell, so they always sit above images and borders.
        for (i = 0; i < Utils.clgstickerviewsList.size(); i++) {
            ClgSingleFingerView singleFImageView = Utils.clgstickerviewsList.get(i).singlefview;
            int transX = (int) singleFImageView.getImageX();
            int transY = (int) singleFImageView.getImageY();
            int imageWidth = singleFImageView.getImageWidth();
            int imageHeight = singleFImageView.getImageHeight();
            // The rotation is truncated to whole degrees before it is applied.
            int rotation = (int) singleFImageView.getRotation();
            // The sticker's drawable must be a BitmapDrawable, or this cast throws
            // ClassCastException.
            BitmapDrawable d = (BitmapDrawable) singleFImageView.getBitmapDrawable();
            if (d.getBitmap() != null) {
                Bitmap bmp = d.getBitmap();
                Matrix matrix = new Matrix();
                matrix.postRotate((float) rotation);
                // The bitmap is scaled with filtering first, then rotated by createBitmap. The
                // rotated result takes the bounding box of the turned image, which can be larger
                // than imageWidth by imageHeight, and its top-left corner is placed at transX,
                // transY.
                tempCanvas.drawBitmap(Bitmap.createBitmap(Bitmap.createScaledBitmap(bmp, imageWidth, imageHeight, true), 0, 0, imageWidth, imageHeight, matrix, true), (float) transX, (float) transY, null);
            }
        }
        // Returns this instance's own bitmap, the same object on every call.
        return this.mBitmap;
    }
}

/*
 * Fills the view with a row of video thumbnails. setVideo and size changes both call loadFrames,
 * which bumps a generation counter and clears the shown frames. When there is a video and a size,
 * loadFrames also starts a thread that extracts the frames with MediaMetadataRetriever. The thread
 * posts its result back to the UI thread, and the result is kept only if no later load has
 * started. onDraw places the square bitmaps left to right, each one view-height wide.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

/**
 * Strip of video frames along the view's width: square thumbnails of the view's height, taken at
 * even steps over the clip on a background thread. An unreadable video leaves the strip empty.
 */
public class TimeLineView extends View {
    private Uri videoUri;
    private Bitmap[] frames;
    private int generation;

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideo(Uri uri) {
        videoUri = uri;
        loadFrames();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        loadFrames();
    }

    private void loadFrames() {
        final int w = getWidth(), h = getHeight(), gen = ++generation;
        final Uri uri = videoUri;
        frames = null;
        invalidate();
        if (uri == null || w == 0 || h == 0) {
            return;
        }
        final Context context = getContext().getApplicationContext();
        new Thread(() -> {
            // One square per view-height of width, rounded up. For example, w=1000 and h=120 give
            // (1000+119)/120 = 9 squares, and the last one is clipped at the right edge.
            final Bitmap[] result = new Bitmap[(w + h - 1) / h];
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                // The duration metadata is in milliseconds, and getFrameAtTime takes microseconds.
                // Frame i is taken at duration*i/count, so with 9 squares the frames fall at 0,
                // 1/9, … 8/9 of the clip, each at its nearest sync frame.
                long durationUs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
                for (int i = 0; i < result.length; i++) {
                    Bitmap frame = retriever.getFrameAtTime(durationUs * i / result.length, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame != null) {
                        // Centre-cropped and scaled to h x h; the recycle option frees the
                        // full-size frame once the thumbnail is made.
                        result[i] = ThumbnailUtils.extractThumbnail(frame, h, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            post(() -> {
                // A load started after this one has a newer number, so its frames win even if this
                // thread finishes last.
                if (gen == generation) {
                    frames = result;
                    invalidate();
                }
            });
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frames == null) {
            return;
        }
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] != null) {
                canvas.drawBitmap(frames[i], i * getHeight(), 0, null);
            }
        }
    }
}

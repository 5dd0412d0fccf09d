/*
 * Binds rows of a video cursor to list items: each row's _id gives a thumbnail loaded through the
 * shared ImageLoader, _display_name fills the title, and a click opens VideoViewActivity with the
 * row's _data path. The click handler moves the cursor back to the position stored in the view's
 * tag, since by then the cursor may sit on another row. Clicks within two seconds of the last
 * accepted one are dropped.
 */
package com.video.collagemaker.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.video.collagemaker.Help;
import com.video.collagemaker.MyCollageActivity;
import com.video.collagemaker.R;
import com.video.collagemaker.VideoViewActivity;

public final class MyVideoCursorAdapter extends ResourceCursorAdapter {

    Context ctx;
    ImageLoader imageLoader;
    long mLastClickTime;
    int width;

    /**
     * The context must be a MyCollageActivity, as any other Context fails the cast with
     * ClassCastException; the screen width in pixels is read once here.
     */
    public MyVideoCursorAdapter(Context context, int layout, Cursor c, ImageLoader imgloader) {
        super(context, layout, c);
        this.ctx = context;
        this.imageLoader = imgloader;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((MyCollageActivity) this.ctx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.width = displayMetrics.widthPixels;
    }

    public void bindView(View view, Context context, final Cursor cursor) {
        RoundedImageView img = view.findViewById(R.id.ivVideoThumb);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        // The _id string is appended as a path segment, so a row with _id 42 gives the external
        // video content URI ending in /42, which the ImageLoader uses as the thumbnail source.
        Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getLong(cursor));
        // Thumbnails are cached in memory and on disk, start after a 100 ms delay, and are scaled
        // to 100 by 100 pixels whatever the source aspect ratio; an empty URI shows the
        // transparent colour.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.trans).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100).postProcessor(new BitmapProcessor() {
            public Bitmap process(Bitmap bmp) {
                return Bitmap.createScaledBitmap(bmp, 100, 100, false);
            }
        }).build();
        this.imageLoader.displayImage(uri.toString(), img, options);
        String videoName = getString(cursor, "_display_name");
        RelativeLayout rl_layout = view.findViewById(R.id.rl_layout);
        Help.setSize(rl_layout, 500, 461, false);
        Help.setMargin(rl_layout, 0, 30, 0, 0, false);
        TextView videoNameText = view.findViewById(R.id.tvVideoTitle);
        videoNameText.setText(videoName);
        Help.setSize(view.findViewById(R.id.video_icon), 170, 170, false);
        videoNameText.setTypeface(Help.getTypeface(context, "sourcesanspro_regular.otf"));
        // Views are recycled and the cursor is shared, so the position is kept on the view and
        // read back on click instead of trusting where the cursor is then.
        view.setTag(Integer.valueOf(cursor.getPosition()));
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A click at 5.0 s after one accepted at 3.5 s is ignored; one at 5.6 s goes
                // through and becomes the new reference time.
                if (SystemClock.elapsedRealtime() - MyVideoCursorAdapter.this.mLastClickTime < 2000) {
                    return;
                }
                MyVideoCursorAdapter.this.mLastClickTime = SystemClock.elapsedRealtime();
                int rowId = Integer.parseInt(v.getTag() + "");
                cursor.moveToPosition(rowId);
                String video_data = MyVideoCursorAdapter.this.getString(cursor, "_data");
                Intent videoView = new Intent(MyVideoCursorAdapter.this.ctx, VideoViewActivity.class);
                videoView.putExtra("videourl", video_data + "");
                videoView.putExtra("fromList", true);
                MyVideoCursorAdapter.this.ctx.startActivity(videoView);
            }
        });
    }

    private String getString(Cursor cursor, String field) {
        return cursor.getString(cursor.getColumnIndexOrThrow(field));
    }

    /**
     * Returns the _id as a decimal string, the form Uri.withAppendedPath needs.
     */
    private String getLong(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndexOrThrow("_id")) + "";
    }
}

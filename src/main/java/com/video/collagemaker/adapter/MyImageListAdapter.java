/*
 * Adapter over saved image paths. Each tile is sized and spaced through Help, its thumbnail is
 * loaded by the given ImageLoader from a file URI, and its title is the file name in a typeface
 * taken from Help. A tap starts VideoViewActivity with the path as extra "videourl" and "fromList"
 * set to true.
 */
package com.video.collagemaker.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.collagemaker.Help;
import com.video.collagemaker.R;
import com.video.collagemaker.VideoViewActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Tiles of the saved images (paths of jpg files); a tap opens the image in VideoViewActivity.
 */
public class MyImageListAdapter extends BaseAdapter {
    Context ctx;
    ImageLoader imageLoader;
    ArrayList<String> paths;

    public MyImageListAdapter(Context context, ImageLoader imgloader, ArrayList<String> paths) {
        this.ctx = context;
        this.imageLoader = imgloader;
        this.paths = paths;
    }

    public int getCount() {
        return paths.size();
    }

    public Object getItem(int position) {
        return paths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows keep their inflated layout; size, image, title and listener are all set
        // again below for the new position.
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.row_image_listadapter, parent, false);
        }
        final String path = paths.get(position);
        // Same tile size as the Video tab's.
        RelativeLayout rl_image = view.findViewById(R.id.rl_image);
        Help.setSize(rl_image, 500, 461, false);
        Help.setMargin(rl_image, 0, 30, 0, 0, false);
        imageLoader.displayImage("file://" + path, (ImageView) view.findViewById(R.id.ivImageThumb));
        TextView title = view.findViewById(R.id.tvImageTitle);
        // Only the last path segment is shown, so /sdcard/Collage/a.jpg shows as a.jpg.
        title.setText(new File(path).getName());
        title.setTypeface(Help.getTypeface(ctx, "sourcesanspro_regular.otf"));
        view.setOnClickListener(v -> {
            Intent intent = new Intent(ctx, VideoViewActivity.class);
            intent.putExtra("videourl", path);
            intent.putExtra("fromList", true);
            ctx.startActivity(intent);
        });
        return view;
    }
}

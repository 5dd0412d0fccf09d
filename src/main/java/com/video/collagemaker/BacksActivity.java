/*
 * onCreate reads the file names of folder once and feeds them to a grid whose cells load each
 * asset through Glide; a tap hands the name to pick, which subclasses override to return the pick
 * their own way. folder and pick are the two points a subclass changes, and folder must be set
 * before onCreate runs, as an instance initializer does.
 */
package com.video.collagemaker;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A grid of the images in one assets folder ("backs" here). A tap returns the image with
 * RESULT_OK: this screen puts its Uri string ("file:///android_asset/backs/...", which Glide and
 * Uri.parse take) in Help.Image_Path. ArtActivity and TextureActivity change the folder and the
 * way the pick is returned.
 */
public class BacksActivity extends Activity {
    String folder = "backs";
    ArrayList<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        list = Help.setList(this, folder);
        // Three cells per row: a 1080 px wide screen gives 360 px tall cells with 30 px padding.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as ImageViews; Glide replaces the earlier load into
                // that view.
                ImageView thumb = convertView != null ? (ImageView) convertView : new ImageView(BacksActivity.this);
                thumb.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                thumb.setPadding(size / 12, size / 12, size / 12, size / 12);
                Glide.with(BacksActivity.this).load(Uri.parse(assetUri(list.get(position)))).into(thumb);
                return thumb;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            try {
                pick(list.get(position));
                // Set after pick, so a pick that throws leaves the default cancelled result; the
                // screen closes either way.
                setResult(RESULT_OK);
            } catch (IOException e) {
                Help.showLog(e.toString());
            }
            finish();
        });
    }

    String assetUri(String name) {
        return "file:///android_asset/" + folder + "/" + name;
    }

    void pick(String name) throws IOException {
        Help.Image_Path = assetUri(name);
    }
}

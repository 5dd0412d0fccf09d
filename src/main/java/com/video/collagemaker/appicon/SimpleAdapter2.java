/*
 * Fills a list of promoted apps from the shared Java_Grid_Utils.packArr2. Each entry is split into
 * a package name and a display title, and Glide loads its icon from ICON_URL plus the whole entry.
 * A tap first tries the store app's market scheme and falls back to the store web page when no
 * activity handles it.
 */
package com.video.collagemaker.appicon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.collagemaker.R;

/**
 * The promoted apps of Java_Grid_Utils.packArr2, whose entries read "<package>_<Title>.<ext>" and
 * name the icon file on the promo server; a tap opens the app's store page.
 */
public class SimpleAdapter2 extends BaseAdapter {
    static final String ICON_URL = "http://ads.example/appicons/";
    Activity mContext;

    public SimpleAdapter2(Activity context) {
        this.mContext = context;
    }

    public int getCount() {
        return Java_Grid_Utils.packArr2.size();
    }

    public Object getItem(int position) {
        return Java_Grid_Utils.packArr2.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mContext.getLayoutInflater().inflate(R.layout.promo_app_item, parent, false);
        }
        String entry = Java_Grid_Utils.packArr2.get(position);
        // The package is the text before the first underscore; the title is everything after it
        // minus the extension. For example, "com.a.b_Photo Frame.png" gives com.a.b and "Photo
        // Frame".
        final String pkg = entry.split("_")[0];
        String title = entry.substring(entry.indexOf('_') + 1);
        // A title with no dot, or with only a leading one, is kept whole.
        if (title.lastIndexOf('.') > 0) {
            title = title.substring(0, title.lastIndexOf('.'));
        }
        ((TextView) view.findViewById(R.id.app_name)).setText(title);
        Glide.with(mContext).load(ICON_URL + entry).into((ImageView) view.findViewById(R.id.app_icon));
        view.setOnClickListener(v -> {
            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
            } catch (ActivityNotFoundException e) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + pkg)));
            }
        });
        return view;
    }
}

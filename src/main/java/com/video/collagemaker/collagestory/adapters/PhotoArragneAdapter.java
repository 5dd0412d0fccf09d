/*
 * Feeds a draggable grid from the dynamic grid library and shows each item as a rounded thumbnail
 * loaded by Glide. Items are loosely typed and turned into a path with toString, so any item whose
 * toString gives an image path or URL will display.
 */
package com.video.collagemaker.collagestory.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.video.collagemaker.R;
import com.video.collagemaker.collagestory.Classes.Helper;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class PhotoArragneAdapter extends BaseDynamicGridAdapter {
    String TAG = "PhotoArragneAdapter";
    Context context;

    public PhotoArragneAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PhotoArragneAdapter.ChooseViewHolder holder;
        // Standard view-holder reuse: a new view gets a holder stored in its tag, and a recycled
        // view gets the holder back from its tag. This way findViewById and sizing run once per
        // view, not on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.photo_arrange_adapter, null);
            holder = new PhotoArragneAdapter.ChooseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PhotoArragneAdapter.ChooseViewHolder) convertView.getTag();
        }
        // getItem comes from the base grid adapter, and its toString result is used as the image
        // path.
        holder.build(getItem(position).toString());

        return convertView;
    }

    private class ChooseViewHolder {
        RoundedImageView img_images;

        ChooseViewHolder(View itemView) {
            img_images = itemView.findViewById(R.id.arrange_imageItem);
            Helper.setSize(img_images, 459, 449, true);
        }

        void build(String imagePath) {
            Glide.with(context).load(imagePath).into(img_images);
        }
    }
}

package com.video.collagemaker.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.video.collagemaker.NewCMActivity;
import com.video.collagemaker.R;

import java.util.ArrayList;

/**
 * One row per video cell of the collage (slots holds the cell indices): its thumbnail, an edit
 * button that re-crops the cell's video and a delete button that empties the cell.
 */
public class Edit_Adapter extends BaseAdapter {
    Activity mContext;
    ArrayList<Integer> slots;

    public Edit_Adapter(Activity context, ArrayList<Integer> slots) {
        this.mContext = context;
        this.slots = slots;
    }

    public int getCount() {
        return slots.size();
    }

    public Object getItem(int position) {
        return slots.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mContext.getLayoutInflater().inflate(R.layout.edit_video_item, parent, false);
        }
        // slot indexes NewCMActivity.arrayList and position indexes slots; the editor receives
        // both.
        final int slot = slots.get(position);
        // The thumbnail is taken from the cell's video URL.
        Glide.with(mContext).load(NewCMActivity.arrayList.get(slot).getVideoUrl()).into((ImageView) view.findViewById(R.id.video_thumb));
        // Listeners are set again on every bind, so a recycled row acts on its current slot.
        // mContext must be a NewCMActivity.
        view.findViewById(R.id.edit_video).setOnClickListener(v -> ((NewCMActivity) mContext).editVideo(slot, position));
        view.findViewById(R.id.delete_video).setOnClickListener(v -> ((NewCMActivity) mContext).deleteVideo(slot, position));
        return view;
    }
}

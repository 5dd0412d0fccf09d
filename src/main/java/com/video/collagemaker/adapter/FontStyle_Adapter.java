/*
 * Lists the font files of an asset folder in a RecyclerView and draws each row's sample text in
 * that row's own font. A tap passes the typeface to CreateShapeActivity.setTypface. The click
 * listener is set once per holder but reads holder.typeface at click time, so it uses the font of
 * whichever row was last bound to that holder.
 */
package com.video.collagemaker.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.collagemaker.CreateShapeActivity;
import com.video.collagemaker.R;

import java.util.ArrayList;

/**
 * A sample text in each font of an asset folder; a tap sets that font on the current text.
 */
public class FontStyle_Adapter extends RecyclerView.Adapter<FontStyle_Adapter.ViewHolder> {
    Activity mContext;
    ArrayList<String> list;
    String folder;

    public FontStyle_Adapter(Activity context, ArrayList<String> list, String folder) {
        this.mContext = context;
        this.list = list;
        this.folder = folder;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.font_style_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new Typeface is created from assets on every bind. The click cast requires the host
        // activity to be a CreateShapeActivity.
        holder.typeface = Typeface.createFromAsset(mContext.getAssets(), folder + "/" + list.get(position));
        holder.text.setTypeface(holder.typeface);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        Typeface typeface;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.font_text);
            itemView.setOnClickListener(v -> ((CreateShapeActivity) mContext).setTypface(typeface));
        }
    }
}

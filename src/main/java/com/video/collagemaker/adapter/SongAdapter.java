/*
 * Shows song titles in a list and filters them by case-insensitive substring. The constructor
 * keeps the caller's list as the displayed list and copies it into a second list that serves as
 * the unfiltered source; filter clears the displayed list, refills it from that copy, then
 * notifies the view.
 */
package com.video.collagemaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.collagemaker.Help;
import com.video.collagemaker.R;
import com.video.collagemaker.model.Songs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class SongAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater = null;
    private ArrayList<Songs> list;
    private ArrayList<Songs> title;

    public SongAdapter(Context context, ArrayList<Songs> mytitle) {
        this.mContext = context;
        this.title = mytitle;
        this.inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The copy is taken once, so songs added to the caller's list afterwards vanish at the
        // next filter call.
        this.list = new ArrayList();
        this.list.addAll(mytitle);
    }

    public int getCount() {
        return this.title.size();
    }

    /**
     * Returns the position boxed, not the Songs object at it.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View vi, ViewGroup parent) {
        if (vi == null) {
            vi = this.inflater.inflate(R.layout.audio_adapter, null);
        }
        LinearLayout mianLay = vi.findViewById(R.id.mainLay);
        TextView name = vi.findViewById(R.id.name);
        name.setText(this.title.get(position).getTitle());
        name.setTypeface(Help.getTypeface(this.mContext, "sourcesanspro_regular.otf"));
        return vi;
    }

    /**
     * Since title is the constructor's argument, this changes the caller's list too. An empty
     * query restores every song; a query "LO" is lowercased and keeps a title such as "Hello".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        this.title.clear();
        if (charText.length() == 0) {
            this.title.addAll(this.list);
        } else {
            Iterator it = this.list.iterator();
            while (it.hasNext()) {
                Songs wp = (Songs) it.next();
                if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    this.title.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}

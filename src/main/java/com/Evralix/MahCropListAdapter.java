/*
 * Supplies a list of crop options, each row showing a text label from one array beside an image
 * resource from a second array at the same position, with rows inflated once and then reused.
 */
package com.Evralix;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fotoeditor.R;

public class MahCropListAdapter extends BaseAdapter {

	Activity act;
	/**
	 * Labels and cropResId are parallel: position i reads list[i] and cropResId[i], and the row
	 * count comes from list alone, so cropResId must be at least as long.
	 */
	String list[];
	private int cropResId[];

	public MahCropListAdapter(Activity act, String list[], int resId[])
	{
		super();
		this.act = act;
		this.list = list;
		cropResId = resId;
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int i) {
		return list[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewgroup) {

		// A recycled row already holds both child views, so only a missing row is inflated.
		if (convertView == null) {
			convertView = act.getLayoutInflater().inflate(
					R.layout.crop_list_raw_item, null);
		}

		TextView textView = (TextView) convertView.findViewById(R.id.textView1);
		textView.setText("" + getItem(i));
		textView.setTag(i);
		textView.setPadding(10, 10, 10, 10);
		textView.setTextColor(Color.WHITE);

		ImageView iv = (ImageView) convertView.findViewById(R.id.imageView1);
		iv.setImageResource(cropResId[i]);

		return convertView;
	}
}

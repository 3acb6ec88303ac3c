/*
 * Binds parallel name and icon arrays to rows of ss_twocolumnplain, so icon and name share a
 * position. The count follows names, so icons needs at least as many entries or getView throws an
 * index error.
 */
package com.ixlelix.stylishgirl.activities.shopstyle;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;

/**
 * Menu rows of the mall, its sub-categories, the fashion lounge and SG corner: one row per name
 * with the icon at the same position.
 */
public class FashionMenuAdapter extends BaseAdapter {

	private Activity activity;
	private String[] names;
	private Integer[] icons;

	public FashionMenuAdapter(Context context, Activity activity, String[] names, Integer[] icons) {
		this.activity = activity;
		this.names = names;
		this.icons = icons;
	}

	public int getCount() {
		return names.length;
	}

	public Object getItem(int position) {
		return names[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; recycled rows get both their icon and their text rebound
		// below.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.ss_twocolumnplain, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.columnImage)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.textDesciption)).setText(names[position]);
		return convertView;
	}
}

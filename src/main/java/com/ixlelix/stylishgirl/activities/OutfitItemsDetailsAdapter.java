/*
 * Backs a list with the given outfit items, one row each. It inflates outfit_twocolumn only when
 * no recycled row is offered, and refills the row's thumbnail and text every time. The list is
 * held by reference, so its changes show once the adapter is told its data changed.
 */
package com.ixlelix.stylishgirl.activities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Item;

import java.util.ArrayList;

/**
 * One row per piece of an outfit, in the list's order: its thumbnail and its text.
 */
public class OutfitItemsDetailsAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<Item> items;

	public OutfitItemsDetailsAdapter(Activity activity, ArrayList<Item> items) {
		this.activity = activity;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, not item identities, so they shift whenever the list's order changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reused rows skip inflation but still get both views reset below, so no thumbnail or
			// text from an earlier item stays.
			convertView = LayoutInflater.from(activity).inflate(R.layout.outfit_twocolumn, parent, false);
		}
		Item item = items.get(position);
		((ImageView) convertView.findViewById(R.id.outfitColumnImage)).setImageBitmap(ImageAdapter.getItemBitmap(activity, item));
		((TextView) convertView.findViewById(R.id.outfitTextDesciption)).setText(item.getAnyText());
		return convertView;
	}
}

/*
 * Shows a look's products as rows. Each row's image is first reset to a blank drawable and then
 * requested from the adapter's DrawableManager by the product's small-image URL. Brand or title
 * and the piece price are written as text at once.
 */
package com.ixlelix.stylishgirl.activities.fashionlounge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.remote.datamodel.SSItem;
import com.ixlelix.stylishgirl.remote.util.DrawableManager;

import java.util.ArrayList;

/**
 * One row per product of a look, in order: its picture, brand and price.
 */
public class SSLookItemsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SSItem> items;
	/**
	 * One manager for the whole adapter, shared by every row's image request.
	 */
	DrawableManager dm = new DrawableManager();

	public SSLookItemsAdapter(Context c, ArrayList<SSItem> items) {
		mContext = c;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sslookitems_twocolumn, parent, false);
		SSItem item = items.get(position);
		ImageView iv = (ImageView) convertView.findViewById(R.id.lookItemColumnImage);
		// Clearing first keeps a recycled row from showing the previous product's picture while
		// the new one is fetched.
		iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.empty));
		dm.fetchDrawableOnThread(item.imageSmall, iv, null);
		((TextView) convertView.findViewById(R.id.lookItemTextDesciption)).setText(item.brandOrTitle() + "\n" + item.priceStringForPiece());
		return convertView;
	}
}

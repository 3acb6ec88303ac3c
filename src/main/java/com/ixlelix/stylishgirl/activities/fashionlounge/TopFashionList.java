/*
 * Lists four fixed looks categories from FLSettings by their captions. names and categories share
 * indexes, so a tapped row's position picks the category. That category is stored in the shared
 * Data.currentLooksCategory before SSLooksActivity starts.
 */
package com.ixlelix.stylishgirl.activities.fashionlounge;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.remote.datamodel.SSCategory;
import com.ixlelix.stylishgirl.settings.FLSettings;

/**
 * The looks' categories; one opens SSLooksActivity on Data.currentLooksCategory.
 */
public class TopFashionList extends ListActivity {

	private SSCategory[] categories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topfashionlist);
		// This order sets the order on screen, because names[i] is built from categories[i].
		categories = new SSCategory[] { FLSettings.ssTopRatedLookCategory, FLSettings.ssCelebritiesLookCategory,
				FLSettings.ssFeaturedLookCategory, FLSettings.ssNewLookCategory };
		String[] names = new String[categories.length];
		for (int i = 0; i < categories.length; i++)
			names[i] = categories[i].getCaption();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Set before startActivity, so the next screen finds the choice in Data rather than in an
		// intent extra.
		Data.currentLooksCategory = categories[position];
		startActivity(new Intent(this, SSLooksActivity.class));
	}
}

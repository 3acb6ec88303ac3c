/*
 * Builds the mall's top menu from the ssMainCategories string array, paired by index with
 * SSettings.mainIcons. A tapped row starts SubCategoryActivity with the row's position and
 * category name as extras.
 */
package com.ixlelix.stylishgirl.activities.shopstyle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.settings.SSettings;

/**
 * The mall's category menu: a category opens its sub-categories, with the position as "index".
 */
public class ShoppingMallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssmain);

		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_fashionmall);
		ll.setBackgroundResource(R.drawable.back_ss_main);

		TextView descriptionCat = (TextView) findViewById(R.id.descriptionCat);
		descriptionCat.setText(getResources().getString(R.string.shoppingMall));

		// final so the click listener can index it; its order must match mainIcons, or rows get
		// the wrong icons.
		final String[] mainCat = getResources().getStringArray(R.array.ssMainCategories);
		ListView listView = (ListView) findViewById(R.id.ss_menu);
		listView.setAdapter(new FashionMenuAdapter(this, this, mainCat, SSettings.mainIcons));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent myIntent = new Intent(v.getContext(), SubCategoryActivity.class);
				// The position is the index the next screen receives, so reordering the string
				// array changes what each index refers to.
				myIntent.putExtra("index", position);
				myIntent.putExtra("category", mainCat[position]);
				startActivityForResult(myIntent, 0);
			}
		});
	}
}

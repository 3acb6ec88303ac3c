/*
 * Shows the main menu and, on creation, records the display's width and height in Data. It then
 * wires each button to start its screen. The two wardrobe buttons both open WardrobeActivity and
 * differ only in the Data.wishClosetActive flag they set just before starting it.
 */
package com.ixlelix.stylishgirl.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.activities.fashionlounge.LoungeActivity;
import com.ixlelix.stylishgirl.activities.shopstyle.ShoppingMallActivity;
import com.ixlelix.stylishgirl.calendar.CalendarActivity;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.utils.DisplayUtils;

/**
 * The main screen: a button for each section of the app.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Data.displayWidth = DisplayUtils.getDisplayWidth(this);
		Data.displayHeight = DisplayUtils.getDisplayHeight(this);
		openWardrobe(R.id.myClosetButton, false);
		openWardrobe(R.id.wishBagButton, true);
		open(R.id.myOutfitsButton, OutfitListActivity.class);
		open(R.id.calendarButton, CalendarActivity.class);
		open(R.id.suitcaseButton, SuitcaseActivity.class);
		open(R.id.shoppingButton, ShoppingMallActivity.class);
		open(R.id.loungeButton, LoungeActivity.class);
		open(R.id.sgCornerMenu, SGCorner.class);
	}

	/**
	 * The flag is written when the button is tapped, not when it is wired, so the last wardrobe
	 * button tapped decides the value WardrobeActivity finds in Data.
	 */
	private void openWardrobe(int buttonId, final boolean wish) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Data.wishClosetActive = wish;
				startActivity(new Intent(MainActivity.this, WardrobeActivity.class));
			}
		});
	}

	/**
	 * screen is final so the anonymous listener can capture it; each tap sends a plain intent for
	 * that class.
	 */
	private void open(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, screen));
			}
		});
	}
}

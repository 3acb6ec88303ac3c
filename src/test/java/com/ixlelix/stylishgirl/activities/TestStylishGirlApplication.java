package com.ixlelix.stylishgirl.activities;

import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.ItemFilter;
import com.ixlelix.stylishgirl.settings.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Robolectric runs this in place of StylishGirlApplication for every test: the static state that
 * an earlier test left in Data and the currency are put back as at a first start, then the app starts as usual and
 * loads the test's fresh database.
 */
public class TestStylishGirlApplication extends StylishGirlApplication {

	@Override
	public void onCreate() {
		try {
			// getFields sees public fields only. Static non-final fields are reset: lists to new
			// empty lists, int to 0, boolean to false, anything else to null. Any other primitive
			// type throws IllegalArgumentException at set(null, null).
			for (Field f : Data.class.getFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
				Class<?> t = f.getType();
				if (t == ArrayList.class) f.set(null, new ArrayList<Object>());
				else if (t == int.class) f.setInt(null, 0);
				else if (t == boolean.class) f.setBoolean(null, false);
				else f.set(null, null);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		// Must come after the loop, which has nulled these. Each filtered list is the very same
		// object as its full list, so no filter is in force.
		Data.fTops = Data.tops;
		Data.fBottoms = Data.bottoms;
		Data.fShoes = Data.shoes;
		Data.fAcc = Data.acc;
		Data.wishFTops = Data.wishTops;
		Data.wishFBottoms = Data.wishBottoms;
		Data.wishFShoes = Data.wishShoes;
		Data.wishFAcc = Data.wishAcc;
		Data.filteredOutfits = Data.outfits;
		Data.outfitFilter = new ItemFilter();
		// Settings is not touched by the loop. This is set before the app starts, so the app's
		// start may replace it per locale.
		Settings.currency = "$";
		// Last, so the app starts on the reset state.
		super.onCreate();
	}
}

/*
 * An outfit piece is one OUTFITITEM row: which item it places, in which outfit, in which rectangle
 * and at which z layer. New instances take successive cells of a 3x3 grid over the display,
 * tracked by static counters. insertIntoDatabase stores the handle and key that dbSync and
 * deleteFromDatabase use.
 */
package com.ixlelix.stylishgirl.datamodel;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class OutfitItem implements Comparable<OutfitItem> {
	int primaryKey;
	public int itemID;
	public int outfitID;
	public int x;
	public int y;
	public int w;
	public int h;
	public int z;
	public Item theItem;
	boolean dirty;

	/**
	 * Shared by all new instances; resetNewFeaturesPosition sends the next piece back to the
	 * top-left cell.
	 */
	public static int lastXPlacementIndex = 0;
	public static int lastYPlacementIndex = 0;

	SQLiteDatabase db;

	@Override
    public boolean equals(Object o) {
    	// Two pieces are equal when they place the same item in the same outfit, whatever their
    	// geometry.
    	OutfitItem i = (OutfitItem)o;
    	return (i.outfitID == outfitID && i.itemID == itemID);
    }

    public static void resetNewFeaturesPosition() {
    	lastXPlacementIndex = lastYPlacementIndex = 0;
    }

    //set the initial position of new items:
    public OutfitItem() {
    	// With displayWidth 900, x indexes 0, 1 and 2 give x = 1, 301 and 601. After the third
    	// cell x wraps and y moves down a row, and after nine cells placement returns to the
    	// top-left.
    	x = Data.displayWidth / 3 * lastXPlacementIndex + 1;
    	y = Data.displayHeight / 3 * lastYPlacementIndex + 1;
    	lastXPlacementIndex++;
    	if (lastXPlacementIndex >= 3) {
    		lastXPlacementIndex = 0;
    		lastYPlacementIndex++;
    		if (lastYPlacementIndex >= 3) {
    			lastYPlacementIndex = 0;
    		}
    	}
    }
	public void insertIntoDatabase(SQLiteDatabase db) {
		this.db = db;
		ContentValues initialValues = new ContentValues();
		initialValues.put("itemid", itemID);

		// Only itemid is written here; dbSync fills in the other columns.
		this.primaryKey = (int)db.insert(
			Outfit.ITEMSTABLENAME, null, initialValues);

	}

	public void dbSync() {
		ContentValues initialValues = new ContentValues();
		initialValues.put("outfitid", outfitID);

		initialValues.put("itemid", itemID);
		initialValues.put("x", x);
		initialValues.put("y", y);
		initialValues.put("w", w);
		initialValues.put("h", h);
		initialValues.put("z", z);
		db.update(Outfit.ITEMSTABLENAME, initialValues,
					"id=?", new String[]{
						Integer.toString(primaryKey)});

	}

	public void deleteFromDatabase() {
		db.delete(Outfit.ITEMSTABLENAME, "id=?",
					new String[]{
						Integer.toString(primaryKey)
					});
	}

	@Override
	public int compareTo(OutfitItem another) {
		// Sorts by ascending z, so lower layers come first.
		return z - another.z;

	}

}

/*
 * Item holds one piece of clothing and maps its fields to columns of the ITEM table.
 * insertIntoDatabase creates a row that holds only the photo and keeps the new row id and the
 * database handle. dbSync then writes every mapped field to that row, and initWithPrimaryKey reads
 * them back and also keeps the handle. dbSync and deleteFromDatabase use that stored handle, so
 * one of those two calls must come first. The static helpers build photo and thumbnail paths from
 * the Settings folders.
 */
package com.ixlelix.stylishgirl.datamodel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlelix.stylishgirl.settings.Settings;
import com.ixlelix.stylishgirl.utils.FileUtils;

import java.io.File;
import java.util.Date;

public class Item {
	/**
	 * Row id taken from the insert or read from the id column; every update and delete selects on
	 * it, and equals compares only this.
	 */
	public int primaryKey;
	SQLiteDatabase db;

	public String photo;
	public String tags;
	/**
	 * Stored as Date.toString text in datecreated and parsed back with the Date(String)
	 * constructor.
	 */
	public Date created = new Date();

	public boolean favorite;
	public int wish;
	public int type;
	public int style;
	public int season;
	/**
	 * Null means never worn; it is stored as an empty string, which fails to parse on load and so
	 * comes back as null.
	 */
	public Date used;
	//additional info
	public int provider;
	public String providerURL;
	public String priceAndBrand;
	public int ordinal;
	public String notes;
	public String size;
	public int laundry;
	public int subType;
	/**
	 * The four flags below are neither written by dbSync nor read by initWithPrimaryKey, so they
	 * exist only in memory.
	 */
	public boolean dummy;
	public boolean dirty;
	public boolean deleted;
	public boolean needsRefresh;

    @Override
    public boolean equals(Object o) {
    	Item i = (Item)o;
    	return i.primaryKey == primaryKey;
    }
	public static final int TYPE_TOPS = 1;
	public static final int TYPE_BOTTOMS = 2;
	public static final int TYPE_SHOES = 3;
	public static final int TYPE_ACC = 4;

	 private static final String TABLENAME = "ITEM";


	public void insertIntoDatabase(SQLiteDatabase db) {
		this.db = db;
		ContentValues initialValues = new ContentValues();
		initialValues.put("photo", photo);
		// SQLiteDatabase.insert returns -1 on failure, and that value then becomes the key.
		this.primaryKey = (int)db.insert(
			TABLENAME, null, initialValues);
	}

	public void dbSync() {
		ContentValues initialValues = new ContentValues();
		initialValues.put("photo", photo);

		initialValues.put("tags", tags);
		initialValues.put("datecreated", created.toString());

		initialValues.put("favorite", (favorite?1:0));
		initialValues.put("wish", wish);
		initialValues.put("type", type);
		initialValues.put("style", style);
		initialValues.put("season", season);
		if (used == null) {
			initialValues.put("xdate1", "");
		} else {
			initialValues.put("xdate1", used.toString());
		}
		initialValues.put("xint1", provider);
		initialValues.put("xstring1", providerURL);
		initialValues.put("xstring2", priceAndBrand);
		initialValues.put("xint2", ordinal);
		initialValues.put("xstring3", notes);
		initialValues.put("size", size);
		initialValues.put("xint3", laundry);
		// subType is written as a double and read back with getInt.
		initialValues.put("xdate2", (double) subType);
		db.update(TABLENAME, initialValues,
				"id=?", new String[]{
					Integer.toString(primaryKey)});


	}

	public void deleteFromDatabase(boolean delImage) {
		// getPhotoPath runs first because it turns a null photo into "", which getThumbnailPhoto
		// needs for its indexOf call.
		String filename = getPhotoPath(this);
		String thumbFilename = getThumbnailPhoto(this);
		// The return value is the number of rows removed, which gates the file deletion below.
		int exitCode = db.delete(TABLENAME, "id=?",
					new String[]{
						Integer.toString(primaryKey)
					});
		// A new item can take this id again, so the days it was worn go with it.
		db.delete("CALENDAR", "itemid=?", new String[]{ Integer.toString(primaryKey) });
		//the image files are only removed when the row was actually deleted
		if (delImage && exitCode > 0) {
			FileUtils.deleteFile(filename);
			FileUtils.deleteFile(thumbFilename);
		}
	}
	public static void deleteAllWishItemsFromDatabase(SQLiteDatabase db) {
		db.delete(TABLENAME, "wish=?",
				new String[]{
					Integer.toString(1)
				});
	}

	/**
	 * Derives the thumbnail name, e.g. "dress.jpg" to "dress_thumbnail.jpg"; any name without
	 * ".jpg" after its first character takes the png branch. If that file is missing from the
	 * thumbnail folder, the full-size photo path is returned.
	 */
	public static String getThumbnailPhoto(Item item) {
		String thumbnail;
		if (item.photo.indexOf(".jpg") > 0) {
			thumbnail = item.photo.replaceAll( ".jpg", "_thumbnail.jpg");
		} else {
			thumbnail = item.photo.replaceAll( ".png", "_thumbnail.png");
		}
		String dir;
		File tf = new File(Settings.pictureThumbFolder, thumbnail);
		if (!tf.exists()) {
			dir = Settings.pictureFolder;
			thumbnail = item.photo;
		} else {
			dir = Settings.pictureThumbFolder;
		}

		return dir + thumbnail;
	}

	public void initWithPrimaryKey(int aPrimaryKey, SQLiteDatabase db) {

		// The cursor indexes below must follow this column order. If no row matches, the fields
		// stay as they were and db is not set.
		Cursor cursor = db.rawQuery("SELECT "
				+ "photo,tags,datecreated,favorite,wish,type,style,season,xdate1,xint1,xstring1,xstring2,xint2,xstring3,size,xint3,xdate2,id"
				+ " "
				+ "FROM item"
				+ " where id=" + aPrimaryKey, null);
		if (cursor.moveToNext()) {
			photo = cursor.getString(0);

			tags = cursor.getString(1);
			try {
				// Text that Date cannot parse falls back to the current time.
				created = new Date(cursor.getString(2));
			} catch (Exception e) {
				created = new Date();
			}
			// Only the stored value 1 counts as favorite.
			favorite = (cursor.getInt(3)==1);
			wish = cursor.getInt(4);
			type = cursor.getInt(5);
			style = cursor.getInt(6);
			season = cursor.getInt(7);
			try {
				used = new Date(cursor.getString(8));
			} catch (Exception e) {
				used = null;
			}
			provider = cursor.getInt(9);
			providerURL = cursor.getString(10);
			priceAndBrand = cursor.getString(11);
			ordinal = cursor.getInt(12);
			notes = cursor.getString(13);
			size = cursor.getString(14);
			laundry = cursor.getInt(15);
			subType = cursor.getInt(16);
			primaryKey = cursor.getInt(17);

			this.db = db;
		}
		cursor.close();
	}

	/**
	 * Returns the first non-empty value of tags, priceAndBrand and notes, or "" if all three are
	 * empty.
	 */
	public String getAnyText() {
		String returnText="";
		if (this.tags.length() > 0) {
			returnText = this.tags;
		} else if (this.priceAndBrand.length() > 0) {
			returnText = this.priceAndBrand;
		} else if (this.notes.length() > 0) {
			returnText = this.notes;
		}
		return returnText;
	}

	/**
	 * Sets a null photo to "" on the passed item before building the path.
	 */
	public static String getPhotoPath(Item item) {
		if (item.photo == null) {
			item.photo = "";
		}
		return Settings.pictureFolder + item.photo;
	}
}

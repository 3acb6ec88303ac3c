/*
 * A suitcase entry is one SUITCASEITEM row that refers to an item id. insertIntoDatabase keeps the
 * row key and the handle that dbSync and deleteFromDatabase use, and deleteAllFromDatabase empties
 * the whole table.
 */
package com.ixlelix.stylishgirl.datamodel;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class SuitcaseItem {
	int primaryKey;

	SQLiteDatabase db;

	int itemID;
	Item item;


	 private static final String TABLENAME = "SUITCASEITEM";



	  public void insertIntoDatabase(SQLiteDatabase db) {
		this.db = db;
		ContentValues initialValues = new ContentValues();
		initialValues.put("itemid", itemID);
		this.primaryKey = (int)db.insert(
				TABLENAME, null, initialValues);


	}

	public void dbSync() {
		ContentValues initialValues = new ContentValues();


		initialValues.put("itemid", itemID);
		db.update(TABLENAME, initialValues,
					"id=?", new String[]{
						Integer.toString(primaryKey)});

	}

	public void deleteFromDatabase() {
		db.delete(TABLENAME, "id=?",
				new String[]{
					Integer.toString(primaryKey)
				});
	}
	public static void deleteAllFromDatabase(SQLiteDatabase db) {
		// A null where clause deletes every row.
		db.delete(TABLENAME, null, null);
	}

}

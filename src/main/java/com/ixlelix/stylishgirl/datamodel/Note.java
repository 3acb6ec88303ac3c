package com.ixlelix.stylishgirl.datamodel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A single note stored in the notes table, keyed by the parent's id.
 */
public class Note {
	int primaryKey;

	SQLiteDatabase db;

	String note;


	 private static final String TABLENAME = "notes";



	  /**
	   * The row id is the parent id rather than a generated one, so primaryKey is the insert
	   * result, not parentId.
	   */
	  public void insertIntoDatabase(SQLiteDatabase db, int parentId) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("id", parentId);
		initialValues.put("note", "");
		this.primaryKey = (int)db.insert(
				TABLENAME, null, initialValues);


	}
	  /**
	   * Creates an empty row when none exists. Keeps db and the key so dbSync writes this row.
	   */
	  public void initWithPrimaryKey(SQLiteDatabase db, int aPrimaryKey) {
		  this.db = db;
		  primaryKey = aPrimaryKey;
		  Cursor cursor = db.rawQuery("SELECT note from notes where id=" + aPrimaryKey, null);
			if (cursor.moveToNext()){
				note = cursor.getString(0);
			} else { //we do not have a row yet
				insertIntoDatabase(db, aPrimaryKey);
			}
			cursor.close();
	  }

	public void dbSync() {
		ContentValues initialValues = new ContentValues();

		initialValues.put("note", note);
		db.update(TABLENAME, initialValues,
					"id=?", new String[]{
						Integer.toString(primaryKey)});

	}

}

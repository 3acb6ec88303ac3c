/*
 * Maps rows of the FAVBRANDS table to objects holding a brand id and a name. insertIntoDatabase
 * stores only the brand id and keeps the handle; dbSync then writes the name. getFavBrands loads
 * every row with its handle set, so each loaded object can be synced or deleted directly.
 */
package com.ixlelix.stylishgirl.datamodel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class FavBrand {
	private static final String TABLENAME = "FAVBRANDS";
	public int brandID;
	public String name;
	int primaryKey = 0; 
	boolean dirty; 
	SQLiteDatabase db = null;
	
	public void insertIntoDatabase(SQLiteDatabase db) {
		this.db = db;

		ContentValues initialValues = new ContentValues();
		
		initialValues.put("brandid", this.brandID);

		// The name is not written here; a later dbSync stores it under the row id kept in
		// primaryKey.
		this.primaryKey = (int) db.insert(TABLENAME, null, initialValues);

	}
	
	public void dbSync() {
		ContentValues update = new ContentValues();
		
		// SQLite matches column names without regard to case, so this key updates the BRANDID
		// column.
		update.put("brandId", this.brandID);
		update.put("name", this.name);
		

		db.update(TABLENAME, update, "id=?", new String[] { Integer.toString(this.primaryKey) });
		
	}
	
	public void deleteFromDatabase() {
		
		db.delete(TABLENAME, "id=?", new String[] { Integer.toString(primaryKey) } );
		
	}

	/**
	 * Appends rows in id order to the given list without clearing it; a row that throws while
	 * being read is skipped.
	 */
	public static void getFavBrands(ArrayList<FavBrand> entries, SQLiteDatabase database) {

		Cursor aCursor = database.rawQuery("SELECT id, brandId, name FROM FAVBRANDS order by id", null);
		
		while (aCursor.moveToNext()) {
			try {
				FavBrand fav = new FavBrand();
				fav.primaryKey = aCursor.getInt(0);
				fav.brandID = aCursor.getInt(1);
				fav.name = aCursor.getString(2);
				fav.db = database;
				
				entries.add(fav);
			}catch (Exception x){
				x.getStackTrace();
			}
		}
		aCursor.close();
	
	}

}

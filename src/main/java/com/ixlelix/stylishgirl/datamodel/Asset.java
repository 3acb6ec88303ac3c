/*
 * Holds a thumbnail, an image path and row bookkeeping fields; its insert, sync and delete methods
 * do nothing when called.
 */
package com.ixlelix.stylishgirl.datamodel;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

public class Asset {

	int primaryKey;
	boolean dirty;
	SQLiteDatabase db;
	
	Bitmap thumbnail;
	String imgPath;
	
	public void insertIntoDatabase(SQLiteDatabase db) {
	}
	
	public void dbSync() {
		
	}
	
	public void deleteFromDatabase() {
		
	}
}

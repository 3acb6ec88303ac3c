/*
 * Links dates to item ids in the CALENDAR table, where each date is stored as the text of
 * Date.toString(). Instance methods insert, update and delete one link through the handle saved by
 * insertIntoDatabase, so that call must come before dbSync or deleteFromDatabase. Static helpers
 * query by date, by item or over the whole table, and parse the stored text back into Date
 * objects.
 */
package com.ixlelix.stylishgirl.datamodel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class Calendar {

	private static final String CALENDARTABLENAME = "CALENDAR";

	
	public Date aDate;
	public int itemID;
	
	int primaryKey = 0; 
	boolean dirty; 
	
	SQLiteDatabase db = null;
	
	/**
	 * Writes only the item id, so the date column stays empty until dbSync runs. The row id
	 * returned by insert becomes primaryKey; it is -1 if the insert fails.
	 */
	public void insertIntoDatabase(SQLiteDatabase db) {
		this.db = db;

		ContentValues initialValues = new ContentValues();
		
		initialValues.put("itemid", this.itemID);

		this.primaryKey = (int) db.insert(CALENDARTABLENAME, null, initialValues);

	}
	
	/**
	 * Rewrites the item id and date text of the row matching primaryKey; aDate must be non-null
	 * here.
	 */
	public void dbSync() {
		ContentValues update = new ContentValues();
		
		update.put("itemid", this.itemID);
		update.put("adate", this.aDate.toString());

		db.update(CALENDARTABLENAME, update, "id=?", new String[] { Integer.toString(this.primaryKey) });
		
	}
	
	/**
	 * Matches rows by exact date text and item id rather than by primaryKey, so every duplicate
	 * link for that pair is removed. The text includes the time and zone, so a date that differs
	 * by one second matches nothing.
	 */
	public void deleteFromDatabase() {
		
		Cursor itemsCursor = db.rawQuery("SELECT id FROM calendar WHERE adate=" 
				+ "'" + this.aDate.toString() + "' and itemid=" + this.itemID, null);
		while (itemsCursor.moveToNext()) {
			db.delete(CALENDARTABLENAME, "id=?", new String[] { Integer.toString(itemsCursor.getInt(0)) } );
		}
		itemsCursor.close();
		
	}

	public static void deleteAllFromDatabase(SQLiteDatabase db) {
		db.delete(CALENDARTABLENAME, null, null);
	}
	
	/**
	 * Removes the links of every item whose stored text equals aDate.toString().
	 */
	public static void deleteDateFromDatabase(Date aDate, SQLiteDatabase db) {
		Cursor itemsCursor = db.rawQuery("SELECT id FROM calendar WHERE adate=" 
				+ "'" + aDate.toString() + "'" , null);
		while (itemsCursor.moveToNext()) {
			db.delete(CALENDARTABLENAME, "id=?", new String[] { Integer.toString(itemsCursor.getInt(0)) } );
		}
		itemsCursor.close();
	}
	
	
	/**
	 * Each loaded item is inserted at index 0, so the id-ascending query leaves the most recently
	 * added link first. Items whose photo is null after loading are left out.
	 */
	public static void getEntriesForDate(Date aDate, ArrayList<Item> entries, SQLiteDatabase db) {

		Cursor aCursor = db.rawQuery("SELECT itemid FROM calendar WHERE adate=" 
				+ "'" + aDate.toString() + "'" 
				+ " order by id", null);
		
		while (aCursor.moveToNext()) {
			Item i = new Item();
			i.initWithPrimaryKey(aCursor.getInt(0), db);
			if (i.photo != null) entries.add(0, i);
		}
		aCursor.close();
	
	}
	
	/**
	 * Parses the Date.toString() form in US English; on failure it prints the stack trace and
	 * returns null.
	 */
	static private Date ConvertToDate(String dateString) {

	    Date convertedDate = null;

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);

	    try {
	        convertedDate = dateFormat.parse(dateString);
	    } catch (Exception e) {
		    e.printStackTrace();
	    }

	    return convertedDate;
	}

	/**
	 * Collects the parsed date of every row in the table; a row that fails to parse adds null.
	 */
	public static ArrayList<Date> getEntriesForMonth(Date selectedDate,SQLiteDatabase db){
		ArrayList<Date> eventDates = new ArrayList<Date>();
		try{
	 	   Date firstDay = GetFirstDayOfMonth(selectedDate);
	 	   Date lastDay = GetLastDayOfMonth(selectedDate);
	 		    Cursor aCursor = db.rawQuery("SELECT adate FROM calendar",null);
	 		    
	 		    while (aCursor.moveToNext()) {
            		eventDates.add(ConvertToDate(aCursor.getString(0)));
	 		    }
	 		    aCursor.close();
		} catch(Exception e) {
			Log.d("3", e.toString());
		}
		
		return eventDates;
	}
	
	static private Long GetLastDayOfMonthMillis(Date selectedDate){
		java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(selectedDate);
        int lastDay = cal.getActualMaximum(java.util.Calendar.DATE);
        cal.set(java.util.Calendar.DATE, lastDay);
 
        return cal.getTimeInMillis();
	}
	
	static private Long GetFirstDayOfMonthMillis(Date selectedDate){
		java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(selectedDate);
        int firstDay = cal.getActualMinimum(java.util.Calendar.DATE);
        cal.set(java.util.Calendar.DATE, firstDay);
 
        return cal.getTimeInMillis();
	}
	
	/**
	 * Moves the date to the last day of its month and keeps the time of day, so the 15th of a
	 * 30-day month at 10:00 becomes the 30th at 10:00.
	 */
	static private Date GetLastDayOfMonth(Date selectedDate){
		java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(selectedDate);
        int lastDay = cal.getActualMaximum(java.util.Calendar.DATE);
        cal.set(java.util.Calendar.DATE, lastDay);
 
        return new Date(cal.getTimeInMillis());
	}
	
	static private Date GetFirstDayOfMonth(Date selectedDate){
		java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(selectedDate);
        int firstDay = cal.getActualMinimum(java.util.Calendar.DATE);
        cal.set(java.util.Calendar.DATE, firstDay);
 
        return new Date(cal.getTimeInMillis());
	}
	
	/**
	 * Rows that fail to parse are skipped. Because adate is text, the SQL order is alphabetical;
	 * the final sort with CustomComparator puts the whole list, including any entries passed in,
	 * newest first.
	 */
	static public void getEntriesForItem(int anItemID, ArrayList<Date> entries, SQLiteDatabase db) {
		
		Cursor itemsCursor = db.rawQuery("SELECT adate FROM calendar WHERE itemid=" 
				+ anItemID + " order by adate asc", null);

		while (itemsCursor.moveToNext()) {
			try {
			    SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy", Locale.US);
				entries.add(0, format.parse(itemsCursor.getString(0)));
			}catch (Exception x){
				x.getStackTrace();
			}
		}
		itemsCursor.close();

		Collections.sort(entries, new CustomComparator());

	}
}

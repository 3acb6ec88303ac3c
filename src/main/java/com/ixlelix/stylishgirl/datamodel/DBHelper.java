/*
 * Creates and opens the app's SQLite database under the name and version from Settings. onCreate
 * builds the tables on first creation. Each time the database opens, onOpen reads every item and
 * outfit into the static lists in Data and appends to them without clearing them. Items are sorted
 * by wish flag and type, outfits receive their placed items, outfits that have no items are
 * deleted, and the suitcase is rebuilt from owned items. onUpgrade makes no schema changes.
 */
package com.ixlelix.stylishgirl.datamodel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlelix.stylishgirl.settings.Settings;

import java.util.ArrayList;
import java.util.Date;

public class DBHelper extends SQLiteOpenHelper 
{
	  public DBHelper(Context context) {
		    super(context, Settings.DBNAME, null, Settings.DBVER);
		  }

		  @Override
		  public void onCreate(SQLiteDatabase db){
			// Runs only when no database file exists yet. Dates go into text columns, and the
			// X-prefixed columns carry item fields whose mapping is given in onOpen.
			db.execSQL("CREATE TABLE CALENDAR (ADATE NUMERIC, ID INTEGER PRIMARY KEY, " +
				"ITEMID NUMERIC);");

		    db.execSQL("CREATE TABLE ITEM (ID INTEGER PRIMARY KEY, PHOTO Varchar, TAGS VarChar, DATECREATED VarChar, " +
					"FAVORITE Integer, WISH Integer, " +
					"TYPE SmallInt, STYLE SmallInt, SEASON SmallInt, XINT1 Integer, " +
					"XINT2 Integer, XINT3 Integer, XSTRING1 Varchar, " +
					"XSTRING2 VarChar, XSTRING3 VarChar, XDATE1 VarChar, " +
					"XDATE2 VarChar, XDATE3 VarChar, XBOOL1 Integer, " +
					"XBOOL2 Integer, XBOOL3 Integer, SIZE VarChar default '');");

		    db.execSQL("CREATE TABLE NOTES (ID INTEGER PRIMARY KEY, NOTE TEXT);");
		    
		    db.execSQL("CREATE TABLE OUTFIT (ID INTEGER PRIMARY KEY, FAVORITE Boolean, " +
					"STYLE Integer, SEASON Integer, TAGS VarChar, " +
					"XSTRING1 VarChar, XSTRING2 VarChar, XINT1 Integer, " +
					"XINT2 Integer, XBOOL1 Boolean, XBOOL2 Boolean, DATECREATED Date);");
			
		    db.execSQL("CREATE TABLE OUTFITITEM (ID INTEGER PRIMARY KEY, OUTFITID Integer, " +
					"ITEMID Integer, X Integer default 0, Y Integer default 0, W " +
					"Integer default 0, H Integer default 0, Z Integer default 0);");

		    db.execSQL("CREATE TABLE SUITCASEITEM (ID INTEGER PRIMARY KEY, ITEMID Integer);");

		    db.execSQL("CREATE TABLE FAVBRANDS (ID integer primary key, BRANDID numeric, NAME string)");

		    db.execSQL("CREATE TABLE ASSETS (IMGPATH string, ID integer primary key)");

		  }

		/**
		 * Linear search that returns the first item with a matching primaryKey, or null when none
		 * matches.
		 */
		private Item findItemInArray(ArrayList<Item> arrayList, int itemID){
			Item value = null;

			for (Item s :arrayList){
				if (s.primaryKey == itemID){
					value = s;
					break;
				}
			}

			return value;
		}
		  @Override
		  public void onOpen(SQLiteDatabase db)
		  {
			  super.onOpen(db);
			  // The getXxx calls below read by position, so this column list and their indices
			  // must change together; id is last, at index 17. Rows come with the highest xint2
			  // first, then the highest id.
			  Cursor aCursor = db.rawQuery("SELECT photo,tags,datecreated,favorite,wish,type,style,season,xdate1,xint1,xstring1,xstring2,xint2,xstring3,size,xint3,xdate2,id FROM item order by xint2 desc, id desc", null);
			  
			  while (aCursor.moveToNext()) {
					Item i = new Item();
					i.photo = aCursor.getString( 0 );
					if (i.photo == null) i.photo = ""; //This must not be NULL, because we use this field to determine existence.
					i.tags = aCursor.getString( 1 );
					// If the stored text fails to parse, created falls back to the current time,
					// while used below falls back to null.
					try {i.created = new Date(aCursor.getString( 2 ));}catch (Exception x) {i.created = new Date();}
					i.favorite = aCursor.getInt( 3) == 1;
					i.wish = aCursor.getInt( 4);
					i.type = aCursor.getInt( 5 );
					i.style = aCursor.getInt( 6 );
					i.season = aCursor.getInt( 7 );
					try {i.used = new Date(aCursor.getString( 8 ));} catch (Exception x) {i.used = null;}
					i.provider = aCursor.getInt(9); // xint1;
					i.providerURL = aCursor.getString(10); //xstring1
					i.priceAndBrand = aCursor.getString(11); //xstring2
					i.ordinal = aCursor.getInt(12); //xint2;
					i.notes = aCursor.getString(13); //xstring3
					i.size = aCursor.getString(14);
					i.laundry = aCursor.getInt(15);//xint3
					i.subType = aCursor.getInt(16);//xdate2
					i.primaryKey = aCursor.getInt( 17 );
					i.db = db;
									
					// A wish value of 0 puts the item in the owned lists and any other value puts
					// it in the wish lists. A type matching none of the four constants is read but
					// not added to any list.
					if (i.wish == 0) {
						switch (i.type) {
							case Item.TYPE_TOPS:
								Data.tops.add(i);
								break;
							case Item.TYPE_BOTTOMS:
								Data.bottoms.add(i);
								break;
							case Item.TYPE_SHOES:
								Data.shoes.add(i);
								break;
							case Item.TYPE_ACC:
								Data.acc.add(i);
								break;
						}
					} else {
						switch (i.type) {
						case Item.TYPE_TOPS:
							Data.wishTops.add(i);
							break;
						case Item.TYPE_BOTTOMS:
							Data.wishBottoms.add(i);
							break;
						case Item.TYPE_SHOES:
							Data.wishShoes.add(i);
							break;
						case Item.TYPE_ACC:
							Data.wishAcc.add(i);
							break;
					}
	
					 }
			  }	  
				aCursor.close();
			  
			  aCursor = db.rawQuery("SELECT tags,datecreated,favorite,style,season,xstring1,xint1,id FROM outfit order by id desc", null);
			  while (aCursor.moveToNext()) {
					Outfit o = new Outfit();
					o.tags = aCursor.getString( 0 );
					try {o.created = new Date(aCursor.getString( 1 ));}catch (Exception x) {o.created = new Date();} 
					o.favorite = aCursor.getInt( 2) == 1;
					o.style = aCursor.getInt(3);
					// Style, season and occasion below 1 are raised to 1. Occasion comes from
					// xint1 at index 6 and used from xstring1 at index 5.
					if (o.style <= 0) o.style = 1;
					o.season = aCursor.getInt(4);
					if (o.season <= 0) o.season = 1;
					o.occassion = aCursor.getInt(6);
					if (o.occassion < 1) o.occassion = 1;
					try {o.used = new Date(aCursor.getString( 5 ));} catch (Exception x) {o.used = null;}
					o.primaryKey = aCursor.getInt( 7 );
					
					
					// Must be set before the deleteFromDatabase call below, which needs this
					// handle.
					o.db = db;
					
					// now grab the associated items
					Cursor itemsCursor = db.rawQuery("SELECT outfitid,itemid,x,y,w,h,z,id FROM outfititem WHERE outfitid=" + o.primaryKey + " order by z asc", null);
					while( itemsCursor.moveToNext() )  {
						OutfitItem oi = new OutfitItem();
						oi.outfitID = itemsCursor.getInt(0);
						oi.itemID = itemsCursor.getInt(1);
						oi.x = itemsCursor.getInt(2);
						oi.y = itemsCursor.getInt(3);
						oi.w = itemsCursor.getInt(4);
						oi.h = itemsCursor.getInt(5);
						oi.z = itemsCursor.getInt(6);
						oi.primaryKey = itemsCursor.getInt(7);
						oi.db = db;
						o.items.add(oi);
					}			  
					itemsCursor.close();
					// An outfit with no items is removed from the database during the open instead
					// of being loaded.
					if (o.items.size() > 0) {
						Data.outfits.add( o );
					} else {
						 o.deleteFromDatabase();
					}
			  }	  
				aCursor.close();									
			  
			  // Suitcase rows are gathered and the cursor is closed before matching. Only the four
			  // owned lists are searched, so ids of wish items or of missing items are dropped
			  // from Data.suitcase, although their rows stay in the table.
			  aCursor = db.rawQuery("SELECT id, itemid FROM suitcaseitem", null);
			  
			  ArrayList<SuitcaseItem> tempSuitcase = new ArrayList<SuitcaseItem>();
			  while (aCursor.moveToNext()) {
				  SuitcaseItem si = new SuitcaseItem();
				  si.primaryKey = aCursor.getInt(0);
				  si.itemID = aCursor.getInt(1);
				  si.db = db;
				  tempSuitcase.add(si);
			  }
			  aCursor.close();
			  
			  for(SuitcaseItem si : tempSuitcase) {
				  Item i = findItemInArray(Data.tops, si.itemID);
				  if (i == null) i = findItemInArray(Data.bottoms, si.itemID);
				  if (i == null) i = findItemInArray(Data.shoes, si.itemID);
				  if (i == null) i = findItemInArray(Data.acc, si.itemID);
				  if (i != null) {
					  i.db = db;
					  Data.suitcase.add(i);
					  
				  }
			  }
			  
			  
			  tempSuitcase.clear();
		  }

	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	  }
}

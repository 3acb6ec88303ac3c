/*
 * An outfit is one OUTFIT row plus its OUTFITITEM rows, held in items as OutfitItem objects, and
 * realItems is a lazily built cache of the matching Item objects looked up in Data's lists. Adding
 * or removing a piece updates its database row, both lists and the cached composite image file.
 * getThumbnailPath redraws that image when the file is absent by painting each piece's thumbnail
 * into its x/y/w/h box in z order. The database methods use the db handle set by
 * insertIntoDatabase, and getOutfitTitle needs initStrings to have filled the static name arrays.
 */
package com.ixlelix.stylishgirl.datamodel;

import android.app.Activity;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.activities.StylishGirlApplication;
import com.ixlelix.stylishgirl.settings.Settings;
import com.ixlelix.stylishgirl.utils.FileUtils;
import com.ixlelix.stylishgirl.utils.GraphicUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class Outfit {
	/**
	 * 1-based indexes into the name arrays; getOutfitTitle treats 1 as no choice. occassion is
	 * stored in column xint1.
	 */
	public int style, season, occassion;
	public static StylishGirlApplication app;
	/**
	 * Filled by initStrings from string-array resources.
	 */
	public static String[] seasons;
	public static String[] styles;
	public static String[] occassions;
	public int primaryKey;
	public boolean needsRefresh;
	/**
	 * Mirrors this outfit's OUTFITITEM rows in memory.
	 */
	public ArrayList<OutfitItem> items = new ArrayList<OutfitItem>();
	/**
	 * Null until realItems() builds it; it is set back to null wherever the cache must be rebuilt.
	 */
	public ArrayList<Item> realItems;
	public String tags;
	public Date created = new Date();
	public Date used;
	public boolean favorite;
	SQLiteDatabase db;
	private static final String TABLENAME = "OUTFIT";
	public static final String ITEMSTABLENAME = "OUTFITITEM";

	public static void initStrings(Resources res) {
		seasons = res.getStringArray(R.array.seasons);
		styles = res.getStringArray(R.array.styles);
		occassions = res.getStringArray(R.array.occassions);
	}

	/**
	 * Only tags goes into the new row; dbSync writes the remaining fields.
	 */
	public void insertIntoDatabase(SQLiteDatabase db) {
		this.db = db;
		ContentValues initialValues = new ContentValues();
		initialValues.put("tags", tags);

		this.primaryKey = (int)db.insert(
			TABLENAME, null, initialValues);


	}
	public void dbSync() {
	ContentValues initialValues = new ContentValues();

	initialValues.put("tags", tags);
	initialValues.put("datecreated", created.toString());
	initialValues.put("favorite", (favorite?1:0));
	initialValues.put("style", style);
	initialValues.put("season", season);
	initialValues.put("xint1", occassion);
	// The worn date is kept as text in xstring1, with "" for never worn.
	if (used == null) {
		initialValues.put("xstring1", "");
	} else {
		initialValues.put("xstring1", used.toString());
	}
	db.update(TABLENAME, initialValues, "id=?", new String[]{Integer.toString(primaryKey)});

}
	/**
	 * Removing the cached composite makes the next getThumbnailPath call redraw it with the
	 * current pieces.
	 */
	public void deleteOutfitThumbnailImage() {
		String filename = Settings.pictureFolder + "outfit_cache_" + primaryKey + ".jpg";
		File outputPicFile = new File(filename);
		if (outputPicFile.exists()) {
			outputPicFile.delete();
		}
	}

	public void deleteAllItems() {
		db.delete(ITEMSTABLENAME, "outfitid=?",
				new String[]{
					Integer.toString(primaryKey)
				});
		items.clear();
		if (realItems != null) {
			realItems.clear();
		}
	}

	/**
	 * The outfit row goes first, then its piece rows and in-memory lists, then the cached image.
	 */
	public void deleteFromDatabase() {
		db.delete(TABLENAME, "id=?",
					new String[]{
						Integer.toString(primaryKey)
					});
		deleteAllItems();
		deleteOutfitThumbnailImage();

	}


	/**
	 * Linear search by item id; returns null when the item is not part of the outfit.
	 */
	public OutfitItem findItem(Item anItem) {
		OutfitItem i;
		for (int ndx=0; ndx<items.size(); ndx++) {
			i = items.get(ndx);
			if (i.itemID == anItem.primaryKey) {
				return i;
			}
		}
		return null;
	}


	public void removeOutfitItem(OutfitItem oi) {
		if (oi != null) {
			Item theItem=oi.theItem;
			oi.deleteFromDatabase();
			items.remove(oi);
			// Without a linked Item the cache cannot drop the right entry, so it is discarded to
			// be rebuilt from items.
			if ( theItem != null ) {
				// List.remove relies on Item.equals, which matches on primaryKey.
				realItems().remove(theItem);
			} else {
				realItems = null;
			}
			deleteOutfitThumbnailImage();
		}
	}
	public void removeItem(Item anItem) {
		OutfitItem oi = findItem(anItem);
		if (oi != null) {
			oi.deleteFromDatabase();
			items.remove(oi);
			realItems().remove(anItem);
			deleteOutfitThumbnailImage();
		}
	}
	/**
	 * Copies the geometry of a piece from another outfit into a new row for this outfit, and skips
	 * items already present.
	 */
	public void addOutfitItem(OutfitItem oi) {
		if (findItem(oi.theItem) == null) {
			OutfitItem theItem = new OutfitItem();
			theItem.itemID = oi.theItem.primaryKey;
			theItem.outfitID = primaryKey;
			theItem.x = oi.x;
			theItem.y = oi.y;
			theItem.w = oi.w;
			theItem.h = oi.h;
			theItem.z = oi.z;
			theItem.theItem = oi.theItem;
			// The insert comes before dbSync because dbSync updates by the primary key that the
			// insert assigns; the insert stores only itemid, and dbSync then writes outfitid and
			// geometry.
			theItem.insertIntoDatabase(db);
			// realItems() is called before items.add: if the cache is null it is built from the
			// current items, which do not yet hold the new piece, so the add below puts it in
			// exactly once.
			realItems().add(oi.theItem);
			items.add(theItem);
			theItem.dbSync();
			deleteOutfitThumbnailImage();
		}
	}

	/**
	 * The position comes from the OutfitItem constructor's grid, while w, h and z stay 0.
	 */
	public void addItem(Item anItem) {
		if (findItem(anItem) == null) {
			OutfitItem theItem = new OutfitItem();
			theItem.itemID = anItem.primaryKey;
			theItem.outfitID = primaryKey;
			theItem.insertIntoDatabase(db);
			// As in addOutfitItem, the cache is built before items gains the new piece, so the
			// item is added only once.
			realItems().add(anItem);
			items.add(theItem);
			deleteOutfitThumbnailImage();
		}
	}
	public Item findInArray(OutfitItem anItem, ArrayList<Item> theSource) {
		Item i;
		for (int ndx=0; ndx<theSource.size(); ndx++) {
			i = theSource.get(ndx);
			if (i.primaryKey == anItem.itemID) {
				return i;
			}
		}
		return null;
	}

	/**
	 * Searches tops, then bottoms, shoes and accessories for each piece; pieces found in none of
	 * them are left out, and results are appended without clearing itemsArray.
	 */
	public void outfitItems(
			ArrayList<Item> itemsArray,
			ArrayList<Item> tops,
			ArrayList<Item> theBottoms,
			ArrayList<Item> theShoes,
			ArrayList<Item> theAcc) {
			OutfitItem otItem;
			Item theItem;

			for (int ndx=0; ndx<items.size(); ndx++) {
				otItem = items.get(ndx);
				theItem = findInArray(otItem, tops);
				if (theItem == null) {
					theItem = findInArray(otItem, theBottoms);
					if (theItem == null) {
						theItem = findInArray(otItem, theShoes);
						if (theItem == null) {
							theItem = findInArray(otItem, theAcc);
						}
					}
				}
				if (theItem != null) { //skip deleted items
					itemsArray.add(theItem);
				}
			}

	}
	/**
	 * Fills in only the missing theItem links; links that are already set are kept.
	 */
	public void initOutfitItems(ArrayList<Item> tops,
			ArrayList<Item> theBottoms,
			ArrayList<Item> theShoes,
			ArrayList<Item> theAcc) {
			Item theItem;

			for (OutfitItem otItem : items) {
				if (otItem.theItem == null) {
					theItem = findInArray(otItem, tops);
					if (theItem == null) {
						theItem = findInArray(otItem, theBottoms);
						if (theItem == null) {
							theItem = findInArray(otItem, theShoes);
							if (theItem == null) {
								theItem = findInArray(otItem, theAcc);
							}
						}
					}
					if (theItem != null) {
						otItem.theItem = theItem;
					}
				}
			}
	}


	/**
	 * Also links each found Item to its piece and appends the piece to oiArray, so itemsArray and
	 * oiArray stay index-aligned.
	 */
	public void outfitItems(
			ArrayList<Item> itemsArray,
			ArrayList<Item> tops,
			ArrayList<Item> theBottoms,
			ArrayList<Item> theShoes,
			ArrayList<Item> theAcc,
			ArrayList<OutfitItem> oiArray) {
			OutfitItem otItem;
			Item theItem;

			for (int ndx=0; ndx<items.size(); ndx++) {
				otItem = items.get(ndx);
				theItem = findInArray(otItem, tops);
				if (theItem == null) {
					theItem = findInArray(otItem, theBottoms);
					if (theItem == null) {
						theItem = findInArray(otItem, theShoes);
						if (theItem == null) {
							theItem = findInArray(otItem, theAcc);
						}
					}
				}
				if (theItem != null) { //skip deleted items
					otItem.theItem = theItem;
					itemsArray.add(theItem);
					oiArray.add(otItem);

				}
			}

	}

	/**
	 * Built on first use from Data's wardrobe lists and then its wish lists.
	 */
	public ArrayList<Item> realItems() {
		if (realItems == null) {
			realItems = new ArrayList<Item>();
			this.outfitItems(realItems, Data.tops, Data.bottoms, Data.shoes, Data.acc);
			this.outfitItems(realItems, Data.wishTops, Data.wishBottoms, Data.wishShoes, Data.wishAcc);
		}
		return realItems;
	}
	/**
	 * Clearing before dropping the list also empties it for any caller still holding the old
	 * reference.
	 */
	public void cleanRealItems() {
		if (realItems != null) {
			realItems.clear();
		}
		realItems = null;
	}

	//create from an existing outfit
	public void createFromOutfit(Outfit theOutfit, SQLiteDatabase db) {
		tags = theOutfit.tags;
		style = theOutfit.style;
		occassion = theOutfit.occassion;
		favorite = false;
		season = theOutfit.season;
		created = new Date();
		used = null;
		// The outfit row must exist first so addOutfitItem can give each copied piece this
		// outfit's primaryKey; each copied piece needs a non-null theItem.
		insertIntoDatabase(db);
		for (OutfitItem oi : theOutfit.items) {
			addOutfitItem(oi);
		}
	}

	/**
	 * Same file name that deleteOutfitThumbnailImage removes.
	 */
	private String getThumbnailPathString() {
		return Settings.pictureFolder + "outfit_cache_" + primaryKey + ".jpg";
	}

	/**
	 * Copies the bytes of srcPath into the cached composite file; if either stream fails to open,
	 * the error is printed and nothing is copied.
	 */
	public void setThumbnailImage(String srcPath) {
		String path = getThumbnailPathString();
		if (path == "" || path == null) {
			path = "";
		}
		FileOutputStream out = null;
		FileInputStream in = null;
		File input = null;
		try {
            out = new FileOutputStream(new File(path));
        } catch (FileNotFoundException e) {
                e.printStackTrace();
        }
        try {
        	input = new File(srcPath);
            in = new FileInputStream(input);

        } catch (FileNotFoundException e) {
                e.printStackTrace();
        }
        try {
                if (in != null && out != null) FileUtils.copy(in, out, input.length());
        } catch (IOException e) {
                e.printStackTrace();
        }
        try {
            if (in != null) in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (out != null) out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


	}

	/**
	 * Returns null when checkExternalMemory reports 0 or the file cannot be written, returns an
	 * existing cache file as it is, and otherwise draws a new one.
	 */
	public String getThumbnailPath(StylishGirlApplication app, Activity activity) {
		String path = getThumbnailPathString();
		if (app.checkExternalMemory() == 0) {
			path = null;
		} else if (!(new File(path)).exists()) {
			//only do this is the File does not exists
			Bitmap bitmap = GraphicUtils.createBitmapWithScreenSize(activity);

			Canvas canvas = new Canvas(bitmap);

			// create a paint object
			Paint mp = new Paint(Paint.ANTI_ALIAS_FLAG);

			mp.setColor(Color.WHITE);
			canvas.drawPaint(mp);

			// Sorting by z paints higher pieces later, on top; sortItems also drops realItems,
			// which realItems() rebuilds in the loop below.
			sortItems();
			Paint imgPaint = new Paint(Paint.ANTI_ALIAS_FLAG |
	                   Paint.FILTER_BITMAP_FLAG);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inDither = true;
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			DisplayMetrics metrics = new DisplayMetrics();

			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			//you need this or the image will be scaled to the dpi of the emulator/phone
			opt.inTargetDensity = metrics.densityDpi;

			Bitmap itemBitmap;
			int width, height;
			float factorW, factorH;

			for (int ndx=0; ndx<items.size(); ndx++) {
				OutfitItem oi = items.get(ndx);
				// A piece whose Item is not found, or whose thumbnail fails to decode, is simply
				// not drawn.
				Item realItem = findInArray(oi, realItems());
				itemBitmap = realItem == null ? null : BitmapFactory.decodeFile(
						Item.getThumbnailPhoto(realItem),
						opt);
				if (itemBitmap != null) {
					try {
						// White pixels become transparent so a piece's background does not cover
						// the pieces beneath it; a NullPointerException leaves the decoded bitmap
						// as it was.
						itemBitmap = GraphicUtils.maskOutWhiteColor(itemBitmap, Color.TRANSPARENT);

					} catch (NullPointerException e) {

					}
					width = itemBitmap.getWidth();
					height = itemBitmap.getHeight();

		        	// Stretches the thumbnail to the box: a 200x400 thumbnail with w 100 and h 100
		        	// gives factors 0.5 and 0.25, and the translate then puts its top-left corner
		        	// at x, y.
		        	factorW = (float)(oi.w)/width;
		        	factorH  = (float)(oi.h)/height;

		        	Matrix mx = new Matrix();
		        	mx.postScale(factorW, factorH);
		        	mx.postTranslate(oi.x, oi.y);
		        	canvas.drawBitmap(itemBitmap, mx, imgPaint);

		        	itemBitmap.recycle();
				}
			}
			FileOutputStream  out = null;
			try {
		            out = new FileOutputStream(new File(path));
		    } catch (FileNotFoundException e) {
		    	path = null;
		    }
		    if (out != null) {
		    	// The bitmap is written in PNG format, which ignores the quality argument.
		    	bitmap.compress(Bitmap.CompressFormat.PNG,
					GraphicUtils.JPEG_MAX_QUALITY, out);
		    	try {
		    		out.close();
		    	} catch (IOException e) {
		    		path = null;
		    	}
		    }

			// Frees the composite's pixel memory once it has been written.
			bitmap.recycle();
			System.gc();
		}
		return path;
	}

	public void sortItems() {
		Collections.sort(items);
		cleanRealItems();
	}


	/**
	 * Builds, for example, " [work]" followed by seasons[1] + "/" + styles[2] for tags "work",
	 * season 2, style 3 and occassion 1; tags of one character are left out, and tags must be
	 * non-null.
	 */
	public String getOutfitTitle() {
		String title = "";
		boolean addSep = false;
		if (tags.length() > 1) {
			title = title + " [" +  tags + "]";
		}
		if (season > 1) {
			title += seasons[season-1];
			addSep = true;
		}
		if (style > 1) {
			title += (addSep?"/":"") + styles[style-1];
			addSep = true;
		}
		if (occassion > 1) {
			title += (addSep?"/":"") + occassions[occassion-1];
		}
		return title;
	}

}

/*
 * Holds the app's wardrobe state in static fields and keeps it in step with the SQLite database
 * through the model objects' insert, delete and dbSync calls. Items live in four closet lists and
 * four wish lists. Each list has a view list, which is the same list while no filter is set and a
 * filtered copy from createFilteredArray otherwise, and the getters pick the wish or closet view
 * by wishClosetActive. Outfits follow the same pattern with outfits, filteredOutfits and a browse
 * index, while currentOutfitPieces holds what the outfit editor is building. Deleting an item
 * first unlinks it from the editor, the saved outfits and the suitcase, then deletes its row, then
 * takes it out of its list and rebuilds the affected view.
 */
package com.ixlelix.stylishgirl.datamodel;

import android.database.sqlite.SQLiteDatabase;

import com.ixlelix.stylishgirl.remote.datamodel.SSCategory;
import com.ixlelix.stylishgirl.remote.datamodel.SSHistogramEntry;

import java.util.ArrayList;
import java.util.Date;

public class Data {
    /**
     * Closet lists, one per category. The add methods insert at index 0, so new items come first,
     * and items whose wish field is non-zero go to the wish lists instead.
     */
    public static ArrayList<Item> tops = new ArrayList<Item>();
    public static ArrayList<Item> bottoms = new ArrayList<Item>();
    public static ArrayList<Item> shoes = new ArrayList<Item>();
    public static ArrayList<Item> acc = new ArrayList<Item>();

    /**
     * Closet views. They start as the very same lists as tops and the rest; setItemFilter replaces
     * them with copies and unsetItemFilter points them back, so clearing a view while no filter is
     * set would empty the closet list itself.
     */
    public static ArrayList<Item> fTops = tops;
    public static ArrayList<Item> fBottoms = bottoms;
    public static ArrayList<Item> fShoes = shoes;
    public static ArrayList<Item> fAcc = acc;

    /**
     * Wish lists, filled by the add methods for items whose wish field is non-zero.
     */
    public static ArrayList<Item> wishTops = new ArrayList<Item>();
    public static ArrayList<Item> wishBottoms = new ArrayList<Item>();
    public static ArrayList<Item> wishShoes = new ArrayList<Item>();
    public static ArrayList<Item> wishAcc = new ArrayList<Item>();

    /**
     * Wish views, aliased and replaced by setWishItemFilter and unsetWishItemFilter in the same
     * way as the closet views.
     */
    public static ArrayList<Item> wishFTops = wishTops;
    public static ArrayList<Item> wishFShoes = wishShoes;
    public static ArrayList<Item> wishFBottoms = wishBottoms;
    public static ArrayList<Item> wishFAcc = wishAcc;

    /**
     * Pieces of the outfit being edited, newest first. setCurrentOutfitPieces can swap in another
     * list, and makeCurrentOutfit fills it with a saved outfit's own OutfitItem objects.
     */
    public static ArrayList<OutfitItem> currentOutfitPieces = new ArrayList<OutfitItem>();

    /**
     * Null means no filter; refreshFilter then leaves that side's views alone.
     */
    public static ItemFilter filter = null;
    public static ItemFilter wishFilter = null;

    /**
     * Picks which views getTops, getBottoms, getShoes and getAcc return.
     */
    public static boolean wishClosetActive = false;

    public static DBHelper dbHelper;
    public static SQLiteDatabase db;

    /**
     * Returns a new list of the source items that pass the filter, in source order; a null filter
     * copies every item. For style, season and subtype the value 1 on either side matches
     * anything: with filter.style 3, items of style 3 or 1 pass and an item of style 2 is dropped.
     */
    public static ArrayList<Item> createFilteredArray(ArrayList<Item> source, ItemFilter filter) {
        ArrayList<Item> theArray = new ArrayList<Item>();

        for (int i = 0; i < source.size(); i++) {
            Item item = source.get(i);

            boolean shouldBeAdded = true;

            if (filter != null) {
                if (filter.style != 1 && item.style != filter.style && item.style != 1)
                    shouldBeAdded = false;

                if (filter.season != 1 && item.season != filter.season && item.season != 1)
                    shouldBeAdded = false;

                if (filter.subKind != 1 && item.subType != filter.subKind && item.subType != 1)
                    shouldBeAdded = false;

                // A null or empty tag string skips tag matching. Otherwise an item is kept only if
                // every search tag occurs in its tags, its priceAndBrand or its notes, whatever
                // their case.
                if (filter.getTags() != null && filter.getTags().length() > 0) {
                    // every search tag has to match the item
                    boolean tagFound = true;

                    // Matching is by substring, so the search tag "red" also matches an item
                    // tagged "redwood". The loop stops at the first tag that misses; with no
                    // search tags at all tagFound stays true and the item is kept.
                    for (String sTag : filter.getSearchTags()) {
                        tagFound = false;
                        sTag = sTag.toLowerCase();

                        // tags and priceAndBrand are read without a null check, so items need
                        // non-null strings for both; only notes may be null.
                        if (item.tags.toLowerCase().indexOf(sTag) >= 0) {
                            tagFound = true;
                        }

                        if ( !tagFound && item.priceAndBrand.toLowerCase().indexOf(sTag) >= 0) {
                            tagFound = true;
                        }

                        if ( !tagFound && item.notes != null && item.notes.toLowerCase().indexOf(sTag) >= 0) {
                            tagFound = true;
                        }

                        if ( !tagFound) {
                            break;
                        }
                    }

                    if ( !tagFound)
                        shouldBeAdded = false;
                }

                // The favorite test only narrows the list when filter.favorite is true; a false
                // flag keeps favorites and non-favorites alike.
                if (filter.favorite && item.favorite != filter.favorite) {
                    shouldBeAdded = false;
                }
            }

            if (shouldBeAdded) {
                theArray.add(item);
            }
        }

        return theArray;
    }

    /**
     * Rebuilds one filtered view after an add or remove. The array argument only picks the
     * category and must be the closet list (tops, bottoms and so on) even for wish items.
     * item.wish then decides whether the closet or the wish view is rebuilt. Nothing happens while
     * that view's filter is null.
     */
    public static void refreshFilter(Item item, ArrayList<Item> array) {
        if (item == null || array == null) {
            return;
        }

        // While that side has no filter its view is the source list itself, so it already reflects
        // the add or remove.
        if (filter == null && item.wish == 0) {
            return;
        }

        if (wishFilter == null && item.wish == 1) {
            return;
        }

        // Under a filter set through setItemFilter, fTops is a copy, so the clear empties only
        // that copy, never tops; the field is then pointed at a freshly built list.
        if (item.wish == 0) {
            if (array == Data.tops) {
                fTops.clear();
                fTops = Data.createFilteredArray(Data.tops, filter);
            }

            if (array == Data.bottoms) {
                fBottoms.clear();
                fBottoms = Data.createFilteredArray(Data.bottoms, filter);
            }

            if (array == Data.shoes) {
                fShoes.clear();
                fShoes = Data.createFilteredArray(Data.shoes, filter);
            }

            if (array == Data.acc) {
                fAcc.clear();
                fAcc = Data.createFilteredArray(Data.acc, filter);
            }
        } else {
            // The array argument is still compared with the closet lists, while each rebuild reads
            // the matching wish list.
            if (array == Data.tops) {
                wishFTops.clear();
                wishFTops = Data.createFilteredArray(Data.wishTops, wishFilter);
            }

            if (array == Data.bottoms) {
                wishFBottoms.clear();
                wishFBottoms = Data.createFilteredArray(Data.wishBottoms, wishFilter);
            }

            if (array == Data.shoes) {
                wishFShoes.clear();
                wishFShoes = Data.createFilteredArray(Data.wishShoes, wishFilter);
            }

            if (array == Data.acc) {
                wishFAcc.clear();
                wishFAcc = Data.createFilteredArray(Data.wishAcc, wishFilter);
            }
        }
    }

    /**
     * Gives the entry the shared database before deleting it; the add path passes Data.db to
     * insertIntoDatabase instead and then syncs.
     */
    public static void removeCalendarEntry(Calendar calItem) {
        calItem.db = Data.db;
        calItem.deleteFromDatabase();
    }

    public static void addCalendarEntry(Calendar calItem) {
        calItem.insertIntoDatabase(Data.db);
        calItem.dbSync();
    }

    public static void removeAssetsEntry(Asset asset) {
        asset.deleteFromDatabase();
    }

    public static void addAssetsEntry(Asset asset) {
        asset.insertIntoDatabase(Data.db);
    }

    //favorite brands

    public static void removeFavBrandEntry(FavBrand favItem) {
        // favBrands is used directly, so getFavBrands must have loaded it first. The list entry
        // goes before the row is deleted.
        favBrands.remove(favItem);
        favItem.deleteFromDatabase();
    }

    /**
     * Loads the favorite brands from the database on the first call only and returns the cached
     * list afterwards; the add and remove methods keep list and rows together from then on.
     */
    public static ArrayList<FavBrand> getFavBrands() {
        if (Data.favBrands != null)
            return Data.favBrands;

        Data.favBrands = new ArrayList<FavBrand>();
        FavBrand.getFavBrands(Data.favBrands, Data.db);

        return Data.favBrands;
    }

    public static void addFavBrandEntry(FavBrand favItem) {
        // The row is inserted before the list add and the dbSync; like removal, this needs
        // favBrands already loaded.
        favItem.insertIntoDatabase(Data.db);

        favBrands.add(favItem);

        favItem.dbSync();
    }

    /**
     * Linear search of the cached list, which getFavBrands loads first if needed.
     */
    private static boolean findInFavBrands(int brandID) {
        for (FavBrand f : Data.getFavBrands()) {
            if (f.brandID == brandID) {
                return true;
            }
        }

        return false;
    }

    /**
     * Linear search of the category's brandFilter entries by id.
     */
    private static boolean findBrandInCategory(SSCategory cat, int brandID) {
        for (SSHistogramEntry e : cat.brandFilter) {
            if (e.id == brandID) {
                return true;
            }
        }

        return false;
    }

    /**
     * Null until getFavBrands loads it.
     */
    private static ArrayList<FavBrand> favBrands = null;//favorite brands array

    /**
     * Makes the favorite brands match the category's brandFilter. First it drops favorites that
     * are not in the category, then it adds category brands that are missing. favBrands is loaded
     * first if need be.
     */
    public static void setBrandsFromCategory(SSCategory category) {
        // The size is read again on each pass, and i steps back after a removal so the element
        // that slid into slot i is checked too. With favorites A, B, C and a category holding only
        // C: A is removed at 0, then B at 0, then C stays at 0 and the loop ends at 1.
        for (int i = 0; i < getFavBrands().size(); i++) {
            FavBrand f = favBrands.get(i);

            if ( !findBrandInCategory(category, f.brandID)) {
                Data.removeFavBrandEntry(f);
                i--;
            }
        }

        // Runs after the removals, so each findInFavBrands lookup sees the trimmed list.
        for (SSHistogramEntry val : category.brandFilter) {
            if ( !findInFavBrands(val.id)) {
                FavBrand fb = new FavBrand();
                fb.name = val.name;
                fb.brandID = val.id;

                Data.addFavBrandEntry(fb);
            }
        }
    }

    /**
     * Matches by primaryKey, not identity, so another Item object for the same row also matches.
     * Only the first matching piece is removed.
     */
    public static void cleanUpCurrentOutfit(Item anItem) {//remove item that will be deleted from current outfit
        OutfitItem toDelete = null;

        for (OutfitItem oi : Data.currentOutfitPieces) {
            if (oi.theItem.primaryKey == anItem.primaryKey) {
                toDelete = oi;
                break;
            }
        }

        if (toDelete != null)
            Data.currentOutfitPieces.remove(toDelete);
    }

    public static void removeItemFromOutfit(Outfit anOutfit, Item anItem) {
        anOutfit.removeItem(anItem);
    }

    public static void removeItemFromOutfits(Item anItem) {
        // The first pass only calls removeItem on each outfit; empty outfits are kept until the
        // second pass.
        for (int i = 0; i < Data.outfits.size(); i++) {
            removeItemFromOutfit(Data.outfits.get(i), anItem);
        }

        // i advances only when the outfit is kept, because a removal shifts the next outfit into
        // slot i. Each outfit left with no items loses its row and its list entry, and the outfit
        // view is rebuilt after each such deletion.
        for (int i = 0; i < Data.outfits.size();) {
            Outfit outfit = Data.outfits.get(i);

            if (outfit.items.size() == 0) {
                outfit.deleteFromDatabase();
                Data.outfits.remove(outfit);
                refreshOutfitFilter();
            } else
                i++;
        }
    }

    public static void removeItemFromSuitcase(Item anItem) {
        // Removes the item from the list by equals, then rewrites the whole suitcase table from
        // the list through commitSuitcaseItems.
        Data.suitcase.remove(anItem);
        Data.commitSuitcaseItems();
    }

    public static void removeAllItemsFromSuitcase() {
        // Rows are deleted before the list is emptied.
        SuitcaseItem.deleteAllFromDatabase(Data.db);
        Data.suitcase.clear();
    }

    /**
     * The order matters. The item is unlinked from the current outfit, the saved outfits and the
     * suitcase before its row is deleted. refreshFilter runs once the item has left its list, so the
     * rebuilt view no longer holds it.
     */
    public static void removeTop(Item item, boolean delImage) {
        Data.cleanUpCurrentOutfit(item);
        Data.removeItemFromOutfits(item);
        Data.removeItemFromSuitcase(item);
        item.deleteFromDatabase(delImage);

        // wish != 0 picks the wish list, the same test the add methods use.
        if (item.wish != 0) {
            Data.wishTops.remove(item);
        } else
            Data.tops.remove(item);
        refreshFilter(item, Data.tops);
    }

    public static void addTop(Item item) {
        // The row is inserted, the item goes to the head of its list, and then it is synced and
        // its view rebuilt. With a null filter the view is the list itself, so the new item is
        // already visible.
        item.insertIntoDatabase(Data.db);

        if (item.wish != 0)
            Data.wishTops.add(0, item);
        else
            Data.tops.add(0, item);

        item.dbSync();
        refreshFilter(item, Data.tops);
    }

    public static ArrayList<Item> getTops() {
        // Returns the shared view list, not a copy. With no filter that is the closet or wish list
        // itself.
        return wishClosetActive ? wishFTops : fTops;
    }

    public static void removeBottom(Item item, boolean delImage) {
        Data.cleanUpCurrentOutfit(item);
        Data.removeItemFromOutfits(item);
        Data.removeItemFromSuitcase(item);
        item.deleteFromDatabase(delImage);

        if (item.wish != 0)
            Data.wishBottoms.remove(item);
        else
            Data.bottoms.remove(item);
        refreshFilter(item, Data.bottoms);
    }

    public static void addBottom(Item item) {
        item.insertIntoDatabase(Data.db);

        if (item.wish != 0)
            Data.wishBottoms.add(0, item);
        else
            Data.bottoms.add(0, item);

        item.dbSync();
        refreshFilter(item, Data.bottoms);
    }

    public static ArrayList<Item> getBottoms() {
        return wishClosetActive ? wishFBottoms : fBottoms;
    }

    public static void removeShoes(Item item, boolean delImage) {
        Data.cleanUpCurrentOutfit(item);
        Data.removeItemFromOutfits(item);
        Data.removeItemFromSuitcase(item);
        item.deleteFromDatabase(delImage);

        if (item.wish != 0)
            Data.wishShoes.remove(item);
        else
            Data.shoes.remove(item);
        refreshFilter(item, Data.shoes);
    }

    public static void addShoes(Item item) {
        item.insertIntoDatabase(Data.db);

        if (item.wish != 0)
            Data.wishShoes.add(0, item);
        else
            Data.shoes.add(0, item);

        item.dbSync();
        refreshFilter(item, Data.shoes);
    }

    public static ArrayList<Item> getShoes() {
        return wishClosetActive ? wishFShoes : fShoes;
    }

    public static void removeAcc(Item item, boolean delImage) {
        Data.cleanUpCurrentOutfit(item);
        Data.removeItemFromOutfits(item);
        Data.removeItemFromSuitcase(item);
        item.deleteFromDatabase(delImage);

        if (item.wish != 0)
            Data.wishAcc.remove(item);
        else
            Data.acc.remove(item);
        refreshFilter(item, Data.acc);
    }

    public static void addAcc(Item item) {
        item.insertIntoDatabase(Data.db);

        if (item.wish != 0)
            Data.wishAcc.add(0, item);
        else
            Data.acc.add(0, item);

        item.dbSync();
        refreshFilter(item, Data.acc);
    }

    public static ArrayList<Item> getAcc() {
        return wishClosetActive ? wishFAcc : fAcc;
    }

    /**
     * Does the unlinking and the database delete of removeTop and its siblings, but leaves the
     * item in its list and the views untouched. The caller must drop it from the list, as
     * deleteAllWishItems does by clearing the wish lists afterwards.
     */
    public static void removeItemLite(Item item, boolean delImage) {
        Data.cleanUpCurrentOutfit(item);
        Data.removeItemFromOutfits(item);
        Data.removeItemFromSuitcase(item);

        item.deleteFromDatabase(delImage);
    }

    /**
     * Builds fresh copies for all four closet views. Unlike refreshFilter it neither checks for a
     * null filter nor clears the old copies, and with a null filter each view becomes a full copy
     * rather than the list itself.
     */
    public static void refreshItems() {
        Data.fTops = createFilteredArray(Data.tops, Data.filter);
        Data.fBottoms = createFilteredArray(Data.bottoms, Data.filter);
        Data.fShoes = createFilteredArray(Data.shoes, Data.filter);
        Data.fAcc = createFilteredArray(Data.acc, Data.filter);
    }

    /**
     * Points the views back at the closet lists first, then stores the filter and replaces each
     * view with a filtered copy.
     */
    public static void setItemFilter(ItemFilter aFilter) {
        unsetItemFilter();
        Data.filter = aFilter;

        refreshItems();
    }

    public static void unsetItemFilter() {
        // The old views are cleared only while a filter is set, when setItemFilter has made them
        // copies; with no filter they are the closet lists, and clearing them would lose the
        // items.
        if (Data.filter != null) {
            Data.fTops.clear();
            Data.fBottoms.clear();
            Data.fShoes.clear();
            Data.fAcc.clear();

            Data.filter = null;
        }

        Data.fTops = Data.tops;
        Data.fBottoms = Data.bottoms;
        Data.fShoes = Data.shoes;
        Data.fAcc = Data.acc;
    }

    /**
     * Same as refreshItems, for the wish lists and wishFilter; setWishItemFilter and
     * unsetWishItemFilter below mirror their closet counterparts.
     */
    public static void refreshWishItems() {
        Data.wishFTops = createFilteredArray(Data.wishTops, Data.wishFilter);
        Data.wishFBottoms = createFilteredArray(Data.wishBottoms, Data.wishFilter);
        Data.wishFShoes = createFilteredArray(Data.wishShoes, Data.wishFilter);
        Data.wishFAcc = createFilteredArray(Data.wishAcc, Data.wishFilter);
    }

    public static void setWishItemFilter(ItemFilter aFilter) {
        unsetWishItemFilter();
        Data.wishFilter = aFilter;

        refreshWishItems();
    }

    public static void unsetWishItemFilter() {
        if (Data.wishFilter != null) {
            Data.wishFTops.clear();
            Data.wishFBottoms.clear();
            Data.wishFShoes.clear();
            Data.wishFAcc.clear();

            Data.wishFilter = null;
        }

        Data.wishFTops = Data.wishTops;
        Data.wishFBottoms = Data.wishBottoms;
        Data.wishFShoes = Data.wishShoes;
        Data.wishFAcc = Data.wishAcc;
    }

    public static ArrayList<Tag> topsTags = new ArrayList<Tag>();
    public static ArrayList<Tag> bottomsTags = new ArrayList<Tag>();
    public static ArrayList<Tag> shoesTags = new ArrayList<Tag>();
    public static ArrayList<Tag> accTags = new ArrayList<Tag>();
    public static ArrayList<Tag> topsTagsNames = new ArrayList<Tag>();
    public static ArrayList<Tag> bottomsTagsNames = new ArrayList<Tag>();
    public static ArrayList<Tag> shoesTagsNames = new ArrayList<Tag>();
    public static ArrayList<Tag> accTagsNames = new ArrayList<Tag>();
    public static int displayWidth = 0;
    public static int displayHeight = 0;

    public static ItemFilter subCatFilter;
    public static ArrayList<Item> subCatFilteredItems;
    public static Item searchResItem;
    public static Outfit newlyCreatedOutfit;
    public static Date calendarDate;
    public static boolean photoChanged;

    public static Note fashionNote;
    public static Note suitcaseNote;
    public static Outfit currentOutfit;

    public static int currentCalendarYear;
    public static int currentCalendarMonth;
    public static int currentCalendarDay;

    public static SSCategory currentCategory;
    public static SSCategory currentLooksCategory;

    /**
     * Index into filteredOutfits, not into outfits; firstOutfit and lastOutfit set it to -1 when
     * the view is empty.
     */
    public static int currentBrowseOutfit = 0;
    public static ArrayList<Outfit> outfits = new ArrayList<Outfit>();
    /**
     * Starts as the same list as outfits; refreshOutfitFilter and setOutfitFilter replace it with
     * a new filtered list, and unsetOutfitFilter points it back.
     */
    public static ArrayList<Outfit> filteredOutfits = outfits;
    /**
     * Starts as a blank filter rather than null, so refreshOutfitFilter builds a filtered list
     * from the first change on.
     */
    public static ItemFilter outfitFilter = new ItemFilter();
    /**
     * True after makeCurrentOutfit loads a saved outfit into the editor; initDummyOutfit sets it
     * back to false.
     */
    public static boolean realOutfitSelected = false;

    /**
     * Single Outfit with primaryKey -1, used as currentOutfit while no saved outfit is being
     * edited.
     */
    public static Outfit dummyOutfit;

    /**
     * When set, the outfit views keep only outfits that contain this item.
     */
    public static Item browseOutfitsFilterItem;

    /**
     * In-memory suitcase; commitSuitcaseItems writes it back as one row per item.
     */
    public static ArrayList<Item> suitcase = new ArrayList<Item>();

    public static Outfit browseOutfit;

    /**
     * Loads the notes stored under primary keys 1 and 2 into fashionNote and suitcaseNote. The
     * note getters and setters below dereference these fields, so this must run first.
     */
    public static void initNotes() {
        Note aNote = new Note();
        aNote.initWithPrimaryKey(Data.db, 1);
        Data.fashionNote = aNote;
        Note aSuitcaseNote = new Note();
        aSuitcaseNote.initWithPrimaryKey(Data.db, 2);
        Data.suitcaseNote = aSuitcaseNote;
    }

    /**
     * Deletes the row, drops the outfit and rebuilds the outfit view; currentBrowseOutfit is not
     * adjusted here.
     */
    public static void removeOutfit(Outfit outfit) {
        outfit.deleteFromDatabase();
        outfits.remove(outfit);
        refreshOutfitFilter();
    }

    /**
     * New outfits go to the head of the list, so they come first in any view built from it.
     */
    public static void addOutfit(Outfit outfit) {
        outfit.insertIntoDatabase(Data.db);
        outfits.add(0, outfit);
        refreshOutfitFilter();
    }

    /**
     * Copies currentOutfit's details into a new outfit through createFromOutfit, puts it first in
     * outfits, attaches the editor's pieces and syncs. Then the thumbnail is deleted, the editor
     * is reset to the dummy outfit and the view is rebuilt; the result is also kept in
     * newlyCreatedOutfit.
     */
    public static Outfit addCurrentOutfit() {
        Outfit anOutfit = new Outfit();
        anOutfit.createFromOutfit(Data.currentOutfit, Data.db);
        Data.outfits.add(0, anOutfit);

        for (OutfitItem anItem : currentOutfitPieces) {
            anOutfit.addOutfitItem(anItem);
        }

        Data.newlyCreatedOutfit = anOutfit;
        anOutfit.dbSync();

        anOutfit.deleteOutfitThumbnailImage();
        initDummyOutfit();
        refreshOutfitFilter();

        return anOutfit;
    }

    /**
     * Creates the dummy outfit once and reuses it on every later call, resetting style and season
     * to 1, tags to empty and created to null. occassion is not reset here, unlike in
     * clearCurrentOutfit.
     */
    public static void initDummyOutfit() {
        if (dummyOutfit == null) {
            Outfit anOutfit = new Outfit();
            anOutfit.primaryKey = -1;
            Data.dummyOutfit = anOutfit;
        }

        Data.currentOutfit = Data.dummyOutfit;
        Data.currentOutfit.style = 1;
        Data.currentOutfit.season = 1;
        Data.currentOutfit.tags = "";
        Data.currentOutfit.created = null;
        Data.currentOutfitPieces.clear();
        Data.realOutfitSelected = false;
    }

    /**
     * Overwrites the outfit at currentBrowseOutfit in the filtered view with the editor's pieces,
     * so that index must be valid. The items are replaced, synced and sorted, the outfit becomes
     * browseOutfit and is flagged for refresh, and the editor goes back to the dummy outfit.
     */
    public static Outfit saveCurrentOutfit() {
        Outfit anOutfit = Data.filteredOutfits.get(Data.currentBrowseOutfit);
        anOutfit.deleteAllItems();

        for (OutfitItem anItem : currentOutfitPieces) {
            anOutfit.addOutfitItem(anItem);
        }

        anOutfit.dbSync();
        anOutfit.sortItems();

        Data.browseOutfit = anOutfit;
        anOutfit.needsRefresh = true;
        initDummyOutfit();
        return anOutfit;
    }

    public static void addItemToOutfit(Outfit anOutfit, Item anItem) {
        anOutfit.addItem(anItem);
    }

    /**
     * Compares by identity, so a second Item object for the same row is added again. Returns null
     * for a duplicate; otherwise the new piece, sized w by h, goes first.
     */
    public static OutfitItem addToCurrentOutfit(Item anItem, int w, int h) {// returns null if the item is already in the outfit
        for (OutfitItem oi : currentOutfitPieces) {
            if (oi.theItem == anItem)
                return null;
        }

        OutfitItem oi = new OutfitItem();
        oi.w = w;
        oi.h = h;
        oi.theItem = anItem;
        currentOutfitPieces.add(0, oi);
        return oi;
    }

    /**
     * Unlike the sized overload, this returns the existing piece for a duplicate, so the caller
     * always gets a piece for the item.
     */
    public static OutfitItem addToCurrentOutfit(Item anItem) {
        for (OutfitItem oi : currentOutfitPieces) {
            if (oi.theItem == anItem)
                return oi;
        }

        OutfitItem oi = new OutfitItem();
        oi.theItem = anItem;
        currentOutfitPieces.add(0, oi);
        return oi;
    }

    /**
     * Compares by identity, while removeFromCurrentOutfit matches by primaryKey.
     */
    public static boolean checkItemInCurrentOutfit(Item anItem) {
        for (OutfitItem oi : currentOutfitPieces) {
            if (oi.theItem == anItem)
                return true;
        }

        return false;
    }

    public static void removeFromCurrentOutfit(Item anItem) {
        cleanUpCurrentOutfit(anItem);
    }

    /**
     * With withOutfits true, every outfit holding a wish item is deleted whole before the item is
     * removed. Otherwise the items are only stripped from outfits, and removeItemFromOutfits
     * deletes any outfit left empty. removeItemLite leaves each item in its wish list, so the
     * loops can iterate those lists; the lists are cleared at the end and the wish views reset to
     * alias them.
     */
    public static void deleteAllWishItems(boolean withOutfits) {
        for (Item item : Data.wishTops) {
            if (withOutfits) {
                removeOutfitsWithItem(item);
            }
            removeItemLite(item, true);
        }

        for (Item item : Data.wishBottoms) {
            if (withOutfits) {
                removeOutfitsWithItem(item);
            }
            removeItemLite(item, true);
        }

        for (Item item : Data.wishShoes) {
            if (withOutfits) {
                removeOutfitsWithItem(item);
            }
            removeItemLite(item, true);
        }

        for (Item item : Data.wishAcc) {
            if (withOutfits) {
                removeOutfitsWithItem(item);
            }
            removeItemLite(item, true);
        }

        if (!withOutfits) {
            for (Item item : Data.wishTops)
                removeItemFromOutfits(item);
            for (Item item : Data.wishBottoms)
                removeItemFromOutfits(item);
            for (Item item : Data.wishShoes)
                removeItemFromOutfits(item);
            for (Item item : Data.wishAcc)
                removeItemFromOutfits(item);
        }

        Data.wishTops.clear();
        Data.wishBottoms.clear();
        Data.wishShoes.clear();
        Data.wishAcc.clear();

        unsetWishItemFilter();
    }

    /**
     * A saved outfit being edited keeps its details; only the editor's pieces are dropped.
     */
    public static void clearCurrentOutfit() {
        if (Data.currentOutfit == null || Data.realOutfitSelected) {
            if (currentOutfitPieces != null) {
                currentOutfitPieces.clear();
            }
        } else {
            Data.currentOutfit.style = 1;
            Data.currentOutfit.season = 1;
            Data.currentOutfit.occassion = 1;
            Data.currentOutfit.tags = "";
            Data.currentOutfitPieces.clear();
        }
    }

    /**
     * Replaces the list reference itself, so later calls work on the given list.
     */
    public static void setCurrentOutfitPieces(ArrayList<OutfitItem> arr) {
        currentOutfitPieces = arr;
    }

    /**
     * Points currentOutfit at browseOutfit and rebinds each piece to the matching item from
     * realItems wherever one is found. It then fills the editor with the outfit's own OutfitItem
     * objects, so editing a piece changes the saved outfit's piece in memory too.
     */
    public static void makeCurrentOutfit() {//from saved outfit
        Data.currentOutfitPieces.clear();
        realOutfitSelected = true;
        Data.currentOutfit = Data.browseOutfit;
        ArrayList<Item> realItems = Data.currentOutfit.realItems();

        for (OutfitItem oi : Data.currentOutfit.items) {
            Item item = Data.currentOutfit.findInArray(oi, realItems);
            if (item != null) {
                oi.theItem = item;
            }
        }

        Data.currentOutfitPieces.addAll(browseOutfit.items);
    }

    public static void setBrowseOutfit(Outfit anOutfit) {
        Data.browseOutfit = anOutfit;
    }

    /**
     * Passes the closet lists and then the wish lists to initOutfitItems.
     */
    public static void initOutfit(Outfit anOutfit) {
        anOutfit.initOutfitItems(tops, bottoms, shoes, acc);
        anOutfit.initOutfitItems(wishTops, wishBottoms, wishShoes, wishAcc);
    }

    public static void makeBrowseOutfit(Outfit anOutfit) {
        Data.browseOutfit = anOutfit;
        initOutfit(anOutfit);
    }

    public static void removeBrowseOutfit() {
        // Moves the index before the removal so that it points at a neighbor once the outfit is
        // gone. At index 2 of 5, prevOutfit moves to 1 and that outfit keeps index 1 afterwards.
        // At index 0 of 3, nextOutfit shows the outfit at 1, and the decrement to 0 is where that
        // outfit lands after removal. With a single outfit the index becomes -1.
        if (currentBrowseOutfit >= 0) {
            Outfit anOutfit = Data.filteredOutfits.get(Data.currentBrowseOutfit);
            anOutfit.deleteFromDatabase();

            if (hasPrevOutfit()) {
                Data.prevOutfit();
            } else if (hasNextOutfit()) {
                Data.nextOutfit();
                Data.currentBrowseOutfit--;
            } else {
                Data.currentBrowseOutfit--;
            }

            Data.outfits.remove(anOutfit);
            refreshOutfitFilter();
        }
    }

    /**
     * Ignores its argument and returns the editor's pieces.
     */
    public static ArrayList<OutfitItem> getOutfitItems(Outfit anOutfit) {
        return Data.currentOutfitPieces;
    }

    public static int numOutfits() {
        return filteredOutfits.size();
    }

    /**
     * With the index at -1 and one outfit this is true, so nextOutfit moves to 0.
     */
    public static boolean hasNextOutfit() {
        return (Data.currentBrowseOutfit < Data.numOutfits() - 1);
    }

    public static boolean hasPrevOutfit() {
        return (Data.currentBrowseOutfit > 0);
    }

    /**
     * Only the upper bound is checked; an index past the end leaves the state unchanged.
     */
    public static void setBrowseOutfitIndex(int index) {
        if (index <= Data.numOutfits() - 1) {
            Data.currentBrowseOutfit = index;
            Data.makeBrowseOutfit(filteredOutfits.get(Data.currentBrowseOutfit));
        }
    }

    public static void nextOutfit() {
        if (hasNextOutfit()) {
            Data.currentBrowseOutfit++;
            Data.makeBrowseOutfit(filteredOutfits.get(Data.currentBrowseOutfit));
        }
    }

    public static void prevOutfit() {
        if (hasPrevOutfit()) {
            Data.currentBrowseOutfit--;
            Data.makeBrowseOutfit(filteredOutfits.get(Data.currentBrowseOutfit));
        }
    }

    public static void firstOutfit() {
        if (Data.numOutfits() <= 0) {
            Data.currentBrowseOutfit = -1;
        } else {
            Data.currentBrowseOutfit = 0;
            Data.makeBrowseOutfit(filteredOutfits.get(Data.currentBrowseOutfit));
        }
    }

    public static void lastOutfit() {
        int cnt = Data.numOutfits();

        if (cnt <= 0) {
            Data.currentBrowseOutfit = -1;
        } else {
            Data.currentBrowseOutfit = cnt - 1;
            Data.makeBrowseOutfit(filteredOutfits.get(Data.currentBrowseOutfit));
        }
    }

    /**
     * Scans all outfits, not the filtered view, and returns the first that holds the item, or
     * null.
     */
    public static Outfit findOutfitWithItem(Item anItem) {
        for (int i = 0; i < outfits.size(); i++) {
            Outfit outfit = outfits.get(i);
            if (outfit.findItem(anItem) != null) {
                return outfit;
            }
        }

        return null;
    }

    public static void removeOutfitsWithItem(Item anItem) {
        Outfit itemOutfit = Data.findOutfitWithItem(anItem);

        // Searches again after each removal because removeOutfit changes the list; the loop ends
        // once no outfit holds the item.
        while (itemOutfit != null) {
            Data.removeOutfit(itemOutfit);
            itemOutfit = Data.findOutfitWithItem(anItem);
        }
    }

    /**
     * Appends matches to theArray, always scanning outfits in their order whatever list is passed.
     * As in createFilteredArray, 1 is a wildcard on either side for style, season and occassion;
     * tags match outfit.tags only, and the favorite flag is not tested. aFilter and its tag string
     * must be non-null.
     */
    public static void createFilteredOutfitArray(ArrayList<Outfit> theArray, ItemFilter aFilter) {
        for (int i = 0; i < outfits.size(); i++) {
            Outfit outfit = outfits.get(i);

            boolean shouldBeAdded = true;

            if (aFilter.style != 1 && outfit.style != aFilter.style && outfit.style != 1)
                shouldBeAdded = false;

            if (aFilter.season != 1 && outfit.season != aFilter.season && outfit.season != 1)
                shouldBeAdded = false;

            if (aFilter.occassion != 1 && outfit.occassion != aFilter.occassion && outfit.occassion != 1)
                shouldBeAdded = false;

            if (aFilter.getTags().length() > 0) {
                // every search tag has to match the outfit tags
                boolean tagFound = true;

                for (String sTag : aFilter.getSearchTags()) {
                    tagFound = false;

                    if (outfit.tags.toLowerCase().indexOf(sTag.toLowerCase()) >= 0) {
                        tagFound = true;
                    }

                    if ( !tagFound) {
                        break;
                    }
                }

                if ( !tagFound)
                    shouldBeAdded = false;
            }

            if (Data.browseOutfitsFilterItem != null) {
                if (outfit.findItem(Data.browseOutfitsFilterItem) == null) {
                    shouldBeAdded = false;
                }
            }

            if (shouldBeAdded) {
                theArray.add(outfit);
            }
        }
    }

    /**
     * Does nothing while outfitFilter is null, leaving filteredOutfits as it is. The clear is
     * skipped when the view is outfits itself, because it would wipe every outfit; the first
     * refresh meets that case, since filteredOutfits starts aliased and outfitFilter starts
     * non-null.
     */
    public static void refreshOutfitFilter() {
        if (Data.outfitFilter != null) {
            if (Data.filteredOutfits != Data.outfits) {
                Data.filteredOutfits.clear();
            }

            Data.filteredOutfits = new ArrayList<Outfit>();
            Data.createFilteredOutfitArray(Data.filteredOutfits, Data.outfitFilter);
        }
    }

    /**
     * Drops the filter but leaves filteredOutfits on the cleared copy; both callers assign
     * filteredOutfits right after.
     */
    public static void unsetOutfitFilterInternal() {
        if (Data.outfitFilter != null) {
            if (Data.filteredOutfits != Data.outfits) {
                Data.filteredOutfits.clear();
            }

            Data.outfitFilter = null;
        }
    }

    /**
     * Always moves browsing to the first matching outfit, or to -1 when none match.
     */
    public static void setOutfitFilter(ItemFilter aFilter) {
        Data.unsetOutfitFilterInternal();
        Data.outfitFilter = aFilter;
        Data.filteredOutfits = new ArrayList<Outfit>();
        Data.createFilteredOutfitArray(Data.filteredOutfits, Data.outfitFilter);
        Data.firstOutfit();
    }

    public static void unsetOutfitFilter() {
        // While an item restricts browsing, the filter object is kept and blanked so that only the
        // item test remains; outfitFilter must then be non-null. Without such an item the filter
        // is dropped and the view aliases outfits again.
        if (Data.browseOutfitsFilterItem != null) {
            Data.outfitFilter.season = 1;
            Data.outfitFilter.style = 1;
            Data.outfitFilter.occassion = 1;
            Data.outfitFilter.setTags("");
            Data.outfitFilter.favorite = false;

            Data.filteredOutfits = new ArrayList<Outfit>();
            Data.createFilteredOutfitArray(Data.filteredOutfits, Data.outfitFilter);
            Data.firstOutfit();
        } else {
            Data.unsetOutfitFilterInternal();
            Data.filteredOutfits = Data.outfits;
            Data.firstOutfit();
        }
    }

    /**
     * Matches the suitcase row's itemID against each primaryKey; returns null when no item
     * matches.
     */
    public static Item findInArray(SuitcaseItem sItem, ArrayList<Item> theSource) {
        for (int i = 0; i < theSource.size(); i++) {
            Item item = theSource.get(i);

            if (item.primaryKey == sItem.itemID) {
                return item;
            }
        }

        return null;
    }

    public static void setOutfitBrowseFilterItem(Item anItem) {
        // Clearing the old item sets browseOutfitsFilterItem to null before unsetOutfitFilter
        // runs, so that call takes its plain branch. The new item is stored before the blank
        // filter is applied, so setOutfitFilter filters by it.
        Data.removeOutfitBrowseFilterItem();
        Data.browseOutfitsFilterItem = anItem;

        ItemFilter aFilter = new ItemFilter();
        aFilter.season = 1;
        aFilter.style = 1;
        aFilter.occassion = 1;
        aFilter.setTags("");
        aFilter.favorite = false;
        Data.setOutfitFilter(aFilter);
    }

    public static void removeOutfitBrowseFilterItem() {
        if (Data.browseOutfitsFilterItem != null) {
            Data.browseOutfitsFilterItem = null;
            Data.unsetOutfitFilter();
        }
    }

    /**
     * Wish items are skipped, and addItemToSuitcase skips items that are already present.
     */
    public static boolean addBrowseItemsToSuitcase() {// returns true if the outfit has wish items, which are not added
        boolean foundWishBagItems = false;
        for (Item anItem : Data.browseOutfit.realItems()) {
            if (anItem.wish == 0)
                Data.addItemToSuitcase(anItem);
            else
                foundWishBagItems = true;
        }

        return foundWishBagItems;
    }

    public static void addBrowseItemsToCalendar() {
        // One Calendar object is reused for every item, its itemID and date set again before each
        // addCalendarEntry. Each item's used date is set to calendarDate and synced.
        Calendar newEntry = new Calendar();
        for (Item anItem : Data.browseOutfit.realItems()) {
            newEntry.itemID = anItem.primaryKey;
            newEntry.aDate = Data.calendarDate;
            anItem.used = Data.calendarDate;
            anItem.dbSync();
            Data.addCalendarEntry(newEntry);
        }
    }

    /**
     * Same as addBrowseItemsToCalendar, with the given date in place of calendarDate.
     */
    public static void addOutfitPickDate(Date date) {
        Calendar newEntry = new Calendar();
        for (Item anItem : Data.browseOutfit.realItems()) {
            newEntry.itemID = anItem.primaryKey;
            newEntry.aDate = date;
            anItem.used = date;
            anItem.dbSync();
            Data.addCalendarEntry(newEntry);
        }
    }

    public static void addItemToSuitcase(Item anItem) {
        // contains uses equals; a new item is appended to the list and written as its own row.
        if ( !suitcase.contains(anItem)) {
            Data.suitcase.add(anItem);
            SuitcaseItem suitcaseItem = new SuitcaseItem();
            suitcaseItem.itemID = anItem.primaryKey;
            suitcaseItem.insertIntoDatabase(Data.db);
            suitcaseItem.dbSync();
        }
    }

    /**
     * Rewrites the table: every row is deleted, then one row per suitcase item is inserted through
     * a single reused SuitcaseItem whose itemID changes on each pass. An empty suitcase leaves the
     * table empty.
     */
    public static void commitSuitcaseItems() {
        SuitcaseItem.deleteAllFromDatabase(Data.db);

        if (Data.suitcase.size() > 0) {
            SuitcaseItem suitcaseItem = new SuitcaseItem();
            for (int i = 0; i < Data.suitcase.size(); i++) {
                suitcaseItem.itemID = Data.suitcase.get(i).primaryKey;
                suitcaseItem.insertIntoDatabase(Data.db);
            }
        }
    }

    public static String getTextForFashionNotes() {
        return Data.fashionNote.note;
    }

    public static String getTextForSuitcaseNotes() {
        return Data.suitcaseNote.note;
    }

    public static void setTextForFashionNotes(String aNoteText) {
        Data.fashionNote.note = aNoteText;
        Data.fashionNote.dbSync();
    }

    public static void setTextForSuitcaseNotes(String aNoteText) {
        Data.suitcaseNote.note = aNoteText;
        Data.suitcaseNote.dbSync();
    }

    /**
     * Throws IndexOutOfBoundsException when currentBrowseOutfit is -1 or past the end of the view.
     */
    public static Outfit getCurrentBrowseOutfit() {
        return filteredOutfits.get(Data.currentBrowseOutfit);
    }

    public static void getCalendarEntriesForDate(Date aDate, ArrayList<Item> entries) {
        Calendar.getEntriesForDate(aDate, entries, Data.db);
    }

    public static void deleteCalendarEntriesForDate(Date aDate) {
        Calendar.deleteDateFromDatabase(aDate, Data.db);
    }

    public static void getCalendarEntriesForItem(int anID, ArrayList<Date> entries) {
        Calendar.getEntriesForItem(anID, entries, Data.db);
    }

    public static ArrayList<Date> getMarkedCalendarEntries(Date selectedDate) {
        return Calendar.getEntriesForMonth(selectedDate, Data.db);
    }
}

/*
 * Holds one product record and derives display text and a category code from it. The text setters
 * turn null into an empty string, while the price, URL and image fields are plain public fields
 * assigned directly. kind() and the *SubCat methods classify the item by searching seeMoreURL for
 * category path segments through checkForString, so seeMoreURL must be set before any of them
 * runs. Price text is built from currencyLabel, which setCurrency fills, and from the static res,
 * which must be assigned before priceStringForPiece or priceRetailerTitle is called.
 */
package com.ixlelix.stylishgirl.remote.datamodel;

import android.content.res.Resources;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Item;

import java.util.ArrayList;

public class SSItem
{
	/**
	 * Shared by every SSItem and read only by the price text methods; it stays null until code
	 * outside this class assigns it, and calling getString through a null res throws
	 * NullPointerException.
	 */
	public static Resources res = null;
	
	public int primaryKey;
	public int ordinal;
	public boolean initiatesFetch;
	
	private String brand;
	private String productName;
	private String description;
	private String retailer;
	private String currency;
	private String colorFilter;
	
	public double salePrice;
	public double price;
	/**
	 * Currency symbol set by setCurrency and put in front of every price string.
	 */
	public String currencyLabel;
	
	public int brandID;
	/**
	 * Address scanned by checkForString; every classification method needs it non-null, since
	 * indexOf on a null reference throws NullPointerException.
	 */
	public String seeMoreURL;
	
	public String imageSmall;
	public String imageMed;
	public String imageLarge;
	
	/**
	 * Size labels joined by sizesStr.
	 */
	public ArrayList<String> sizes;
	
	public String fullProductPage;
	
	public int myCategory;
	
	/**
	 * Sets only the id, ordinal, initiatesFetch and an empty sizes list; every private text field
	 * stays null until its setter runs.
	 */
	public SSItem(int itemID, int theOrdinal)
	{
		primaryKey = itemID;
		ordinal = theOrdinal;
		
		initiatesFetch = false;
		
		sizes = new ArrayList<String>();
	}
	
	/**
	 * Falls back to productName when brand is null or empty; the result can still be null if
	 * setProductName was never called.
	 */
	public String brandOrTitle()
	{
		String inStr = brand;
		if (brand == null || brand.length()==0)
			inStr = productName;
		
		return inStr;
	}
	
	public void setBrand(String value){
		if (value == null){
			brand = "";
		}else{
			brand = value;
		}
	}
	
	/**
	 * Unlike the other getters, this one returns an empty string for a field that was never set.
	 */
	public String getBrand(){
		return (brand == null)?"":brand;
	}
	
	public void setProductName(String value){
		if (value == null){
			productName = "";
		}else{
			productName = value;
		}
	}
	
	public String getProductName(){
		return productName;
	}
	
	public void setDescription(String value){
		if (value == null){
			description = "";
		}else{
			description = value;
		}
	}
	
	public String getDescription(){
		return description;
	}
	
	/**
	 * Only USD, GBP and EUR map to a symbol; any other code leaves currencyLabel as it was, which
	 * is null on a fresh item. Unlike the other setters there is no null check, so a null value
	 * throws at the equals call.
	 */
	public void setCurrency(String value){
		
		currency = value;
		if ( currency.equals("USD") )
		{
			currencyLabel = "$";
		} else if ( currency.equals("GBP"))
		{
			currencyLabel = "\u00A3";
		}  else if ( currency.equals("EUR"))
		{
			currencyLabel = "\u20AC";
		}

	}
	
	public String getCurrency(){
		
		return currency;
	}
	
	public String salePriceWithCurrency(){
		// The cast drops the fraction toward zero: salePrice 39.99 with label "$" gives "$39".
		return  currencyLabel + ((int) salePrice);
	}
	
	public String priceWithCurrency(){
		return  currencyLabel + ((int) price);
	}
	
	public void setRetailer(String value){
		if (value == null){
			retailer = "";
		}else{
			retailer = value;
		}
	}
	
	public boolean isOnSale()
	{
		// Exact double comparison, so any difference at all, even a rounding remainder, counts as
		// on sale.
		return salePrice != price;
	}
	

	public String getRetailer(){
		return retailer;
	}
	
	public void setColorFilter(String value){
		if (value == null){
			colorFilter = "";
		}else{
			colorFilter = value;
		}
	}
	
	public String getColorFilter(){
		return colorFilter;
	}
	
	// true if seeMoreURL contains the needle followed by "/" or "?"
	private boolean checkForString(String needle)
	{
		
		// Tries needle plus "/" first, then needle plus "?". With needle "/jeans", ".../jeans?x=1"
		// matches but ".../skinny-jeans/" does not, because the needle's leading slash must be
		// present in the address.
		boolean found = true;
		String sNeedle = needle + "/";
		if ( seeMoreURL.indexOf(sNeedle) >= 0 )
		{
			
		}
		else
		{
			sNeedle = needle + "?";
			if ( seeMoreURL.indexOf(sNeedle) >= 0 )
			{
				
			}
			else
			{
				found = false;
			}
		}
		

		return found;
	}
	
	public boolean isABottom(){
	
		
		// Each needle starts with "/", so it matches only a whole path segment; bottomSubCat
		// checks these same needles to pick the subcategory number.
		return     checkForString("/athletic-pants")
				|| checkForString("/athletic-shorts")
				|| checkForString("/athletic-skirts")
				|| checkForString("/jeans")	
				|| checkForString("/bootcut-jeans")
				|| checkForString("/classic-jeans")
				|| checkForString("/cropped-jeans")
				|| checkForString("/distressed-jeans")
				|| checkForString("/flare-jeans")
				|| checkForString("/relaxed-jeans")
				|| checkForString("/skinny-jeans")
				|| checkForString("/casual-pants")
				|| checkForString("/cropped-pants")
				|| checkForString("/dress-pants")
				|| checkForString("/leggings")
				|| checkForString("/skinny-pants")
				|| checkForString("/wide-leg-pants")
				|| checkForString("/petite-jeans")
				|| checkForString("/petite-skirts")
				|| checkForString("/shorts")
				|| checkForString("/skirts")
				|| checkForString("/mini-skirts")
				|| checkForString("/mid-length-skirts")
				|| checkForString("/long-skirts")
				|| checkForString("/pajamas")
				|| checkForString("/plus-size-jeans")
				|| checkForString("/plus-size-shorts")
				|| checkForString("/plus-size-skirts")
				|| checkForString("/teen-girls-jeans")
				|| checkForString("/teen-girls-skirts")
				|| checkForString("/straight-leg-jeans")
				|| checkForString("/stretch-jeans")
				|| checkForString("/maternity-jeans")
				|| checkForString("/maternity-skirts")
				|| checkForString("/maternity-pants-shorts")
				|| checkForString("/pants-shorts")
				|| checkForString("/petite-pants-shorts")
				|| checkForString("/plus-size-pants-shorts")
				|| checkForString("/teen-girls-pants-shorts")
				|| checkForString("/one-piece-swimsuits")
				|| checkForString("/two-piece-swimsuits")
				|| checkForString("/teen-girls-swimsuits")
				|| checkForString("/swimsuits")
				|| checkForString("/petite-swimsuits")
				|| checkForString("/maternity-swimsuits")
				|| checkForString("/plus-size-swimsuits")
				|| checkForString("/swimsuit-coverups");
			

			
	}
	
	public int bottomSubCat()
	{
		// Returned when no needle matches, for example for a URL that isABottom rejects. The chain
		// stops at the first match, which only matters when the URL holds more than one listed
		// segment.
		int cat = 1;
		
		if (checkForString("/athletic-pants"))
		{
			// Athletic pants and shorts give 3, the same value that the plain pants and shorts
			// needles give.
			cat = 3; // ATHLETIC;
		}
		else if (checkForString("/athletic-shorts"))
		{
			cat = 3; // ATHLETIC;
		}
		else if (checkForString("/athletic-skirts"))
		{
			// Athletic skirts go to 2 along with the other skirt needles, not to 3 like the other
			// athletic needles.
			cat = 2; // SKIRTS;
		}
		else if (checkForString("/jeans"))
		{
			cat = 4; // JEANS;
		}	
		else if (checkForString("/bootcut-jeans"))
		{
			cat = 4; // JEANS;
		}	
		else if (checkForString("/classic-jeans"))
		{
			cat = 4; // JEANS;
		}
		else if (checkForString("/cropped-jeans"))
		{
			cat = 4; // JEANS;
		}
		else if (checkForString("/distressed-jeans"))
		{
			cat = 4; // JEANS;
		}
		else if (checkForString("/flare-jeans"))
		{
			cat = 4; // JEANS;
		}
		else if (checkForString("/relaxed-jeans"))
		{
			cat = 4; // JEANS;
		}
		else if (checkForString("/skinny-jeans"))
		{
			cat = 4; // JEANS;
		}
		else if (checkForString("/casual-pants"))
		{
			cat = 3; // PANTS;
		}
		else if (checkForString("/cropped-pants"))
		{
			cat = 3; // PANTS;
		}
		else if (checkForString("/dress-pants"))
		{
			cat = 3; // PANTS;
		}
		else if (checkForString("/leggings"))
		{
			cat = 5; // LEGGING;
		}
		else if (checkForString("/skinny-pants"))
		{
			cat = 3; // PANTS;
		}
		else if (checkForString("/wide-leg-pants"))
		{
			cat = 3; // PANTS;
		}
		else if (checkForString("/petite-jeans"))
		{
			cat = 4; // JEANS;
		}
		else if (checkForString("/petite-skirts"))
		{
			cat = 2; // SKIRTS;
		}
		else if (checkForString("/shorts"))
		{
			cat = 3; // PANTS;
		}
		else if (checkForString("/skirts"))
		{
			cat = 2; // SKIRTS;
		}
		else if (checkForString("/mini-skirts"))
		{
			cat = 2; // SKIRTS;
		}
		else if (checkForString("/mid-length-skirts"))
		{
			cat = 2; // SKIRTS;
		}
		else if (checkForString("/long-skirts"))
		{
			cat = 2; // SKIRTS;
		}
		else if (checkForString("/pajamas"))
		{
			cat = 9; // PAJAMAS;
		}
		else if (checkForString("/plus-size-jeans"))
		{
			cat = 4; // JEANS;
		}
		else if (checkForString("/plus-size-shorts"))
		{
			cat = 3; // PANTS;
		}
		else if (checkForString("/plus-size-skirts"))
		{
			cat = 2; // SKIRTS;
		}
		else if (checkForString("/teen-girls-jeans"))
		{
			cat = 4; // JEANS;
		}
		else if (checkForString("/teen-girls-skirts"))
		{
			cat = 2; // SKIRTS;
		}
		else if (checkForString("/straight-leg-jeans"))
		{
			cat = 4; // JEANS;
		}
		else if (checkForString("/stretch-jeans"))
		{
			cat = 4; // JEANS;
		}
		else if (checkForString("/maternity-jeans"))
		{
			cat = 4; // JEANS;
		}
		else if (checkForString("/maternity-skirts"))
		{
			cat = 2; // SKIRTS;
		}
		else if (checkForString("/maternity-pants-shorts"))
		{
			cat = 3; // PANTS;
		}
		else if (checkForString("/pants-shorts"))
		{
			cat = 3; // PANTS;
		}
		else if (checkForString("/petite-pants-shorts"))
		{
			cat = 3; // PANTS;
		}
		else if (checkForString("/plus-size-pants-shorts"))
		{
			cat = 3; // PANTS;
		}
		else if (checkForString("/teen-girls-pants-shorts"))
		{
			cat = 3; // PANTS;
		}
		else if (checkForString("/petite-swimsuits"))
		{
			// All eight swimsuit needles give 11, so their order within the chain does not change
			// the result.
			cat = 11; // SWIMSUITES;
		}
		else if (checkForString("/swimsuits"))
		{
			cat = 11; // SWIMSUITES;
		}
		else if (checkForString("/one-piece-swimsuits"))
		{
			cat = 11; // SWIMSUITES;
		}
		else if (checkForString("/two-piece-swimsuits"))
		{
			cat = 11; // SWIMSUITES;
		}
		else if (checkForString("/swimsuit-coverups"))
		{
			cat = 11; // SWIMSUITES;
		}
		else if (checkForString("/plus-size-swimsuits"))
		{
			cat = 11; // SWIMSUITES;
		}
		else if (checkForString("/teen-girls-swimsuits"))
		{
			cat = 11; // SWIMSUITES;
		}
		else if (checkForString("/maternity-swimsuits"))
		{
			cat = 11; // SWIMSUITES;
		}

		return cat;
	}
	
	public boolean isATop(){
		
		return  
					   	    checkForString("/athletic-jackets")
						|| checkForString("/athletic-tops")
						|| checkForString("/wedding-dresses")
						|| checkForString("/bridesmaid-dresses")
						|| checkForString("/dresses")
						|| checkForString("/black-dresses")
						|| checkForString("/cocktail-dresses")
						|| checkForString("/day-dresses")
						|| checkForString("/evening-dresses")
						|| checkForString("/jackets")
						|| checkForString("/blazers")
						|| checkForString("/casual-jackets")
						|| checkForString("/hoodies")
						|| checkForString("/vests")
						|| checkForString("/coats")
						|| checkForString("/fur-and-shearling-coats")
						|| checkForString("/leather-and-suede-coats")
						|| checkForString("/puffer-coats")
						|| checkForString("/raincoats-and-trenchcoats")
						|| checkForString("/wool-coats")
						|| checkForString("/petite-dresses")
						|| checkForString("/petite-jackets")
						|| checkForString("/petite-sweaters")
						|| checkForString("/petite-tops")
						|| checkForString("/robes")
						|| checkForString("/womens-suits")
						|| checkForString("/sweaters")
						|| checkForString("/cardigan-sweaters")
						|| checkForString("/cashmere-sweaters")
						|| checkForString("/crewneck-sweaters")
						|| checkForString("/turleneck-sweaters")
						|| checkForString("/v-neck-sweaters")
						|| checkForString("/womens-tops")
						|| checkForString("/button-front-tops")
						|| checkForString("/camisole-tops")
						|| checkForString("/cashmere-tops")
						|| checkForString("/halter-tops")
						|| checkForString("/longsleeve-tops")
						|| checkForString("/shortsleeve-tops")
						|| checkForString("/sleeveless-tops")
						|| checkForString("/tank-tops")
						|| checkForString("/tees-and-tshirts")
						|| checkForString("/plus-size-dresses")
						|| checkForString("/plus-size-jackets")
						|| checkForString("/plus-size-sweaters")
						|| checkForString("/plus-size-tops")
						|| checkForString("/teen-girls-dresses")
						|| checkForString("/teen-girls-sweaters")
						|| checkForString("/teen-girls-tops")
						|| checkForString("/maternity-dresses")
						|| checkForString("/maternity-jackets")
						|| checkForString("/maternity-sweaters")
						|| checkForString("/maternity-tops")
						|| checkForString("/teen-girls-jackets");
		
	}
	
	public int topSubCat(){
		
		// Fallback when no needle matches.
		int sub = 6;
		
		
		if (checkForString("/athletic-jackets"))
		{
			sub = 8; // ATHLETIC_JACKETS;
		}
		else if (checkForString("/athletic-tops"))
		{
			sub = 4; // ATHLETIC;
		}
		else if (checkForString("/wedding-dresses"))
		{
			sub = 2; // DRESSES;
		}
		else if (checkForString("/bridesmaid-dresses"))
		{
			sub = 2; // DRESSES;
		}
	    else if (checkForString("/dresses"))
		{
			sub = 2; // DRESSES;
		}
		else if (checkForString("/black-dresses"))
		{
			sub = 2; // DRESSES;
		}
		else if (checkForString("/cocktail-dresses"))
		{
			sub = 2; // DRESSES;
		}
		else if (checkForString("/day-dresses"))
		{
			sub = 2; // DRESSES;
		}
		else if (checkForString("/evening-dresses"))
		{
			sub = 2; // DRESSES;
		}
		else if (checkForString("/jackets"))
		{
			// Plain jackets, blazers and the petite, plus-size, maternity and teen-girls jackets
			// all share 8 with athletic jackets.
			sub = 8; // ATHLETIC_JACKETS;
		}
		else if (checkForString("/blazers"))
		{
			sub = 8; // ATHLETIC_JACKETS;
		}
		else if (checkForString("/casual-jackets"))
		{
			sub = 8; // ATHLETIC_JACKETS;
		}
		else if (checkForString("/hoodies"))
		{
			// Hoodies share 4 with athletic tops.
			sub = 4; // ATHLETIC;
		}
		else if (checkForString("/vests"))
		{
			// Vests are the only needle that gives 5.
			sub = 5; // OUTERWEAR;
		}
		else if (checkForString("/coats"))
		{
			sub = 10; // COATS;
		}
		else if (checkForString("/fur-and-shearling-coats"))
		{
			sub = 10; // COATS;
		}
		else if (checkForString("/leather-and-suede-coats"))
		{
			sub = 10; // COATS;
		}
		else if (checkForString("/puffer-coats"))
		{
			sub = 10; // COATS;
		}
		else if (checkForString("/raincoats-and-trenchcoats"))
		{
			sub = 10; // COATS;
		}
		else if (checkForString("/wool-coats"))
		{
			sub = 10; // COATS;
		}
		else if (checkForString("/petite-dresses"))
		{
			sub = 2; // DRESSES;
		}
		else if (checkForString("/petite-jackets"))
		{
			sub = 8; // ATHLETIC_JACKETS;
		}
		else if (checkForString("/petite-sweaters"))
		{
			sub = 7; // SWEATERS;
		}
		else if (checkForString("/petite-tops"))
		{
			sub = 3; // TOPS;
		}
		else if (checkForString("/robes"))
		{
			// Robes give 16 and womens-suits give 12, the two highest values in this method.
			sub = 16; // ROBE; // 16
		}
		else if (checkForString("/womens-suits"))
		{
			sub = 12; // SUITS;
		}
		else if (checkForString("/sweaters"))
		{
			// Every sweater needle, whatever its prefix, gives 7.
			sub = 7; // SWEATERS;
		}
		else if (checkForString("/cardigan-sweaters"))
		{
			sub = 7; // SWEATERS;
		}
		else if (checkForString("/cashmere-sweaters"))
		{
			sub = 7; // SWEATERS;
		}
		else if (checkForString("/crewneck-sweaters"))
		{
			sub = 7; // SWEATERS;
		}
		else if (checkForString("/turleneck-sweaters"))
		{
			sub = 7; // SWEATERS;
		}
		else if (checkForString("/v-neck-sweaters"))
		{
			sub = 7; // SWEATERS;
		}
		else if (checkForString("/womens-tops"))
		{
			// Every tops and tees needle gives 3.
			sub = 3; // TOPS;
		}
		else if (checkForString("/button-front-tops"))
		{
			sub = 3; // TOPS;
		}
		else if (checkForString("/camisole-tops"))
		{
			sub = 3; // TOPS;
		}
		else if (checkForString("/cashmere-tops"))
		{
			sub = 3; // TOPS;
		}
		else if (checkForString("/halter-tops"))
		{
			sub = 3; // TOPS;
		}
		else if (checkForString("/longsleeve-tops"))
		{
			sub = 3; // TOPS;
		}
		else if (checkForString("/shortsleeve-tops"))
		{
			sub = 3; // TOPS;
		}
		else if (checkForString("/sleeveless-tops"))
		{
			sub = 3; // TOPS;
		}
		else if (checkForString("/tank-tops"))
		{
			sub = 3; // TOPS;
		}
		else if (checkForString("/tees-and-tshirts"))
		{
			sub = 3; // TOPS;
		}
		else if (checkForString("/plus-size-dresses"))
		{
			sub = 2; // DRESSES;
		}
		else if (checkForString("/plus-size-jackets"))
		{
			sub = 8; // ATHLETIC_JACKETS;
		}
		else if (checkForString("/plus-size-sweaters"))
		{
			sub = 7; // SWEATERS;
		}
		else if (checkForString("/plus-size-tops"))
		{
			sub = 3; // TOPS;
		}
		else if (checkForString("/teen-girls-dresses"))
		{
			sub = 2; // DRESSES;
		}
		else if (checkForString("/teen-girls-sweaters"))
		{
			sub = 7; // SWEATERS;
		}
		else if (checkForString("/teen-girls-tops"))
		{
			sub = 3; // TOPS;
		}
		else if (checkForString("/maternity-dresses"))
		{
			sub = 2; // DRESSES;
		}
		else if (checkForString("/maternity-jackets"))
		{
			sub = 8; // ATHLETIC_JACKETS;
		}
		else if (checkForString("/maternity-sweaters"))
		{
			sub = 7; // SWEATERS;
		}
		else if (checkForString("/maternity-tops"))
		{
			sub = 3; // TOPS;
		}
		else if (checkForString("/teen-girls-jackets"))
		{
			sub = 8; // ATHLETIC_JACKETS;
		}

		return sub;
	}
	
	public boolean isAShoe(){
		
		// Like the other lists, each needle needs its leading slash, so only whole segments match.
		return checkForString("/slippers")
				|| checkForString("/womens-shoes")
				|| checkForString("/shoes-athletic")
				|| checkForString("/boots")
				|| checkForString("/evening-shoes")
				|| checkForString("/flats")
				|| checkForString("/mules-and-clogs")
				|| checkForString("/platforms")
				|| checkForString("/pumps")
				|| checkForString("/sandals")
				|| checkForString("/wedges");
	}
	
	public int shoesSubCat(){

	
		// Fallback when no needle matches. Note that "/womens-shoes" and "/evening-shoes" both
		// give 3, while "/pumps" gives 4.
		int sub = 1;
		
		if (checkForString("/slippers"))
		{
			sub = 11; // SLIPPERS;
		}
		else if (checkForString("/womens-shoes"))
		{
			sub = 3; // PUMPS;
		}
		else if (checkForString("/shoes-athletic"))
		{
			sub = 10; // SNEAKERS;
		}
		else if (checkForString("/boots"))
		{
			sub = 5; // BOOTS;
		}
		else if (checkForString("/evening-shoes"))
		{
			sub = 3; // PUMPS;
		}
		else if (checkForString("/flats"))
		{
			sub = 2; // FLATS;
		}
		else if (checkForString("/mules-and-clogs"))
		{
			sub = 7; // MULES;
		}
		else if (checkForString("/platforms"))
		{
			sub = 6;
		}
	    else if (checkForString("/pumps"))
		{
			sub = 4; // HEELS;
		}
	    else if (checkForString("/sandals"))
		{
			sub = 8; // SANDALS;
		}
	    else if (checkForString("/wedges"))
		{
			sub = 9; // WEDGES;
		}

	    return sub;
		
	}
	
	/**
	 * These needles are the categories' names in the address, with no leading "/", so they match
	 * where the name ends in "/" or "?": "handbags" matches ".../evening-handbags?...". The first
	 * match wins, so "shoulder-bags" and "tote-bags" share 7, and "rings" (17) is checked after
	 * "earrings" (19).
	 */
	public int accSubCat(){
		
	
		
		// Kept when no needle matches. These needles have no leading slash, so a URL whose only
		// category segment comes from the clothing or shoe lists can still land here.
		int sub = 1;
		
		if ( checkForString("handbags") )
		{
			sub = 2;
		}
		else if ( checkForString("backpacks") )
		{
			
			sub = 3;
			
		}
		else if ( checkForString("clutches") )
		{
			
			sub = 4;
			
		}
		else if ( checkForString("hobo-bags") )
		{
			
			sub = 5;
			
		}
		else if ( checkForString("satchels") )
		{
			
			sub = 6;
			
		}
		else if ( checkForString("shoulder-bags") || checkForString("tote-bags") )
		{
			
			sub = 7;
			
		}
		else if ( checkForString("wallets") )
		{
			
			sub = 8;
			
		}
		else if ( checkForString("belts") )
		{
			
			sub = 9;
			
		}
		else if ( checkForString("hats") )
		{
			
			sub = 10;

		}
		else if ( checkForString("glasses") )
		{
			
			// Unanchored, so a segment such as "sunglasses/" also matches this needle.
			sub = 11;

		}
		else if ( checkForString("scarves") )
		{
			
			sub = 12;

		}
		else if ( checkForString("gloves") )
		{
			
			sub = 13;

		}
		else if ( checkForString("bracelets") )
		{
			
			sub = 14;

		}
		else if ( checkForString("diamond-jewelry") )
		{
			
			sub = 15;

		}
		else if ( checkForString("necklaces") )
		{
			
			sub = 16;

		}
		else if ( checkForString("charms") )
		{
			
			sub = 18;

		}
		else if ( checkForString("earrings") )
		{
			
			sub = 19;

		}
		else if ( checkForString("rings") )
		{
			
			sub = 17;

		}
		else if ( checkForString("watches") )
		{
			
			sub = 20;

		}
		else if ( checkForString("beauty") )
		{
			
			// Checked last, so any earlier accessory needle in the same URL takes precedence.
			sub = 21;

		}
		
		return sub;
		
	}
	
	public int kind(){
		/*
		 top = 1, bottom = 2, shoe = 3, acc = 4
		 */
		
		int kind = Item.TYPE_ACC;
		
		// The order of checks settles overlaps: a URL that hits both the top and bottom lists
		// counts as a top. A URL matching none of the three lists, even one with no category
		// segment at all, stays an accessory.
		if (isATop())
		{
			kind = Item.TYPE_TOPS;
		}
		else if (isABottom() )
		{
			kind= Item.TYPE_BOTTOMS;
		}
		else if (isAShoe())
		{
			kind = Item.TYPE_SHOES;
		}
		
		return kind;
		
	}
	
	public String priceStringForPiece()
	{
		String returned = "";
		
		// Uses the same exact comparison as isOnSale. For example, price 59.99, salePrice 39.5 and
		// label "$" give "$39 (", then the R.string.was text, then " $59)".
		if ( price != salePrice )
		{
			returned = salePriceWithCurrency() + " (" + res.getString(R.string.was) + " " + priceWithCurrency() + ")";	
		}
		else
		{
			returned = priceWithCurrency();
		}
		
		return returned;
		
	}
	
	public String priceRetailerTitle()
	{
        // Also needs res to be set. getRetailer returns null if setRetailer was never called, and
        // string concatenation then renders it as "null".
        return  priceStringForPiece() + " " + res.getString(R.string.Retailer) + " " + getRetailer();

	}
	
	public String sizesStr()
	{
		String list = "";
	    
		int i = 1;
	    
	    for ( String str : sizes )
	    {
	    	// The last element gets no trailing space, so ["S","M","L"] yields "S M L"; an empty
	    	// list skips the loop and yields "".
	    	if ( i == sizes.size())
	    	{
	    		list += str;
	    	}
	    	else
	    	{
	    		list += (str + " ");
	    	}
	    	
	    	i++;
	    	
	    }
		
		return list;
	}
	
}

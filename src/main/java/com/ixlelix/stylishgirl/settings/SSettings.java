/*
 * Static tables for the shopping section: price bounds, histogram type codes, drawable icon arrays
 * for each category and for flags, and four lookups from a top-level category index to a
 * string-array resource. All four lookups use one index order, 0 clothing, 1 shoes, 2 bags, 3
 * accessories, 4 intimates, 5 jewelry, 6 beauty, which is also the order of the first seven
 * entries of mainIcons. Every icon array except flagIcons ends with shelf_shadow, so its length is
 * one more than the number of real items. Any index outside 0 to 6 makes a lookup return null.
 */
package com.ixlelix.stylishgirl.settings;

import android.content.Context;

import com.ixlelix.stylishgirl.R;

public class SSettings {
	public static final int MAX_PRICE = 16;
	public static final int MIN_PRICE = 7;
	
	//define histogram type
	public static final int HISTOGRAM_BRAND = 1;
	/**
	 * The three histogram codes 1, 2 and 3 are distinct, so a single int can pick brand, size or
	 * colour.
	 */
	public static final int HISTOGRAM_SIZE = 2;
	public static final int HISTOGRAM_COLOR = 3;
	
	//image provider
	public static int ONLINE_PROVIDER_SHOPSTYLE = 1;
	
	//MAIN SS icons
	public static Integer[] mainIcons = {
		R.drawable.ss_clothing,
		R.drawable.ss_shoes,
		R.drawable.ss_bags,
		R.drawable.ss_accessories,
		R.drawable.ss_intimates,
		R.drawable.ss_jewelry,
		R.drawable.ss_beauty,
		R.drawable.shelf_shadow
	};

	//SHOES icons
	public static Integer[] shoesIcons = {
		R.drawable.pumps,
		R.drawable.evening,
		R.drawable.athletic,
		R.drawable.flats,
		R.drawable.wedges,
		R.drawable.sandals,
		R.drawable.clogs,
		R.drawable.platforms,
		R.drawable.boots,
		R.drawable.shelf_shadow	
	};

	//ACCESSORIES icons
	public static Integer[] accessoriesIcons = {
		R.drawable.hats,
		R.drawable.sunglasses,
		R.drawable.gloves,
		R.drawable.scarf,
		R.drawable.belts,
		R.drawable.shelf_shadow
	};

	//CLOTHING icons
	public static Integer[] clothingIcons = {
		R.drawable.jackets,
		R.drawable.skirts,
		R.drawable.dresses,
		R.drawable.tops,
		R.drawable.pants,
		R.drawable.sportswear,
		R.drawable.jeans,
		R.drawable.swimwear,
		R.drawable.sweaters, 
		R.drawable.suits,
		R.drawable.outerwear,
		R.drawable.shelf_shadow						 	
	};

	//INTIMATES icons
	public static Integer[] intimatesIcons = {
		R.drawable.camisoles,
		R.drawable.panties,
		R.drawable.hosiery, 
		R.drawable.bras,
		R.drawable.thongs,
		R.drawable.chemises,
		R.drawable.shapewear, 
		R.drawable.socks,
		R.drawable.robes,
		R.drawable.nightgowns,
		R.drawable.pajamas,
		R.drawable.slippers,
		R.drawable.shelf_shadow		
	};

	//JEWELRY icons
	public static Integer[] jewelryIcons = {
		R.drawable.necklaces,
		R.drawable.bracelets,
		R.drawable.diamonds,
		R.drawable.watches,
		R.drawable.pins,
		R.drawable.earrings,
		R.drawable.rings,
		R.drawable.charms,
		R.drawable.shelf_shadow				
	};

	//BAGS icons
	public static Integer[] bagsIcons = {
		R.drawable.shoulder,
		R.drawable.satchels,
		R.drawable.clutche,
		R.drawable.eveningbags,
		R.drawable.hobobags, 
		R.drawable.wallets,
		R.drawable.backpack,
		R.drawable.totebags, 
		R.drawable.shelf_shadow				
	};
	
	//BEAUTY icons
	public static Integer[] beautyIcons = {
		R.drawable.fragrance,
		R.drawable.makeup,
		R.drawable.body_bath,
		R.drawable.skin_care,
		R.drawable.hair_care,
		R.drawable.hair_accessories, 
		R.drawable.beauty_tools, 
		R.drawable.shelf_shadow			
	};
	
	//FLAGS icons
	public static Integer[] flagIcons = {
		R.drawable.us,
		R.drawable.gb,
		R.drawable.aus,
		R.drawable.de,
		R.drawable.fr,
		R.drawable.it,
		R.drawable.jp,
		R.drawable.ca,
		R.drawable.nl,
		R.drawable.br,
		R.drawable.es,
		R.drawable.cn,
		R.drawable.mx,
		R.drawable.rs,
		R.drawable.swe,
		R.drawable.ch												
	};	

	/**
	 * Returns the link array for the chosen category; for example 1 reads ssSubShoesLinks. An
	 * index outside 0 to 6, negative ones included, matches no case and returns null, so callers
	 * must check for it.
	 */
	public static String[] getSubCatLinks(Context context, int selectedCat) {
		String[] str = null;
		// Each case needs its break: without them, index 0 would fall through and be overwritten
		// by each later case, ending with the beauty array.
		switch(selectedCat)
		{
			case 0 : str = context.getResources().getStringArray(R.array.ssSubClothingLinks);
			break;
			case 1 : str = context.getResources().getStringArray(R.array.ssSubShoesLinks);
			break;
			case 2 : str = context.getResources().getStringArray(R.array.ssSubBagsLinks);
			break;
			case 3 : str = context.getResources().getStringArray(R.array.ssSubAccessoriesLinks);
			break;
			case 4 : str = context.getResources().getStringArray(R.array.ssSubIntimatesLinks);
			break;
			case 5 : str = context.getResources().getStringArray(R.array.ssSubJewelryLinks);
			break;
			case 6 : str = context.getResources().getStringArray(R.array.ssSubBeautyLinks);
			break;
		}
		return str;
	}
	
	/**
	 * Same index mapping as getSubCatLinks, so getSubCatType(ctx, 2) and getSubCatLinks(ctx, 2)
	 * both read the bags arrays; keep the case order of all four lookups in step.
	 */
	public static String[] getSubCatType(Context context, int selectedCat) {
		String[] str = null;
		switch(selectedCat)
		{
			case 0 : str = context.getResources().getStringArray(R.array.ssSubClothingCategory);
			break;
			case 1 : str = context.getResources().getStringArray(R.array.ssSubShoesCategory);
			break;
			case 2 : str = context.getResources().getStringArray(R.array.ssSubBagsCategory);
			break;
			case 3 : str = context.getResources().getStringArray(R.array.ssSubAccessoriesCategory);
			break;
			case 4 : str = context.getResources().getStringArray(R.array.ssSubIntimatesCategory);
			break;
			case 5 : str = context.getResources().getStringArray(R.array.ssSubJewelryCategory);
			break;
			case 6 : str = context.getResources().getStringArray(R.array.ssSubBeautyCategory);
			break;
		}
		return str;
	}

	/**
	 * Returns the sub-category array for the index, by the same 0 to 6 mapping; for example 6
	 * reads ssSubBeauty, and 7 returns null.
	 */
	public static String[] getSubCat(Context context,
			int selectedCat) {
		String[] str = null;
		switch(selectedCat)
		{
			case 0 : str = context.getResources().getStringArray(R.array.ssSubClothing);
			break;
			case 1 : str = context.getResources().getStringArray(R.array.ssSubShoes);
			break;
			case 2 : str = context.getResources().getStringArray(R.array.ssSubBags);
			break;
			case 3 : str = context.getResources().getStringArray(R.array.ssSubAccessories);
			break;
			case 4 : str = context.getResources().getStringArray(R.array.ssSubIntimates);
			break;
			case 5 : str = context.getResources().getStringArray(R.array.ssSubJewelry);
			break;
			case 6 : str = context.getResources().getStringArray(R.array.ssSubBeauty);
			break;
		}
		return str;
	}	
	
	/**
	 * Returns the wish-bag array for the index, using the shared mapping; for example 0 reads
	 * wishBagClothing, and any other value than 0 to 6 gives null.
	 */
	public static String[] getWishBagIndex(Context context,
			int selectedCat) {
		String[] str = null;
		switch(selectedCat)
		{
			case 0 : str = context.getResources().getStringArray(R.array.wishBagClothing);
			break;
			case 1 : str = context.getResources().getStringArray(R.array.wishBagShoes);
			break;
			case 2 : str = context.getResources().getStringArray(R.array.wishBagBags);
			break;
			case 3 : str = context.getResources().getStringArray(R.array.wishBagAccessories);
			break;
			case 4 : str = context.getResources().getStringArray(R.array.wishBagIntimates);
			break;
			case 5 : str = context.getResources().getStringArray(R.array.wishBagJewelry);
			break;
			case 6 : str = context.getResources().getStringArray(R.array.wishBagBeauty);
			break;
		}
		return str;
	}	
}

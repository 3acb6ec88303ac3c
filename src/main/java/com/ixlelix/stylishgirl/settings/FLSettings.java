/*
 * Holds app-wide static values for the looks section: help and content links, a count step, an
 * icon table, four shared look categories and the look now in use. The category fields stay null
 * until initLooksCategories runs with a Resources object, so it must be called before they are
 * read. currentLook is a plain mutable static, so whatever one screen stores there is what every
 * other reader sees.
 */
package com.ixlelix.stylishgirl.settings;

import android.content.res.Resources;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.remote.datamodel.SSCategory;
import com.ixlelix.stylishgirl.remote.datamodel.SSLook;

public class FLSettings {
	public static final String outfitHelp = "http://blog.exampleapp.example/post/15551903408/outfitsandroidsg";
	public static final String wardrobeHelp = "http://blog.exampleapp.example/post/15551692294/closetandroidsg";
	public static final String wishbagHelp = "http://blog.exampleapp.example/post/15551800231/wishandroidsg";
	public static final String fashionTrends = "http://fashionista.com";
	public static final String newCollections = "http://www.vogue.com/fashion-week/";
	public static final String celebrityStyle = "http://www.celebritystyleguide.com/";
	public static final String ourBlog = "http://blog.exampleapp.example/tagged/app-blog";
	public static final String stylishVideos = "http://www.youtube.com/user/examplestylist";
	public static final String outfitOfTheWeek = "http://blog.exampleapp.example/tagged/outfit_of_the_week";
	public static final String stylishTips = "http://blog.exampleapp.example/tagged/stylist_tips";
	public static final String fashionLoungeHelp = "http://blog.exampleapp.example/tagged/app_how_to_android";
	
	public static final int LOOK_COUNT_INCREASE = 10;
	
	//MAIN FL icons
	public static Integer[] mainLoungeIcons = {
		R.drawable.fl_hotlooks,
		R.drawable.fl_celebrities,
		R.drawable.fl_latestlooks,
		R.drawable.fl_mostwanted,
		R.drawable.fl_outfit,
		R.drawable.fl_sg_blog,
		R.drawable.fl_stylist_top_small1,
		R.drawable.fl_stylist_bottom_small1,
		R.drawable.shelf_shadow
			 };
	
	/**
	 * Each of these four is null until initLooksCategories assigns it, so code that reads one
	 * before that call gets null.
	 */
	public static SSCategory ssTopRatedLookCategory = null;
	public static SSCategory ssCelebritiesLookCategory = null;
	public static SSCategory ssNewLookCategory = null;
	public static SSCategory ssFeaturedLookCategory = null;
	
	/**
	 * Synchronized on the class, so two threads calling at once cannot both see a field as null
	 * and build two instances. A field is set only while it is null, so later calls keep the first
	 * instance and its names in the language of the first call's resources.
	 */
	public static synchronized void initLooksCategories(Resources res)
	{
		if(ssTopRatedLookCategory == null)
			ssTopRatedLookCategory = new SSCategory("TopRated", res.getString(R.string.TopRated), -1, 0, 0);
		if(ssCelebritiesLookCategory == null)
			ssCelebritiesLookCategory = new SSCategory("Celebrities", res.getString(R.string.Celebrities), -1, 0, 0);
		if(ssFeaturedLookCategory == null)
			ssFeaturedLookCategory = new SSCategory("Featured", res.getString(R.string.FeaturedLooks), -1, 0, 0);
		if(ssNewLookCategory == null)
			ssNewLookCategory = new SSCategory("New", res.getString(R.string.NewLooks), -1, 0, 0);
	}
	
	/**
	 * Not synchronized or volatile; a write on one thread is not guaranteed to be seen by another.
	 */
	public static SSLook currentLook = null;
}

/*
 * Process-wide static settings: fixed gender flags, changeable currency, language and locale, item
 * count steps, database name and version, folder paths, a menu icon table, social and contact
 * links, and a network check. isOnline depends on cm being assigned first; while cm is null it
 * reports offline.
 */
package com.ixlelix.stylishgirl.settings;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixlelix.stylishgirl.R;

public class Settings 
{
	//gender & preferences
	public static final String gender = "female";
	public static final boolean men = false;
	
	//Language & location
	public static String currency = "$";
	public static String currentLanguage = "en";
	public static String currentLocale = "en_us";
	
	//item count increase
	public static int ITEM_COUNT_INCREASE = 60;
	/**
	 * Neither count step is final, so both can be changed at run time; the 3G value is half the
	 * other, 30 against 60.
	 */
	public static int ITEM_COUNT_INCREASE_3G = 30;
    
	//NETWORK
	public static final int NO_BRAND = -1;
	/**
	 * Left null, every isOnline call returns false, so it must be set before network checks are
	 * meant to pass.
	 */
	public static ConnectivityManager cm = null;
	
	//DATABASE
	public static final String DBNAME = "db.sql";
	public static final int DBVER = 1;
	
	//IO
	public static String notesFolder;
	/**
	 * None of these paths has an initializer, so each is null until something assigns it.
	 */
	public static String restorePath;
	public static String backupFolter;	
	public static String appExternalFolder;
	public static String appExternalFolderTmp;
	public static String pictureFolder;
	public static String pictureTmpFolder;
	public static String pictureThumbFolder;

	//Extra data
	public static String outfitThumbnailPath = null;
	
	//=====================================================================================
	//Menu
	public static Integer[] mainSGCorner = {
		R.drawable.sg_about,
		R.drawable.sg_contact,
		R.drawable.sg_follow,
		R.drawable.sg_like,
		R.drawable.sg_help,
		R.drawable.sg_terms,
		R.drawable.shelf_shadow
	};
	
	//social links
	public static final String fbFanPage = "http://www.facebook.com/ExampleAppHome";
	public static final String ourTwitter = "https://twitter.com/exampleapp";

	//CONTACT
	public static final String[] emailList = {"contact@exampleapp.example"};
	
	//FOLLOW
	public static final String aboutSG = "http://www.exampleapp.example/app.html"; 
	/**
	 * Refers to fbFanPage, so both names hold the same string.
	 */
	public static final String ourFacebook = fbFanPage;
	public static final String rateUs = "";
	public static final String help = "http://www.youtube.com/exampleapptv";
	public static final String termsOfUse = "http://www.exampleapp.example/2.0/mobile/terms.html";
    
    /**
     * Requires an active network that is both available and connected. The active network is
     * queried once, so all checks are of the same network.
     */
    public static boolean isOnline() {
        // Checking cm for null first keeps isOnline from throwing a NullPointerException before
        // the manager is set.
        NetworkInfo active = (cm != null) ? cm.getActiveNetworkInfo() : null;
        return active != null
                && active.isAvailable()
                && active.isConnected();
    }
}

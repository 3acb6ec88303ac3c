/*
 * Sets up process-wide state before any activity runs: opens the writable database into Data and
 * hands resources and the application to the model classes. It then fills Settings with storage
 * folder paths, the connectivity service, the locale and a currency symbol. Finally it installs
 * ErrorHandler as the default handler for uncaught exceptions.
 */
package com.ixlelix.stylishgirl.activities;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.ixlelix.stylishgirl.datamodel.DBHelper;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Outfit;
import com.ixlelix.stylishgirl.remote.datamodel.SSItem;
import com.ixlelix.stylishgirl.settings.Settings;
import com.ixlelix.stylishgirl.utils.ErrorHandler;

import java.util.Locale;

/**
 * application class that sets up shared data, storage folders, locale settings and the error handler
 */
public class StylishGirlApplication extends Application {
    
	String sdcard = null;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// setup initial data for application-wide use
		Data.dbHelper = new DBHelper(this);
    	Data.db = Data.dbHelper.getWritableDatabase();
    	Outfit.initStrings(this.getResources());
    	Outfit.app = this;
    	SSItem.res = getResources();
    	
			// Each folder path gets a trailing slash so callers can append file names directly.
			Settings.pictureThumbFolder = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES+"/.Thumbnails/")+"/";			
			Settings.pictureFolder = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES+"/.Images/")+"/";
			Settings.pictureTmpFolder = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES+"/.Tmp/")+"/";
			Settings.notesFolder 	= getApplicationContext().getExternalFilesDir(null)+"/";
			
			Settings.appExternalFolder = getApplicationContext().getExternalFilesDir(null)+"/";
			// Unlike the line above, no slash is added; the suffix goes onto the folder name
			// itself, giving a sibling path ending in _tmp.
			Settings.appExternalFolderTmp = getApplicationContext().getExternalFilesDir(null)+"_tmp";
			
			Settings.backupFolter = Environment.getExternalStorageDirectory().getAbsolutePath()+"/StylishGirlBackup";
			Settings.restorePath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/StylishGirlBackup/Restore";
    	
    	// connectivity
		Settings.cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  		
		
		// find locale and language
    	Settings.currentLocale = Locale.getDefault().toString().toLowerCase();
    	Settings.currentLanguage = Locale.getDefault().getLanguage().toLowerCase();
    	
    	// German or French gets the euro unless the locale is Canadian French; fr_CA lowercases to
    	// fr_ca and keeps the existing currency. British English gets the pound, and every other
    	// locale leaves Settings.currency unchanged.
    	if (Settings.currentLanguage.equals("de") || Settings.currentLanguage.equals("fr")) {

    		if (!Settings.currentLocale.equals("fr_ca")) {
    			Settings.currency = new String("\u20AC"); // euro symbol
    		}
    	} else if (Settings.currentLocale.equals("en_gb")) {
    		Settings.currency = new String("\u00A3"); // pound symbol
    	}
        
        // Installed last, so exceptions thrown earlier in this method do not reach ErrorHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ErrorHandler());
	}
	
	
	/**
	 * Returns 1 only when external storage is mounted read-write; read-only or absent storage
	 * gives 0.
	 */
	public int checkExternalMemory() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    return 1;
		} else {
		    // not mounted for reading and writing
		    return 0;
		}
		
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}

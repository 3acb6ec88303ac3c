/*
 * Composes several images, given by URL, into one bitmap on a background thread and saves it to a
 * cache file, showing a blocking progress dialog meanwhile. onPreExecute shows the dialog,
 * doInBackground composes and writes through BitmapUtil, and onPostExecute dismisses the dialog
 * and notifies the delegate.
 */
package com.ixlelix.stylishgirl.remote;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.utils.BitmapUtil;

import java.util.ArrayList;

public class ImgFromUrlsTask extends AsyncTask<Void, Integer, Void>{

	Context context;
    ImgFromUrlsTaskDelegate delegate;
    ArrayList<String> urlList;
    String cacheFilePath;

    ProgressDialog dialog = null; 

    public ImgFromUrlsTask(Context context, ImgFromUrlsTaskDelegate del, ArrayList<String> imgs, String cashePath) {
        this.context = context;
        this.delegate = del;
        this.cacheFilePath = cashePath;
        this.urlList = imgs;

    }
    
    @Override
    protected void onPreExecute() {
        // Created here on the UI thread; onPostExecute dismisses this same dialog.
        dialog = new ProgressDialog(this.context);
        dialog.setMessage(this.context.getResources().getString(R.string.generateShareContent));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onPostExecute(Void result) {
        dialog.dismiss();
        delegate.ImgFromUrlsComplete();
        super.onPostExecute(result);
    }
    
	@Override
	protected Void doInBackground(Void... params) {
		try {
			// compose image bitmap			        
	        BitmapUtil bmpUtil = new BitmapUtil();
	        Bitmap bmpTmp = bmpUtil.ComposeBitmap(this.urlList);
			// Save Bitmap to file
			bmpUtil.SaveImageToFile(cacheFilePath, bmpTmp);
			
		} catch (Exception e) {
			// Failures are only logged, so onPostExecute still runs and the delegate is told of
			// completion even when no file was written.
			Log.d("fja", e.toString());
		}
		return null;
	}

}

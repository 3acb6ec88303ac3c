/*
 * Requests a page of looks for a category, starting at its currentCount and asking for
 * FLSettings.LOOK_COUNT_INCREASE more, while a non-cancelable dialog covers the screen. The parsed
 * "looks" array goes to parseLooks on the UI thread. After a caught network or JSON error the
 * delegate gets an empty array rather than null, so it can iterate without a check.
 */
package com.ixlelix.stylishgirl.remote;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.remote.datamodel.SSCategory;
import com.ixlelix.stylishgirl.settings.FLSettings;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the next page of looks of a looks category and hands the "looks" array to the delegate
 * on the UI thread; an empty array when the request fails.
 */
public class SSLooksQueryTask extends AsyncTask<Void, Integer, JSONArray>
{
    ProgressDialog dialog = null;

    Context context;
    SSLooksQueryDelegate delegate;
    SSCategory cat;

    public SSLooksQueryTask(Context context, SSLooksQueryDelegate del, SSCategory aCategory) {
        this.context = context;
        delegate = del;
        cat = aCategory;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(this.context);
        dialog.setMessage(this.context.getResources().getString(R.string.loading));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onPostExecute(JSONArray looks) {
        // The delegate runs before the dialog is dismissed, so the dialog stays up while the looks
        // are parsed.
        delegate.parseLooks(looks);
        dialog.dismiss();
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
    	try {
    		// e.g. a currentCount of 20 asks for looks from offset 20 onward; this task only reads
    		// currentCount and never advances it.
    		String urlString = SSProductQueryTask.urlForMethod("apiGetLooks") + "?format=" + SSProductQueryTask.kAPIFormat
    				+ "&pid=" + SSProductQueryTask.kAPIKey + cat.getLookQueryString()
    				+ "&min=" + cat.currentCount + "&count=" + FLSettings.LOOK_COUNT_INCREASE;

    		return new JSONObject(SSProductQueryTask.readAll(urlString)).getJSONArray("looks");
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return new JSONArray();
    }
}

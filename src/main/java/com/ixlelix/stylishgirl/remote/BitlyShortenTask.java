package com.ixlelix.stylishgirl.remote;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks the link shortener for a short link to longUrl and hands its JSON answer to the delegate
 * on the UI thread; nothing is handed on when the request fails.
 */
public class BitlyShortenTask extends AsyncTask<Void, Integer, JSONObject>
{
    public static String kLogin = "YOUR_BITLY_LOGIN";
    public static String kAPIKey = "YOUR_BITLY_API_KEY";

    Context context;
    BitlyShortenTaskDelegate delegate;
    String longUrl;

    public BitlyShortenTask(Context context, BitlyShortenTaskDelegate del, String longUrl) {
        this.context = context;
        delegate = del;
        this.longUrl = longUrl;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
    	try {
    		// The long URL is encoded because it travels as a query parameter.
    		String urlString = "http://api.bit.ly/shorten?version=2.0.1&longUrl=" + URLEncoder.encode(longUrl, "UTF-8")
    				+ "&login=" + kLogin + "&apiKey=" + kAPIKey;
    		// Any failure, network or JSON, ends in null and so in no callback.
    		return new JSONObject(SSProductQueryTask.readAll(urlString));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
    	if (result != null)
    		delegate.parseLinkResult(result);
    }
}

/*
 * Fetches one page of ShopStyle products for an SSCategory off the UI thread and hands the
 * products array to a delegate. onPreExecute shows a non-cancelable loading dialog. doInBackground
 * picks a regional or .com host, then appends the format, the key, the category's query and
 * filters, a paging offset and a page size. It reads and parses the response, calls the delegate,
 * and dismisses the dialog in its finally block.
 */
package com.ixlelix.stylishgirl.remote;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.remote.datamodel.SSCategory;
import com.ixlelix.stylishgirl.settings.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SSProductQueryTask extends AsyncTask<Void, Integer, Void>
{
    public static String kAPIKey = "YOUR_SHOPSTYLE_PID";
    public static String kAPIFormat = "json2";
    /**
     * Set before execute to force the .com host regardless of language or locale settings.
     */
    public boolean nonLocal;

    ProgressDialog dialog = null;

    Context context;
    SSProductQueryDelegate delegate;
    SSCategory cat;
    private String method;

    public SSProductQueryTask(Context context, SSProductQueryDelegate del, SSCategory aCategory, String method) {
        this.context = context;
        delegate = del;
        cat = aCategory;
        this.method = method;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(this.context);
        dialog.setMessage(this.context.getResources().getString(R.string.loading));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    protected void onPostExecute() {
        dialog.dismiss();
    }
    
    /**
     * Chooses the host from Settings, checking language before locale. For example, language "fr"
     * with locale "fr_ca" skips the .fr host and, not being en_gb, falls through to .com.
     */
    static String urlForMethod(String method) {
    	if (Settings.currentLanguage.equals("de")) {
    		return "http://api.shopstyle.de/action/" + method;
    	} else if (Settings.currentLanguage.equals("ja")) {
    		return "http://api.shopstyle.jp/action/" + method;
    	} else if (Settings.currentLanguage.equals("fr") && !(Settings.currentLocale.equals("fr_ca"))) {
    		return "http://api.shopstyle.fr/action/" + method;
    	} else if (Settings.currentLocale.equals("en_gb")) {
    		return "http://api.shopstyle.co.uk/action/" + method;
    	} else {
        	return "http://api.shopstyle.com/action/" + method;
    	}
    }

    /**
     * Reads the whole answer at urlString, for this task and the other web API tasks.
     */
    static String readAll(String urlString) throws IOException {
    	// Each line gets one trailing space, so lines "a" and "b" come back as "a b "; line breaks
    	// inside the JSON become spaces.
    	BufferedReader in = new BufferedReader(new InputStreamReader(
    			new URL(urlString).openConnection().getInputStream()));
    	String line;
    	StringBuffer sb = new StringBuffer();
    	while ((line = in.readLine()) != null) {
    		sb.append(line);
    		sb.append(' ');
    	}
    	in.close();
    	return sb.toString();
    }

    private String nonLocalUrlForMethod(String method) {
    	return "http://api.shopstyle.com/action/" + method;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
    	try {
    		String urlString;
    		if (nonLocal) {
    			urlString = nonLocalUrlForMethod(method);
    		} else {
    			urlString = urlForMethod(method);
    		}
    		
    		// Each branch of getCurrentQueryString begins with '&', so it can follow the pid
    		// parameter directly.
    		urlString += "?format=" + kAPIFormat + "&pid=" + kAPIKey + cat.getCurrentQueryString();
     
    		// currentCount is sent as min, so resetting it with SSCategory.cleanup restarts the
    		// request from 0.
    		urlString += cat.getFilter() + "&min=" + cat.currentCount + "&count=" + Settings.ITEM_COUNT_INCREASE_3G;

    		String line = readAll(urlString);
    		System.out.println(line);

    		JSONObject jobject = new JSONObject(line);
    		JSONArray ja = jobject.getJSONArray("products");
    		// Runs on the worker thread, and only when the response parsed and held a products
    		// array; on any caught exception the delegate is not called.
    		delegate.parseProducts(ja);

    	} catch (MalformedURLException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (JSONException e) {
    		e.printStackTrace();
    	} finally {
    		dialog.dismiss();
    	}

    	return null;

    }
}

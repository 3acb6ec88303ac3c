/*
 * Chooses one of three histogram URLs and JSON keys from histogramType, downloads and parses the
 * answer, and passes the named array to the delegate's parseResults. Unlike the looks task, it
 * calls the delegate from doInBackground. The delegate therefore runs on the worker thread while
 * the progress dialog is still showing. It is not called at all when the request or the parsing
 * fails.
 */
package com.ixlelix.stylishgirl.remote;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.remote.datamodel.SSCategory;
import com.ixlelix.stylishgirl.remote.datamodel.SSFilterUtils;
import com.ixlelix.stylishgirl.settings.SSettings;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the brand, size or colour counts of a category (under its other filters) and hands
 * the histogram's array of {id, name, count} to the delegate.
 */
public class SSHistogramQueryTask extends AsyncTask<Void, Integer, Void>
{
    ProgressDialog dialog = null;

    Context context;
    SSHistogramQueryTaskDelegate delegate;
    SSCategory cat;
    int histogramType;

    public SSHistogramQueryTask(Context context, SSHistogramQueryTaskDelegate del, SSCategory aCategory, int histogramType) {
        this.context = context;
        delegate = del;
        cat = aCategory;
        this.histogramType = histogramType;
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
    protected void onPostExecute(Void result) {
        // Only dismisses the dialog; the results already went to the delegate during
        // doInBackground.
        dialog.dismiss();
    }

    @Override
    protected Void doInBackground(Void... params) {
    	String urlString;
    	String key;
    	if (histogramType == SSettings.HISTOGRAM_BRAND) {
    		urlString = SSFilterUtils.getBrandHistogramUrl(cat);
    		key = "brandHistogram";
    	} else if (histogramType == SSettings.HISTOGRAM_SIZE) {
    		urlString = SSFilterUtils.getSizeHistogramUrl(cat);
    		key = "sizeHistogram";
    	} else {
    		urlString = SSFilterUtils.getColorHistogramUrl(cat);
    		key = "colorHistogram";
    	}
    	try {
    		// getJSONArray throws when the key is missing, which lands in the catch below and
    		// skips the delegate.
    		JSONArray ja = new JSONObject(SSProductQueryTask.readAll(urlString)).getJSONArray(key);
    		delegate.parseResults(ja);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }
}

/*
 * Copies the bytes at url into filePath on a background thread while a non-cancelable progress
 * dialog covers the screen. Afterwards, on the UI thread, it dismisses the dialog and calls
 * ImgFromUrlComplete. The delegate is called whether or not the copy worked, so it has to check
 * the file itself.
 */
package com.ixlelix.stylishgirl.remote;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import com.ixlelix.stylishgirl.R;

/**
 * Downloads the image at url into filePath, with a blocking progress dialog shown meanwhile,
 * then tells the delegate on the UI thread.
 */
public class ImgFromUrlTask extends AsyncTask<Void, Integer, Void>{

	Context context;
    ImgFromUrlTaskDelegate delegate;
    String url;
    String filePath;

    ProgressDialog dialog = null;

    public ImgFromUrlTask(Context context, ImgFromUrlTaskDelegate del, String url, String filePath) {
        this.context = context;
        this.delegate = del;
        this.url = url;
        this.filePath = filePath;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(this.context);
        dialog.setMessage(this.context.getResources().getString(R.string.generateShareContent));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onPostExecute(Void result) {
        dialog.dismiss();
        // Runs after doInBackground even when that step failed, since its errors are caught and
        // only logged.
        delegate.ImgFromUrlComplete();
        super.onPostExecute(result);
    }

	@Override
	protected Void doInBackground(Void... params) {
		try {
			InputStream in = new URL(url).openStream();
			FileOutputStream out = new FileOutputStream(filePath);
			byte[] buf = new byte[8192];
			int n;
			// With a non-empty buffer, read blocks until at least one byte arrives, so only the
			// end of the stream (-1) ends the loop.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			out.close();
			in.close();
		} catch (Exception e) {
			// On an error the streams opened so far are not closed here, and whatever was already
			// written stays at filePath.
			Log.d("fja", e.toString());
		}
		return null;
	}
}

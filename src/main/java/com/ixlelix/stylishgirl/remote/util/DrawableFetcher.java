package com.ixlelix.stylishgirl.remote.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Blocking download of one picture, without a cache: the caller recycles the bitmap.
 */
public class DrawableFetcher {

	/**
	 * Returns a new BitmapDrawable, or null when the download fails or the bytes are no picture.
	 */
	public Drawable fetchDrawable(String url) {
		try {
			// A blocking network call, so it must not run on the UI thread.
			InputStream is = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			// decodeStream returns null for bytes that are no picture.
			if (bitmap != null)
				return new BitmapDrawable(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}

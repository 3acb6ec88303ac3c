package com.ixlelix.stylishgirl.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Puts the pictures at several URLs side by side in one bitmap.
 */
public class BitmapUtil {

	/**
	 * Downloads each image (one that fails is left out) and draws them left to right on white,
	 * each scaled to the height of the tallest.
	 */
	public Bitmap ComposeBitmap(ArrayList<String> urls) throws IOException {
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		// Starts at 1 so createBitmap gets a positive height even when no image loads.
		int height = 1;
		for (String url : urls) {
			InputStream in = null;
			// A failed download is skipped; the other images still go in.
			try {
				in = new URL(url).openStream();
				Bitmap b = BitmapFactory.decodeStream(in);
				if (b != null) {
					bitmaps.add(b);
					height = Math.max(height, b.getHeight());
				}
			} catch (IOException e) {
			} finally {
				if (in != null) in.close();
			}
		}
		int width = 0;
		for (Bitmap b : bitmaps) {
			// Width scaled to the common height, e.g. 200x100 with the tallest 300 high gives 600;
			// multiplying first limits integer loss. The same formula places the images below, so
			// the widths add up.
			width += b.getWidth() * height / b.getHeight();
		}
		// At least 1 wide, since createBitmap rejects a width of zero.
		Bitmap composed = Bitmap.createBitmap(Math.max(width, 1), height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(composed);
		canvas.drawColor(Color.WHITE);
		int x = 0;
		for (Bitmap b : bitmaps) {
			int w = b.getWidth() * height / b.getHeight();
			canvas.drawBitmap(Bitmap.createScaledBitmap(b, w, height, true), x, 0, null);
			x += w;
			// Each source is recycled once drawn; only the composed bitmap is returned.
			b.recycle();
		}
		return composed;
	}

	public void SaveImageToFile(String path, Bitmap bitmap) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, GraphicUtils.JPEG_QUALITY, out);
		} finally {
			out.close();
		}
	}
}

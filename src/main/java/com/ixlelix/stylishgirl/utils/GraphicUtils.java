package com.ixlelix.stylishgirl.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

/**
 * Bitmap helpers and the JPEG qualities used when pictures are saved.
 */
public class GraphicUtils {
	/**
	 * Qualities are on Bitmap.compress's scale of 0 to 100.
	 */
	public static final int JPEG_MAX_QUALITY = 100;
	public static final int JPEG_QUALITY = 85;
	public static final int JPEG_QUALITY_THUMB = 70;

	/**
	 * A new bitmap scaled by scale; the source is left for the caller to recycle.
	 */
	public static BitmapDrawable sizeImageWithScale(Bitmap bitmap, float scale) {
		// Each side is kept at one pixel or more, because a zero size cannot be created. For
		// example, a width of 3 at scale 0.1 rounds to 0 and becomes 1.
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap sized = Bitmap.createScaledBitmap(bitmap, w, h, true);
		// createScaledBitmap may hand back the source itself. Copying it means the caller can
		// recycle the source without breaking the result.
		if (sized == bitmap) {
			sized = bitmap.copy(bitmap.getConfig(), true);
		}
		return new BitmapDrawable(sized);
	}

	/**
	 * A mutable ARGB_8888 bitmap of the display's size.
	 */
	public static Bitmap createBitmapWithScreenSize(Activity activity) {
		return Bitmap.createBitmap(DisplayUtils.getDisplayWidth(activity),
				DisplayUtils.getDisplayHeight(activity), Bitmap.Config.ARGB_8888);
	}

	/**
	 * A copy of bitmap in which every white pixel has the given colour.
	 */
	public static Bitmap maskOutWhiteColor(Bitmap bitmap, int color) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Holds every pixel in memory as an int; 1000 × 1000 pixels takes 4 MB.
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			// Forcing the alpha to opaque makes any pure white pixel match, whatever its
			// transparency, for example 0x80FFFFFF. The replacement colour is used as given, alpha
			// included.
			if ((pixels[i] | 0xFF000000) == Color.WHITE) {
				pixels[i] = color;
			}
		}
		Bitmap masked = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		masked.setPixels(pixels, 0, w, 0, 0, w, h);
		return masked;
	}
}

/*
 * Lets the user pick any image through a content request instead of taking a photo, and decodes
 * the picked content through the content resolver. The item being replaced comes from this class's
 * own static field, not from CameraActivity's.
 */
package com.ixlelix.stylishgirl.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixlelix.stylishgirl.datamodel.Item;

import java.io.InputStream;

/**
 * Like CameraActivity, with a picture picked from the device's pictures.
 */
public class BrowseGallery extends CameraActivity {

	/**
	 * Set before this screen starts to replace an existing item's picture under its file name;
	 * null stores a new item and opens ItemInfo.
	 */
	public static Item currentItem = null;

	@Override
	protected Item getCurrentItem() {
		return currentItem;
	}

	@Override
	protected Intent pictureRequest() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		return intent;
	}

	@Override
	protected Bitmap readPicture(Intent data) throws Exception {
		// Reads straight from the picked content URI, so, unlike the camera path, no temporary
		// file is written or deleted.
		InputStream in = getContentResolver().openInputStream(data.getData());
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		return bitmap;
	}
}

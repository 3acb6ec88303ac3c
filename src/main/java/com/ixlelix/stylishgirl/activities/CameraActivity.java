package com.ixlelix.stylishgirl.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ixlelix.stylishgirl.datamodel.Item;
import com.ixlelix.stylishgirl.settings.Settings;
import com.ixlelix.stylishgirl.utils.GraphicUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * Asks the device's camera app for a photo of an item. The photo is stored as the item's picture
 * and thumbnail; a new item then goes on to ItemInfo, a retake (currentItem set) keeps its name.
 */
public class CameraActivity extends Activity {

	public static Item currentItem = null;
	/**
	 * The file the camera app writes into; kept while the camera app is in front, so that a
	 * recreated screen waits for the same photo.
	 */
	private static String capturePath = null;

	public static void reset() {
		capturePath = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start: a screen recreated while the camera app is in front must not ask
		// for a second photo; the result still arrives in onActivityResult.
		if (savedInstanceState == null) {
			startActivityForResult(pictureRequest(), 0);
		}
	}

	protected Item getCurrentItem() {
		return currentItem;
	}

	protected Intent pictureRequest() {
		// A random name in the temp folder, so no two captures share a file.
		capturePath = Settings.pictureTmpFolder + UUID.randomUUID().toString() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
		return intent;
	}

	protected Bitmap readPicture(Intent data) throws Exception {
		// The camera app writes to EXTRA_OUTPUT, so the picture is read back from that file, which
		// is then removed.
		Bitmap bitmap = BitmapFactory.decodeFile(capturePath);
		new File(capturePath).delete();
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On cancel nothing is stored; the screen closes either way, also after a failed read or
		// write.
		if (resultCode == RESULT_OK) {
			try {
				storeAndOpen(readPicture(data));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		finish();
	}

	/**
	 * Writes the picture and its half-size thumbnail; a new item gets a new name and opens
	 * ItemInfo with it.
	 */
	private void storeAndOpen(Bitmap bitmap) throws Exception {
		Item item = getCurrentItem();
		// A retake overwrites the item's existing file; a new item gets a random name.
		String name = item == null ? UUID.randomUUID().toString() + ".jpg" : item.photo;
		FileOutputStream out = new FileOutputStream(Settings.pictureFolder + name);
		bitmap.compress(Bitmap.CompressFormat.JPEG, GraphicUtils.JPEG_QUALITY, out);
		out.close();
		// The thumbnail name is the photo name with the suffix swapped, e.g. a.jpg becomes
		// a_thumbnail.jpg.
		out = new FileOutputStream(Settings.pictureThumbFolder + name.replaceAll(".jpg", "_thumbnail.jpg"));
		// Half size: a 2000x1500 photo gives a 1000x750 thumbnail.
		Bitmap thumb = GraphicUtils.sizeImageWithScale(bitmap, 0.5f).getBitmap();
		thumb.compress(Bitmap.CompressFormat.JPEG, GraphicUtils.JPEG_QUALITY_THUMB, out);
		out.close();
		thumb.recycle();
		// Only a new item goes on to ItemInfo, with the file name under "image"; a retake just
		// closes.
		if (item == null) {
			Intent myIntent = new Intent(this, ItemInfo.class);
			myIntent.putExtra("image", name);
			startActivity(myIntent);
		}
	}
}

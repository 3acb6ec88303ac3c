package com.ixlelix.stylishgirl.closet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.StartAppTest;
import com.ixlelix.stylishgirl.activities.BrowseGallery;
import com.ixlelix.stylishgirl.activities.CameraActivity;
import com.ixlelix.stylishgirl.activities.ItemInfo;
import com.ixlelix.stylishgirl.activities.MainActivity;
import com.ixlelix.stylishgirl.activities.WardrobeActivity;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Item;
import com.ixlelix.stylishgirl.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * The closet and the wish bag, reached from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClosetTest {

	/** Clicks a main-screen button and builds the screen it opens. */
	static <T extends Activity> T open(int buttonId, Class<T> screen) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(buttonId).performClick();
		return next(main, screen);
	}

	/** Builds the screen that the activity started last. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().windowFocusChanged(true).get();
	}

	/**
	 * Stands in for the device's media provider, which turns the file the camera app is to write
	 * into a content address; this one hands the file's own address back.
	 */
	public static class MediaProvider extends ContentProvider {
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Opens the camera from a screen's button and answers with a photo of w x h. */
	static CameraActivity takePhoto(Activity from, int w, int h) throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		CameraActivity camera = next(from, CameraActivity.class);
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(output.getPath().startsWith(Settings.pictureTmpFolder));
		write(output.getPath(), jpeg(w, h, Color.BLUE));
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		assertTrue(camera.isFinishing());
		return camera;
	}

	static byte[] jpeg(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	static void write(String path, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		out.write(data);
		out.close();
	}

	/** An item as the app stores one: its photo in the picture folder, its row through Data. */
	static Item item(int type, int wish, String tags) throws Exception {
		Item i = new Item();
		i.photo = UUID.randomUUID() + ".jpg";
		write(Settings.pictureFolder + i.photo, jpeg(40, 60, Color.RED));
		i.type = type;
		i.wish = wish;
		i.tags = tags;
		i.priceAndBrand = "";
		i.notes = "";
		i.size = "";
		i.style = i.season = i.subType = 1;
		switch (type) {
		case 1: Data.addTop(i); break;
		case 2: Data.addBottom(i); break;
		case 3: Data.addShoes(i); break;
		default: Data.addAcc(i); break;
		}
		return i;
	}

	static String column(Item i, String column) {
		Cursor c = Data.db.rawQuery("SELECT " + column + " FROM ITEM WHERE id=?", new String[] { "" + i.primaryKey });
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	static int count(AdapterView<?> view) {
		return view.getAdapter().getCount();
	}

	@Test
	public void closetShowsFourRowsAndWishBagItsOwn() throws Exception {
		item(1, 0, "white shirt");
		item(2, 0, "jeans");
		item(3, 0, "boots");
		item(4, 1, "red bag");
		WardrobeActivity closet = open(R.id.myClosetButton, WardrobeActivity.class);
		assertEquals("My closet", ((TextView) closet.findViewById(R.id.title)).getText().toString());
		assertTrue(StartAppTest.saveScreen(closet, "closet").contains("Accessories"));
		assertEquals(1, count((AdapterView<?>) closet.findViewById(R.id.tops)));
		assertEquals(1, count((AdapterView<?>) closet.findViewById(R.id.shoes)));
		assertEquals(0, count((AdapterView<?>) closet.findViewById(R.id.accessories)));
		WardrobeActivity wish = open(R.id.wishBagButton, WardrobeActivity.class);
		assertTrue(Data.wishClosetActive);
		assertEquals("Wish bag", ((TextView) wish.findViewById(R.id.title)).getText().toString());
		assertEquals(0, count((AdapterView<?>) wish.findViewById(R.id.tops)));
		assertEquals(1, count((AdapterView<?>) wish.findViewById(R.id.accessories)));
	}

	/** Fills ItemInfo as a person does and saves it. */
	static void saveInfo(ItemInfo info, int kind, String tags) {
		((Spinner) info.findViewById(R.id.itemKind)).setSelection(kind);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) info.findViewById(R.id.itemTags)).setText(tags);
		info.findViewById(R.id.saveItemInfo).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void cameraPhotoBecomesANewItemAtTheHeadOfItsRow() throws Exception {
		Item old = item(3, 0, "old flats");
		WardrobeActivity closet = open(R.id.myClosetButton, WardrobeActivity.class);
		closet.findViewById(R.id.cameraButton).performClick();
		ItemInfo info = next(takePhoto(closet, 200, 300), ItemInfo.class);
		String name = info.getIntent().getStringExtra("image");
		assertEquals(100, BitmapFactory.decodeFile(Settings.pictureThumbFolder + name.replace(".jpg", "_thumbnail.jpg")).getWidth());
		assertEquals(200, BitmapFactory.decodeFile(Settings.pictureFolder + name).getWidth());
		saveInfo(info, 2, "new boots");
		Item added = Data.shoes.get(0);
		assertEquals(name, added.photo);
		assertEquals(old, Data.shoes.get(1));
		assertEquals("new boots", column(added, "tags"));
		assertEquals("3", column(added, "type"));
		assertEquals("0", column(added, "wish"));
	}

	@Test
	public void pictureFromTheDeviceBecomesAWishBagItem() throws Exception {
		WardrobeActivity wish = open(R.id.wishBagButton, WardrobeActivity.class);
		wish.findViewById(R.id.galleryButton).performClick();
		BrowseGallery gallery = next(wish, BrowseGallery.class);
		Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(picture, new ByteArrayInputStream(jpeg(120, 80, Color.GREEN)));
		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		ItemInfo info = next(gallery, ItemInfo.class);
		saveInfo(info, 3, "green scarf");
		Item added = Data.wishAcc.get(0);
		assertEquals(info.getIntent().getStringExtra("image"), added.photo);
		assertEquals("1", column(added, "wish"));
		assertTrue(new File(Settings.pictureFolder + added.photo).exists());
	}
}

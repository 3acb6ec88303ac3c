/*
 * Robolectric tests that drive the closet and wish bag screens as a person would. Each test stores
 * items through Data with the item helper, opens a screen from the main activity with open, and
 * follows each started intent with next. It then checks widgets, the lists held in Data, and the
 * ITEM table read back by column. Camera and gallery pictures are faked by writing generated JPEGs
 * to the file paths or content addresses the app asks for, with MediaProvider answering the media
 * store's call. Items are stored before the screen that lists them is opened.
 */
package com.ixlelix.stylishgirl.closet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ViewFlipper;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.StartAppTest;
import com.ixlelix.stylishgirl.activities.BrowseGallery;
import com.ixlelix.stylishgirl.activities.CameraActivity;
import com.ixlelix.stylishgirl.activities.ClosetImageView;
import com.ixlelix.stylishgirl.activities.ItemCalendarHistory;
import com.ixlelix.stylishgirl.activities.OutfitScrollViewActivity;
import com.ixlelix.stylishgirl.activities.SuitcaseTest;
import com.ixlelix.stylishgirl.activities.ItemInfo;
import com.ixlelix.stylishgirl.activities.MainActivity;
import com.ixlelix.stylishgirl.activities.WardrobeActivity;
import com.ixlelix.stylishgirl.activities.WardrobeFilterActivity;
import com.ixlelix.stylishgirl.activities.WardrobeFilterResultsActivity;
import com.ixlelix.stylishgirl.calendar.CalendarActivity;
import com.ixlelix.stylishgirl.calendar.CalendarTest;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Item;
import com.ixlelix.stylishgirl.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.DateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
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
		// Each call builds and sets up its own MainActivity. Under Robolectric, performClick only
		// records the started intent, and next turns that intent into the screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(buttonId).performClick();
		return next(main, screen);
	}

	/** Builds the screen that the activity started last. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Running queued main-looper tasks first lets a start posted by a click or handler be
		// recorded before the started intent is read; otherwise getNextStartedActivity can return
		// null.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		// Comparing class names makes a wrong screen fail here with both names shown, rather than
		// later as a cast or missing-view error.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The recorded intent is passed on so the screen sees its extras, and
		// windowFocusChanged(true) gives it the focus a shown screen has on a device; several
		// tests send that focus again by hand.
		return Robolectric.buildActivity(screen, next).setup().windowFocusChanged(true).get();
	}

	/**
	 * Stands in for the device's media provider, which turns the file the camera app is to write
	 * into a content address; this one hands the file's own address back.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Only call gives an answer: it wraps the given path as a file address under EXTRA_STREAM.
		 * Whatever asks the media store about a path therefore gets that same path back, which
		 * lets takePhoto read the capture target with getPath.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		/**
		 * onCreate returns true so the provider counts as started; the other methods answer only
		 * null or zero.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Opens the camera from a screen's button and answers with a photo of w x h. */
	static CameraActivity takePhoto(Activity from, int w, int h) throws Exception {
		// The provider is registered under the media store's authority before the camera screen is
		// built, so it is already in place when CameraActivity starts.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		CameraActivity camera = next(from, CameraActivity.class);
		// CameraActivity is expected to launch the capture intent at once. Its EXTRA_OUTPUT names
		// the file the photo must be written to, and that file must lie inside
		// Settings.pictureTmpFolder.
		Intent capture = shadowOf(camera).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(output.getPath().startsWith(Settings.pictureTmpFolder));
		// Writing the JPEG here plays the camera app's part. receiveResult then reports success
		// with no data intent, so the screen has to read the photo from the output file, and it is
		// expected to finish afterwards.
		write(output.getPath(), jpeg(w, h, Color.BLUE));
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		assertTrue(camera.isFinishing());
		return camera;
	}

	/**
	 * Builds a one-colour w by h bitmap and returns it as JPEG bytes. Tests later decode files and
	 * compare widths, which survive compression: jpeg(200, 300, ...) decodes 200 wide.
	 */
	static byte[] jpeg(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * Creates or overwrites the file at path; the folder must already exist, or FileOutputStream
	 * throws.
	 */
	static void write(String path, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		out.write(data);
		out.close();
	}

	/** An item as the app stores one: its photo in the picture folder, its row through Data. */
	static Item item(int type, int wish, String tags) throws Exception {
		// The random name gives each item its own file. A 40 by 60 red JPEG is written under
		// Settings.pictureFolder before the row is stored.
		Item i = new Item();
		i.photo = UUID.randomUUID() + ".jpg";
		write(Settings.pictureFolder + i.photo, jpeg(40, 60, Color.RED));
		i.type = type;
		i.wish = wish;
		i.tags = tags;
		// Text fields get empty strings and style, season and subType get 1, so every stored
		// column has a value; some tests change these on the returned object afterwards.
		i.priceAndBrand = "";
		i.notes = "";
		i.size = "";
		i.style = i.season = i.subType = 1;
		// type picks the Data list: 1 tops, 2 bottoms, 3 shoes, and any other value accessories.
		// The wish flag is set before the add, so item(4, 1, ...) is expected in Data.wishAcc.
		switch (type) {
		case 1: Data.addTop(i); break;
		case 2: Data.addBottom(i); break;
		case 3: Data.addShoes(i); break;
		default: Data.addAcc(i); break;
		}
		return i;
	}

	/**
	 * Reads one column of the item's ITEM row straight from the database, so tests check what was
	 * stored rather than the object in memory. It returns null when no row has the item's key,
	 * which tests use to prove a delete.
	 */
	static String column(Item i, String column) {
		Cursor c = Data.db.rawQuery("SELECT " + column + " FROM ITEM WHERE id=?", new String[] { "" + i.primaryKey });
		// getString returns every value as text, so numbers compare as strings such as "3".
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	/**
	 * Counts the items the adapter offers, not the child views laid out; the two can differ, as
	 * the first test's Gallery check shows.
	 */
	static int count(AdapterView<?> view) {
		return view.getAdapter().getCount();
	}

	/**
	 * Five items: a top whose photo is emptied and synced, another top, a bottom, shoes, and a
	 * wish-bag accessory. The closet must list one top, so the empty-photo item is left out, and
	 * no accessories, since the only one is in the wish bag. The wish bag lists just that
	 * accessory and no tops.
	 */
	@Test
	public void closetShowsFourRowsAndWishBagItsOwn() throws Exception {
		Item noPhoto = item(1, 0, "no photo");
		noPhoto.photo = "";
		noPhoto.dbSync();
		item(1, 0, "white shirt");
		item(2, 0, "jeans");
		item(3, 0, "boots");
		item(4, 1, "red bag");
		WardrobeActivity closet = open(R.id.myClosetButton, WardrobeActivity.class);
		assertEquals("My closet", ((TextView) closet.findViewById(R.id.title)).getText().toString());
		// The string returned by saveScreen must contain the Accessories label.
		assertTrue(StartAppTest.saveScreen(closet, "closet").contains("Accessories"));
		assertEquals(1, count((AdapterView<?>) closet.findViewById(R.id.tops)));
		// Gallery lays out its children only after queued tasks run, so the looper is idled before
		// child views are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((Gallery) closet.findViewById(R.id.tops)).getChildCount());
		assertEquals(1, count((AdapterView<?>) closet.findViewById(R.id.shoes)));
		assertEquals(0, count((AdapterView<?>) closet.findViewById(R.id.accessories)));
		WardrobeActivity wish = open(R.id.wishBagButton, WardrobeActivity.class);
		StartAppTest.saveScreen(wish, "wishbag");
		// Opening through the wish bag button sets Data.wishClosetActive, the flag the later
		// delete-from-search test reads to tell which side it is on.
		assertTrue(Data.wishClosetActive);
		assertEquals("Wish bag", ((TextView) wish.findViewById(R.id.title)).getText().toString());
		assertEquals(0, count((AdapterView<?>) wish.findViewById(R.id.tops)));
		assertEquals(1, count((AdapterView<?>) wish.findViewById(R.id.accessories)));
	}

	/** Fills ItemInfo as a person does and saves it. */
	static void saveInfo(ItemInfo info, int kind, String tags) {
		((Spinner) info.findViewById(R.id.itemKind)).setSelection(kind);
		// Changing the kind spinner posts its selection callback; idling runs it before the tags
		// are typed and save is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) info.findViewById(R.id.itemTags)).setText(tags);
		info.findViewById(R.id.saveItemInfo).performClick();
		assertTrue(info.isFinishing());
	}

	/**
	 * Kind positions count from zero, so saveInfo with 2 stores type 3, shoes. The new item must
	 * come first in Data.shoes, ahead of the older flats, and its photo name comes from ItemInfo's
	 * image extra. The stored photo keeps its 200 width, while the thumbnail is 100 wide.
	 */
	@Test
	public void cameraPhotoBecomesANewItemAtTheHeadOfItsRow() throws Exception {
		Item old = item(3, 0, "old flats");
		WardrobeActivity closet = open(R.id.myClosetButton, WardrobeActivity.class);
		closet.findViewById(R.id.cameraButton).performClick();
		ItemInfo info = next(takePhoto(closet, 200, 300), ItemInfo.class);
		String name = info.getIntent().getStringExtra("image");
		// The thumbnail name is the photo name with .jpg replaced, so x.jpg is read as
		// x_thumbnail.jpg from the thumbnail folder.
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

	/**
	 * BrowseGallery must ask for any image with ACTION_GET_CONTENT. A 120 by 80 JPEG stream is
	 * registered for the returned content address before the result is delivered. Kind 3 is an
	 * accessory, and with the wish bag open it is expected in Data.wishAcc with wish stored as 1
	 * and its photo copied into the picture folder.
	 */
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

	/** Taps an item of a closet row and builds the item view it opens. */
	static ClosetImageView view(WardrobeActivity closet, int row, int position) {
		// The adapter's view for the position is handed to performItemClick, which fires the
		// gallery's click listener; the item view it starts is built by next.
		Gallery g = (Gallery) closet.findViewById(row);
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
		return next(closet, ClosetImageView.class);
	}

	/**
	 * Clicks one dialog button, then drains the looper so work posted by the button's listener
	 * runs before the next assertion.
	 */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title)).getText().toString();
	}

	/**
	 * Returns View.VISIBLE, INVISIBLE or GONE for the view with that id.
	 */
	static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** A finger moving along x from one point to another in 60 ms, or resting when both are equal. */
	static void touch(Activity a, float fromX, float toX) {
		// All events share one down time, the gesture start. A swipe sends two moves, one third
		// and two thirds of the way, 20 ms apart; from 100 to 400 they land at 200 and 300, with y
		// fixed at 300.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		if (fromX != toX) {
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (2 * fromX + toX) / 3, 300, 0));
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (fromX + 2 * toX) / 3, 300, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 300, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Two tops are stored, and position 0 shows the second, the newer one. The options hint shows
	 * at first and hides after four seconds. Next moves to the other item and hides itself at the
	 * row's end. A rightward swipe goes back, a leftward one goes forward, and a still tap shows
	 * the hint on the second page. Back then returns to the newer top, whose favourite flag is set
	 * and stored as 1.
	 */
	@Test
	public void itemViewPagesSwipesFavouritesAndShowsOptionsHint() throws Exception {
		item(1, 0, "first top");
		Item second = item(1, 0, "second top");
		ClosetImageView view = view(open(R.id.myClosetButton, WardrobeActivity.class), R.id.tops, 0);
		assertEquals("second top", title(view));
		StartAppTest.saveScreen(view, "closet_item");
		assertEquals(View.GONE, shown(view, R.id.photoViewMenuBack));
		assertEquals(View.VISIBLE, shown(view, R.id.tapForOptions0));
		// idleFor advances the looper clock, so tasks delayed by up to four seconds run without
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.INVISIBLE, shown(view, R.id.tapForOptions0));
		view.findViewById(R.id.photoViewMenuNext).performClick();
		assertEquals("first top", title(view));
		assertEquals(View.GONE, shown(view, R.id.photoViewMenuNext));
		touch(view, 100, 400);
		assertEquals("second top", title(view));
		touch(view, 400, 100);
		assertEquals("first top", title(view));
		touch(view, 200, 200);
		assertEquals(View.VISIBLE, shown(view, R.id.tapForOptions1));
		view.findViewById(R.id.photoViewMenuBack).performClick();
		view.findViewById(R.id.photoViewMenuFavorite).performClick();
		assertTrue(second.favorite);
		assertEquals("1", column(second, "favorite"));
	}

	@Test
	public void wishItemWithAShopLinkOpensTheBrowser() throws Exception {
		Item dress = item(1, 1, "party dress");
		dress.providerURL = "shop.example/dress";
		ClosetImageView view = view(open(R.id.wishBagButton, WardrobeActivity.class), R.id.tops, 0);
		view.findViewById(R.id.buyButton).performClick();
		Intent browser = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://shop.example/dress", browser.getDataString());
	}

	/**
	 * Info shows the stored tags. A camera retake must overwrite the item's photo file in place,
	 * and the camera screen starts nothing further; a gallery retake overwrites it again. Saving
	 * with kind 1 moves the item from tops to the head of bottoms under the same photo name. The
	 * item view finishes once it regains focus.
	 */
	@Test
	public void infoSavesChangesMovesToTheNewKindAndRetakesThePhoto() throws Exception {
		Item shirt = item(1, 0, "silk shirt");
		ClosetImageView view = view(open(R.id.myClosetButton, WardrobeActivity.class), R.id.tops, 0);
		shadowOf(view).clickMenuItem(R.id.closetMenuInfo);
		ItemInfo info = next(view, ItemInfo.class);
		assertEquals("silk shirt", ((EditText) info.findViewById(R.id.itemTags)).getText().toString());
		StartAppTest.saveScreen(info, "closet_item_info");
		shadowOf(info).clickMenuItem(R.id.itemInfoRetakeCamera);
		assertNull(shadowOf(takePhoto(info, 90, 30)).getNextStartedActivity());
		assertEquals(90, BitmapFactory.decodeFile(Settings.pictureFolder + shirt.photo).getWidth());
		shadowOf(info).clickMenuItem(R.id.itemInfoRetakeGallery);
		BrowseGallery gallery = next(info, BrowseGallery.class);
		Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
		Uri picture = Uri.parse("content://media/external/images/media/8");
		shadowOf(gallery.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg(70, 50, Color.GREEN)));
		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(70, BitmapFactory.decodeFile(Settings.pictureFolder + shirt.photo).getWidth());
		Spinner kind = (Spinner) info.findViewById(R.id.itemKind);
		// Each change is followed by idling so the kind listener reloads the category choices.
		// Switching away and back must leave Other top selected.
		kind.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		kind.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Other top", ((Spinner) info.findViewById(R.id.itemCategory)).getSelectedItem());
		String photo = shirt.photo;
		saveInfo(info, 1, "silk skirt");
		assertEquals(shirt, Data.bottoms.get(0));
		assertFalse(Data.tops.contains(shirt));
		assertEquals(photo, column(shirt, "photo"));
		assertEquals("silk skirt", column(shirt, "tags"));
		assertEquals("2", column(shirt, "type"));
		// Focus is delivered by hand because nothing else returns it to the item view in this
		// test.
		view.onWindowFocusChanged(true);
		assertTrue(view.isFinishing());
	}

	/**
	 * The only wish shoe has ordinal 4. Moving the closet's pumps to the wish bag must put them at
	 * the head of Data.wishShoes, empty Data.shoes, and store xint2 as 5, one more than that
	 * ordinal. The same menu item in the wish bag moves them back with wish 0.
	 */
	@Test
	public void itemMovesBetweenClosetAndWishBag() throws Exception {
		item(3, 1, "wished boots").ordinal = 4;
		Item pumps = item(3, 0, "red pumps");
		ClosetImageView view = view(open(R.id.myClosetButton, WardrobeActivity.class), R.id.shoes, 0);
		shadowOf(view).clickMenuItem(R.id.closetMenuToWishBag);
		assertEquals(pumps, Data.wishShoes.get(0));
		assertTrue(Data.shoes.isEmpty());
		assertEquals("1", column(pumps, "wish"));
		assertEquals("5", column(pumps, "xint2"));
		view = view(open(R.id.wishBagButton, WardrobeActivity.class), R.id.shoes, 0);
		assertEquals("red pumps", title(view));
		shadowOf(view).clickMenuItem(R.id.closetMenuToWishBag);
		assertEquals(pumps, Data.shoes.get(0));
		assertEquals("0", column(pumps, "wish"));
	}

	/**
	 * History stays hidden until the item is worn. Wearing through the picker sets used, stores it
	 * as Date.toString text in xdate1, adds a CALENDAR row for the item and finishes the view. A
	 * fresh item view then opens the history, which lists the day in the default date format;
	 * tapping the day shows one item in the gallery.
	 */
	@Test
	public void wearingAnItemOnADateIsRecordedAndShownInItsHistory() throws Exception {
		Item tee = item(1, 0, "blue tee");
		ClosetImageView view = view(open(R.id.myClosetButton, WardrobeActivity.class), R.id.tops, 0);
		assertEquals(View.GONE, shown(view, R.id.photoViewCalendarHistory));
		shadowOf(view).clickMenuItem(R.id.wearThisItem);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2026, 2, 14);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		// The deprecated Date constructor counts years from 1900 and months from zero, the same
		// month base updateDate uses, so both name one day at local midnight.
		Date day = new Date(126, 2, 14);
		assertEquals(day, tee.used);
		assertEquals(day.toString(), column(tee, "xdate1"));
		Cursor c = Data.db.rawQuery("SELECT adate FROM CALENDAR WHERE itemid=?", new String[] { "" + tee.primaryKey });
		assertTrue(c.moveToFirst());
		assertEquals(day.toString(), c.getString(0));
		assertTrue(view.isFinishing());
		view = view(open(R.id.myClosetButton, WardrobeActivity.class), R.id.tops, 0);
		view.findViewById(R.id.photoViewCalendarHistory).performClick();
		ItemCalendarHistory history = next(view, ItemCalendarHistory.class);
		StartAppTest.saveScreen(history, "closet_item_history");
		ListView dates = (ListView) history.findViewById(R.id.itemHistory);
		View row = dates.getAdapter().getView(0, null, dates);
		assertEquals(DateFormat.getDateInstance().format(day), ((TextView) row.findViewById(R.id.itemDateTextView)).getText().toString());
		dates.performItemClick(row, 0, 0);
		assertEquals(1, count((AdapterView<?>) history.findViewById(R.id.historyItemsGallery)));
	}

	/**
	 * Same flow under a German locale, with a day taken from CalendarTest.otherDay(15), so the
	 * date is written and read back under German formats. The calendar screen must then give that
	 * day the fixed colour checked at the end.
	 */
	@Test
	@Config(qualifiers = "de-rDE")
	public void aGermanUsersWornDayIsInTheHistoryAndMarkedOnTheCalendar() throws Exception {
		item(1, 0, "blue tee");
		ClosetImageView view = view(open(R.id.myClosetButton, WardrobeActivity.class), R.id.tops, 0);
		shadowOf(view).clickMenuItem(R.id.wearThisItem);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		java.util.Calendar day = CalendarTest.otherDay(15);
		picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
		press(picker, DialogInterface.BUTTON_POSITIVE);
		view = view(open(R.id.myClosetButton, WardrobeActivity.class), R.id.tops, 0);
		view.findViewById(R.id.photoViewCalendarHistory).performClick();
		ItemCalendarHistory history = next(view, ItemCalendarHistory.class);
		ListView dates = (ListView) history.findViewById(R.id.itemHistory);
		assertEquals(1, count(dates));
		dates.performItemClick(dates.getAdapter().getView(0, null, dates), 0, 0);
		assertEquals(1, count((AdapterView<?>) history.findViewById(R.id.historyItemsGallery)));
		CalendarActivity calendar = open(R.id.calendarButton, CalendarActivity.class);
		assertEquals(0xFFCCCCCC, CalendarTest.colour(calendar, day));
	}

	/**
	 * The outfit helpers build one saved outfit holding the top. Find on the bottom, which is in
	 * no outfit, only shows a toast; on the top it opens the outfit list with one filtered outfit,
	 * whose title the screen shows.
	 */
	@Test
	public void findInOutfitsOpensTheOutfitsHoldingTheItemOrSaysNone() throws Exception {
		Item top = item(1, 0, "in an outfit");
		item(2, 0, "in none");
		Data.initDummyOutfit();
		Data.addToCurrentOutfit(top);
		Data.addCurrentOutfit();
		WardrobeActivity closet = open(R.id.myClosetButton, WardrobeActivity.class);
		// The same closet screen starts both item views.
		ClosetImageView view = view(closet, R.id.bottoms, 0);
		shadowOf(view).clickMenuItem(R.id.closetMenuFind);
		assertEquals("This item is in no outfit.", ShadowToast.getTextOfLatestToast());
		view = view(closet, R.id.tops, 0);
		shadowOf(view).clickMenuItem(R.id.closetMenuFind);
		OutfitScrollViewActivity outfits = next(view, OutfitScrollViewActivity.class);
		assertEquals(1, Data.filteredOutfits.size());
		assertEquals(Data.outfits.get(0).getOutfitTitle(), title(outfits));
	}

	/**
	 * Share offers a list. Its first entry must start an intent for a fixed app package, carrying
	 * the tags at the start of the text and the photo file as the stream; the third entry starts
	 * an intent typed for email.
	 */
	@Test
	public void sharingAnItemGoesToFacebookOrTheChosenApp() throws Exception {
		Item shirt = item(1, 0, "linen shirt");
		ClosetImageView view = view(open(R.id.myClosetButton, WardrobeActivity.class), R.id.tops, 0);
		shadowOf(view).clickMenuItem(R.id.closetMenuShare);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent facebook = shadowOf(view).getNextStartedActivity();
		assertEquals("com.facebook.katana", facebook.getPackage());
		assertTrue(facebook.getStringExtra(Intent.EXTRA_TEXT).startsWith("linen shirt"));
		assertEquals(Settings.pictureFolder + shirt.photo, ((Uri) facebook.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		shadowOf(view).clickMenuItem(R.id.closetMenuShare);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("message/rfc822", shadowOf(view).getNextStartedActivity().getType());
	}

	/**
	 * First, the older top is kept but its photo is rewritten 30 wide, and the newer top is
	 * deleted from its item view; the view falls back to the kept top, and the deleted row and
	 * photo file are gone. Next, advanced delete marks one top and one shoe, empties both rows and
	 * shows the help hint. Last, the wish bag's delete-all removes every wish row, after which
	 * menu items 0 and 1 are disabled.
	 */
	@Test
	public void deletingOneItemSeveralOrTheWholeWishBag() throws Exception {
		Item kept = item(1, 0, "kept");
		write(Settings.pictureFolder + kept.photo, jpeg(30, 60, Color.GREEN));
		Item gone = item(1, 0, "gone");
		Item shoe = item(3, 0, "old shoe");
		// Built directly rather than through open, so its controller can pause and resume it
		// between the single delete and advanced delete.
		ActivityController<WardrobeActivity> controller = Robolectric.buildActivity(WardrobeActivity.class).setup();
		WardrobeActivity closet = controller.get();
		ClosetImageView view = view(closet, R.id.tops, 1);
		// Position 1 is the older top; Back moves to the newer one, which is then deleted.
		view.findViewById(R.id.photoViewMenuBack).performClick();
		shadowOf(view).clickMenuItem(R.id.closetMenuDelete);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		view.onWindowFocusChanged(true);
		assertEquals("kept", title(view));
		View page = ((ViewFlipper) view.findViewById(R.id.flipper)).getCurrentView();
		// The flipper's current page holds the photo as its first child. A width of 30 matches the
		// kept top's rewritten file, not the 40-wide default.
		assertEquals(30, ((BitmapDrawable) ((ImageView) ((ViewGroup) page).getChildAt(0)).getDrawable()).getBitmap().getWidth());
		assertEquals(1, Data.tops.size());
		assertNull(column(gone, "id"));
		assertFalse(new File(Settings.pictureFolder + gone.photo).exists());
		controller.pause().resume();
		shadowOf(closet).clickMenuItem(R.id.wardrobeAdvancedDelete);
		assertEquals("Tap the items to delete", title(closet));
		for (int row : new int[] { R.id.tops, R.id.shoes }) {
			Gallery g = (Gallery) closet.findViewById(row);
			g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
		}
		Button delete = (Button) closet.findViewById(R.id.advancedDelete);
		// The label counts marked items: one top and one shoe give 2.
		assertEquals("Delete (2)", delete.getText().toString());
		delete.performClick();
		assertTrue(Data.tops.isEmpty() && Data.shoes.isEmpty());
		assertNull(column(kept, "id"));
		assertNull(column(shoe, "id"));
		assertEquals(View.VISIBLE, shown(closet, R.id.fvtapforhelp));

		item(1, 1, "wish top");
		item(4, 1, "wish bag");
		WardrobeActivity wish = open(R.id.wishBagButton, WardrobeActivity.class);
		// The menu is created and prepared by hand so its items' enabled state can be read, and it
		// is prepared again after deleting.
		RoboMenu menu = new RoboMenu(wish);
		wish.onCreateOptionsMenu(menu);
		wish.onPrepareOptionsMenu(menu);
		assertTrue(menu.getItem(1).isEnabled());
		shadowOf(wish).clickMenuItem(R.id.wardrobeDeleteAll);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(Data.wishTops.isEmpty() && Data.wishAcc.isEmpty());
		Cursor c = Data.db.rawQuery("SELECT id FROM ITEM WHERE wish=1", null);
		assertEquals(0, c.getCount());
		wish.onPrepareOptionsMenu(menu);
		assertFalse(menu.getItem(0).isEnabled());
		assertFalse(menu.getItem(1).isEnabled());
	}

	/**
	 * Each help menu item must start a browser view intent, and the closet and the wish bag each
	 * open their own address.
	 */
	@Test
	public void helpLinksOpenTheBrowser() throws Exception {
		WardrobeActivity closet = open(R.id.myClosetButton, WardrobeActivity.class);
		shadowOf(closet).clickMenuItem(R.id.wardrobeNeedHelp);
		assertEquals("http://appblog.example/post/closet-help", shadowOf(closet).getNextStartedActivity().getDataString());
		WardrobeActivity wish = open(R.id.wishBagButton, WardrobeActivity.class);
		shadowOf(wish).clickMenuItem(R.id.wishBagNeedHelp);
		Intent browser = shadowOf(wish).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://appblog.example/post/wishbag-help", browser.getDataString());
	}

	/** Searches the closet or the wish bag from the main screen: a kind, a category, tags. */
	static ActivityController<WardrobeFilterResultsActivity> search(int button, int kind, int category, String tags) throws Exception {
		// Kind, category and tags are set in that order. Idling after the kind lets the category
		// list match it before a position is chosen. Results are built from the intent the filter
		// started as it finished.
		WardrobeActivity closet = open(button, WardrobeActivity.class);
		closet.findViewById(R.id.searchButton).performClick();
		WardrobeFilterActivity filter = next(closet, WardrobeFilterActivity.class);
		StartAppTest.saveScreen(filter, "closet_search");
		((Spinner) filter.findViewById(R.id.itemKind)).setSelection(kind);
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) filter.findViewById(R.id.itemCategory)).setSelection(category);
		((EditText) filter.findViewById(R.id.itemTags)).setText(tags);
		filter.findViewById(R.id.searchGo).performClick();
		assertTrue(filter.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		// A controller is returned so callers can pause and resume the results screen.
		return Robolectric.buildActivity(WardrobeFilterResultsActivity.class, shadowOf(filter).getNextStartedActivity()).setup();
	}

	static ClosetImageView pick(Activity results, int position) {
		GridView grid = (GridView) results.findViewById(R.id.resultsGrid);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return next(results, ClosetImageView.class);
	}

	/**
	 * Tag search ignores case: RED finds only the closet's red item, and red finds only the wish
	 * one. The wish bag row still lists both wish tops afterwards.
	 */
	@Test
	public void searchFindsTheClosetsOrTheWishBagsMatchingItems() throws Exception {
		item(1, 0, "Red silk");
		item(1, 0, "blue cotton");
		item(1, 1, "red wish");
		item(1, 1, "blue wish");
		Activity results = search(R.id.myClosetButton, 0, 0, "RED").get();
		assertEquals(1, count((AdapterView<?>) results.findViewById(R.id.resultsGrid)));
		StartAppTest.saveScreen(results, "closet_results");
		assertEquals("Red silk", title(pick(results, 0)));
		results = search(R.id.wishBagButton, 0, 0, "red").get();
		assertEquals(1, count((AdapterView<?>) results.findViewById(R.id.resultsGrid)));
		assertEquals("red wish", title(pick(results, 0)));
		assertEquals(2, count((AdapterView<?>) open(R.id.wishBagButton, WardrobeActivity.class).findViewById(R.id.tops)));
	}

	/**
	 * The three shoes end with subType 5, 2 and the default 1, changed on the objects after
	 * storing. Filtering shoes at category position 4 keeps two, the subType 1 item first and then
	 * subType 5, and drops subType 2.
	 */
	@Test
	public void categoryFilterKeepsItsOwnAndTheItemsOfNoCategory() throws Exception {
		Item boots = item(3, 0, "boots");
		Item flats = item(3, 0, "flats");
		Item any = item(3, 0, "any shoes");
		boots.subType = 5;
		flats.subType = 2;
		Activity results = search(R.id.myClosetButton, 2, 4, "").get();
		GridView grid = (GridView) results.findViewById(R.id.resultsGrid);
		assertEquals(2, count(grid));
		assertEquals("any shoes", title(pick(results, 0)));
		assertEquals("boots", title(pick(results, 1)));
	}

	@Test
	public void anItemDeletedFromSearchResultsLeavesTheFilteredView() throws Exception {
		// For the closet and then the wish bag, red bottoms are searched and the first result, the
		// jeans added last, is deleted. Data.getBottoms must then hold only the active side's
		// skirt, and after a pause and resume the results show that skirt first.
		Item skirt = item(2, 0, "red skirt");
		item(2, 0, "red jeans");
		Item wishSkirt = item(2, 1, "red wish skirt");
		item(2, 1, "red wish jeans");
		for (int button : new int[] { R.id.myClosetButton, R.id.wishBagButton }) {
			ActivityController<WardrobeFilterResultsActivity> results = search(button, 1, 0, "red");
			ClosetImageView view = pick(results.get(), 0);
			shadowOf(view).clickMenuItem(R.id.closetMenuDelete);
			press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
			assertEquals(Arrays.asList(Data.wishClosetActive ? wishSkirt : skirt), Data.getBottoms());
			results.pause().resume();
			assertEquals(Data.wishClosetActive ? "red wish skirt" : "red skirt", title(pick(results.get(), 0)));
		}
	}

	@Test
	public void searchMatchesBrandPriceAndNotesWhateverTheirCase() throws Exception {
		// Besides tags, search matches priceAndBrand and notes, both set on the objects after
		// storing; each query yields one result.
		item(1, 0, "linen top").priceAndBrand = "Mango 59";
		item(1, 0, "silk top").notes = "Gift from Anna";
		item(1, 0, "cotton top");
		Activity results = search(R.id.myClosetButton, 0, 0, "Mango").get();
		assertEquals(1, count((AdapterView<?>) results.findViewById(R.id.resultsGrid)));
		assertEquals("linen top", title(pick(results, 0)));
		results = search(R.id.myClosetButton, 0, 0, "Anna").get();
		assertEquals(1, count((AdapterView<?>) results.findViewById(R.id.resultsGrid)));
		assertEquals("silk top", title(pick(results, 0)));
	}

	// The rows a deleted item leaves behind

	@Test
	public void aDeletedItemLeavesNeitherItsSuitcasePlaceNorItsWornDaysToTheNextNewItem() throws Exception {
		// The old top is put in a suitcase, worn and deleted. The next new item is expected to
		// reuse its primary key, yet it must have no worn days and no suitcase entry after
		// SuitcaseTest.restart, so the delete has to clear both rows tied to that key.
		Item old = item(1, 0, "old top");
		Data.addItemToSuitcase(old);
		ClosetImageView view = view(open(R.id.myClosetButton, WardrobeActivity.class), R.id.tops, 0);
		shadowOf(view).clickMenuItem(R.id.wearThisItem);
		// The picker is left at its opening date; any day serves here.
		press((DatePickerDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		view = view(open(R.id.myClosetButton, WardrobeActivity.class), R.id.tops, 0);
		shadowOf(view).clickMenuItem(R.id.closetMenuDelete);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Item fresh = item(1, 0, "new top");
		assertEquals(old.primaryKey, fresh.primaryKey);
		java.util.ArrayList<Date> worn = new java.util.ArrayList<Date>();
		Data.getCalendarEntriesForItem(fresh.primaryKey, worn);
		assertTrue(worn.isEmpty());
		SuitcaseTest.restart();
		assertTrue(Data.suitcase.isEmpty());
	}
}

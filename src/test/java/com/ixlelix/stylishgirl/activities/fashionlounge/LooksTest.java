/*
 * Robolectric tests of the fashion lounge looks, run against the stub server. openLooks walks from
 * the main screen through the lounge and the most-wanted list into a looks category. waitFor then
 * polls until the fetch has filled Data.currentLooksCategory. The tests read the shown look from
 * FLSettings.currentLook, step or swipe through looks, open a look's story and products, build an
 * outfit into the wish bag and check the size of the shared picture.
 */
package com.ixlelix.stylishgirl.activities.fashionlounge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.activities.MainActivity;
import com.ixlelix.stylishgirl.activities.OutfitListActivity;
import com.ixlelix.stylishgirl.activities.shopstyle.SSItemView;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Outfit;
import com.ixlelix.stylishgirl.datamodel.OutfitItem;
import com.ixlelix.stylishgirl.remote.datamodel.SSCategory;
import com.ixlelix.stylishgirl.remote.datamodel.SSItem;
import com.ixlelix.stylishgirl.remote.datamodel.SSLook;
import com.ixlelix.stylishgirl.settings.FLSettings;
import com.ixlelix.stylishgirl.settings.Settings;
import com.ixlelix.stylishgirl.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Browsing looks, their story and products, an outfit made from a look and sharing a look, from
 * the main screen against the stubs/ server.
 */
@RunWith(RobolectricTestRunner.class)
public class LooksTest {

	@BeforeClass
	public static void startStub() throws Exception {
		StubServer.start();
	}

	@Before
	public void freshCategories() {
		// The fetched categories and the current look live in static FLSettings fields that the
		// test application does not reset, so they are cleared here to make each test fetch its
		// category anew.
		FLSettings.ssTopRatedLookCategory = FLSettings.ssCelebritiesLookCategory = null;
		FLSettings.ssFeaturedLookCategory = FLSettings.ssNewLookCategory = null;
		FLSettings.currentLook = null;
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 200 times, 50 ms apart, about ten seconds in all, idling the main looper
		// each round so work posted to it runs. A last idle and check follow, so a condition met
		// on the final round still passes.
		for (int i = 0; i < 200 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
		assertTrue("timed out", done.call());
	}

	static void waitForLooks(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count must match exactly, so a batch that brings more looks than expected
				// also times out.
				return Data.currentLooksCategory.looks.size() == count;
			}
		});
	}

	/** Main screen, fashion lounge, most wanted, the category's row: its first batch of looks, shown. */
	static SSLooksActivity openLooks(int category, int firstBatch) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoungeActivity lounge = LoungeTest.open(main, R.id.loungeButton, LoungeActivity.class);
		// Row 3 of the lounge menu opens the most-wanted list, and that list's row numbered by
		// category opens the looks screen.
		Intent mostWanted = LoungeTest.clickRow(lounge, (ListView) lounge.findViewById(R.id.ss_menu), 3);
		TopFashionList list = Robolectric.buildActivity(TopFashionList.class, mostWanted).setup().get();
		Intent looks = LoungeTest.clickRow(list, list.getListView(), category);
		ActivityController<SSLooksActivity> c = Robolectric.buildActivity(SSLooksActivity.class, looks).setup();
		waitForLooks(firstBatch);
		c.windowFocusChanged(true);
		ShadowLooper.idleMainLooper();
		return c.get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void swipe(Activity a, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// A drag at y = 300 from fromX to toX over 100 ms, with one move at the midpoint; as the
		// first test shows, 100 to 400 goes back a look and 400 to 100 goes forward.
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void topRatedLooksOneAtATimeWithMoreFetchedOnTheWay() throws Exception {
		SSLooksActivity looks = openLooks(0, 10);
		// A category with many looks shows them one at a time in sslzero rather than the grid,
		// with no Back on the first look.
		assertTrue(shown(looks, R.id.sslzero));
		assertFalse(shown(looks, R.id.ssgzero));
		assertFalse(shown(looks, R.id.ssLooksMenuBack));
		assertEquals("City Weekend", FLSettings.currentLook.getTitle());

		click(looks, R.id.ssLooksMenuNext);
		assertEquals("Office Chic", FLSettings.currentLook.getTitle());
		assertTrue(shown(looks, R.id.ssLookStory));
		swipe(looks, 100, 400);
		assertEquals("City Weekend", FLSettings.currentLook.getTitle());
		swipe(looks, 400, 100);
		assertEquals("Office Chic", FLSettings.currentLook.getTitle());

		// The eighth look of a batch fetches the next one, from min=10: the last two, and no more.
		for (int i = 1; i < 7; i++)
			click(looks, R.id.ssLooksMenuNext);
		waitForLooks(12);
		String request = "";
		// The requests are copied to an array before they are walked, and the last look request is
		// kept.
		for (String each : StubServer.requests.toArray(new String[0]))
			if (each.contains("/apiGetLooks?")) request = each;
		assertTrue(request, request.startsWith("http://api.shopstyle.com/action/apiGetLooks?"));
		assertTrue(request, request.endsWith("&type=TopRated&min=10&count=10"));
		SSCategory cat = Data.currentLooksCategory;
		// The look with key 511 is the first of the new batch, at index 10.
		assertEquals(511, cat.looks.get(10).primaryKey);
		assertEquals(12, cat.currentCount);
		assertTrue(cat.maxedOut);
		// Four more clicks from the eighth look, at index 7, reach index 11, the last of twelve,
		// where Next is hidden.
		for (int i = 7; i < 11; i++)
			click(looks, R.id.ssLooksMenuNext);
		assertEquals("Hat Season", FLSettings.currentLook.getTitle());
		assertFalse(shown(looks, R.id.ssLooksMenuNext));
	}

	@Test
	public void gridLooksShowTheirProductsAndASingleLookIsShown() throws Exception {
		SSLooksActivity looks = openLooks(2, 1);
		GridView grid = (GridView) looks.findViewById(R.id.ssgzero);
		// Category 2 has a single look, shown as a grid of its three products with neither Next
		// nor Back.
		assertTrue(shown(looks, R.id.ssgzero));
		assertFalse(shown(looks, R.id.sslzero));
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Editor's Pick", FLSettings.currentLook.getTitle());
		assertFalse(shown(looks, R.id.ssLooksMenuNext));
		assertFalse(shown(looks, R.id.ssLooksMenuBack));
	}

	@Test
	public void looksWithFewerThanTwoProductsAreLeftOut() throws Exception {
		openLooks(3, 4);
		SSCategory cat = Data.currentLooksCategory;
		// Only the four looks with at least two products are counted and kept, and the category is
		// marked as fully fetched.
		assertEquals(4, cat.currentCount);
		assertTrue(cat.maxedOut);
		for (SSLook look : cat.looks)
			assertTrue(look.items.size() >= 2);
	}

	@Test
	public void aLooksStoryItsProductsAndAProduct() throws Exception {
		SSLooksActivity looks = openLooks(1, 3);
		assertTrue(shown(looks, R.id.ssLookStory));
		click(looks, R.id.ssLookStory);
		Intent story = shadowOf(looks).getNextStartedActivity();
		assertEquals(SSLookStory.class.getName(), story.getComponent().getClassName());
		SSLookStory storyScreen = Robolectric.buildActivity(SSLookStory.class, story).setup().get();
		// The story screen loads the look's text into a WebView as data, so the title is checked
		// in the last loaded data.
		assertTrue(shadowOf((WebView) storyScreen.findViewById(R.id.ssLookStoryTitle)).getLastLoadDataWithBaseURL().data
				.contains("Red Carpet"));

		click(looks, R.id.ssLookDetails);
		Intent details = shadowOf(looks).getNextStartedActivity();
		SSLookItemsList list = Robolectric.buildActivity(SSLookItemsList.class, details).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.outfitItemsList);
		assertEquals(3, rows.getCount());
		View row = rows.getAdapter().getView(1, null, rows);
		SSItem piece = FLSettings.currentLook.items.get(1);
		// Each product row reads brand or title, then a line break, then its price.
		assertEquals(piece.brandOrTitle() + "\n" + piece.priceStringForPiece(),
				((TextView) row.findViewById(R.id.lookItemTextDesciption)).getText().toString());

		Intent product = LoungeTest.clickRow(list, rows, 1);
		assertEquals(SSItemView.class.getName(), product.getComponent().getClassName());
		// A product opened from a look is browse-only, and its title shows the sale price in
		// brackets before the brand.
		assertTrue(product.getBooleanExtra("browseOnly", false));
		ActivityController<SSItemView> item = Robolectric.buildActivity(SSItemView.class, product).setup();
		item.windowFocusChanged(true);
		assertEquals("(" + piece.salePriceWithCurrency() + ") " + piece.getBrand(),
				((TextView) item.get().findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void anOutfitIsMadeFromALooksProducts() throws Exception {
		SSLooksActivity looks = openLooks(3, 4);
		final SSLook look = FLSettings.currentLook;
		click(looks, R.id.ssLooksAddOutfit);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Data.outfits.size() == 1;
			}
		});
		Outfit outfit = Data.outfits.get(0);
		// The outfit is tagged with the look's title and has one piece for each product.
		assertEquals(look.getTitle(), outfit.tags);
		assertEquals(look.items.size(), outfit.items.size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Each product becomes a wish item row and an outfititem row linked to the new outfit's
		// key.
		assertEquals(look.items.size(), count("SELECT COUNT(*) FROM item WHERE wish = 1"));
		assertEquals(look.items.size(), count("SELECT COUNT(*) FROM outfititem WHERE outfitid = ?", "" + outfit.primaryKey));
		// Fresh Start: a top and a skirt, each stored with its picture in the wish bag.
		assertEquals(1, Data.wishTops.size());
		assertEquals(1, Data.wishBottoms.size());
		for (OutfitItem piece : outfit.items) {
			assertEquals(1, piece.theItem.wish);
			assertTrue(new File(Settings.pictureFolder + piece.theItem.photo).length() > 0);
		}
		// A fresh main screen's My outfits list shows the new outfit as well.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		OutfitListActivity mine = LoungeTest.open(main, R.id.myOutfitsButton, OutfitListActivity.class);
		assertEquals(1, ((ListView) mine.findViewById(R.id.outfitlistview)).getAdapter().getCount());
	}

	@Test
	public void aLooksBagAndEarringsGoToTheirOwnAccessoryRows() throws Exception {
		click(openLooks(2, 1), R.id.ssLooksAddOutfit);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Data.outfits.size() == 1;
			}
		});
		// Editor's Pick: a dress, boots and a shoulder bag (".../browse/shoulder-bags?...").
		assertEquals(1, Data.wishAcc.size());
		// The bag's subtype is worked out from its seeMoreURL, as the earrings item built here
		// shows with another URL.
		assertEquals(7, Data.wishAcc.get(0).subType);
		SSItem earrings = new SSItem(1, 0);
		earrings.seeMoreURL = "http://www.shopstyle.com/browse/earrings?fl=b101";
		assertEquals(19, earrings.accSubCat());
	}

	static int count(String sql, String... args) {
		Cursor c = Data.db.rawQuery(sql, args);
		// An aggregate query returns one row, so the first column of the first row is the count;
		// the cursor is closed before returning.
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void makingAnOutfitWithoutLooksClosesItsDialog() throws Exception {
		// A category is built directly and a looks screen is started without an intent; waiting
		// for maxedOut lets its fetch end with no looks.
		Data.currentLooksCategory = new SSCategory("Nothing", "Nothing", -1, 0, 0);
		SSLooksActivity looks = Robolectric.buildActivity(SSLooksActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Data.currentLooksCategory.maxedOut;
			}
		});
		click(looks, R.id.ssLooksAddOutfit);
		// The latest dialog after the click is the one shown while the outfit is being made; it
		// must close even though there is nothing to build from.
		final Dialog creating = ShadowDialog.getLatestDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !creating.isShowing();
			}
		});
		assertEquals(0, Data.outfits.size());
	}

	@Test
	public void aLookIsSharedAsOnePictureOrItsProductsSideBySide() throws Exception {
		File picture = new File(Settings.pictureFolder + "lookscache.jpg");
		Bitmap side = sharedPicture(openLooks(3, 4), picture);
		// Category 3's first look is shared as its two products side by side, 2 × 120 wide and 160
		// high; the first top-rated look is shared as one picture of 360 by 480.
		assertEquals(2 * 120, side.getWidth());
		assertEquals(160, side.getHeight());
		Bitmap one = sharedPicture(openLooks(0, 10), picture);
		assertEquals(360, one.getWidth());
		assertEquals(480, one.getHeight());
	}

	static Bitmap sharedPicture(SSLooksActivity looks, File picture) throws Exception {
		// The old file is removed first, so a picture left by an earlier share cannot pass for
		// this one.
		picture.delete();
		shadowOf(looks).clickMenuItem(R.id.ssLookMenuShare);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// A ProgressDialog is itself an AlertDialog, so it is ruled out here to wait past
				// the progress step for the Share dialog.
				return d != null && d.isShowing() && !(d instanceof ProgressDialog);
			}
		});
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Share", shadowOf(share).getTitle().toString());
		share.dismiss();
		// The file is decoded back here; if it was not written, decodeFile gives null.
		return BitmapFactory.decodeFile(picture.getPath());
	}
}

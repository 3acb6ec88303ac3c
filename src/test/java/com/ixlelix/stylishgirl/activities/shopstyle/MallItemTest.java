/*
 * Tests the product screen, SSItemView, reached through MallTest.openProducts against a stub
 * server that is started once before the class. openItem taps a grid cell and builds the product
 * screen from the started intent. It then gives the screen window focus and polls until the
 * picture has replaced the wait placeholder. The tests page with buttons and swipes and use the
 * options menu for details, buying, one-brand and similar searches. They also add products to the
 * wish bag, checked through Data's lists, the picture files and the ITEM table, and they share a
 * product. Results come back from other threads, so checks that depend on them poll through
 * MallTest.waitFor. The URLs the stub server received are read back with last.
 */
package com.ixlelix.stylishgirl.activities.shopstyle;

import static com.ixlelix.stylishgirl.activities.shopstyle.MallTest.click;
import static com.ixlelix.stylishgirl.activities.shopstyle.MallTest.last;
import static com.ixlelix.stylishgirl.activities.shopstyle.MallTest.next;
import static com.ixlelix.stylishgirl.activities.shopstyle.MallTest.openProducts;
import static com.ixlelix.stylishgirl.activities.shopstyle.MallTest.refocus;
import static com.ixlelix.stylishgirl.activities.shopstyle.MallTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Item;
import com.ixlelix.stylishgirl.remote.datamodel.SSItem;
import com.ixlelix.stylishgirl.settings.Settings;
import com.ixlelix.stylishgirl.stubs.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A product of the mall from the main screen, against the stubs/ server: paging through the
 * products, its menu, adding it to the wish bag and sharing it.
 */
@RunWith(RobolectricTestRunner.class)
public class MallItemTest {

	@BeforeClass
	public static void startStub() throws Exception {
		// Every test here calls openProducts, which depends on this server answering the app's
		// requests.
		StubServer.start();
	}

	/** Taps the grid's product at position: the product screen, its picture loaded. */
	static SSItemView openItem(SSProductsView products, int position) throws Exception {
		GridView grid = (GridView) products.findViewById(R.id.resultsGrid);
		// The cell is built from the adapter, so the click does not depend on the grid having laid
		// out its children.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		final SSItemView view = next(products, SSItemView.class);
		// The picture is awaited only after focus is given by hand, because setup() does not
		// deliver window focus.
		view.onWindowFocusChanged(true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ImageView iv = (ImageView) view.findViewById(R.id.sszero);
				// The picture counts as loaded once the drawable at R.id.sszero was not created
				// from the wait resource.
				return shadowOf(iv.getDrawable()).getCreatedFromResId() != R.drawable.wait;
			}
		});
		return view;
	}

	static String title(Activity view) {
		return ((TextView) view.findViewById(R.id.title)).getText().toString();
	}

	/**
	 * Builds the expected screen title. For example, a sale price string "$40" and brand "Coralie"
	 * give "($40) Coralie".
	 */
	static String titleOf(SSItem item) {
		return "(" + item.salePriceWithCurrency() + ") " + item.getBrand();
	}

	/**
	 * Sends down at fromX, a move to the midpoint and up at toX, 20 ms apart on the row y=300.
	 * Going from 400 to 100 is a leftward swipe, which shows the next product; going from 100 to
	 * 400 shows the previous one.
	 */
	static void swipe(Activity a, float fromX, float toX) {
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, toX, 300, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void productPagesWithButtonsAndSwipesAndItsMenuOpensDetailsBuyAndOneBrand() throws Exception {
		// Category 0, sub-category 2 is the dresses grid, and the test keeps its first page of
		// items for comparison.
		SSProductsView products = openProducts(0, 2);
		List<SSItem> items = products.cat.items;
		SSItemView view = openItem(products, 0);
		assertEquals(titleOf(items.get(0)), title(view));
		// Back is hidden on the first product and shows once the screen has moved on.
		assertEquals(View.GONE, view.findViewById(R.id.ssItemViewMenuBack).getVisibility());
		click(view, R.id.ssItemViewMenuNext);
		assertEquals(titleOf(items.get(1)), title(view));
		swipe(view, 400, 100);
		assertEquals(titleOf(items.get(2)), title(view));
		swipe(view, 100, 400);
		assertEquals(titleOf(items.get(1)), title(view));
		assertEquals(View.VISIBLE, view.findViewById(R.id.ssItemViewMenuBack).getVisibility());

		shadowOf(view).clickMenuItem(R.id.ssItemMenuInfo);
		SSItemDetails details = next(view, SSItemDetails.class);
		// An identity check: the details screen holds the very SSItem from the category's list.
		assertTrue(details.item == items.get(1));
		// The page's colour styles carry a "#"; it goes in whole, with the description after them.
		assertTrue(shadowOf((WebView) details.findViewById(R.id.ssItemDetailsDescription)).getLastLoadDataWithBaseURL()
				.data.contains("color:#222222'>" + items.get(1).getDescription()));
		// Buy on the details screen opens the product's full page, the same page as the Buy item
		// in the product screen's menu below.
		click(details, R.id.ssItemDetailsBuy);
		assertEquals(items.get(1).fullProductPage, shadowOf(details).getNextStartedActivity().getDataString());

		shadowOf(view).clickMenuItem(R.id.ssItemMenuBuy);
		Intent buy = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals(items.get(1).fullProductPage, buy.getDataString());

		String brand = items.get(1).getBrand();
		// The one-brand item finishes the product screen and makes the grid reload with a search
		// on that brand.
		shadowOf(view).clickMenuItem(R.id.ssItemMenuOneBrand);
		assertTrue(view.isFinishing());
		refocus(products);
		assertEquals(brand, ((TextView) products.findViewById(R.id.descriptionCat)).getText().toString());
		// The brand search carries no category parameter, so the loop below must find at least one
		// product that is not a dress, while every product keeps the brand.
		assertFalse(last("apiSearch").contains("cat="));
		boolean otherThanDresses = false;
		for (SSItem item : products.cat.items) {
			assertEquals(brand, item.getBrand());
			otherThanDresses |= !item.seeMoreURL.contains("dresses");
		}
		assertTrue(otherThanDresses);
	}

	@Test
	public void pagingOnInTheProductScreenFetchesTheNextPage() throws Exception {
		// Position 23 is near the end of the first page of 30. The first Next moves to 24 and
		// starts fetching the next page, after which the category holds 35 items.
		final SSProductsView products = openProducts(0, 2);
		final SSItemView view = openItem(products, 23);
		click(view, R.id.ssItemViewMenuNext);
		// Waits both for the appended items and for view.fetching to clear, so the following
		// clicks do not race the fetch.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return products.cat.items.size() == 35 && !view.fetching;
			}
		});
		// Ten more clicks move from 24 to 34, the last product, whose Next button is then hidden.
		for (int i = 25; i <= 34; i++)
			click(view, R.id.ssItemViewMenuNext);
		assertEquals(titleOf(products.cat.items.get(34)), title(view));
		assertEquals(View.GONE, view.findViewById(R.id.ssItemViewMenuNext).getVisibility());
	}

	@Test
	public void similarProductsSearchTheProductsKeywordsAndColour() throws Exception {
		SSProductsView products = openProducts(0, 2);
		SSItem piece = products.cat.items.get(0);
		// The similar item searches with words from the first product and its colour while keeping
		// the dresses category, as the expected query shows.
		shadowOf(openItem(products, 0)).clickMenuItem(R.id.ssItemMenuSimilar);
		refocus(products);
		assertTrue(last("apiSearch"), last("apiSearch").contains("&cat=dresses&fts=women+Knit+Brown+Brown&"));
		assertTrue(products.cat.items.size() > 1);
		for (SSItem item : products.cat.items)
			assertTrue(item.getDescription(), item.getDescription().matches(".*knit.*brown.*"));
		// The product captured before the search still has its own description.
		assertEquals("A women's knit dress in brown.", piece.getDescription());
	}

	/**
	 * Reads the wished items' type and photo straight from the app's database, bypassing Data's
	 * in-memory lists.
	 */
	static Cursor wishRows() {
		return Data.db.rawQuery("select type, photo from ITEM where wish = 1", null);
	}

	@Test
	public void addingAProductPutsItInTheWishBagRowOfItsKind() throws Exception {
		// Adds the first dress. It must land in Data.wishTops with type 1 and subType 2, and the
		// database row must carry the same type and photo.
		SSItemView view = openItem(openProducts(0, 2), 0);
		click(view, R.id.ssItemViewAddWishBag);
		assertEquals(1, Data.wishTops.size());
		Item dress = Data.wishTops.get(0);
		assertEquals(1, dress.type);
		assertEquals(2, dress.subType);
		assertTrue(new File(Settings.pictureFolder + dress.photo).length() > 0);
		// The thumbnail name puts _thumbnail before the extension; for example, a.jpg becomes
		// a_thumbnail.jpg. Both files must be non-empty.
		assertTrue(new File(Settings.pictureThumbFolder + dress.photo.replace(".jpg", "_thumbnail.jpg")).length() > 0);
		Cursor rows = wishRows();
		assertTrue(rows.moveToFirst());
		assertEquals(1, rows.getInt(0));
		assertEquals(dress.photo, rows.getString(1));
		rows.close();
	}

	@Test
	public void aSubCategoryWithoutAKindLetsTheProductTellItsKind() throws Exception {
		// In this sub-category the products' names tell their kind: two running pants, then a
		// sports top. Adding product 0 and product 2 must put one in wishBottoms with subType 3
		// and one in wishTops with subType 4.
		SSProductsView products = openProducts(0, 5);
		assertTrue(names(products.cat.items).matches("\\[[A-Za-z ]+ Running Pants, [A-Za-z ]+ Running Pants, [A-Za-z ]+ Sports Top, .*"));
		final SSItemView view = openItem(products, 0);
		click(view, R.id.ssItemViewAddWishBag);
		click(view, R.id.ssItemViewMenuNext);
		click(view, R.id.ssItemViewMenuNext);
		// openItem only waited for the first picture, so the third product's picture at R.id.sstwo
		// is awaited before that product is added.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ImageView iv = (ImageView) view.findViewById(R.id.sstwo);
				// The null check covers a view that has no drawable yet.
				return iv.getDrawable() != null && shadowOf(iv.getDrawable()).getCreatedFromResId() != R.drawable.wait;
			}
		});
		click(view, R.id.ssItemViewAddWishBag);
		assertEquals(1, Data.wishBottoms.size());
		assertEquals(3, Data.wishBottoms.get(0).subType);
		assertEquals(1, Data.wishTops.size());
		assertEquals(4, Data.wishTops.get(0).subType);
	}

	/**
	 * Returns the product names in List.toString form, for example "[A, B]", so a regular
	 * expression can check their order.
	 */
	static String names(List<SSItem> items) {
		List<String> names = new ArrayList<String>();
		for (SSItem item : items)
			names.add(item.getProductName());
		return names.toString();
	}

	@Test
	public void sharingFetchesThePictureOpensTheShareDialogAndOffersTheShortLink() throws Exception {
		SSProductsView products = openProducts(0, 2);
		final SSItem item = products.cat.items.get(0);
		final SSItemView view = openItem(products, 0);
		// The share item fetches the product's picture and then starts a chooser and shows a share
		// dialog. The poll collects each started intent as it is popped, because
		// getNextStartedActivity removes it. The poll stops once the latest alert dialog is not
		// the progress dialog.
		shadowOf(view).clickMenuItem(R.id.ssItemMenuShare);
		final List<Intent> started = new ArrayList<Intent>();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent i = shadowOf(view).getNextStartedActivity();
				if (i != null)
					started.add(i);
				return started.size() > 0 && ShadowAlertDialog.getLatestAlertDialog() != null
						&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
			}
		});
		// The shared picture is written to mallcache.jpg in the picture folder.
		assertTrue(new File(Settings.pictureFolder + "mallcache.jpg").length() > 0);
		Intent chooser = started.get(0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text is the brand followed by a short link, and the shortener request must
		// carry the product page URL-encoded as longUrl.
		assertTrue(text, text.matches(item.getBrand() + " http://bit\\.ly/[0-9a-z]+"));
		assertTrue(last("/shorten?").contains("longUrl=" + java.net.URLEncoder.encode(item.fullProductPage, "UTF-8")));

		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(share.isShowing());
		int email = -1;
		// Finds the E-mail row by its label; email stays -1 if no row matches.
		for (int i = 0; i < share.getListView().getAdapter().getCount(); i++) {
			if ("E-mail".equals(share.getListView().getAdapter().getItem(i)))
				email = i;
		}
		shadowOf(share).clickOnItem(email);
		Intent mail = shadowOf(view).getNextStartedActivity();
		assertNotNull(mail);
		assertEquals("message/rfc822", mail.getType());
		// The mail text starts with the full product page, not the short link.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(item.fullProductPage));
	}
}

/*
 * Drives the mall from the main screen through a category and a sub-category to the product grid,
 * against a stub server started before the class. The class also holds the helpers that
 * MallItemTest imports. Network work finishes on other threads, so waitFor alternates idling the
 * main looper with short sleeps until a condition holds. StubServer.requests records the URLs the
 * app asked for, and requests and last let tests check their query strings. The tests cover the
 * menu rows and their intent extras, fetching the next page on scroll, sockets left after grid
 * pictures load, the filter screen and its histogram pickers, a Japanese locale and the price
 * bounds. Some tests set Settings statics directly, and one clears a private SSCategory static
 * through reflection.
 */
package com.ixlelix.stylishgirl.activities.shopstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.activities.MainActivity;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.remote.datamodel.SSCategory;
import com.ixlelix.stylishgirl.remote.datamodel.SSItem;
import com.ixlelix.stylishgirl.settings.Settings;
import com.ixlelix.stylishgirl.stubs.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The shopping mall from the main screen, against the stubs/ server: the category menus, the
 * product grid with its paging, and the filter.
 */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

	@BeforeClass
	public static void startStub() throws Exception {
		StubServer.start();
	}

	/**
	 * Polls up to 400 times, 50 ms apart, which is about 20 seconds. Each round idles the main
	 * looper so results posted back from background threads are delivered. A last idle and check
	 * make a timeout fail with "timed out" instead of hanging.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
		assertTrue("timed out", done.call());
	}

	/**
	 * Pops the next started intent, asserts its target and builds that screen fully set up. If
	 * nothing was started, the intent is null and getComponent throws.
	 */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void clickRow(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		// populateItems builds the row views without a real layout. The row is looked up relative
		// to the first visible position, so the lookup still works if the list is scrolled.
		shadowOf(list).populateItems();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// Passes the adapter's own item id, not the position, to the click.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Looks at the latest dialog of any kind, and is false when no dialog has been shown yet.
	 */
	static boolean progressShowing() {
		Dialog progress = ShadowDialog.getLatestDialog();
		return progress != null && progress.isShowing();
	}

	/** The products view's window gets the focus back (after its progress dialog, or a screen it opened). */
	static void refocus(final SSProductsView products) throws Exception {
		// The first focus lets the screen start loading. The wait needs at least one item and no
		// progress dialog showing, so a search that returns nothing times out here.
		products.onWindowFocusChanged(true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return products.cat.items.size() > 0 && !progressShowing();
			}
		});
		// Focus is given again after the load, as the screen would get it back when its progress
		// dialog closes.
		products.onWindowFocusChanged(true);
	}

	/** Opens the mall, a category and a sub-category: the grid of that sub-category's first page. */
	static SSProductsView openProducts(int category, int subCategory) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.shoppingButton);
		ShoppingMallActivity mall = next(main, ShoppingMallActivity.class);
		// Category and sub-category are zero-based row positions in the two menus.
		clickRow(mall, R.id.ss_menu, category);
		SubCategoryActivity sub = next(mall, SubCategoryActivity.class);
		clickRow(sub, R.id.ss_menu, subCategory);
		SSProductsView products = next(sub, SSProductsView.class);
		refocus(products);
		return products;
	}

	static List<String> requests(String part) {
		List<String> found = new ArrayList<String>();
		// The stub server appends to this list from its own thread, so it is read under the list's
		// lock. Matches come back in arrival order.
		synchronized (StubServer.requests) {
			for (String r : StubServer.requests) {
				if (r.contains(part))
					found.add(r);
			}
		}
		return found;
	}

	/**
	 * Returns the latest matching request. It throws IndexOutOfBoundsException when nothing
	 * matched.
	 */
	static String last(String part) {
		List<String> found = requests(part);
		return found.get(found.size() - 1);
	}

	/**
	 * Returns the histogram rows' labels, each of the form name(count), such as "Green(2)".
	 */
	static List<String> labels(HistogramValueSelector selector) {
		ListView list = (ListView) selector.findViewById(R.id.histogramList);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			labels.add((String) list.getAdapter().getItem(i));
		return labels;
	}

	@Test
	public void mallMenuOpensEachCategoryWithItsIndexAndName() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.shoppingButton);
		ShoppingMallActivity mall = next(main, ShoppingMallActivity.class);
		assertEquals("Shopping mall", ((TextView) mall.findViewById(R.id.descriptionCat)).getText().toString());
		ListView menu = (ListView) mall.findViewById(R.id.ss_menu);
		// Pairs each category name with the number of sub-category rows it must show.
		String[] names = { "Clothing", "Shoes", "Bags", "Accessories", "Intimates", "Jewelry", "Beauty" };
		int[] rows = { 11, 9, 8, 5, 12, 8, 7 };
		assertEquals(names.length, menu.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			clickRow(mall, R.id.ss_menu, i);
			// peek leaves the intent queued, so next() can still pop it and build the sub-category
			// screen.
			Intent intent = shadowOf(mall).peekNextStartedActivity();
			assertEquals(i, intent.getIntExtra("index", -1));
			assertEquals(names[i], intent.getStringExtra("category"));
			SubCategoryActivity sub = next(mall, SubCategoryActivity.class);
			assertEquals(names[i], ((TextView) sub.findViewById(R.id.descriptionCat)).getText().toString());
			assertEquals(rows[i], ((ListView) sub.findViewById(R.id.ss_menu)).getAdapter().getCount());
		}
	}

	@Test
	public void subCategoryShowsBrandAndPriceAndFetchesTheNextPageOnScrolling() throws Exception {
		final SSProductsView products = openProducts(0, 2);
		assertEquals("Dresses", ((TextView) products.findViewById(R.id.descriptionCat)).getText().toString());
		GridView grid = (GridView) products.findViewById(R.id.resultsGrid);
		// The first page holds 30 products.
		assertEquals(30, grid.getAdapter().getCount());
		SSItem first = products.cat.items.get(0);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(first.getBrand(), ((TextView) cell.findViewById(R.id.ssProductBrand)).getText().toString());
		assertEquals(first.priceStringForPiece(), ((TextView) cell.findViewById(R.id.ssProductPrice)).getText().toString());
		assertTrue(first.priceStringForPiece().startsWith("$"));

		// The person scrolls down the grid to its last rows.
		View decor = products.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		grid.setSelection(29);
		decor.layout(0, 0, 480, 800);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return products.cat.items.size() == 35;
			}
		});
		products.onWindowFocusChanged(true);
		// After the second page brings 5 more items, for 35 in all, the category reports maxedOut.
		assertTrue(products.cat.maxedOut);
		assertEquals(35, grid.getAdapter().getCount());
		List<String> pages = requests("cat=dresses");
		// min is the offset and count the page size: the first page asks 0 and 30, the second asks
		// 30 and 30.
		assertTrue(pages.get(pages.size() - 2).endsWith("&min=0&count=30"));
		assertTrue(pages.get(pages.size() - 1).endsWith("&min=30&count=30"));
	}

	/** The sockets this process holds open (Linux lists them under /proc/self/fd). */
	static int sockets() throws Exception {
		int n = 0;
		// Counts the file descriptors whose link target starts with "socket:". It needs
		// /proc/self/fd, as on Linux, and skips entries that close while they are being read.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (java.nio.file.Files.readSymbolicLink(fd.toPath()).toString().startsWith("socket:"))
					n++;
			} catch (java.io.IOException gone) {
			}
		}
		return n;
	}

	@Test
	public void gridPicturesLeaveNoConnectionOpen() throws Exception {
		SSProductsView products = openProducts(0, 2);
		GridView grid = (GridView) products.findViewById(R.id.resultsGrid);
		// A separate adapter builds ten cells, and each cell starts loading its picture at once.
		SSProductsImageAdapter cells = new SSProductsImageAdapter(products, products.cat, 100);
		int before = sockets();
		final List<ImageView> pictures = new ArrayList<ImageView>();
		for (int i = 0; i < 10; i++)
			pictures.add((ImageView) cells.getView(i, null, grid).findViewById(R.id.ssProductImage));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (ImageView picture : pictures)
					if (shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.empty)
						return false;
				return true;
			}
		});
		// Ten pictures may leave at most nine more open sockets than were open before, so one
		// connection per picture kept open fails.
		assertTrue(before + " -> " + sockets(), sockets() < before + pictures.size());
	}

	/** Opens the histogram screen of a filter field and ticks the rows of the given names. */
	static HistogramValueSelector choose(SSItemFilterActivity filter, int field, int type, String... names) throws Exception {
		click(filter, field);
		// peek checks the type extra without consuming the intent: 1 for brand, 2 for size and 3
		// for colour in these tests.
		Intent intent = shadowOf(filter).peekNextStartedActivity();
		assertEquals(type, intent.getIntExtra("type", 0));
		final HistogramValueSelector selector = next(filter, HistogramValueSelector.class);
		final ListView list = (ListView) selector.findViewById(R.id.histogramList);
		// Waits for the histogram's progress dialog to close before the rows are read.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !progressShowing();
			}
		});
		selector.onWindowFocusChanged(true);
		assertTrue(list.getAdapter().getCount() > 0);
		for (String name : names) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// The name must be followed by "(", so "Green" ticks "Green(2)" but not a label
				// such as "GreenBlue(1)". Each matching row is clicked once, which toggles it.
				if (((String) list.getAdapter().getItem(i)).startsWith(name + "("))
					clickRow(selector, R.id.histogramList, i);
			}
		}
		return selector;
	}

	@Test
	public void filterOnSalePriceKeywordsAndBrandsReloadsTheGrid() throws Exception {
		SSProductsView products = openProducts(0, 2);
		click(products, R.id.ssProductsFilter);
		SSItemFilterActivity filter = next(products, SSItemFilterActivity.class);
		// Sale only, price positions 2 and 6 and the keyword knit, which the results below show as
		// sale prices from 50 to under 500.
		click(filter, R.id.ssFilterSale);
		((Spinner) filter.findViewById(R.id.ssFilterPriceFrom)).setSelection(2);
		((Spinner) filter.findViewById(R.id.ssFilterPriceTo)).setSelection(6);
		((EditText) filter.findViewById(R.id.ssItemTags)).setText("knit");
		HistogramValueSelector brands = choose(filter, R.id.ssFilterBrand, 1, "Coralie", "Estelle");
		assertEquals("Brand", ((TextView) brands.findViewById(R.id.histogramTitle)).getText().toString());
		click(brands, R.id.histogramOK);
		assertTrue(brands.isFinishing());
		filter.onWindowFocusChanged(true);
		// Once the filter regains focus, its brand field shows the chosen brands joined with
		// commas.
		assertEquals("Coralie,Estelle", ((EditText) filter.findViewById(R.id.ssFilterBrand)).getText().toString());
		click(filter, R.id.ssFilterOK);
		assertTrue(filter.isFinishing());

		refocus(products);
		String query = last("apiSearch");
		assertTrue(query, query.contains("&fl=p9&fl=p10&fl=p11&fl=p12&fl=b103&fl=b105&fl=d0&fts=women+knit&min=0"));
		List<String> names = new ArrayList<String>();
		for (SSItem item : products.cat.items) {
			assertTrue(item.isOnSale());
			assertTrue(item.salePrice >= 50 && item.salePrice < 500);
			names.add(item.getBrand() + " " + item.getProductName());
		}
		assertEquals("[Coralie Blue Knit Dress, Estelle Pink Knit Dress]", names.toString());
		assertEquals(2, ((GridView) products.findViewById(R.id.resultsGrid)).getAdapter().getCount());
	}

	@Test
	public void histogramsCountUnderTheOtherFiltersAndShowEarlierChoicesTicked() throws Exception {
		SSProductsView products = openProducts(0, 2);
		click(products, R.id.ssProductsFilter);
		SSItemFilterActivity filter = next(products, SSItemFilterActivity.class);
		click(choose(filter, R.id.ssFilterBrand, 1, "Estelle"), R.id.histogramOK);

		// The colour histogram is counted under the brand already chosen: its request carries that
		// brand's filter, and only Estelle's colours are listed.
		HistogramValueSelector colors = choose(filter, R.id.ssFilterColor, 3, "Green");
		assertEquals("[Beige(1), Green(2), Pink(1)]", labels(colors).toString());
		assertTrue(last("apiGetFilterHistogram").contains("cat=dresses&fl=b105&filterType=Color"));
		click(colors, R.id.histogramOK);
		click(choose(filter, R.id.ssFilterSize, 2, "S"), R.id.histogramOK);
		assertTrue(last("apiGetFilterHistogram").contains("cat=dresses&fl=b105&fl=c305&filterType=Size"));

		// The brand chosen before shows ticked; unticking it takes it out of the filter.
		HistogramValueSelector brands = choose(filter, R.id.ssFilterBrand, 1);
		// The brand histogram request leaves out the brand filter itself but keeps the size and
		// colour filters.
		assertTrue(last("apiGetFilterHistogram").contains("cat=dresses&fl=s202&fl=c305&filterType=Brand"));
		int row = labels(brands).indexOf("Estelle(2)");
		ListView list = (ListView) brands.findViewById(R.id.histogramList);
		assertTrue(list.isItemChecked(row));
		// Clicking the ticked row unticks it, and the category's brandFilter is emptied at once,
		// before OK.
		clickRow(brands, R.id.histogramList, row);
		assertEquals(0, Data.currentCategory.brandFilter.size());
		click(brands, R.id.histogramOK);

		click(filter, R.id.ssFilterOK);
		refocus(products);
		List<String> names = new ArrayList<String>();
		for (SSItem item : products.cat.items)
			names.add(item.getProductName());
		// With the brand removed, the results keep only the colour and size filters.
		assertEquals("[Green Knit Dress, Green Silk Dress, Pink Knit Dress, Green Linen Dress, Green Cotton Dress]", names.toString());
	}

	@Test
	public void japaneseAsksTheJapaneseSite() throws Exception {
		// With the Japanese language and locale set, both the search and the histogram requests go
		// to the Japanese host and site.
		Settings.currentLanguage = "ja";
		Settings.currentLocale = "ja_jp";
		SSProductsView products = openProducts(1, 0);
		assertTrue(last("apiSearch").startsWith("http://api.shopstyle.jp/action/apiSearch?"));
		click(products, R.id.ssProductsFilter);
		SSItemFilterActivity filter = next(products, SSItemFilterActivity.class);
		choose(filter, R.id.ssFilterBrand, 1);
		assertTrue(last("apiGetFilterHistogram").contains("&site=www.shopstyle.jp&"));
	}

	@Test
	public void euroPricesOpenTheFilterWithNoUpperBoundAndKeepIt() throws Exception {
		// priceStrings is a private static on SSCategory. Clearing it makes the price labels be
		// built anew with the euro currency, and the finally block clears it again so later tests
		// rebuild them.
		Field labels = SSCategory.class.getDeclaredField("priceStrings");
		labels.setAccessible(true);
		labels.set(null, null);
		Settings.currency = "\u20AC";
		try {
			SSProductsView products = openProducts(2, 0);
			click(products, R.id.ssProductsFilter);
			SSItemFilterActivity filter = next(products, SSItemFilterActivity.class);
			// "-" stands for no upper bound on price.
			assertEquals("-", ((Spinner) filter.findViewById(R.id.ssFilterPriceTo)).getSelectedItem());
			click(filter, R.id.ssFilterOK);
			// OK with the bounds unchanged leaves priceHigh at 16 and filterChanged false.
			assertEquals(16, products.cat.priceHigh);
			assertFalse(products.cat.filterChanged);
		} finally {
			labels.set(null, null);
		}
	}

	@Test
	public void priceToKeepsNothingAtOrAboveItsLabel() throws Exception {
		SSProductsView products = openProducts(2, 0);
		click(products, R.id.ssProductsFilter);
		SSItemFilterActivity filter = next(products, SSItemFilterActivity.class);
		Spinner to = (Spinner) filter.findViewById(R.id.ssFilterPriceTo);
		assertEquals("-", to.getSelectedItem());
		// Position 7 is the $1,000 label. The query's price buckets must stop before p14, leaving
		// only the product priced 510.
		to.setSelection(7);
		assertEquals("$1,000", to.getSelectedItem());
		click(filter, R.id.ssFilterOK);
		refocus(products);
		String query = last("apiSearch");
		assertTrue(query, query.contains("&fl=p7&fl=p8&fl=p9&fl=p10&fl=p11&fl=p12&fl=p13&") && !query.contains("p14"));
		assertEquals(1, products.cat.items.size());
		assertEquals(510.0, products.cat.items.get(0).price, 0);
	}
}

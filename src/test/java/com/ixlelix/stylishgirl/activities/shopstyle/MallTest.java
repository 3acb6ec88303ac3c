package com.ixlelix.stylishgirl.activities.shopstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.activities.MainActivity;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.stubs.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * The shopping mall from the main screen, against the stubs/ server.
 */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

	@BeforeClass
	public static void startStub() throws Exception {
		StubServer.start();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
		assertTrue("timed out", done.call());
	}

	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void clickRow(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		shadowOf(list).populateItems();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the mall, a category and a sub-category: the grid of that sub-category's first page. */
	static SSProductsView openProducts(int category, int subCategory) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.shoppingButton).performClick();
		ShoppingMallActivity mall = next(main, ShoppingMallActivity.class);
		clickRow(mall, R.id.ss_menu, category);
		SubCategoryActivity sub = next(mall, SubCategoryActivity.class);
		clickRow(sub, R.id.ss_menu, subCategory);
		final SSProductsView products = next(sub, SSProductsView.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return products.cat.items.size() > 0;
			}
		});
		return products;
	}

	@Test
	public void mallListsCategoriesAndASubCategoryShowsItsProducts() throws Exception {
		SSProductsView products = openProducts(0, 2);
		assertEquals("Dresses", ((TextView) products.findViewById(R.id.descriptionCat)).getText().toString());
		assertEquals(30, products.cat.items.size());
		assertTrue(Data.currentCategory == products.cat);
		GridView grid = (GridView) products.findViewById(R.id.resultsGrid);
		assertEquals(30, grid.getAdapter().getCount());
	}
}

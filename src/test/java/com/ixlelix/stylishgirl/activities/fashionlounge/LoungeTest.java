/*
 * Drives the main screen under Robolectric into the fashion lounge and the SG corner, and checks
 * that each menu row or menu item starts the intended intent. The open helper clicks a button and
 * asserts which activity the click started. It then builds that activity from the same intent, so
 * each test walks from screen to screen the way a person would. The clickRow helper lays a list
 * out so its rows exist, clicks one row and returns whatever it started. Both helpers idle the
 * main looper after clicking, so posted work runs before the started intent is read.
 */
package com.ixlelix.stylishgirl.activities.fashionlounge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.activities.MainActivity;
import com.ixlelix.stylishgirl.activities.SGCorner;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.settings.FLSettings;
import com.ixlelix.stylishgirl.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The fashion lounge's and SG corner's menus, and the looks' categories, from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoungeTest {

	/**
	 * Asserts that the started intent names the expected class before building it, so a wrong
	 * target fails with a clear message instead of a later cast error. setup() takes the new
	 * activity through create, start and resume.
	 */
	static <T extends Activity> T open(Activity from, int buttonId, Class<T> screen) {
		from.findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
		// the next started intent, or null if there is none.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/**
	 * Measuring and then laying the list out 4000 pixels tall makes it build every row as a child,
	 * so getChildAt(position) finds the row. The position is also passed as the row id. Returns
	 * null if the click started nothing.
	 */
	static Intent clickRow(Activity screen, ListView list, int position) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		list.performItemClick(list.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void loungeRowsOpenTheirPagesTheLooksAndHelp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoungeActivity lounge = open(main, R.id.loungeButton, LoungeActivity.class);
		ListView menu = (ListView) lounge.findViewById(R.id.ss_menu);
		assertEquals(8, menu.getCount());

		// Row 0 opens a web page through ACTION_VIEW. Row 7 also opens a page, and row 3 opens the
		// in-app looks list.
		Intent web = clickRow(lounge, menu, 0);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://fashionista.com", web.getDataString());
		assertEquals("http://www.youtube.com/user/samplechannel", clickRow(lounge, menu, 7).getDataString());
		assertEquals(TopFashionList.class.getName(), clickRow(lounge, menu, 3).getComponent().getClassName());

		// The options menu's bookmark item also opens a web page.
		shadowOf(lounge).clickMenuItem(R.id.menu_bookmark);
		assertEquals("http://blog.example/tagged/stylish_girl_how_to_android",
				shadowOf(lounge).getNextStartedActivity().getDataString());
	}

	@Test
	public void aLooksCategoryOpensItsLooks() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoungeActivity lounge = open(main, R.id.loungeButton, LoungeActivity.class);
		// Row 3's intent is reused directly to build the looks list screen.
		Intent mostWanted = clickRow(lounge, (ListView) lounge.findViewById(R.id.ss_menu), 3);
		TopFashionList list = Robolectric.buildActivity(TopFashionList.class, mostWanted).setup().get();
		ListView categories = list.getListView();
		assertEquals(4, categories.getCount());
		assertEquals("Top rated", categories.getItemAtPosition(0));
		assertEquals("New looks", categories.getItemAtPosition(3));

		// Row 1 starts the looks screen and leaves the chosen category in the static
		// Data.currentLooksCategory. assertSame checks that it is that very object, not an equal
		// copy.
		Intent looks = clickRow(list, categories, 1);
		assertEquals(SSLooksActivity.class.getName(), looks.getComponent().getClassName());
		assertSame(FLSettings.ssCelebritiesLookCategory, Data.currentLooksCategory);
	}

	@Test
	public void sgCornerRowsOpenTheirPagesAndTheContactMail() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SGCorner corner = open(main, R.id.sgCornerMenu, SGCorner.class);
		ListView menu = (ListView) corner.findViewById(R.id.ss_menu);
		assertEquals(6, menu.getCount());

		// Row 0 opens a page, row 1 sends mail to Settings.emailList, and row 5 opens the terms
		// page.
		assertEquals("http://www.fashionapp.example/app.html", clickRow(corner, menu, 0).getDataString());
		Intent mail = clickRow(corner, menu, 1);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(Settings.emailList, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("http://www.fashionapp.example/mobile/terms.html", clickRow(corner, menu, 5).getDataString());
	}
}

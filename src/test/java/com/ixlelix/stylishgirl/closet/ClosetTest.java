package com.ixlelix.stylishgirl.closet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.StartAppTest;
import com.ixlelix.stylishgirl.activities.MainActivity;
import com.ixlelix.stylishgirl.activities.WardrobeActivity;
import com.ixlelix.stylishgirl.datamodel.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The closet and the wish bag, reached from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ClosetTest {

	/** Clicks a main-screen button and builds the screen it opens. */
	static <T extends Activity> T open(int buttonId, Class<T> screen) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void closetAndWishBagOpenFromTheMainScreen() throws Exception {
		WardrobeActivity closet = open(R.id.myClosetButton, WardrobeActivity.class);
		assertEquals("My closet", ((TextView) closet.findViewById(R.id.title)).getText().toString());
		assertTrue(StartAppTest.saveScreen(closet, "closet").contains("Accessories"));
		WardrobeActivity wish = open(R.id.wishBagButton, WardrobeActivity.class);
		assertTrue(Data.wishClosetActive);
		assertEquals("Wish bag", ((TextView) wish.findViewById(R.id.title)).getText().toString());
	}
}

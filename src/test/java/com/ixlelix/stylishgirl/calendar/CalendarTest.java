/*
 * Drives the wear calendar from the main screen, using SuitcaseTest's helpers to seed closet items
 * and outfits and to open screens. Calendar rows are written through Data.addCalendarEntry and
 * read back with Data.getCalendarEntriesForDate. Because those rows are keyed to midnight, the day
 * helpers zero the time fields. cell finds a day's TextView in the month grid by its text, and
 * colour reads its plain background to check the marks for today, the chosen day and worn days.
 * Tests pick a day, add a closet item or an outfit through the picker screens, then remove or
 * clear entries. back returns to the calendar by replaying the lifecycle that a closing picker
 * causes.
 */
package com.ixlelix.stylishgirl.calendar;

import static com.ixlelix.stylishgirl.activities.SuitcaseTest.fromMain;
import static com.ixlelix.stylishgirl.activities.SuitcaseTest.item;
import static com.ixlelix.stylishgirl.activities.SuitcaseTest.next;
import static com.ixlelix.stylishgirl.activities.SuitcaseTest.outfit;
import static com.ixlelix.stylishgirl.activities.SuitcaseTest.restart;
import static com.ixlelix.stylishgirl.activities.SuitcaseTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.activities.ClosetImageView;
import com.ixlelix.stylishgirl.activities.OutfitListActivity;
import com.ixlelix.stylishgirl.activities.OutfitScrollViewActivity;
import com.ixlelix.stylishgirl.activities.WardrobeActivity;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The wear calendar, from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	/** The day of this month (the next one if that is today), at midnight as the rows are keyed. */
	public static Calendar otherDay(int dayOfMonth) {
		// Avoids landing on today, which is marked differently. For example, on the 15th,
		// otherDay(15) gives the 16th; on any other day it gives the 15th.
		Calendar day = today();
		day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == dayOfMonth ? dayOfMonth + 1 : dayOfMonth);
		return day;
	}

	/**
	 * Zeroes the hour, minute, second and millisecond, so the date matches the midnight keys of
	 * stored rows.
	 */
	static Calendar today() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	/** What the wear-this-item screens write: a row for the item on the day. */
	static void wear(Item item, Calendar day) {
		// The app's Calendar entry is written with its full name, because java.util.Calendar is
		// imported.
		com.ixlelix.stylishgirl.datamodel.Calendar entry = new com.ixlelix.stylishgirl.datamodel.Calendar();
		entry.itemID = item.primaryKey;
		entry.aDate = day.getTime();
		Data.addCalendarEntry(entry);
	}

	static int rows(Calendar day) {
		ArrayList<Item> items = new ArrayList<Item>();
		// The query fills the list with the items worn that day, and the count is returned.
		Data.getCalendarEntriesForDate(day.getTime(), items);
		return items.size();
	}

	static ActivityController<CalendarActivity> open() {
		ActivityController<CalendarActivity> calendar = fromMain(R.id.calendarButton, CalendarActivity.class);
		// The calendar is given window focus by hand, because the controller does not deliver it
		// on its own.
		calendar.windowFocusChanged(true);
		return calendar;
	}

	/** The shown month's cell of the day of the month. */
	static TextView cell(Activity calendar, int dayOfMonth) {
		ViewGroup grid = (ViewGroup) calendar.findViewById(R.id.days);
		// Skips the grid's first child and scans seven cells in each later row. Only visible cells
		// count, so a hidden cell with the same number cannot match. Returns null if the day is
		// not found.
		for (int row = 1; row < grid.getChildCount(); row++) {
			ViewGroup week = (ViewGroup) grid.getChildAt(row);
			for (int col = 0; col < 7; col++) {
				TextView cell = (TextView) week.getChildAt(col);
				if (cell.getVisibility() == View.VISIBLE && cell.getText().toString().equals("" + dayOfMonth)) return cell;
			}
		}
		return null;
	}

	public static int colour(Activity calendar, Calendar day) {
		// Expects the cell's background to be a ColorDrawable. An unmarked cell reads 0 in these
		// tests.
		return ((ColorDrawable) cell(calendar, day.get(Calendar.DAY_OF_MONTH)).getBackground()).getColor();
	}

	static void choose(ActivityController<CalendarActivity> calendar, Calendar day) {
		cell(calendar.get(), day.get(Calendar.DAY_OF_MONTH)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int shown(Activity calendar) {
		// Counts the items shown for the chosen day. On opening, today is the chosen day.
		return ((AdapterView<?>) calendar.findViewById(R.id.calendarItems)).getAdapter().getCount();
	}

	/** Back on the calendar after a picker screen closed. */
	static void back(ActivityController<CalendarActivity> calendar) {
		// Pauses, drops focus, resumes and regains focus, as happens when a picker screen over the
		// calendar closes, so the calendar reloads its chosen day.
		calendar.pause().windowFocusChanged(false).resume().windowFocusChanged(true);
	}

	@Test
	public void monthsGoBackAndForth() {
		Activity calendar = open().get();
		TextView title = (TextView) calendar.findViewById(R.id.months);
		SimpleDateFormat month = new SimpleDateFormat("MMMM yyyy");
		Calendar shown = today();
		assertEquals(month.format(shown.getTime()), title.getText().toString());
		calendar.findViewById(R.id.next).performClick();
		shown.add(Calendar.MONTH, 1);
		assertEquals(month.format(shown.getTime()), title.getText().toString());
		calendar.findViewById(R.id.previous).performClick();
		calendar.findViewById(R.id.previous).performClick();
		shown.add(Calendar.MONTH, -2);
		assertEquals(month.format(shown.getTime()), title.getText().toString());
	}

	@Test
	public void todayTheChosenDayAndWornDaysAreMarked() {
		Calendar worn = otherDay(15);
		Item top = item(Item.TYPE_TOPS, "top.jpg");
		wear(top, worn);
		wear(top, today());
		Calendar nextMonth = today();
		nextMonth.add(Calendar.MONTH, 1);
		nextMonth.set(Calendar.DAY_OF_MONTH, 3);
		wear(top, nextMonth);
		ActivityController<CalendarActivity> calendar = open();
		// Today, the worn day, a plain day and then the chosen day each show their own background.
		assertEquals(0xFF444444, colour(calendar.get(), today()));
		assertEquals(0xFFCCCCCC, colour(calendar.get(), worn));
		Calendar plain = otherDay(20);
		assertEquals(0, colour(calendar.get(), plain));
		choose(calendar, plain);
		assertEquals(0xFFFF0000, colour(calendar.get(), plain));
		// The next month also marks its worn day, the 3rd.
		calendar.get().findViewById(R.id.next).performClick();
		assertEquals(0xFFCCCCCC, colour(calendar.get(), nextMonth));
	}

	@Test
	public void aTappedDayShowsWhatWasWornThen() {
		Calendar day = otherDay(15);
		wear(item(Item.TYPE_TOPS, "top.jpg"), day);
		wear(item(Item.TYPE_SHOES, "shoes.jpg"), day);
		wear(item(Item.TYPE_ACC, "bag.jpg"), today());
		ActivityController<CalendarActivity> calendar = open();
		// On opening, only today's one entry shows; choosing the 15th shows its two.
		assertEquals(1, shown(calendar.get()));
		choose(calendar, day);
		assertEquals(2, shown(calendar.get()));
		assertEquals(View.VISIBLE, calendar.get().findViewById(R.id.calendarClear).getVisibility());
		assertEquals(View.GONE, calendar.get().findViewById(R.id.emptyGallery).getVisibility());
	}

	@Test
	public void closetItemIsAddedToTheChosenDay() {
		item(Item.TYPE_TOPS, "top.jpg");
		restart();
		Calendar day = otherDay(15);
		ActivityController<CalendarActivity> calendar = open();
		choose(calendar, day);
		calendar.get().findViewById(R.id.calendarAddMyCloset).performClick();
		WardrobeActivity closet = next(calendar.get(), WardrobeActivity.class).get();
		tap((AdapterView<?>) closet.findViewById(R.id.tops), 0);
		ClosetImageView view = next(closet, ClosetImageView.class).get();
		// Adding from the closet picture writes a row for the chosen day and none for today.
		view.findViewById(R.id.photoViewAddCalendar).performClick();
		assertTrue(view.isFinishing());
		assertEquals(1, rows(day));
		assertEquals(0, rows(today()));
		back(calendar);
		assertEquals(1, shown(calendar.get()));
	}

	@Test
	public void outfitIsAddedToTheChosenDay() {
		outfit(item(Item.TYPE_TOPS, "top.jpg"), item(Item.TYPE_BOTTOMS, "skirt.jpg"));
		restart();
		Calendar day = otherDay(15);
		ActivityController<CalendarActivity> calendar = open();
		choose(calendar, day);
		calendar.get().findViewById(R.id.calendarAddOutfit).performClick();
		OutfitListActivity outfits = next(calendar.get(), OutfitListActivity.class).get();
		ListView list = (ListView) outfits.findViewById(R.id.outfitlistview);
		// The outfit row's gallery is built from the adapter, and tapping its first cell opens
		// that outfit.
		tap((AdapterView<?>) list.getAdapter().getView(0, null, list).findViewById(R.id.outfitItemsGallery), 0);
		OutfitScrollViewActivity outfit = next(outfits, OutfitScrollViewActivity.class).get();
		outfit.findViewById(R.id.outfitAddCalendar).performClick();
		// Adding the outfit writes one row for each of its two items.
		assertEquals(2, rows(day));
		back(calendar);
		assertEquals(2, shown(calendar.get()));
	}

	@Test
	public void anEntryIsRemovedAndTheDayCleared() {
		Calendar day = otherDay(15);
		wear(item(Item.TYPE_TOPS, "top.jpg"), day);
		wear(item(Item.TYPE_SHOES, "shoes.jpg"), day);
		ActivityController<CalendarActivity> calendar = open();
		choose(calendar, day);
		tap((AdapterView<?>) calendar.get().findViewById(R.id.calendarItems), 0);
		ClosetImageView view = next(calendar.get(), ClosetImageView.class).get();
		// Removes one of the day's two entries.
		view.findViewById(R.id.photoViewRemoveCalendar).performClick();
		assertEquals(1, rows(day));
		back(calendar);
		assertEquals(1, shown(calendar.get()));
		calendar.get().findViewById(R.id.calendarClear).performClick();
		// Confirms the clear dialog with its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rows(day));
		assertEquals(0, shown(calendar.get()));
		assertEquals(View.VISIBLE, calendar.get().findViewById(R.id.emptyGallery).getVisibility());
	}

	@Test
	public void clearingADayTakesItsWornMarkerAway() {
		Calendar day = otherDay(15);
		wear(item(Item.TYPE_TOPS, "top.jpg"), day);
		ActivityController<CalendarActivity> calendar = open();
		choose(calendar, day);
		calendar.get().findViewById(R.id.calendarClear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing another day takes the chosen mark off the cleared day, so its background shows
		// no worn mark.
		choose(calendar, otherDay(20));
		assertEquals(0, colour(calendar.get(), day));
	}
}

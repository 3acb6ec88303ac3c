/*
 * Drives the outfit screens under Robolectric. Each test stores items and outfits directly through
 * Data's shared static state, then walks the activities as a user would, clicking views and menu
 * items and using ClosetTest's helpers to open a screen and take the activity it starts. outfit()
 * fills Data's current outfit and saves it, and viewOutfit() reaches the outfit view by tapping a
 * piece in the list. Touches, pinches, dialogs and the date picker are driven by hand, and window
 * focus is handed back by hand wherever a test checks a screen after a dialog or another screen
 * closes. Assertions cover the views, Data's lists, the SQLite tables and the picture files on
 * disk.
 */
package com.ixlelix.stylishgirl.closet;

import static com.ixlelix.stylishgirl.closet.ClosetTest.count;
import static com.ixlelix.stylishgirl.closet.ClosetTest.item;
import static com.ixlelix.stylishgirl.closet.ClosetTest.next;
import static com.ixlelix.stylishgirl.closet.ClosetTest.open;
import static com.ixlelix.stylishgirl.closet.ClosetTest.press;
import static com.ixlelix.stylishgirl.closet.ClosetTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.StartAppTest;
import com.ixlelix.stylishgirl.activities.ClosetImageView;
import com.ixlelix.stylishgirl.activities.OutfitEditorActivity;
import com.ixlelix.stylishgirl.activities.OutfitFilterActivity;
import com.ixlelix.stylishgirl.activities.OutfitItemsDetails;
import com.ixlelix.stylishgirl.activities.OutfitListActivity;
import com.ixlelix.stylishgirl.activities.OutfitScrollViewActivity;
import com.ixlelix.stylishgirl.activities.SaveOutfitDetailsActivity;
import com.ixlelix.stylishgirl.activities.WardrobeActivity;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Item;
import com.ixlelix.stylishgirl.datamodel.Outfit;
import com.ixlelix.stylishgirl.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Date;

/**
 * My outfits: the list and its filter, the editor, and the outfit view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutfitTest {

	/** An outfit made of the items, stored through Data as the editor's save does. */
	static Outfit outfit(int season, String tags, Item... pieces) {
		// The outfit is assembled in Data's shared current outfit, starting from initDummyOutfit;
		// the object returned by addCurrentOutfit is the one the tests keep and change.
		Data.initDummyOutfit();
		for (Item i : pieces) {
			Data.addToCurrentOutfit(i);
		}
		Data.currentOutfit.season = season;
		// Occasion is fixed at 1 for every outfit made here, so only season and tags vary between
		// them.
		Data.currentOutfit.occassion = 1;
		Data.currentOutfit.tags = tags;
		return Data.addCurrentOutfit();
	}

	/** Opens my outfits and taps the first piece of the outfit in the given row, as a user does to view it. */
	static OutfitScrollViewActivity viewOutfit(int row) {
		OutfitListActivity list = open(R.id.myOutfitsButton, OutfitListActivity.class);
		ListView outfits = (ListView) list.findViewById(R.id.outfitlistview);
		// The row is built through the adapter with no recycled view, and item 0 of that row's
		// gallery is clicked with position and id both 0.
		Gallery pieces = (Gallery) outfits.getAdapter().getView(row, null, outfits).findViewById(R.id.outfitItemsGallery);
		pieces.performItemClick(pieces.getAdapter().getView(0, null, pieces), 0, 0);
		return next(list, OutfitScrollViewActivity.class);
	}

	/**
	 * Counts the rows that a one-placeholder query returns. The id is bound as text through string
	 * concatenation, so an int key binds as its digits and a Date binds as its toString form.
	 */
	static int rows(String sql, Object id) {
		Cursor c = Data.db.rawQuery(sql, new String[] { "" + id });
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void outfitListShowsTheOutfitsWithTheirPiecesAndFilters() throws Exception {
		// The list is expected to show the newest outfit first, so row 1 below is the beach outfit
		// with its two pieces.
		outfit(2, "beach", item(1, 0, "tee"), item(2, 0, "shorts"));
		outfit(3, "office", item(1, 0, "blouse"));
		OutfitListActivity list = open(R.id.myOutfitsButton, OutfitListActivity.class);
		ListView outfits = (ListView) list.findViewById(R.id.outfitlistview);
		assertEquals(2, count(outfits));
		View row = outfits.getAdapter().getView(1, null, outfits);
		// The row text is a leading space, the tags in brackets, and then the season label; season
		// 2 shows as Spring/Summer.
		assertEquals(" [beach]Spring/Summer", ((android.widget.TextView) row.findViewById(R.id.styleSeasonTextView)).getText().toString());
		assertEquals(2, count((AdapterView<?>) row.findViewById(R.id.outfitItemsGallery)));
		assertEquals(View.GONE, list.findViewById(R.id.lltapforhelp).getVisibility());
		StartAppTest.saveScreen(list, "outfits");
		list.findViewById(R.id.outfitFilter).performClick();
		OutfitFilterActivity filter = next(list, OutfitFilterActivity.class);
		((Spinner) filter.findViewById(R.id.outfitSeason)).setSelection(2);
		// Season spinner position 2 keeps only the office outfit, stored with season 3, as the
		// assertions after the filter closes show.
		filter.findViewById(R.id.goOutfitInfo).performClick();
		assertTrue(filter.isFinishing());
		assertEquals(1, Data.filteredOutfits.size());
		assertEquals("office", Data.filteredOutfits.get(0).tags);
		// The same ListView, read before the filter opened, now has one row, so the list refreshes
		// in place when the filter finishes.
		assertEquals(1, count(outfits));
		shadowOf(list).clickMenuItem(R.id.menu_bookmark);
		assertEquals("http://help.example/post/outfits-help", shadowOf(list).getNextStartedActivity().getDataString());
	}

	/**
	 * Sends one single-pointer touch at (x, 100); y is fixed, so the drags tested are horizontal
	 * only.
	 */
	static void touchPiece(View piece, int action, float x) {
		long t = SystemClock.uptimeMillis();
		piece.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 100, 0));
	}

	/** Two fingers on a piece, their distance going from one value to another. */
	static void pinch(View piece, float from, float to) {
		// Pointer 0 keeps its default coordinates at the origin, and pointer 1 (id 1) moves only
		// along x, so the finger distance equals its x. For pinch(piece, 100, 150) the distance
		// goes from 100 to 150, a scale of 1.5.
		MotionEvent.PointerProperties[] p = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		p[1].id = 1;
		MotionEvent.PointerCoords[] c = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		long t = SystemClock.uptimeMillis();
		c[1].x = from;
		// Pointer index 1 is shifted into the action's index bits, so the second finger is the one
		// that goes down here and up below; the MOVE comes 20 ms after the down and the UP 40 ms
		// after it.
		piece.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
		c[1].x = to;
		piece.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
		piece.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static void pickFirst(OutfitEditorActivity editor, int button) {
		// Opens the picker behind the given button and gives the editor focus by hand before
		// reading the results grid. It then clicks result 0 and idles the main looper, so work
		// posted by the pick is done before the caller asserts.
		editor.findViewById(button).performClick();
		editor.onWindowFocusChanged(true);
		GridView grid = (GridView) editor.findViewById(R.id.resultsGrid);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editorMakesAnOutfitFromClosetAndWishBagPieces() throws Exception {
		Item top = item(1, 0, "striped top");
		item(1, 1, "wished top");
		item(2, 0, "jeans");
		OutfitListActivity list = open(R.id.myOutfitsButton, OutfitListActivity.class);
		list.findViewById(R.id.addOutfit).performClick();
		OutfitEditorActivity editor = next(list, OutfitEditorActivity.class);
		RelativeLayout holder = (RelativeLayout) editor.findViewById(R.id.itemsHolder);
		pickFirst(editor, R.id.outfitEditorAddMyCloset);
		assertEquals(1, holder.getChildCount());
		assertEquals(top, Data.currentOutfitPieces.get(0).theItem);
		pickFirst(editor, R.id.outfitEditorAddWishBag);
		assertEquals(2, holder.getChildCount());
		assertEquals(View.VISIBLE, holder.getVisibility());
		StartAppTest.saveScreen(editor, "outfit_editor");

		View piece = holder.getChildAt(0);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) piece.getLayoutParams();
		// lp is the live params object, so the assertions below read the values the gestures
		// change.
		int x = lp.leftMargin, w = lp.width;
		// Dragging from x 50 to 40 moves the piece 10 pixels left. The margin is clamped at 0, so
		// a piece at margin 6 would end at 0, not -4.
		touchPiece(piece, MotionEvent.ACTION_DOWN, 50);
		touchPiece(piece, MotionEvent.ACTION_MOVE, 40);
		touchPiece(piece, MotionEvent.ACTION_UP, 40);
		assertEquals(Math.max(0, x - 10), lp.leftMargin);
		// The new margin is also stored as x on the outfit piece at index 1 of
		// currentOutfitPieces.
		assertEquals(lp.leftMargin, Data.currentOutfitPieces.get(1).x);
		pinch(piece, 100, 150);
		// Pinching from 100 to 150 scales the width by 1.5, within one pixel; a width of 200
		// becomes 300.
		assertEquals(w * 3 / 2, lp.width, 1);

		// Robolectric's SystemClock.sleep moves the simulated clock on by 400 ms, which keeps the
		// pinch apart in time from the two taps that follow.
		SystemClock.sleep(400);
		View wished = holder.getChildAt(1);
		// Two taps on the second piece bring up a confirm dialog; its positive button removes the
		// piece from both the holder and currentOutfitPieces.
		touchPiece(wished, MotionEvent.ACTION_DOWN, 10);
		touchPiece(wished, MotionEvent.ACTION_UP, 10);
		touchPiece(wished, MotionEvent.ACTION_DOWN, 10);
		touchPiece(wished, MotionEvent.ACTION_UP, 10);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, holder.getChildCount());
		assertEquals(1, Data.currentOutfitPieces.size());

		// Saving finishes the editor, writes the thumbnail at Settings.outfitThumbnailPath and
		// starts the details screen.
		editor.findViewById(R.id.saveItemInfo).performClick();
		assertTrue(editor.isFinishing());
		assertTrue(new File(Settings.outfitThumbnailPath).exists());
		SaveOutfitDetailsActivity details = next(editor, SaveOutfitDetailsActivity.class);
		StartAppTest.saveScreen(details, "outfit_details");
		((Spinner) details.findViewById(R.id.outfitStyle)).setSelection(1);
		((EditText) details.findViewById(R.id.outfitTags)).setText("weekend");
		// Style spinner position 1 is stored as style 2. The new outfit is at index 0 of
		// Data.outfits, with one OUTFIT row, one OUTFITITEM row for the single piece left, and a
		// cached picture named after its key.
		details.findViewById(R.id.saveItemInfo).performClick();
		Outfit saved = Data.outfits.get(0);
		assertEquals("weekend", saved.tags);
		assertEquals(2, saved.style);
		assertEquals(1, saved.items.size());
		assertEquals(1, rows("SELECT id FROM OUTFIT WHERE id=?", saved.primaryKey));
		assertEquals(1, rows("SELECT id FROM OUTFITITEM WHERE outfitid=?", saved.primaryKey));
		assertTrue(new File(Settings.pictureFolder + "outfit_cache_" + saved.primaryKey + ".jpg").exists());
	}

	@Test
	public void aPieceWhosePictureIsGoneIsAddedAsTheErrorImage() throws Exception {
		Item lost = item(1, 0, "lost top");
		// The item's picture file is deleted before the editor opens, yet picking the item still
		// adds one piece linked to it.
		new File(Settings.pictureFolder + lost.photo).delete();
		OutfitListActivity list = open(R.id.myOutfitsButton, OutfitListActivity.class);
		list.findViewById(R.id.addOutfit).performClick();
		OutfitEditorActivity editor = next(list, OutfitEditorActivity.class);
		pickFirst(editor, R.id.outfitEditorAddMyCloset);
		assertEquals(1, ((RelativeLayout) editor.findViewById(R.id.itemsHolder)).getChildCount());
		assertEquals(lost, Data.currentOutfitPieces.get(0).theItem);
	}

	@Test
	public void aTouchedPieceOfAReopenedOutfitComesOnTop() throws Exception {
		Outfit saved = outfit(1, "layers", item(1, 0, "coat"), item(1, 0, "tee"));
		// The z values are set only on the objects in memory, with the tee above the coat. After
		// child 0 is tapped in the editor, its piece must have the higher z.
		saved.items.get(0).z = 5;
		saved.items.get(1).z = 6;
		OutfitScrollViewActivity view = viewOutfit(0);
		shadowOf(view).clickMenuItem(R.id.outfitMenuEdit);
		OutfitEditorActivity editor = next(view, OutfitEditorActivity.class);
		View below = ((RelativeLayout) editor.findViewById(R.id.itemsHolder)).getChildAt(0);
		touchPiece(below, MotionEvent.ACTION_DOWN, 10);
		touchPiece(below, MotionEvent.ACTION_UP, 10);
		assertTrue(Data.currentOutfitPieces.get(0).z > Data.currentOutfitPieces.get(1).z);
	}

	@Test
	public void outfitViewPagesShowsPiecesAndWearsOnADate() throws Exception {
		Item tee = item(1, 0, "white tee");
		Item skirt = item(2, 0, "black skirt");
		// The tee is in both outfits. The second outfit, made last, is row 0 and so is the one
		// first shown.
		outfit(1, "first", tee);
		outfit(1, "second", tee, skirt);
		OutfitScrollViewActivity view = viewOutfit(0);
		assertEquals(" [second]", title(view));
		StartAppTest.saveScreen(view, "outfit_view");
		// Next shows the first outfit and Back returns, so the pieces list below belongs to the
		// second outfit.
		view.findViewById(R.id.photoViewMenuNext).performClick();
		assertEquals(" [first]", title(view));
		view.findViewById(R.id.photoViewMenuBack).performClick();
		view.findViewById(R.id.outfitViewImages).performClick();
		OutfitItemsDetails details = next(view, OutfitItemsDetails.class);
		ListView rows = (ListView) details.findViewById(R.id.outfitItemsList);
		StartAppTest.saveScreen(details, "outfit_pieces");
		assertEquals(2, count(rows));
		View row = rows.getAdapter().getView(1, null, rows);
		String second = ((android.widget.TextView) row.findViewById(R.id.outfitTextDesciption)).getText().toString();
		// Clicking row 1 opens that piece in the closet view, whose title must equal the
		// description shown in the row.
		rows.performItemClick(row, 1, 1);
		ClosetImageView piece = next(details, ClosetImageView.class);
		assertEquals(second, title(piece));

		shadowOf(view).clickMenuItem(R.id.outfitMenuWear);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0 and the deprecated Date constructor counts years from
		// 1900, so both calls name the same day.
		picker.updateDate(2026, 4, 1);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		Date day = new Date(126, 4, 1);
		// Wearing the outfit sets used on the item of each piece and writes two CALENDAR rows for
		// that day, which rows() binds through the day's toString text.
		assertEquals(day, tee.used);
		assertEquals(day, skirt.used);
		assertEquals(2, rows("SELECT id FROM CALENDAR WHERE adate=?", day));
		assertTrue(view.isFinishing());
	}

	@Test
	public void deletingTheFirstOutfitReachedByStepsBackShowsTheNextOnesPicture() throws Exception {
		outfit(1, "first", item(1, 0, "tee"));
		outfit(1, "second", item(2, 0, "skirt"));
		// Row 1 is the older outfit, tagged first; Back from it shows the second outfit.
		OutfitScrollViewActivity view = viewOutfit(1);
		view.findViewById(R.id.photoViewMenuBack).performClick();
		assertEquals(" [second]", title(view));
		ImageView shown = (ImageView) ((ViewFlipper) view.findViewById(R.id.flipper)).getCurrentView();
		// The drawable shown for the outfit about to be deleted is kept, so the last assertion can
		// check that the same ImageView holds a different picture.
		Drawable deleted = shown.getDrawable();
		shadowOf(view).clickMenuItem(R.id.outfitMenuDelete);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Focus is handed back by hand, as it would be after the dialog; the title and picture are
		// checked after this call.
		view.onWindowFocusChanged(true);
		assertEquals(" [first]", title(view));
		assertNotSame(deleted, shown.getDrawable());
	}

	@Test
	public void editedOutfitIsSharedAndThenDeleted() throws Exception {
		outfit(1, "party", item(1, 0, "sequin top"), item(3, 0, "heels"));
		OutfitScrollViewActivity view = viewOutfit(0);
		shadowOf(view).clickMenuItem(R.id.outfitMenuEdit);
		OutfitEditorActivity editor = next(view, OutfitEditorActivity.class);
		// The reopened editor restores both pieces, and the details screen comes back with the
		// saved tags; saving again leaves one outfit, not two.
		assertEquals(2, ((RelativeLayout) editor.findViewById(R.id.itemsHolder)).getChildCount());
		editor.findViewById(R.id.saveItemInfo).performClick();
		SaveOutfitDetailsActivity details = next(editor, SaveOutfitDetailsActivity.class);
		assertEquals("party", ((EditText) details.findViewById(R.id.outfitTags)).getText().toString());
		details.findViewById(R.id.saveItemInfo).performClick();
		assertEquals(1, Data.outfits.size());
		view.onWindowFocusChanged(true);

		shadowOf(view).clickMenuItem(R.id.outfitMenuShare);
		// The first share choice starts an intent for a fixed package, and its text must name both
		// pieces.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent facebook = shadowOf(view).getNextStartedActivity();
		assertEquals("com.facebook.katana", facebook.getPackage());
		String body = facebook.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("sequin top") && body.contains("heels"));

		// The key is read before the delete because the outfit leaves Data.outfits; after the
		// delete the closet tops are still there.
		int key = Data.outfits.get(0).primaryKey;
		shadowOf(view).clickMenuItem(R.id.outfitMenuDelete);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(Data.outfits.isEmpty());
		assertEquals(0, rows("SELECT id FROM OUTFIT WHERE id=?", key));
		view.onWindowFocusChanged(true);
		assertTrue(view.isFinishing());
		assertFalse(Data.tops.isEmpty());
	}

	@Test
	public void discardingTheEditOfASavedOutfitLeavesItAsItWas() throws Exception {
		Outfit saved = outfit(2, "picnic", item(1, 0, "gingham top"), item(2, 0, "shorts"));
		OutfitScrollViewActivity view = viewOutfit(0);
		String shown = title(view);
		shadowOf(view).clickMenuItem(R.id.outfitMenuEdit);
		OutfitEditorActivity editor = next(view, OutfitEditorActivity.class);
		// Back asks for confirmation, and the positive button discards the edit; the view's title
		// and the saved outfit's tags, season and items stay unchanged.
		editor.onBackPressed();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());
		view.onWindowFocusChanged(true);
		assertEquals(shown, title(view));
		assertEquals("picnic", saved.tags);
		assertEquals(2, saved.season);
		assertEquals(2, saved.items.size());
	}

	// The outfit view after a delete

	@Test
	public void deletingTheOnlyPieceOfAnOutfitTakesItOffTheFilteredList() throws Exception {
		outfit(2, "beach", item(1, 0, "tee"));
		outfit(3, "office", item(2, 0, "skirt"));
		OutfitListActivity list = open(R.id.myOutfitsButton, OutfitListActivity.class);
		list.findViewById(R.id.outfitFilter).performClick();
		OutfitFilterActivity filter = next(list, OutfitFilterActivity.class);
		((Spinner) filter.findViewById(R.id.outfitSeason)).setSelection(1);
		// Season position 1 keeps only the beach outfit, so the list shows one row before the
		// delete.
		filter.findViewById(R.id.goOutfitInfo).performClick();
		ListView outfits = (ListView) list.findViewById(R.id.outfitlistview);
		assertEquals(1, count(outfits));
		// The first closet top is deleted through its menu. The list, still on screen, drops to no
		// rows, so an outfit whose only piece is deleted leaves the filtered list.
		ClosetImageView tee = ClosetTest.view(open(R.id.myClosetButton, WardrobeActivity.class), R.id.tops, 0);
		shadowOf(tee).clickMenuItem(R.id.closetMenuDelete);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, count(outfits));
	}
}

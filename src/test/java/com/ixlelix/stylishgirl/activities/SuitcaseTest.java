/*
 * Robolectric tests that walk the suitcase screens from the main screen. The helpers store items
 * and outfits straight into Data.db and call restart, so the static Data lists are read back as at
 * a new start. Each started intent is then followed with next, so every screen opens with the
 * intent the previous one really sent.
 */
package com.ixlelix.stylishgirl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Item;
import com.ixlelix.stylishgirl.datamodel.Outfit;
import com.ixlelix.stylishgirl.datamodel.OutfitItem;
import com.ixlelix.stylishgirl.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The suitcase and its travel notes, from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SuitcaseTest {

	/** An owned item saved as the item screen saves it. */
	public static Item item(int type, String photo) {
		Item i = new Item();
		i.photo = photo;
		i.tags = "";
		i.priceAndBrand = "";
		i.type = type;
		i.style = 1;
		i.season = 1;
		i.insertIntoDatabase(Data.db);
		i.dbSync();
		return i;
	}

	/** An outfit of the given items, saved as the outfit editor saves it. */
	public static void outfit(Item... pieces) {
		Outfit o = new Outfit();
		o.tags = "";
		// The outfit is inserted and synced before any piece is added, so addOutfitItem runs on an
		// outfit that already has its database row.
		o.insertIntoDatabase(Data.db);
		o.dbSync();
		for (Item piece : pieces) {
			OutfitItem oi = new OutfitItem();
			oi.theItem = piece;
			o.addOutfitItem(oi);
		}
	}

	/** The data as at the next start: the lists are emptied and read again from the database. */
	public static void restart() {
		for (ArrayList<?> list : new ArrayList<?>[] { Data.tops, Data.bottoms, Data.shoes, Data.acc, Data.wishTops,
				Data.wishBottoms, Data.wishShoes, Data.wishAcc, Data.outfits, Data.suitcase }) {
			// Clearing the lists in place also empties the filtered lists, because
			// TestStylishGirlApplication makes those the same objects; the database is then read
			// again through onOpen.
			list.clear();
		}
		Data.dbHelper.onOpen(Data.db);
	}

	/** Taps the main screen's button and opens the screen it starts. */
	public static <T extends Activity> ActivityController<T> fromMain(int button, Class<T> screen) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(button).performClick();
		return next(main, screen);
	}

	/** Opens the screen that the given one started last. */
	public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
		// Idling the main looper first lets any start that the click posted run before the started
		// intent is taken.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// getNextStartedActivity consumes the intent, and the screen is built from it so its
		// extras arrive as they would in the app.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Taps the row of a list, grid or gallery. */
	public static void tap(AdapterView<?> list, int position) {
		// The adapter builds the row view, and the position is passed as the id as well; the
		// looper is then idled so that whatever the click posts has run.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void closetItemIsPackedOnceFromTheCloset() {
		item(Item.TYPE_TOPS, "top.jpg");
		restart();
		ActivityController<SuitcaseActivity> suitcase = fromMain(R.id.suitcaseButton, SuitcaseActivity.class);
		suitcase.get().findViewById(R.id.suitcaseAddMyCloset).performClick();
		WardrobeActivity closet = next(suitcase.get(), WardrobeActivity.class).get();
		// When opened from the suitcase, the closet carries browseSuitcase set to true.
		assertTrue(closet.getIntent().getBooleanExtra("browseSuitcase", false));
		tap((AdapterView<?>) closet.findViewById(R.id.tops), 0);
		// peek leaves the intent in place for next to take, and keeps a copy so the same item
		// screen can be opened a second time below.
		Intent toItem = shadowOf(closet).peekNextStartedActivity();
		ClosetImageView view = next(closet, ClosetImageView.class).get();
		view.findViewById(R.id.photoViewAddSuitcase).performClick();
		assertTrue(view.isFinishing());
		ClosetImageView again = Robolectric.buildActivity(ClosetImageView.class, toItem).setup().get();
		again.findViewById(R.id.photoViewAddSuitcase).performClick();
		// A second add of the same item leaves the screen open and only shows the
		// suitcaseItemExist toast.
		assertFalse(again.isFinishing());
		assertEquals(again.getString(R.string.suitcaseItemExist), ShadowToast.getTextOfLatestToast());
		// The suitcase is paused and resumed before counting; one cell means the repeated add
		// packed nothing.
		suitcase.pause().resume();
		assertEquals(1, ((GridView) suitcase.get().findViewById(R.id.suitcaseGrid)).getAdapter().getCount());
	}

	@Test
	public void outfitPiecesArePacked() {
		outfit(item(Item.TYPE_TOPS, "top.jpg"), item(Item.TYPE_SHOES, "shoes.jpg"));
		restart();
		ActivityController<SuitcaseActivity> suitcase = fromMain(R.id.suitcaseButton, SuitcaseActivity.class);
		suitcase.get().findViewById(R.id.suitcaseAddOutfit).performClick();
		OutfitListActivity outfits = next(suitcase.get(), OutfitListActivity.class).get();
		android.widget.ListView list = (android.widget.ListView) outfits.findViewById(R.id.outfitlistview);
		// The outfit row view is built from the list's adapter and its gallery of pieces is taken
		// from it; tapping the first piece opens the outfit.
		AdapterView<?> pieces = (AdapterView<?>) list.getAdapter().getView(0, null, list).findViewById(R.id.outfitItemsGallery);
		tap(pieces, 0);
		OutfitScrollViewActivity outfit = next(outfits, OutfitScrollViewActivity.class).get();
		outfit.findViewById(R.id.outfitAddSuitcase).performClick();
		assertTrue(outfit.isFinishing());
		suitcase.pause().resume();
		// Both pieces of the two-piece outfit are packed, hence two cells.
		assertEquals(2, ((GridView) suitcase.get().findViewById(R.id.suitcaseGrid)).getAdapter().getCount());
	}

	@Test
	public void itemTakenOutStaysOutAtTheNextStart() {
		// These items are added before restart, so the suitcase screen sees them only as read back
		// from the database.
		Data.addItemToSuitcase(item(Item.TYPE_TOPS, "top.jpg"));
		Data.addItemToSuitcase(item(Item.TYPE_BOTTOMS, "skirt.jpg"));
		restart();
		ActivityController<SuitcaseActivity> suitcase = fromMain(R.id.suitcaseButton, SuitcaseActivity.class);
		GridView grid = (GridView) suitcase.get().findViewById(R.id.suitcaseGrid);
		assertEquals(2, grid.getAdapter().getCount());
		tap(grid, 0);
		ClosetImageView view = next(suitcase.get(), ClosetImageView.class).get();
		view.findViewById(R.id.photoViewRemoveSuitcase).performClick();
		assertTrue(view.isFinishing());
		suitcase.pause().resume();
		// The same grid object is counted again after resume.
		assertEquals(1, grid.getAdapter().getCount());
		restart();
		// After another restart only the skirt is left, so the removal reached the database.
		assertEquals(1, Data.suitcase.size());
		assertEquals(Item.TYPE_BOTTOMS, Data.suitcase.get(0).type);
	}

	@Test
	public void menuEmptiesTheSuitcase() {
		Data.addItemToSuitcase(item(Item.TYPE_TOPS, "top.jpg"));
		restart();
		ActivityController<SuitcaseActivity> suitcase = fromMain(R.id.suitcaseButton, SuitcaseActivity.class);
		shadowOf(suitcase.get()).clickMenuItem(R.id.suitcaseMenuDelete);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The delete menu asks first; only the positive button empties the suitcase, both on
		// screen and, after restart, in storage.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((GridView) suitcase.get().findViewById(R.id.suitcaseGrid)).getAdapter().getCount());
		restart();
		assertEquals(0, Data.suitcase.size());
	}

	@Test
	public void travelNotesAreKeptInTheirFile() throws Exception {
		SuitcaseActivity suitcase = fromMain(R.id.suitcaseButton, SuitcaseActivity.class).get();
		shadowOf(suitcase).clickMenuItem(R.id.notes);
		Intent toNotes = shadowOf(suitcase).peekNextStartedActivity();
		assertEquals("suitcasenotes.txt", toNotes.getStringExtra("fileName"));
		ActivityController<NotesActivity> notes = next(suitcase, NotesActivity.class);
		assertEquals("Travel notes", ((TextView) notes.get().findViewById(R.id.title)).getText().toString());
		EditText text = (EditText) notes.get().findViewById(R.id.notes);
		assertEquals("", text.getText().toString());
		text.setText("Passport");
		// The save button writes the text to suitcasenotes.txt in the notes folder, which is read
		// back here as UTF-8.
		notes.get().findViewById(R.id.saveButton).performClick();
		File file = new File(Settings.notesFolder, "suitcasenotes.txt");
		assertEquals("Passport", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		text.setText("Passport, charger");
		// This second text is never saved with the button, so it reaches the reopened screen only
		// if leaving the screen stores it.
		notes.pause().stop().destroy();
		NotesActivity reopened = Robolectric.buildActivity(NotesActivity.class, toNotes).setup().get();
		assertEquals("Passport, charger", ((EditText) reopened.findViewById(R.id.notes)).getText().toString());
	}
}

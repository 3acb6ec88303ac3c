/*
 * Full-screen viewer that pages through one list of clothing items picked by intent extras, shown
 * in three ImageViews inside a ViewFlipper. Swipes and the prev/next buttons move currentIndex and
 * rotate currentView, so only the displayed view holds a bitmap. Menu entries, buttons and dialogs
 * all act on items.get(currentIndex) and update the static Data collections or persist the item
 * with dbSync. onWindowFocusChanged runs again whenever a dialog or child activity closes, and it
 * re-syncs the index, image and buttons with a list that may have shrunk or changed meanwhile.
 */
package com.ixlelix.stylishgirl.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Item;
import com.ixlelix.stylishgirl.mm.MemoryManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ClosetImageView extends FBookActivity {

	/**
	 * A fling must cover more than this many pixels horizontally to count as a page turn.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	/**
	 * A fling that drifts more than this many pixels vertically is ignored, whatever its
	 * horizontal travel.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	/**
	 * Minimum horizontal fling speed, in pixels per second, needed alongside the distance test.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	private ViewFlipper viewFlipper;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	/**
	 * Cycles 0→1→2→0 on flipNext and 0→2→1→0 on flipPrevious, selecting which of zero/one/two is
	 * currently shown.
	 */
	private int currentView = 0; // 0=zero, 1=one, 2=two
	/**
	 * Position in items of the shown item; maxIndex is the last valid position and is lowered in
	 * onWindowFocusChanged when the list shrinks.
	 */
	private int currentIndex = 0;
	private int maxIndex = 0;

	ToggleButton fav;
	ImageButton prev;
	ImageButton next;
	ImageButton calendarHistory;
	Button buy;
	TextView title;
	ImageView zero;
	ImageView one;
	ImageView two;
	
	/**
	 * Mode flags read from extras; browseSuitcase or browseCalendar forces browseOnly, which
	 * selects the browse-only options menu.
	 */
	boolean browseOnly = false;
	boolean browseSuitcase = false;
	boolean addSuitcase = false;
	boolean browseCalendar = false;
	boolean addCalendar = false;
	
	/**
	 * For type -2 this is Data.suitcase itself, so suitcase changes made elsewhere show up here;
	 * for type -3 it is a fresh list filled for the calendar date.
	 */
	private ArrayList<Item> items;

	private static final int DATE_DIALOG_ID = 0;
	/**
	 * Captured when the activity is built, so the date picker opens on today's year, month and
	 * day.
	 */
	final Calendar c = Calendar.getInstance();
	private int theYear = c.get(Calendar.YEAR);
	private int theMonth = c.get(Calendar.MONTH);
	private int theDay = c.get(Calendar.DAY_OF_MONTH);
	/**
	 * Recreated by datePick before showDialog; it reads currentIndex when fired, so it always acts
	 * on the item shown at that moment.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener;

	private CountDownTimer visibilityCounter;
	/**
	 * True while the 3-second label timer runs; SetOptionsLabelVisibility does nothing in that
	 * time.
	 */
	private boolean timerStarted = false;
	
	/**
	 * Never returns null: an out-of-range index, a null photo path, a null result or a non-bitmap
	 * drawable (the cast throws and is caught) all fall back to the usberror resource.
	 */
	private BitmapDrawable getDrawableForIndex(int currentIndex) {
		BitmapDrawable bd = null;
		if( items.size() > currentIndex ) {
			String imagePath = Item.getPhotoPath(items.get(currentIndex));
			if( imagePath == null ) {
				bd = null;		// image does not exist
			}
			else {
				try {
					bd = (BitmapDrawable) Drawable.createFromPath(imagePath);
				}
				catch( Exception e ) {
					bd = null;
				}
			}
		}
		if( bd == null ) {
			bd = (BitmapDrawable)getResources().getDrawable(R.drawable.usberror);
		}
		
		return bd;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MemoryManager.postMemoryWarning();
		setContentView(R.layout.closetimageview);
		
		// Without extras, items stays unset and every later items access depends on it.
		Bundle extras = getIntent().getExtras();
		if( extras != null ) {
			this.currentIndex = extras.getInt("index");
			int type = extras.getInt("type");
			this.browseOnly = extras.getBoolean("browseOnly");
			this.browseSuitcase = extras.getBoolean("browseSuitcase");
			// Suitcase browsing is a browse-only mode, so the browse menu is used.
			if (this.browseSuitcase) {
				this.browseOnly = true;
			}
			this.addSuitcase = extras.getBoolean("addSuitcase");
			
			this.browseCalendar = extras.getBoolean("browseCalendar");
			if (this.browseCalendar) {
				this.browseOnly = true;
			}
			this.addCalendar = extras.getBoolean("addCalendar");
			
			// -3 loads calendar entries for Data.calendarDate, -2 shows the suitcase, -1 shows the
			// current browse outfit, and other values pick the per-type closet list.
			switch( type ) {
			case -3:
			    items = new ArrayList<Item>();
			    Data.getCalendarEntriesForDate(Data.calendarDate, items);
			    break;
			case -2:
				items = Data.suitcase;
				break;
			case -1:
				items = Data.getCurrentBrowseOutfit().realItems();
				break;
			case Item.TYPE_TOPS:
				items = Data.getTops();
				break;
			case Item.TYPE_BOTTOMS:
				items = Data.getBottoms();
				break;
			case Item.TYPE_SHOES:
				items = Data.getShoes();
				break;
			case Item.TYPE_ACC:
				items = Data.getAcc();
				break;
			}
		}

		zero = (ImageView) findViewById(R.id.zero);
		one = (ImageView) findViewById(R.id.one);
		two = (ImageView) findViewById(R.id.two);
		
		buy = (Button) findViewById(R.id.buyButton);
		buy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { showBuyPage();}
		});	
		
		viewFlipper = (ViewFlipper) this.findViewById(R.id.flipper);

		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils
				.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_out);

		// Fade animations apply only until the first flip, which replaces them with slide
		// animations.
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));

		// With 5 items maxIndex is 4; an empty list gives -1, and onWindowFocusChanged then
		// finishes the activity.
		maxIndex = items.size() - 1;
		
		// The flipper starts on view zero, matching currentView's initial 0.
		Drawable d = getDrawableForIndex(currentIndex);

		zero.setImageDrawable(d);


		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}

		};
		
		prev = (ImageButton) findViewById(R.id.photoViewMenuBack);
		prev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flipPrevious();
			}
		});	
		
		
		next = (ImageButton) findViewById(R.id.photoViewMenuNext);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flipNext();
			}
		});	
		
		calendarHistory = (ImageButton) findViewById(R.id.photoViewCalendarHistory);
		calendarHistory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCalendarHistory();
			}
		});
		
		title = (TextView) findViewById(R.id.title);
		fav = (ToggleButton) findViewById(R.id.photoViewMenuFavorite);
		// The toggle has already changed state when this runs, so isChecked is the new favorite
		// value to store.
		fav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Item item = items.get(currentIndex);

				if (fav.isChecked()) {
					updateItemFav(item, true);
				}

				else {
					updateItemFav(item, false);
				}
			}
		});
		
		// Favorites cannot be toggled while browsing the suitcase or calendar.
		if (this.browseCalendar || this.browseSuitcase) {
			fav.setVisibility(View.GONE);
		}

		// For adding item to suitcase
		ImageButton addToSuitcase = (ImageButton) findViewById(R.id.photoViewAddSuitcase);
		addToSuitcase.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addToSuitcase();
			}
		});

		// For removing item from suitcase
		ImageButton removeFromSuitcase = (ImageButton) findViewById(R.id.photoViewRemoveSuitcase);
		removeFromSuitcase.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeFromSuitcase();
			}
		});
		
		// For adding item to calendar
		ImageButton addToCalendar = (ImageButton) findViewById(R.id.photoViewAddCalendar);
		addToCalendar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addToCalendar();
			}
		});

		// For removing item from calendar
		ImageButton removeFromCalendar = (ImageButton) findViewById(R.id.photoViewRemoveCalendar);
		removeFromCalendar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeFromCalendar();
			}
		});
		
		
		// Only one of the add/remove pair is made visible, chosen by addSuitcase; calendar buttons
		// follow the same rule below.
		if (this.browseSuitcase) {
			if (this.addSuitcase) {
				addToSuitcase.setVisibility(View.VISIBLE);
			} else {
				removeFromSuitcase.setVisibility(View.VISIBLE);
			}
		}
		
		if (this.browseCalendar) {
			if (this.addCalendar) {
				addToCalendar.setVisibility(View.VISIBLE);
			} else {
				removeFromCalendar.setVisibility(View.VISIBLE);
			}
		}
		
	    // Shows the "tap for options" labels and starts the timer that hides them after 3 seconds.
	    SetOptionsLabelVisibility(true);
	}
	
	Toast t = null;
	
	/**
	 * Membership is checked with contains, so a duplicate only shows a toast and the activity
	 * stays open; a successful add closes the screen.
	 */
	private void addToSuitcase() {
		if (Data.suitcase.contains(items.get(currentIndex))) {
			Toast t = Toast.makeText(getBaseContext(), R.string.suitcaseItemExist, 
				    Toast.LENGTH_SHORT);
			t.show();
		} else {
			Data.addItemToSuitcase(items.get(currentIndex));
			finish();
		}
	}
	
	private void removeFromSuitcase() {
		Data.removeItemFromSuitcase(items.get(currentIndex));
		finish();
	}
	
	/**
	 * Stamps the item's used date as well as adding the calendar entry, then persists the item
	 * before closing.
	 */
	private void addToCalendar() {		
		com.ixlelix.stylishgirl.datamodel.Calendar calItem = new com.ixlelix.stylishgirl.datamodel.Calendar();

		Item i = items.get(currentIndex);
		calItem.itemID = items.get(currentIndex).primaryKey;
		calItem.aDate = Data.calendarDate;
		
		Data.addCalendarEntry(calItem);
		
		i.used = Data.calendarDate;
		i.dbSync();
		
		finish();
	}
	
	/**
	 * Used by the date picker path; finish only schedules the close, so the caller's dbSync and
	 * dismissDialog still run afterwards.
	 */
	private void addToCalendarPickDate(Date date, Item i) {
		com.ixlelix.stylishgirl.datamodel.Calendar calItem = new com.ixlelix.stylishgirl.datamodel.Calendar();

		calItem.itemID = i.primaryKey;
		calItem.aDate = date;
		
		Data.addCalendarEntry(calItem);
		finish();
	}
	
	/**
	 * A Calendar object carrying the item id and Data.calendarDate identifies the entry to remove.
	 */
	private void removeFromCalendar() {		
		com.ixlelix.stylishgirl.datamodel.Calendar calItem = new com.ixlelix.stylishgirl.datamodel.Calendar();
		calItem.itemID = items.get(currentIndex).primaryKey;
		calItem.aDate = Data.calendarDate;
		
		Data.removeCalendarEntry(calItem);
		finish();
	}
	
	/**
	 * browseOnly takes priority over the wish-closet check when choosing the menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if( this.browseOnly ) {
			inflater.inflate(R.menu.closetitembrowse, menu);
		}
		else if( Data.wishClosetActive ) {
			inflater.inflate(R.menu.wishitemview, menu);
		}
		else {
			inflater.inflate(R.menu.closetitemview, menu);
		}
	    return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        
        switch (item.getItemId()) {
        case R.id.closetMenuInfo:
        	launchInfo();
        	break;
        case R.id.closetMenuShare:
        	launchShareItent();
        	break;
        // Toggles the item's side: from the wish closet it moves back to the closet (0), otherwise
        // into the wish bag (1).
        case R.id.closetMenuToWishBag:
        	Item i = items.get(currentIndex);
    		if( Data.wishClosetActive ) {
    			moveItem(i, 0);
    		}
    		else {
    			moveItem(i, 1);
    		}
        	break;
        case R.id.wearThisItem:
            datePick();
            break;
        case R.id.closetMenuFind:
        	findInOutfits();
            break;
        case R.id.closetMenuDelete:
        	deleteConfirm();
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
    }
		
        return result;
	}
	
	private void datePick()
	{
		dateSetListener = new DatePickerDialog.OnDateSetListener() 
		{
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
			{
				Item i = items.get(currentIndex);
				// That Date constructor counts years from 1900, hence year - 1900; monthOfYear is
				// already zero-based as it expects.
				Date used = new Date(year - 1900,monthOfYear,dayOfMonth);
				i.used = used;
				addToCalendarPickDate(used, i);
				i.dbSync();
				dismissDialog(DATE_DIALOG_ID);
			}
		};
		showDialog(DATE_DIALOG_ID);
		
	}
	
	/**
	 * Only DATE_DIALOG_ID is handled; any other id yields null and no dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		
		switch(id) {
	    case DATE_DIALOG_ID:
	        dialog = new DatePickerDialog(this,	dateSetListener, this.theYear, this.theMonth, this.theDay);
	        break;
	    }
		return dialog;
	}
	
	/**
	 * Opens the outfit scroller only when Data.filteredOutfits has entries after the filter is
	 * set; the filter is cleared again in onWindowFocusChanged.
	 */
	private void findInOutfits() {
		Data.setOutfitBrowseFilterItem(items.get(currentIndex));
		if( Data.filteredOutfits.size() > 0 ) {
			Intent myIntent = new Intent(this, OutfitScrollViewActivity.class);
			myIntent.putExtra("index", 0);
			this.startActivityForResult(myIntent, 0);
		}
		else {
			Toast t = Toast.makeText(this, R.string.noOutfitsFound, Toast.LENGTH_SHORT);
			t.show();
		}
	}
	
	/**
	 * Takes the head element's ordinal plus one, relying on moveItem always inserting at index 0;
	 * head ordinal 7 gives 8, an empty list gives 1.
	 */
	private int getNextOrdinal(ArrayList<Item> arr) {
		int ord = 1;
		if( arr.size() > 0 ) {
			Item i = arr.get(0);
			ord = i.ordinal + 1;
		}
		
		return ord;
	}
	
	/**
	 * wish 0 moves the item from the wish list of its type into the closet list, and wish 1 the
	 * reverse; source and destination are always the two opposite lists of the same type.
	 */
	private void moveItem(Item i, int wish) {
		ArrayList<Item> source = null;
		ArrayList<Item> destination = null;
		
		switch (i.type) {
		case Item.TYPE_TOPS:
			if( wish == 0 ) {
				source = Data.wishTops;
			}
			else {
				source = Data.tops;
			}
			break;
		case Item.TYPE_BOTTOMS:
			if( wish == 0 ) {
				source = Data.wishBottoms;
			}
			else {
				source = Data.bottoms;
			}
			break;
		case Item.TYPE_SHOES:
			if( wish == 0 ) {
				source = Data.wishShoes;
			}
			else {
				source = Data.shoes;
			}
			break;
		case Item.TYPE_ACC:
			if( wish == 0 ) {
				source = Data.wishAcc;
			}
			else {
				source = Data.acc;
			}
			break;
		}
		

		switch (i.type) {
		case Item.TYPE_TOPS:
			if( wish == 1 ) {
				destination = Data.wishTops;
			}
			else {
				destination = Data.tops;
			}
			break;
		case Item.TYPE_BOTTOMS:
			if( wish == 1 ) {
				destination = Data.wishBottoms;
			}
			else {
				destination = Data.bottoms;
			}
			break;
		case Item.TYPE_SHOES:
			if( wish == 1 ) {
				destination = Data.wishShoes;
			}
			else {
				destination = Data.shoes;
			}
			break;
		case Item.TYPE_ACC:
			if( wish == 1 ) {
				destination = Data.wishAcc;
			}
			else {
				destination = Data.acc;
			}
			break;
		}
		
		// The ordinal is computed before the item is inserted, so it reflects the destination's
		// previous head.
		int newOrdinal = getNextOrdinal(destination);
		source.remove(i);
		i.wish = wish;
		i.ordinal = newOrdinal;
		destination.add(0, i);
		
		i.dbSync();
	}
	
	/**
	 * The item travels through the static ItemInfo.existingItem field rather than in intent
	 * extras.
	 */
	private void launchInfo() {
		Intent myIntent = new Intent(this, ItemInfo.class);
		ItemInfo.existingItem = items.get(this.currentIndex);
		this.startActivityForResult(myIntent, 0);
	}
	
	/**
	 * Closet items (wish 0) share their tags, wish items (wish 1) share price/brand plus the
	 * provider URL if set; any other value gets only the footer.
	 */
	private String GetShareBodyContent(final Item currentItem)
	{
		String extraText = "";
		switch (currentItem.wish)
		{
		case 0:
			extraText = currentItem.tags.toString();
			break;
		case 1:
			extraText = currentItem.priceAndBrand.toString() + "\r\n";
			extraText += currentItem.providerURL == null ? "" : currentItem.providerURL.toString();
			break;
		}
		extraText += "\n\r"; 
		extraText += "\n\r Created with Stylish Girl http://www.appmaker.example/app.html";
		return extraText;
	}

	/**
	 * The chosen row either posts to Facebook through PostOnFacebook or is handled by the adapter;
	 * the dialog is dismissed in both cases.
	 */
	private void BuildShareContent()
	{
		final Item currentItem = items.get(currentIndex);
		String body = GetShareBodyContent(currentItem);
		String filePath = Item.getPhotoPath(currentItem);
		ShareAdapter adapter = new ShareAdapter(this);
		new AlertDialog.Builder(this).setTitle(R.string.share).setCancelable(true)
			.setSingleChoiceItems(
				adapter,
				-1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (adapter.IsFBPublish(which)) // facebook (publish)
                        {
                        	PostOnFacebook(body, filePath);
                        }
                        else
	                        adapter.respondToClick(which, body, filePath);
                        dialog.dismiss(); 
                    }
                }
            ).show();
	}
	
	private void launchShareItent() {
		BuildShareContent();

	}
	
	/**
	 * Only the positive button acts; removal goes through the type-specific Data method, and the
	 * shrunken list is handled in onWindowFocusChanged once the dialog closes.
	 */
	private void deleteConfirm() {
	    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which){
	            case DialogInterface.BUTTON_POSITIVE:
	                Item i = items.get(currentIndex);
	        		switch (i.type) {
	        		case Item.TYPE_TOPS:
	        			Data.removeTop(i, true);
	        			break;
	        		case Item.TYPE_BOTTOMS:
	        			Data.removeBottom(i, true);
	        			break;
	        		case Item.TYPE_SHOES:
	        			Data.removeShoes(i, true);
	        			break;
	        		case Item.TYPE_ACC:
	        			Data.removeAcc(i, true);
	        			break;
	        		}
	                break;

	            }
	        }
	    };

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(R.string.deleteItemConfirm).setPositiveButton(R.string.Yes, dialogClickListener)
	        .setNegativeButton(R.string.No, dialogClickListener).show();
	}

	/**
	 * Runs on first display and again after each dialog or child activity closes, refreshing
	 * everything from the current state of items.
	 */
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		if( hasFocus ) {
			if( items.size() == 0 ) {
				finish();
			}
			else {
				// A shrunken list means an item was removed; deleting index 2 of 5 leaves maxIndex
				// 3, and flipPrevious then shows index 1, the item before the deleted one.
				if( maxIndex > items.size() - 1 ) {
					ImageView iv;
					
					// need to flip to previous picture
					maxIndex = items.size() - 1;
					if( this.currentIndex > maxIndex ) {
						this.currentIndex = maxIndex;
					}
					
					if( this.currentIndex > 0 ) {
						flipPrevious();
					}
					else if( this.currentIndex == 0 ) {
						// At index 0 there is nothing earlier to flip to, so the current view is
						// redrawn in place.
						iv = currentView == 0 ? zero : currentView == 1 ? one : two;
						iv.setImageDrawable(getDrawableForIndex(currentIndex));
					}
					else {
						flipNext();
					}
				}
				else {
					// The list size is unchanged, but the item may have been edited, so the shown
					// image is reloaded.
					ImageView iv = null;
					switch( this.currentView ) {
					case 0:
						iv = (ImageView) findViewById(R.id.zero);
						break;
					case 1:
						iv = (ImageView) findViewById(R.id.one);
						break;
					case 2:
						iv = (ImageView) findViewById(R.id.two);
						break;
					}
					iv.setImageDrawable(getDrawableForIndex(currentIndex));
					showFavorite(fav);
				}
				fav = (ToggleButton) findViewById(R.id.photoViewMenuFavorite);
				showFavorite(fav);
				// Clears the outfit filter that findInOutfits set before opening the outfit
				// scroller.
				Data.removeOutfitBrowseFilterItem();
				showHideButtons();
			}
		}
	}
	/**
	 * prev is hidden at index 0 and next at maxIndex, so a one-item list hides both.
	 */
	private void showHideButtons() {
		next.setVisibility(View.VISIBLE);
		prev.setVisibility(View.VISIBLE);
		if( this.currentIndex == 0 ) {
			prev.setVisibility(View.GONE);
		}
		if( this.currentIndex == this.maxIndex ) {
			next.setVisibility(View.GONE);
		}
		
		Item i = items.get(currentIndex);
		// Calendar history is offered only for an item with a used date, and never in the wish
		// closet.
		if( i.used == null || Data.wishClosetActive ) {
			calendarHistory.setVisibility(View.GONE);
		}
		else {
			// Show the calendar history
			calendarHistory.setVisibility(View.VISIBLE);;
		}
		// If it is from wish bag show the buyButton
		if (i.wish == 1 && i.providerURL!=null && i.providerURL.length()>0){
			buy.setVisibility(View.VISIBLE);
		}
		else{
			buy.setVisibility(View.GONE);
		}
		title.setText(i.getAnyText());
		
	}
	/**
	 * Does nothing at the last index; otherwise it loads the next image into the following view in
	 * the cycle and clears the view being left, so only one bitmap stays attached.
	 */
	private void flipNext() {
		
		// Already finished the view
		if( this.currentIndex == this.maxIndex ) {
		} else {
			viewFlipper.setInAnimation(slideLeftIn);
			viewFlipper.setOutAnimation(slideLeftOut);
			if( this.currentIndex == this.maxIndex ) {
				this.currentIndex = this.maxIndex;
			}
			else {
				this.currentIndex++;
			}
			
			// For example, from view 0 the image goes into one and zero is emptied; showNext then
			// reveals one, which relies on the flipper's children being zero, one, two in that
			// order.
			if( this.currentView == 0 ) {
				this.currentView = 1;
				ImageView iv = (ImageView) findViewById(R.id.one);
				iv.setImageDrawable(getDrawableForIndex(currentIndex));
				showFavorite(fav);
				zero.setImageDrawable(null);
				// Asks for a collection right after dropping the old bitmap to free its memory
				// sooner.
				System.gc();
			}
			else if( this.currentView == 1 ) {
				this.currentView = 2;
				ImageView iv = (ImageView) findViewById(R.id.two);
				iv.setImageDrawable(getDrawableForIndex(currentIndex));
				showFavorite(fav);
				one.setImageDrawable(null);
				System.gc();
			}
			else {
				this.currentView = 0;
				ImageView iv = (ImageView) findViewById(R.id.zero);
				iv.setImageDrawable(getDrawableForIndex(currentIndex));
				showFavorite(fav);
				two.setImageDrawable(null);
				System.gc();
			}
			viewFlipper.showNext();
			showHideButtons();
		}
	}

	/**
	 * Mirror of flipNext: decrements the index, cycles views 0→2→1→0 and does nothing at index 0.
	 */
	private void flipPrevious() {
		// Already finished the view
		if( this.currentIndex == 0 ) {
		} else {

			viewFlipper.setInAnimation(slideRightIn);
			viewFlipper.setOutAnimation(slideRightOut);

			
			if( this.currentIndex == 0 ) {
				this.currentIndex = 0;
			}
			else {
				this.currentIndex--;
			}
			
			if( this.currentView == 0 ) {
				this.currentView = 2;
				ImageView iv = (ImageView) findViewById(R.id.two);
				iv.setImageDrawable(getDrawableForIndex(currentIndex));
				showFavorite(fav);
				zero.setImageDrawable(null);
				System.gc();
			}
			else if( this.currentView == 2 ) {
				this.currentView = 1;
				ImageView iv = (ImageView) findViewById(R.id.one);
				iv.setImageDrawable(getDrawableForIndex(currentIndex));
				showFavorite(fav);
				two.setImageDrawable(null);
				System.gc();
			}
			else {
				this.currentView = 0;
				ImageView iv = (ImageView) findViewById(R.id.zero);
				iv.setImageDrawable(getDrawableForIndex(currentIndex));
				showFavorite(fav);
				one.setImageDrawable(null);
				System.gc();
			}
			viewFlipper.showPrevious();
			showHideButtons();
		}
	}

	/**
	 * Touches not consumed by child views reach the gesture detector here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * A single tap shows the option labels again; a fling turns the page.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			SetOptionsLabelVisibility(true);
			return true;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {


				
				// Rejected early so a mostly vertical swipe never flips; e1.x 400 to e2.x 250 is
				// 150 px, over 120, so a fast enough fling goes to the next item.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}

				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					flipNext();
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					flipPrevious();
				}
			} catch (Exception e) {
				// nothing
			}
			// Returns false even after a flip.
			return false;
		}
	}
	
	/**
	 * Counts 3000 ms in 1000 ms ticks; ticks are ignored and only the finish hides the labels.
	 */
	public void StartOptionsLabelTimer()
	{
		visibilityCounter = new CountDownTimer(3000, 1000) {

		     public void onTick(long millisUntilFinished) {
		     }

		     public void onFinish() {
		    	// Must be cleared before the call below, because SetOptionsLabelVisibility ignores
		    	// calls while timerStarted is true.
		    	timerStarted = false;
				SetOptionsLabelVisibility(false);
		     }
		  };

		  visibilityCounter.start();
		  timerStarted = true;
	}
	
	/**
	 * Calls during a running timer are dropped, so repeated taps don't restart the 3-second
	 * countdown; each label is null-checked before use.
	 */
	private void SetOptionsLabelVisibility(boolean isVisible)
	{
		if (timerStarted==false)
		{
			TextView lblTapForOptions0=(TextView)findViewById(R.id.tapForOptions0);
			TextView lblTapForOptions1=(TextView)findViewById(R.id.tapForOptions1);
			TextView lblTapForOptions2=(TextView)findViewById(R.id.tapForOptions2);
			if (isVisible)
			{
				if (lblTapForOptions0!=null)
					lblTapForOptions0.setVisibility(View.VISIBLE);
				if (lblTapForOptions1!=null)
					lblTapForOptions1.setVisibility(View.VISIBLE);
				if (lblTapForOptions2!=null)
					lblTapForOptions2.setVisibility(View.VISIBLE);
				StartOptionsLabelTimer();
			}
			else
			{
				if (lblTapForOptions0!=null)
					lblTapForOptions0.setVisibility(View.INVISIBLE);
				if (lblTapForOptions1!=null)
					lblTapForOptions1.setVisibility(View.INVISIBLE);
				if (lblTapForOptions2!=null)
					lblTapForOptions2.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Stores the flag on the item and persists it straight away.
	 */
	private void updateItemFav(Item i, boolean fav) {

		i.favorite = fav;
		i.dbSync();
		
	}
	/**
	 * Syncs the toggle with the favorite flag of the item at currentIndex.
	 */
	private void showFavorite(ToggleButton fav) {

		Item item = items.get(currentIndex);
		fav.setChecked(item.favorite);
		
	}
	
	protected void onResume() {
		super.onResume();
	}
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Like launchInfo, the item is handed over through a static field on the target activity.
	 */
	private void showCalendarHistory() {
		Intent myIntent = new Intent(this, ItemCalendarHistory.class);
		ItemCalendarHistory.currentItem = items.get(this.currentIndex);
		this.startActivityForResult(myIntent, 0);
		
	}
	
	private void showBuyPage() {
		Item item = items.get(currentIndex);
		String url=item.providerURL;
		if (!url.startsWith("http://") && !url.startsWith("https://"))
	           url = "http://" + url;
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);

	}
}

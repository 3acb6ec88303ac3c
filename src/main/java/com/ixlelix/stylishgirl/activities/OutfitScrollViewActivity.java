/*
 * Shows the outfits in Data.filteredOutfits one at a time, starting from the index passed in the
 * launching intent, and moves between them with the prev/next buttons or horizontal flings. The
 * three image views inside the flipper take turns: each move loads the new thumbnail into the next
 * view in flipper order and clears the view being left, so only the visible view holds a bitmap.
 * currentIndex is the shared cursor that the edit, wear-date, share and delete menu actions and
 * the optional suitcase and calendar buttons all read, usually handing the outfit to Data through
 * Data.browseOutfit. Each time the window regains focus, the index and buttons are brought back in
 * line with the list, which may have shrunk while another screen or dialog was open. The activity
 * registers with MemoryManager, so the visible bitmap can be dropped through free() and is
 * reloaded in onResume.
 */
package com.ixlelix.stylishgirl.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.ixlelix.stylishgirl.datamodel.Outfit;
import com.ixlelix.stylishgirl.mm.MemoryHog;
import com.ixlelix.stylishgirl.mm.MemoryManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Browses the filtered outfits one at a time, cycling three image views
 * inside a ViewFlipper with slide animations.
 */
public class OutfitScrollViewActivity extends FBookActivity implements MemoryHog
{

	
	private ViewFlipper viewFlipper;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	/**
	 * Which of the three image views is showing (0 = zero, 1 = one, 2 = two). flipNext cycles
	 * 0→1→2→0 and flipPrevious cycles 0→2→1→0, matching the order in which showNext and
	 * showPrevious move the flipper.
	 */
	private int currentView = 0;

	private int currentIndex = 0;
	/**
	 * Last valid index into items. It is set in onCreate and is only lowered afterwards, in
	 * onWindowFocusChanged, when the list has become shorter.
	 */
	private int maxIndex = 0;
	boolean browseSuitcase = false;
	boolean browseCalendar = false;

	/**
	 * The same list object as Data.filteredOutfits, not a copy, so changes that Data makes to that
	 * list show up here.
	 */
	private ArrayList<Outfit> items;

	ToggleButton fav;

	private final int DATE_DIALOG_ID = 0;
	
	/**
	 * The date picker opens on the date these fields hold. They are read once, when the activity
	 * is constructed, and nothing here updates them.
	 */
	final Calendar c = Calendar.getInstance();
	private int theYear = c.get(Calendar.YEAR);
	private int theMonth = c.get(Calendar.MONTH);
	private int theDay = c.get(Calendar.DAY_OF_MONTH);

	
	ImageView zero;
	ImageView one;
	ImageView two;

	ImageButton prev;
	ImageButton next;
	
	TextView title;

	StylishGirlApplication app;
	Toast t = null;
	
	/**
	 * Reported to MemoryManager through active(). It is true from onResume until onPause.
	 */
	private boolean active = true;
	
	/**
	 * Get the thumbnail drawable for the outfit at the given index,
	 * or the error drawable if it cannot be loaded
	 * @param currentIndexToBeFlipped
	 * @return
	 */
	private BitmapDrawable getDrawableForIndex(int currentIndexToBeFlipped)
	{
		String imgFile = items.get(currentIndexToBeFlipped).getThumbnailPath(app, this);

		BitmapDrawable bd;
		
		if(imgFile == null)
			bd = null;
		else
			bd = (BitmapDrawable)Drawable.createFromPath(imgFile);


		// Drawable.createFromPath returns null when the file cannot be decoded. This one fallback
		// therefore covers both a missing path and an unreadable file, and callers can set the
		// result without checking it.
		if(bd == null)
		{
			bd = (BitmapDrawable)this.getResources().getDrawable(R.drawable.usberror);
		}

		return bd;
	}
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.outfitscrollview);
		
		MemoryManager.postMemoryWarning();
		// Registering lets MemoryManager reach this activity through the MemoryHog methods.
		// onDestroy deregisters it.
		MemoryManager.register(this);

		app = (StylishGirlApplication) getApplication();
		
    		Bundle extras = getIntent().getExtras();    
    		// Without extras, currentIndex stays 0 and both browse flags stay false, so the
    		// suitcase and calendar buttons keep their layout visibility.
    		if(extras !=null)
    		{
    			currentIndex = extras.getInt("index");
    			browseSuitcase = extras.getBoolean("browseSuitcase");
    			browseCalendar = extras.getBoolean("browseCalendar");
    		}
    		
    		items = Data.filteredOutfits;
		title = (TextView) findViewById(R.id.title);

		zero = (ImageView) findViewById(R.id.zero);
		one = (ImageView) findViewById(R.id.one);
		two = (ImageView) findViewById(R.id.two);

		
		viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);

		// The fade pair only applies until the first flip, because flipNext and flipPrevious set
		// their own slide pairs.
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));


		// Five outfits, for example, give maxIndex 4.
		maxIndex = items.size() - 1;
		
		Drawable d = getDrawableForIndex(currentIndex);

		// Only view zero gets a bitmap at start, which matches the initial currentView of 0.
		zero.setImageDrawable(d);

		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				return gestureDetector.onTouchEvent(event);
			}
		};

		prev = (ImageButton) findViewById(R.id.photoViewMenuBack); 
		prev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) 
			{
				flipPrevious();
			}
		});  

		next = (ImageButton) findViewById(R.id.photoViewMenuNext); 
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) 
			{
				flipNext();
			}
		});  

	
		ImageButton viewImages = (ImageButton) findViewById(R.id.outfitViewImages);
		viewImages.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				Intent myIntent = new Intent(view.getContext(),OutfitItemsDetails.class);
				myIntent.putExtra("index", currentIndex);
				// The index reaches OutfitItemsDetails twice: as an intent extra and through
				// Data.currentBrowseOutfit.
				Data.currentBrowseOutfit = currentIndex;
				startActivityForResult(myIntent,0);
				
			}
		});
		if (browseSuitcase) 
		{
			ImageButton addToSuitcase = (ImageButton) findViewById(R.id.outfitAddSuitcase);
			addToSuitcase.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View view)
				{
					Data.browseOutfit = items.get(currentIndex);
					// A true result shows the wishBagItemsNotAdded message. The activity finishes
					// in either case.
					boolean wishBagItems = Data.addBrowseItemsToSuitcase();
					
					if (wishBagItems){
						Toast t = Toast.makeText(OutfitScrollViewActivity.this, getResources().getString(R.string.wishBagItemsNotAdded), Toast.LENGTH_LONG);
				   		t.show();
					}
				   finish();
				}
			
			});
			addToSuitcase.setVisibility(View.VISIBLE);
		}
		if (browseCalendar) 
		{
			ImageButton addToCalendar = (ImageButton) findViewById(R.id.outfitAddCalendar);
			addToCalendar.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View view) {
					Data.browseOutfit = items.get(currentIndex);
					Data.addBrowseItemsToCalendar();
					finish();
				}
			
			});
			addToCalendar.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.outfitscrollview, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    // Every menu id handled here returns true. Any other id is passed to the superclass, and
	    // its result is returned.
	    boolean retVal = true;
	    
	    switch (item.getItemId()) 
	    {

		case R.id.outfitMenuEdit:
		{
			editOutfit();
			break;
		}
		case R.id.outfitMenuWear:
		{
			datePick();
			break;
		}

		case R.id.outfitMenuShare:
		{
			launchShareItent();
			break;
		}  

		case R.id.outfitMenuDelete:
		{
			deleteConfirm();
			break;
		}

		default: 
		{
			retVal = super.onOptionsItemSelected(item);
			break;
		}
	    }    
	    return retVal;
	}
	
	private void datePick()
	{ 
		// The listener reads currentIndex when the date is set, not when it is created. A dialog
		// that is reused keeps working with whichever outfit is showing at that moment.
		dateSetListener = new DatePickerDialog.OnDateSetListener() 
		{
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
			{
				Outfit outfit = items.get(currentIndex);  

				// The deprecated Date(int, int, int) constructor takes the year minus 1900 and a
				// 0-based month, and DatePicker also reports months from 0. A picked year Y and
				// month 0 therefore map to Date(Y - 1900, 0, day).
				Date theDate = new Date(year - 1900,monthOfYear,dayOfMonth);
				
				outfit.used = theDate;
				
				Data.browseOutfit = outfit;
				
				Data.addOutfitPickDate(theDate);
				
				// dbSync runs after used is assigned, so the outfit being synced carries the
				// picked date.
				outfit.dbSync();
				
				OutfitScrollViewActivity.this.finish();
				
				dismissDialog(DATE_DIALOG_ID); 
			}
		};
		
		showDialog(DATE_DIALOG_ID);
	}
	
	private DatePickerDialog.OnDateSetListener dateSetListener;
	

	   
	/**
	 * showDialog calls this to build the DATE_DIALOG_ID dialog. The dialog starts at
	 * theYear/theMonth/theDay and reports through dateSetListener, so datePick has to assign the
	 * listener before it calls showDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		switch (id) 
	    {
	    		case DATE_DIALOG_ID: 
	    		{
				dialog = new DatePickerDialog(this,dateSetListener,theYear, 
										      theMonth, 
										      theDay);
				break;
	    		}
	    		default: 
	    		{
	    			dialog = null;
	    			break;
	    		}
		}
		
		return dialog;
	}   
	
	
	private void editOutfit()
	{
		Data.browseOutfit = items.get(currentIndex);
		// Data.browseOutfit is pointed at the shown outfit before makeCurrentOutfit runs,
		// following the same order as the other actions on this screen.
		Data.makeCurrentOutfit();
		
		Intent myIntent = new Intent(this,OutfitEditorActivity.class);
		startActivityForResult(myIntent,0);
	}

	private void launchShareItent()
	{
		BuildShareContent();
	}

	
	/**
	 * Builds the share text item by item: a line with the tags when they are non-empty, then the
	 * URL and the price/brand when the price/brand is non-empty. Null fields count as empty, and
	 * lines end with "\n\r".
	 */
	private String GetShareBodyContent()
	{
		
		String fileValue = "";
		// The count comes from the items list but the lookup reads realItems(), so both lists must
		// have the same length.
		for (int index = 0; index < items.get(currentIndex).items.size(); index ++)
		{
			Item feed = items.get(currentIndex).realItems().get(index);
			
			String tags = feed.tags == null ? "" : feed.tags.toString();
			
			if (!tags.equals(""))
			{
				fileValue += tags + "\n\r";
			}
			
			String priceBrand = feed.priceAndBrand == null ? "" : feed.priceAndBrand.toString();
			String url = feed.providerURL == null ? "" : feed.providerURL.toString();
			
			if (!priceBrand.equals(""))
			{
				// The URL is written only together with the price/brand, so an item that has a URL
				// but an empty price/brand adds no URL.
				fileValue += url + "\n\r" + priceBrand + "\n\r\n\r";
			}
		}
		// The closing signature is always appended, so an outfit with no items still yields a
		// non-empty body.
		fileValue += "\n\r\n\r Created with Stylish Girl http://www.fashionapp.example/app.html";
						
		return fileValue;
	}
	
	private void BuildShareContent()
	{
		// The body and the thumbnail path are computed once, before the dialog opens, so the
		// option the user picks shares the outfit that was showing when the menu was used.
		final String body = GetShareBodyContent();
		final String filePath = items.get(currentIndex).getThumbnailPath(app,this);

		final ShareAdapter adapter = new ShareAdapter(OutfitScrollViewActivity.this); 
				
		new AlertDialog.Builder(OutfitScrollViewActivity.this)
        					.setTitle(R.string.share)
        					.setCancelable(true)
        					.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() 
        					{
        						@Override
        						public void onClick(DialogInterface dialog, int which)
        						{
        							if (adapter.IsFBPublish(which))
        							{
        								PostOnFacebook(body, filePath);
        							}
        							else
        							{
        								adapter.respondToClick(which, body, filePath);
        							}
        							dialog.dismiss();
        						}
        					}).show();
	}

	private void BuildShareChooser()
	{
		Intent outfitShareIntent = new Intent(android.content.Intent.ACTION_SEND); 
		outfitShareIntent.setType("image/*");
		
		String fileValue = "";
		String.format("%n");
		fileValue += new StringBuilder();
		for (int index = 0; index < items.get(currentIndex).items.size(); index ++)
		{
			Item feed = items.get(currentIndex).realItems.get(index);
			if (!feed.tags.toString().equals(""))
				fileValue += feed.tags.toString() + "\n\r";
			if (!feed.priceAndBrand.toString().equals(""))
				fileValue += feed.providerURL.toString() + "\n\r" + feed.priceAndBrand.toString() + "\n\r\n\r";
		}
		fileValue += "\n\r\n\r Created with Stylish Girl http://www.fashionapp.example/app.html";

		outfitShareIntent.putExtra(android.content.Intent.EXTRA_TEXT,"test");
		outfitShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		String filePath = items.get(currentIndex).getThumbnailPath(app,this);
		File	imgFile	=	new	File(filePath); 

		// The thumbnail file is registered in MediaStore's external images table to obtain a
		// content Uri. EXTRA_STREAM then carries that Uri instead of a raw file path.
		ContentValues values = new ContentValues(2);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");    
		values.put(MediaStore.Images.Media.DATA, imgFile.getAbsolutePath() );
		Uri uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values); 

		outfitShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(outfitShareIntent,getResources().getString(R.string.shareWith))); 
	}


	private void deleteConfirm()
	{
		// Both buttons share this listener, but only BUTTON_POSITIVE does anything. The screen is
		// not refreshed here: closing the dialog returns focus to the window, and
		// onWindowFocusChanged brings the view in line with the shorter list.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				switch (which)
				{
					case DialogInterface.BUTTON_POSITIVE:
					{
						//Yes button clicked
						Outfit i = items.get(currentIndex);
						Data.removeOutfit(i);
										
						break;
					}
				}
			}
		};

		new AlertDialog.Builder(this).setMessage(R.string.deleteOutfitConfirm).setPositiveButton(R.string.Yes, dialogClickListener)
				.setNegativeButton(R.string.No, dialogClickListener).show();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Runs each time focus comes back, for example after the delete dialog, the editor or the
		// details screen. An empty list ends the activity.
		if (hasFocus)
		{
			if (items.size() == 0)
			{
				finish();
				return;
			}
		    	// Reconciles the view only when the list got shorter. For example, with 5 outfits
		    	// and index 2 showing, deleting one lowers maxIndex from 4 to 3, currentIndex
		    	// stays 2, and flipPrevious then shows index 1.
		    	if (maxIndex > items.size() - 1)
		    	{
		    		maxIndex = items.size() - 1;
				
				if (currentIndex > maxIndex)
					currentIndex = maxIndex;
				
				// Stepping back reloads a valid outfit and animates. At index 0 there is no
				// previous one, so the visible view is redrawn directly.
				if (currentIndex > 0)
				{
					flipPrevious();
				}
				else if (currentIndex == 0)
				{
					ImageView iv = getCurrentImageView();
					iv.setImageDrawable(getDrawableForIndex(currentIndex));
				}
				else
				{
					flipNext();
				}
		    	    }
		    	// Runs on every focus gain, so the title is refreshed even when the list did not
		    	// change, such as after an edit.
		    	showHideButtons();
		}
	}
	
	/**
	 * Hides prev at index 0 and next at maxIndex. With a single outfit (maxIndex 0) both buttons
	 * are hidden. Also publishes currentIndex to Data.currentBrowseOutfit.
	 */
	private void showHideButtons()
	{
		next.setVisibility(View.VISIBLE);
		prev.setVisibility(View.VISIBLE);
		if (currentIndex == 0)
		{
			prev.setVisibility(View.GONE);
		}
		if (currentIndex == maxIndex)
		{
			next.setVisibility(View.GONE);
		}

		Data.currentBrowseOutfit = currentIndex;
		Outfit o = items.get(currentIndex);
		title.setText(o.getOutfitTitle());
	}
	
	
	/**
	 * Advances to the next outfit: loads it into the next image view of the
	 * flipper and clears the one being left.
	 */
	private void flipNext()
	{
	    	if (currentIndex != maxIndex)
	    	{
	    		// The slide-left pair is set again on every call because flipPrevious replaces it
	    		// with the slide-right pair.
	    		viewFlipper.setInAnimation(slideLeftIn);
	    		viewFlipper.setOutAnimation(slideLeftOut);
	    		if (currentIndex == maxIndex)
	    		{
	    			currentIndex = maxIndex;
	    		}
	    		else
	    		{
	    			currentIndex++;
	    		}
	    		
	    		// The new thumbnail goes into the view that showNext will bring in. The drawable
	    		// of the view being left is set to null so only one bitmap stays referenced, and
	    		// System.gc() is only a hint to reclaim it.
	    		if (currentView == 0)
	    		{
	    			currentView = 1;
	    			ImageView iv = (ImageView)this.findViewById(R.id.one);
			    	iv.setImageDrawable(getDrawableForIndex(currentIndex));
			    	zero.setImageDrawable(null);
			    	System.gc();
	    		}
	    		else if (currentView == 1)
	    		{
	    			currentView = 2;
	    			ImageView iv = (ImageView)this.findViewById(R.id.two);
			    	iv.setImageDrawable(getDrawableForIndex(currentIndex));
			    	one.setImageDrawable(null);
			    	System.gc();
	    		}
	    		else
	    		{
	    			currentView = 0;
	    			ImageView iv = (ImageView)this.findViewById(R.id.zero);
			    	iv.setImageDrawable(getDrawableForIndex(currentIndex));
			    	two.setImageDrawable(null);
			    	System.gc();
	    		}


	    		viewFlipper.showNext();
	    		showHideButtons();
	    	}
	}
	
	private void flipPrevious()
	{
		if (currentIndex != 0)
		{
			viewFlipper.setInAnimation(slideRightIn);
			viewFlipper.setOutAnimation(slideRightOut);
			if (currentIndex == 0)
			{
				currentIndex = 0;
			}
			else
			{
				currentIndex--;
			}
			
			// Moves backward through the views (0→2→1→0) so that the loaded view is the one
			// showPrevious brings in.
			if (currentView == 0)
			{
			    	currentView = 2;
			    	ImageView iv = (ImageView)this.findViewById(R.id.two);
			    	iv.setImageDrawable(getDrawableForIndex(currentIndex));
			    	zero.setImageDrawable(null);
			    	System.gc();
			}
			else if (currentView == 2)
			{
			    	currentView = 1;
			    	ImageView iv = (ImageView)this.findViewById(R.id.one);
			    	iv.setImageDrawable(getDrawableForIndex(currentIndex));
			    	two.setImageDrawable(null);
			    	System.gc();
			}
			else
			{
			    	currentView = 0;
			    	ImageView iv = (ImageView)this.findViewById(R.id.zero);
			    	iv.setImageDrawable(getDrawableForIndex(currentIndex));
			    	one.setImageDrawable(null);
			    	System.gc();
			}
		    	    
			viewFlipper.showPrevious();
			showHideButtons();
		}
	}

	View.OnTouchListener gestureListener; 
	private GestureDetector gestureDetector;
	/**
	 * Distances are in pixels and the velocity in pixels per second. A fling counts when it drifts
	 * at most 250 vertically, travels more than 120 horizontally and moves faster than 200. A
	 * leftward fling of 150 at 300 px/s, for example, calls flipNext.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener 
	{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) 
		{
		try 
		{
			// Any exception thrown in this block is caught and ignored, and no flip happens.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
			{
				;
				// mostly vertical movement, not a swipe
			}
			else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
			{
				flipNext();
			} 
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
			{
				flipPrevious();
			} 
		} 
		catch (Exception e)
		{
		}
		// Returning false reports the fling as not consumed.
		return false;
	  }
	}
     
     @Override
     public boolean onTouchEvent(MotionEvent event) 
     {
         // Touches that no child view consumed reach the same gesture detector.
         return gestureDetector.onTouchEvent(event);
     }
     
     /**
     * Get current visible view out of three
     * 
     * @return Visible Imageview
     */
    private ImageView getCurrentImageView() 
    {
	    	ImageView iv = null;
	    	switch(currentView) 
	    	{
		    	case 0: iv = (ImageView)findViewById(R.id.zero); break;
		    	case 1: iv = (ImageView)findViewById(R.id.one); break;
		    	case 2: iv = (ImageView)findViewById(R.id.two); break;
		    	default: break;
	    	}
	    	
	    	return iv;
    }

    @Override
    protected void onResume() 
    {
	    	active = true;
	    	
	    	// free() may have cleared the visible view while the activity was paused, and
	    	// restore() does nothing. The thumbnail is reloaded here instead.
	    	getCurrentImageView().setImageDrawable(getDrawableForIndex(currentIndex));
	    	
	    	super.onResume();
    }

    @Override
    protected void onPause() 
    {
    	active = false;
    	super.onPause();
    }

	@Override
	protected void onDestroy() 
	{
		MemoryManager.deregister(this);
		super.onDestroy();
	}
	@Override
	public void free()
	{
		// Only the visible view is cleared, because each flip has already cleared the view it
		// left.
		getCurrentImageView().setImageDrawable(null);
	}
	
	@Override
	public void restore()
	{
	}
	
	@Override
	public boolean active()
	{
		return active;
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	

}

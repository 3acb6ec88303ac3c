/*
 * Shows the closet, or the wish bag when Data.wishClosetActive is set, as four horizontal
 * galleries for tops, bottoms, shoes and accessories, each backed by a list from Data. Tapping an
 * item normally opens ClosetImageView for that category and position. In delete mode, a tap
 * instead marks or unmarks the item in a per-category map, and the confirm button passes every
 * marked item to Data's remove methods. The toolbar buttons start the camera, gallery and filter
 * screens for a result, and onResume then clears delete state and refreshes all adapters. As a
 * MemoryHog, free() swaps the galleries to an empty adapter and drops the background, and
 * restore() puts them back.
 */
package com.ixlelix.stylishgirl.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Item;
import com.ixlelix.stylishgirl.mm.MemoryHog;
import com.ixlelix.stylishgirl.mm.MemoryManager;
import com.ixlelix.stylishgirl.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class WardrobeActivity extends Activity implements MemoryHog {
	
	/**
	 * Static category lists, reassigned in onCreate to the same list objects handed to the
	 * adapters, so a gallery position in a click listener indexes exactly the item that gallery
	 * shows.
	 */
	private static ArrayList<Item> topsList = new ArrayList<Item>();
	private static ArrayList<Item> bottomsList = new ArrayList<Item>();
	private static ArrayList<Item> shoesList = new ArrayList<Item>();
	private static ArrayList<Item> accList = new ArrayList<Item>();
	
	
	/**
	 * Read from the launch extras and forwarded to ClosetImageView under both the browse and add
	 * keys; browseSuitcase also hides the camera and gallery buttons and suppresses the options
	 * menu.
	 */
	private boolean browseSuitcase = false;
	private boolean browseCalendar = false;
	/**
	 * True from the advanced-delete menu choice until confirm, cancel or pause; while true, item
	 * taps mark items instead of opening them.
	 */
	private boolean deleteMode = false;
	
	/**
	 * Adapter over an empty list that free() attaches to all four galleries so their item views
	 * can be let go.
	 */
	ImageAdapter empty;
	ImageAdapter topsAdapter;
	ImageAdapter bottomsAdapter;
	ImageAdapter shoesAdapter;
	ImageAdapter accAdapter;
	
	Gallery tops;
	Gallery bottoms;
	Gallery shoes;
	Gallery accessories;
	
	
	ImageView selectDel;
	/**
	 * Items marked for deletion in each category, keyed by gallery position; the confirm button
	 * deletes every value, and refreshAfterAdvancedDelete empties all four maps.
	 */
	private HashMap<Integer, Item> delTops;
	private HashMap<Integer, Item> delBottoms;
	private HashMap<Integer, Item> delShoes;
	private HashMap<Integer, Item> delAcc;
	
	Button advancedDeleteConf;
	Button advancedDeleteCancel;
	
	ImageButton camera;
	ImageButton gallery;
	ImageButton search;
	
	TextView title;
	
	/**
	 * Total marks across all four categories; it drives the count on the confirm button and
	 * whether that button is enabled.
	 */
	int deleteCounter = 0;
	
	LinearLayout main;
	
	/**
	 * Returned by active(); set on resume and cleared on pause.
	 */
	private boolean active = true;
	/**
	 * Set by free(); restore() reattaches the real adapters only while this is set.
	 */
	private boolean disposed = false;
	
	/**
	 * Selected gallery positions saved when focus is lost or free() runs, and reapplied when the
	 * window regains focus.
	 */
	private int topsPosition = 0;
	private int bottomsPosition = 0;
	private int shoesPosition = 0;
	private int accPosition = 0;	
	
	/**
	 * The layout must be chosen before any findViewById, because the wish-bag and closet layouts
	 * are inflated from different resources. Both item filters are cleared before the four Data
	 * lists are read.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if( Data.wishClosetActive == true )
		{
			setContentView(R.layout.wardrobe_wish);
		}
		else
		{
			setContentView(R.layout.wardrobe);
		}
		
		// Registers this activity, which implements free() and restore(), with MemoryManager;
		// onDestroy deregisters it.
		MemoryManager.register(this);
		MemoryManager.postMemoryWarning();
		
		Data.unsetItemFilter();
		Data.unsetWishItemFilter();
		empty = new ImageAdapter(this, new ArrayList<Item>(), 0);
		main = (LinearLayout)findViewById(R.id.aWardrobe);
		
		// With no extras, both browse flags keep their default of false.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			browseSuitcase = extras.getBoolean("browseSuitcase");
			browseCalendar = extras.getBoolean("browseCalendar");
		}
		
		RelativeLayout rl = (RelativeLayout) main.findViewById(R.id.topsLayout);
		MeasurableLinearLayout toolbarLayout = (MeasurableLinearLayout) main.findViewById(R.id.toolbarLayout);
		
		title = (TextView)toolbarLayout.findViewById(R.id.title);
		
		advancedDeleteConf = (Button)toolbarLayout.findViewById(R.id.advancedDelete);
		advancedDeleteCancel = (Button) toolbarLayout.findViewById(R.id.advancedDeleteCancel);

		tops = ((Gallery)rl.findViewById(R.id.tops));
		// The adapter is built over the list returned by Data.getTops(), and that same list is
		// kept in topsList for the click listener.
		tops.setAdapter(topsAdapter = new ImageAdapter(this, topsList = Data.getTops(), 0));
		
		delTops = new HashMap<Integer, Item>();
		
		tops.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        	
	        	// Toggle step: an item already marked is unmarked, brought back to full alpha and
	        	// has its animation cleared; otherwise it is marked, dimmed to alpha 150 and
	        	// scaled down. The confirm button is then enabled only while the total count is
	        	// above zero.
	        	if( deleteMode == true)
				{
	        		Animation scale_down = AnimationUtils.loadAnimation(WardrobeActivity.this, R.anim.scale_down);
	        		
	        		// The marker view is hidden on every tap and shown again only in the marking
	        		// branch.
	        		selectDel = (ImageView) v.findViewById(6);
					selectDel.setImageResource(R.drawable.select_for_del);
					selectDel.setVisibility(View.GONE);
					
					ImageView i = (ImageView) v.findViewById(1);
					ImageView star = (ImageView) v.findViewById(4);
					
					if(delTops.containsValue(topsList.get(position)))
    				{
    					delTops.remove(position);
    					selectDel.setVisibility(View.GONE);
    					deleteCounter--;
    					
    					i.clearAnimation();
    					star.clearAnimation();
    					
    					i.setAlpha(255);
    					star.setAlpha(255);
    					
    					// The label is the delete string followed by the count; for example, a
    					// counter of 2 appends " (2)".
    					advancedDeleteConf.setText(getText(R.string.delete)+" ("+deleteCounter+")");
    				}
    				else
    				{
    					delTops.put(position, topsList.get(position));
    					selectDel.setVisibility(View.VISIBLE);
    					deleteCounter++;
    					
    					i.setAlpha(150);
    					star.setAlpha(150);
    					
    					i.startAnimation(scale_down);
    					star.startAnimation(scale_down);
    					
    					advancedDeleteConf.setText(getText(R.string.delete)+" ("+deleteCounter+")");
    				}
    				
    				if(deleteCounter > 0)
    				{
    					advancedDeleteConf.setEnabled(true);
    				}
    				else
    				{
    					advancedDeleteConf.setEnabled(false);
    				}
				}
				else
				{
	                // Normal tap: opens the item viewer for a result with the category type and
	                // position. The suitcase and calendar flags are sent under both the browse and
	                // add keys.
	                Intent myIntent = new Intent(v.getContext(), ClosetImageView.class);
					myIntent.putExtra("type", Item.TYPE_TOPS);
					myIntent.putExtra("index", position);
					myIntent.putExtra("browseSuitcase", browseSuitcase);
					myIntent.putExtra("addSuitcase", browseSuitcase);
					myIntent.putExtra("browseCalendar", browseCalendar);
					myIntent.putExtra("addCalendar", browseCalendar);
					// Every child screen uses request code 0. On return, onResume refreshes the
					// galleries.
					startActivityForResult(myIntent, 0);
				}
	        }
	    });
		
		// Bottoms row: same wiring as tops, with its own list, adapter and delete map.
		rl = (RelativeLayout) main.findViewById(R.id.bottomsLayout);
		bottoms = ((Gallery)rl.findViewById(R.id.bottoms));
		bottoms.setAdapter(bottomsAdapter = new ImageAdapter(this, bottomsList = Data.getBottoms(), 0));
		
		delBottoms = new HashMap<Integer, Item>();
		
		bottoms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        	
	        	if( deleteMode == true)
				{
	        		Animation scale_down = AnimationUtils.loadAnimation(WardrobeActivity.this, R.anim.scale_down);
	        		
	        		selectDel = (ImageView) v.findViewById(6);
					selectDel.setImageResource(R.drawable.select_for_del);
					selectDel.setVisibility(View.GONE);
					
					ImageView i = (ImageView) v.findViewById(1);
					ImageView star = (ImageView) v.findViewById(4);
					
					
					if(delBottoms.containsValue(bottomsList.get(position)))
    				{
    					delBottoms.remove(position);
    					selectDel.setVisibility(View.GONE);
    					deleteCounter--;
    					
    					i.clearAnimation();
    					star.clearAnimation();
    					
    					i.setAlpha(255);
    					star.setAlpha(255);
    					
    					advancedDeleteConf.setText(getText(R.string.delete)+" ("+deleteCounter+")");
    				}
    				else
    				{
    					delBottoms.put(position, bottomsList.get(position));
    					selectDel.setVisibility(View.VISIBLE);
    					deleteCounter++;
    					
    					i.setAlpha(150);
    					star.setAlpha(150);
    					
    					i.startAnimation(scale_down);
    					star.startAnimation(scale_down);
    					
    					
    					advancedDeleteConf.setText(getText(R.string.delete)+" ("+deleteCounter+")");
    				}
    				
    				if(deleteCounter > 0)
    				{
    					advancedDeleteConf.setEnabled(true);
    				}
    				else
    				{
    					advancedDeleteConf.setEnabled(false);
    				}
				}
				else
				{
					Intent myIntent = new Intent(v.getContext(), ClosetImageView.class);
					myIntent.putExtra("type", Item.TYPE_BOTTOMS);
					myIntent.putExtra("index", position);
					myIntent.putExtra("browseSuitcase", browseSuitcase);
					myIntent.putExtra("addSuitcase", browseSuitcase);
					myIntent.putExtra("browseCalendar", browseCalendar);
					myIntent.putExtra("addCalendar", browseCalendar);
					startActivityForResult(myIntent, 0);
				}
	        }
	    });
		
		// Shoes row: same wiring as tops.
		rl = (RelativeLayout) main.findViewById(R.id.shoesLayout);
		shoes = ((Gallery)rl.findViewById(R.id.shoes));
		shoes.setAdapter(shoesAdapter = new ImageAdapter(this, shoesList = Data.getShoes(), 0));
		
		delShoes = new HashMap<Integer, Item>();
		
		shoes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        	
	        	if( deleteMode == true)
				{
	        		Animation scale_down = AnimationUtils.loadAnimation(WardrobeActivity.this, R.anim.scale_down);
	        		
	        		selectDel = (ImageView) v.findViewById(6);
					selectDel.setImageResource(R.drawable.select_for_del);
					selectDel.setVisibility(View.GONE);
					
					ImageView i = (ImageView) v.findViewById(1);
					ImageView star = (ImageView) v.findViewById(4);
					
					if(delShoes.containsValue(shoesList.get(position)))
    				{
    					delShoes.remove(position);
    					selectDel.setVisibility(View.GONE);
    					deleteCounter--;
    					
    					i.clearAnimation();
    					star.clearAnimation();
    					
    					i.setAlpha(255);
    					star.setAlpha(255);
    					
    					advancedDeleteConf.setText(getText(R.string.delete)+" ("+deleteCounter+")");
    				}
    				else
    				{
    					delShoes.put(position, shoesList.get(position));
    					selectDel.setVisibility(View.VISIBLE);
    					deleteCounter++;
    					
    					i.setAlpha(150);
    					star.setAlpha(150);
    					
    					i.startAnimation(scale_down);
    					star.startAnimation(scale_down);
    					
    					advancedDeleteConf.setText(getText(R.string.delete)+" ("+deleteCounter+")");
    				}
    				
    				if(deleteCounter > 0)
    				{
    					advancedDeleteConf.setEnabled(true);
    				}
    				else
    				{
    					advancedDeleteConf.setEnabled(false);
    				}
				}
				else
				{
					Intent myIntent = new Intent(v.getContext(), ClosetImageView.class);
					myIntent.putExtra("type", Item.TYPE_SHOES);
					myIntent.putExtra("index", position);
					myIntent.putExtra("browseSuitcase", browseSuitcase);
					myIntent.putExtra("addSuitcase", browseSuitcase);
					myIntent.putExtra("browseCalendar", browseCalendar);
					myIntent.putExtra("addCalendar", browseCalendar);
					startActivityForResult(myIntent, 0);
				}
	        }
	    });
		
		// Accessories row: same wiring as tops.
		rl = (RelativeLayout) main.findViewById(R.id.accessoriesLayout);
		accessories = ((Gallery)rl.findViewById(R.id.accessories));
		accessories.setAdapter(accAdapter = new ImageAdapter(this, accList = Data.getAcc(), 0));
		
		delAcc = new HashMap<Integer, Item>();
		
		accessories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        	
	        	if( deleteMode == true)
				{
	        		Animation scale_down = AnimationUtils.loadAnimation(WardrobeActivity.this, R.anim.scale_down);
	        		
	        		selectDel = (ImageView) v.findViewById(6);
					selectDel.setImageResource(R.drawable.select_for_del);
					selectDel.setVisibility(View.GONE);
					
					ImageView i = (ImageView) v.findViewById(1);
					ImageView star = (ImageView) v.findViewById(4);
					
					if(delAcc.containsValue(accList.get(position)))
    				{
    					delAcc.remove(position);
    					selectDel.setVisibility(View.GONE);
    					deleteCounter--;
    					
    					i.clearAnimation();
    					star.clearAnimation();
    					
    					i.setAlpha(255);
    					star.setAlpha(255);
    					
    					advancedDeleteConf.setText(getText(R.string.delete)+" ("+deleteCounter+")");
    				}
    				else
    				{
    					delAcc.put(position, accList.get(position));
    					selectDel.setVisibility(View.VISIBLE);
    					deleteCounter++;
    					
    					i.setAlpha(150);
    					star.setAlpha(150);
    					
    					i.startAnimation(scale_down);
    					star.startAnimation(scale_down);
    					
    					advancedDeleteConf.setText(getText(R.string.delete)+" ("+deleteCounter+")");
    				}
    				
    				if(deleteCounter > 0)
    				{
    					advancedDeleteConf.setEnabled(true);
    				}
    				else
    				{
    					advancedDeleteConf.setEnabled(false);
    				}
				}
				else
				{
					Intent myIntent = new Intent(v.getContext(), ClosetImageView.class);
					myIntent.putExtra("type", Item.TYPE_ACC);
					myIntent.putExtra("index", position);
					myIntent.putExtra("browseSuitcase", browseSuitcase);
					myIntent.putExtra("addSuitcase", browseSuitcase);
					myIntent.putExtra("browseCalendar", browseCalendar);
					myIntent.putExtra("addCalendar", browseCalendar);
					startActivityForResult(myIntent, 0);
				}
	        }
	    });
		
		
		camera = (ImageButton) toolbarLayout.findViewById(R.id.cameraButton);
		camera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Clears CameraActivity's static current item and resets it before launching, so
				// the camera screen does not start with an item left from an earlier launch.
				CameraActivity.currentItem = null;
				CameraActivity.reset();
				Intent myIntent = new Intent(view.getContext(), CameraActivity.class);

				startActivityForResult(myIntent, 0);
			}
		});
		
		gallery = (ImageButton) toolbarLayout.findViewById(R.id.galleryButton);
		gallery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Clears the gallery picker's static current item for the same reason before
				// launching it.
				BrowseGallery.currentItem = null;
				Intent myIntent = new Intent(view.getContext(), BrowseGallery.class);

				startActivityForResult(myIntent, 0);
			}
		});
		
		search = (ImageButton) toolbarLayout.findViewById(R.id.searchButton);
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				Intent myIntent = new Intent(view.getContext(), WardrobeFilterActivity.class);
				// The filter screen receives only the suitcase flag.
				myIntent.putExtra("browseSuitcase", browseSuitcase);
				startActivityForResult(myIntent, 0);
			}
		});
		
		// Suitcase browsing has no camera or gallery import. onResume repeats this call because
		// showHideButtons makes those buttons visible again.
		if(browseSuitcase)
		{
			hideButtonsBrowseSuitcase();
		}
		
		advancedDeleteCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Leaves delete mode without removing anything; the marks and counter are reset
				// and the normal toolbar returns.
				refreshAfterAdvancedDelete();
				
			}
		});
		
		advancedDeleteConf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Removes every marked item from its category through Data, then
				// refreshAfterAdvancedDelete clears the marks and notifies each adapter so the
				// galleries redraw from the updated lists.
				for( Item i : delTops.values() )
				{
					Data.removeTop(i, true);
				}
				for( Item i : delBottoms.values() )
				{
					Data.removeBottom(i, true);
				}
				for( Item i : delShoes.values() )
				{
					Data.removeShoes(i, true);
				}
				for( Item i : delAcc.values() )
				{
					Data.removeAcc(i, true);
				}
				
				refreshAfterAdvancedDelete();
				
			}
		});
		
		// Runs after the lists are loaded, so the label reflects the current contents.
		CheckHelpLabelVisibility();
	}
	
	/**
	 * Shows the tap-for-help frame only when all four categories are empty. Otherwise the frame is
	 * made INVISIBLE, which still keeps its layout space.
	 */
	public void CheckHelpLabelVisibility()
	{
		FrameLayout fl = (FrameLayout) findViewById(R.id.fvtapforhelp);
		if(		Data.getTops().size() == 0 &&
				Data.getBottoms().size() == 0 &&
				Data.getShoes().size() == 0 &&
				Data.getAcc().size() == 0 )
		{
			fl.setVisibility(View.VISIBLE);
		}
		else
		{
			fl.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Row sizing runs on focus gain because measured heights and view positions are only valid
	 * once the window has been laid out. On focus loss, the current selections are saved instead.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			/*
			 * Here we set the height of the four gallery rows. The space left for them is
			 * the screen height minus the toolbar height (or the position at which the tops
			 * row begins, if that is larger) and the status bar height.
			 */
			RelativeLayout rl = (RelativeLayout) main.findViewById(R.id.topsLayout);
			MeasurableLinearLayout toolbarLayout = (MeasurableLinearLayout) main.findViewById(R.id.toolbarLayout);
			int toolbarHeight = toolbarLayout.getMeasuredHeight();
			int topsTop = rl.getTop();
			// The reserved top space is the larger of the toolbar height and the tops row's top
			// edge, plus the status bar. For example, a display height of 800 with a toolbar of
			// 100 and a status bar of 25 gives (800 − 125) / 4 = 168 pixels per row.
			if (topsTop > toolbarHeight) toolbarHeight = topsTop;
			toolbarHeight += DisplayUtils.getStatusBarHeight(this);
			Display display = getWindowManager().getDefaultDisplay();
			int rowHeight = (display.getHeight() - toolbarHeight) / 4;
			
			// Chained assignment gives all four adapters the same image height. The
			// notifyDataSetChanged calls below make the galleries rebuild their item views at that
			// height.
			this.accAdapter.imageHeight =
			shoesAdapter.imageHeight =
			bottomsAdapter.imageHeight =
			topsAdapter.imageHeight =
				rowHeight;
			// rl is still the tops row here, so all four rows get the same row height.
			rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
			RelativeLayout accessoriesLayout = (RelativeLayout) findViewById(R.id.accessoriesLayout); 
			accessoriesLayout.setLayoutParams(new 
					LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
			RelativeLayout shoesLayout = (RelativeLayout) findViewById(R.id.shoesLayout); 
			shoesLayout.setLayoutParams(new 
					LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
			RelativeLayout bottomsLayout = (RelativeLayout) findViewById(R.id.bottomsLayout); 
			bottomsLayout.setLayoutParams(new
					LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
			this.topsAdapter.notifyDataSetChanged();
			this.bottomsAdapter.notifyDataSetChanged();
			this.shoesAdapter.notifyDataSetChanged();
			this.accAdapter.notifyDataSetChanged();
			
			// Reapplies the positions saved when focus was last lost or free() ran.
			tops.setSelection(topsPosition);
			bottoms.setSelection(bottomsPosition);
			shoes.setSelection(shoesPosition);
			accessories.setSelection(accPosition);
		}
		else
		{
			// Saves selections before the window loses focus so they survive the rebuild on
			// return.
			topsPosition = tops.getSelectedItemPosition();
			bottomsPosition = bottoms.getSelectedItemPosition();
			shoesPosition = shoes.getSelectedItemPosition();
			accPosition = accessories.getSelectedItemPosition();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        // The wish-bag menu is shown unless a suitcase is being browsed. Returning false while
        // browsing a suitcase means no menu is shown at all.
        if(Data.wishClosetActive && !browseSuitcase)
        {
        	MenuInflater inflater = getMenuInflater();
        	inflater.inflate(R.menu.wishbagmenu, menu);
        }
        else if(browseSuitcase)
        {
        	return false;
        }
        else
        {
        	MenuInflater inflater = getMenuInflater();
        	inflater.inflate(R.menu.wardrobemenu, menu);
        }
        
        return true;
    }
    
    /*
     * Greys out the menu items when the closet (or the wish bag) has no items
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	
    	// Items are addressed by index, so this depends on item order in the menu resources. The
    	// wish-bag menu has its first two items toggled, while the closet menu has only its first.
    	// The checks read Data's list fields directly.
    	if(Data.wishClosetActive)
		{
    		if(Data.wishAcc.isEmpty() && Data.wishBottoms.isEmpty() && Data.wishShoes.isEmpty() && Data.wishTops.isEmpty() )
    		{
    			menu.getItem(0).setEnabled(false);
    			menu.getItem(1).setEnabled(false);
    		}
    		else
    		{
    			menu.getItem(0).setEnabled(true);
    			menu.getItem(1).setEnabled(true);
    		}
		}
    	else
    	{
    		if(Data.tops.isEmpty() && Data.bottoms.isEmpty() && Data.shoes.isEmpty() && Data.acc.isEmpty() )
    		{
    			menu.getItem(0).setEnabled(false);
    		}
    		else
    		{
    			menu.getItem(0).setEnabled(true);
    		}
    	}
    	
    	return true;
    }
        
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
     
    boolean retval = true;
    
    // Any id not handled here goes to the superclass, and its result is returned.
    switch (item.getItemId()) {
    case R.id.wardrobeAdvancedDelete:
    	advancedDelete();
        break;
    case R.id.wardrobeDeleteAll:
    	deleteConfirm();
        break;
    case R.id.wardrobeNeedHelp:
    	openWebLink("http://appblog.example/post/closet-help");
        break;
    case R.id.wishBagNeedHelp:
    	openWebLink("http://appblog.example/post/wishbag-help");
        break;
    default:
        retval = super.onOptionsItemSelected(item);
        break;
    }
    
    return retval;
    }
    
    private void openWebLink(String url)
    {
        String webUrl = url;
        if(!url.startsWith("http://") && !url.startsWith("https://"))
        {
         webUrl = "http://" + url;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
        startActivity(browserIntent);
    }
    
    /**
     * Enters delete mode. showHideButtons disables the confirm button until an item is marked, and
     * the label is reset to the delete text without a count.
     */
    private void advancedDelete()
    {
    	deleteMode = true;
    	showHideButtons();
    	advancedDeleteConf.setText(R.string.delete);
    	
    	CheckHelpLabelVisibility();
    }
    
	/**
	 * Asks for confirmation in a dialog that the back key cannot dismiss. Yes removes all wish
	 * items through Data, shows a short toast and rechecks the help label; No just cancels the
	 * dialog.
	 */
	private void deleteConfirm()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.WishbagDeletedTittleMsg);
		builder.setIcon(R.drawable.ic_menu_delete);
		builder.setMessage(R.string.DeleteWishbagConfirm)
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					Data.deleteAllWishItems(false);
					Toast t = Toast.makeText(WardrobeActivity.this,R.string.WishbagDeletedMsg, Toast.LENGTH_SHORT);
					t.show();
					CheckHelpLabelVisibility();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					dialog.cancel();
				}
			});
			
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Only the flag is cleared here. The per-category marks and counter are reset by
	 * refreshAfterAdvancedDelete in onResume.
	 */
	@Override
	protected void onPause() {
		active = false;
		deleteMode = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		active = true;
		restore();
		
		refreshAfterAdvancedDelete();
		
		Data.unsetItemFilter();
		Data.unsetWishItemFilter();
		
        if(browseSuitcase)
        {
        	hideButtonsBrowseSuitcase();
        }
		super.onResume();
	}
	
    @Override
    protected void onStop() {
        super.onStop();
    }
	
	@Override
	protected void onDestroy() {
		// Deregistering pairs with the registration in onCreate.
		MemoryManager.deregister(this);				
		super.onDestroy();
	}
	
	/**
	 * Positions are saved before the empty adapter replaces the real ones, since the selection
	 * would otherwise be lost. The four real adapters stay in their fields so restore() can
	 * reattach them.
	 */
	@Override
	public void free() {
		disposed = true;
		topsPosition = tops.getSelectedItemPosition();
		bottomsPosition = bottoms.getSelectedItemPosition();
		shoesPosition = shoes.getSelectedItemPosition();
		accPosition = accessories.getSelectedItemPosition();
		
		tops.setAdapter(empty);
		bottoms.setAdapter(empty);
		shoes.setAdapter(empty);
		accessories.setAdapter(empty);
		main.setBackgroundDrawable(null);
	}

	@Override
	public void restore() {
		// Does nothing but reset the flag if free() has not run. Otherwise it reattaches all four
		// adapters and sets the background for the current mode.
		if (disposed) {
			tops.setAdapter(topsAdapter);
			bottoms.setAdapter(bottomsAdapter);
			shoes.setAdapter(shoesAdapter);
			accessories.setAdapter(accAdapter);
			if( Data.wishClosetActive == true )
			{
				main.setBackgroundResource(R.drawable.back_wishbag_all);
			}
			else
			{
				main.setBackgroundResource(R.drawable.back_wardrobe_all);
			}
		}
		disposed = false;
	}
	
	/**
	 * Reports whether the activity is between onResume and onPause.
	 */
	public boolean active() {
		return active;
	}
    
    private void hideButtonsBrowseSuitcase()
    {
    	camera.setVisibility(View.GONE);
		gallery.setVisibility(View.GONE);
    }
    
    /**
     * Switches the toolbar between delete mode, with a tap-to-delete title, confirm and cancel
     * visible and the confirm button disabled, and normal mode, with a closet or wish-bag title
     * and the camera, gallery and search buttons visible.
     */
    private void showHideButtons()
    {
    	if(deleteMode == true)
    	{
    		title.setText(getResources().getString(R.string.tapToDelete));
    		advancedDeleteConf.setEnabled(false);
    		
    		camera.setVisibility(View.GONE);
    		gallery.setVisibility(View.GONE);
    		search.setVisibility(View.GONE);
    		
    		advancedDeleteConf.setVisibility(View.VISIBLE);
    		advancedDeleteCancel.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		if(Data.wishClosetActive == false)
	    	{
    			title.setText(getResources().getString(R.string.myCloset));
	    	}
	    	else
	    	{
	    		 title.setText(getResources().getString(R.string.wishBag));
	    	}
    		
    		camera.setVisibility(View.VISIBLE);
    		gallery.setVisibility(View.VISIBLE);
    		search.setVisibility(View.VISIBLE);
    		
    		advancedDeleteConf.setVisibility(View.GONE);
    		advancedDeleteCancel.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Resets all delete state. It is called by the cancel button, after a confirmed delete, and
     * from onResume. Afterwards the adapters are notified and the help label is rechecked against
     * the current lists.
     */
    private void refreshAfterAdvancedDelete()
	{
    	deleteMode = false;
		
		delTops.clear();
		delBottoms.clear();
		delShoes.clear();
		delAcc.clear();
		
		deleteCounter = 0;
		
		showHideButtons();
		
		topsAdapter.notifyDataSetChanged();
		bottomsAdapter.notifyDataSetChanged();
		shoesAdapter.notifyDataSetChanged(); 
		accAdapter.notifyDataSetChanged();
		
		CheckHelpLabelVisibility();
	}
}

/*
 * Lets the user build an outfit by placing clothing thumbnails on a canvas, then dragging,
 * pinch-resizing, double-tap deleting and saving them. The add buttons open a picker grid that is
 * fed from Data's closet or wish list through the kind and category spinners. Picking an item
 * closes the picker, decodes its thumbnail, drops it at a random spot in imageHolder and adds it
 * to Data's current outfit. The images and items maps tie each placed view to its OutfitItem and
 * Item, and onTouch writes the final geometry and z order back to the OutfitItem. Save renders
 * imageHolder to a JPEG and hands off to SaveOutfitDetailsActivity, while MemoryManager may call
 * free, after which onResume rebuilds the views from Data.currentOutfitPieces.
 */
package com.ixlelix.stylishgirl.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Item;
import com.ixlelix.stylishgirl.datamodel.ItemFilter;
import com.ixlelix.stylishgirl.datamodel.OutfitItem;
import com.ixlelix.stylishgirl.mm.MemoryHog;
import com.ixlelix.stylishgirl.mm.MemoryManager;
import com.ixlelix.stylishgirl.settings.Settings;
import com.ixlelix.stylishgirl.utils.DisplayUtils;
import com.ixlelix.stylishgirl.utils.GraphicUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;

/**
 * Acts as the touch listener of every placed ImageView, and as a MemoryHog so MemoryManager can
 * ask whether it is active and can free and restore its views.
 */
public class OutfitEditorActivity extends Activity implements View.OnTouchListener, MemoryHog {

	/**
	 * Shown until the canvas has pieces; it is hidden when a saved outfit is opened, when an item
	 * is picked or when the picker opens.
	 */
	LinearLayout backdrop;

	/**
	 * Pieces are children positioned only by leftMargin and topMargin; their layout params are the
	 * geometry copied into each OutfitItem.
	 */
	RelativeLayout imageHolder;

	// Current touch mode: NONE, DRAG or ZOOM
	int mode = NONE;
	
	PointF start=new PointF();
	PointF mid=new PointF();
	/**
	 * Finger spacing at ACTION_POINTER_DOWN; during ZOOM the scale is the current spacing divided
	 * by this value.
	 */
	float oldDist = 1f;

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Pixel width of a picker grid column, also given to the adapter as the thumbnail width by
	 * refreshCategory.
	 */
	private static final int COLUMN_WIDTH = 90;

	RelativeLayout.LayoutParams initialLp;

	/**
	 * Width in pixels of a newly inserted piece, a third of the display width: a 480 px display
	 * gives 160.
	 */
	private int insertedWidth = 0;
	
	// Which dropdownlist is currently used
	private int type = 0;

	// Filling image catalogue with search results
	SearchResultsImageAdapter imageAdapter = null;
	TableLayout picker = null;

	/**
	 * Kind positions 0 to 3 map to type = position + 1, which createNewImageAdapter matches
	 * against the Item.TYPE_ constants.
	 */
	Spinner kindsSpinner;
	Spinner categorySpinner;

	// Stores images and its ID related to the OutfitItem for drawing,
	// updating, and so on into the imageHolder
	private HashMap<ImageView, OutfitItem> images = new HashMap<ImageView, OutfitItem>();
	// Stores images and its ID related to the Item
	private HashMap<ImageView, Item> items = new HashMap<ImageView, Item>();

	// Control the sequence of drop images, this is used for OutfitItem.z
	int featureCount = 1;

	// Is the picker active? or in picker
	boolean inView = false;

	// Last kind selected by user
	int closetKind = 0;
	// Last category selected by user
	int closetCategory = 0;

	// Last kind selected by user
	int wishBagKind = 0;
	// Last category selected by user
	int wishBagCategory = 0;
	
	/**
	 * False only while paused with the picker closed; reported to MemoryManager through active().
	 */
	private boolean active = true;
	
	/**
	 * True until onResume rebuilds the pieces; free() sets it again, so the next resume outside
	 * the picker places them from Data.currentOutfitPieces.
	 */
	private boolean restore = true;

	// Used for DRAG and ZOOM modes
	private int initialX = 0;
	private int initialY = 0;
	private int initialWidth = 0;
	private int initialHeight = 0;
	
	// for DRAG mode
	float initialRawX = 0f;
	float initialRawY = 0f;
	
	/**
	 * Time of the last ACTION_DOWN that did not count as a double tap; starting at -1 means the
	 * first tap can never be one.
	 */
	private long lastTouchTime = -1;
	private long thisTouchTime;
	/**
	 * The double-tap hint is shown on the first ACTION_DOWN of this activity instance only.
	 */
	boolean firstTimeShowTapToDelete = true;
	
	/**
	 * Picks the Data list for the current type; a type outside the four cases keeps the previous
	 * adapter, which is then set on the grid again.
	 */
	private void createNewImageAdapter(int imgWidth) {
		switch(type) {
		case Item.TYPE_TOPS:
			imageAdapter = new SearchResultsImageAdapter(this, Data.getTops(), imgWidth);
			break;
		case Item.TYPE_BOTTOMS:
			imageAdapter = new SearchResultsImageAdapter(this, Data.getBottoms(), imgWidth);
			break;
		case Item.TYPE_SHOES:
			imageAdapter = new SearchResultsImageAdapter(this, Data.getShoes(), imgWidth);
			break;
		case Item.TYPE_ACC:
			imageAdapter = new SearchResultsImageAdapter(this, Data.getAcc(), imgWidth);
			break;
		}
		GridView imagegrid = (GridView) picker.findViewById(R.id.resultsGrid);
		imagegrid.setAdapter(imageAdapter);		
	}

	// Close the picker for mixed buttons
	private void closePicker() {
		// Brings back the editor buttons that showPicker hid, swapping the close button out.
		ImageButton addMyCloset = (ImageButton) findViewById(R.id.outfitEditorAddMyCloset); 
		addMyCloset.setVisibility(View.VISIBLE);
		ImageButton addWishBag = (ImageButton) findViewById(R.id.outfitEditorAddWishBag); 
		addWishBag.setVisibility(View.VISIBLE);
		ImageButton saveButton = (ImageButton) findViewById(R.id.saveItemInfo);
		saveButton.setVisibility(View.VISIBLE);
		ImageButton close = (ImageButton) findViewById(R.id.closePicker); 
		close.setVisibility(View.GONE);
		
		picker.setVisibility(View.GONE);
		imageHolder.setVisibility(View.VISIBLE);
		
        // The spinner positions go to the pair of the source that is active, so showPicker can
        // restore them next time; the call at the end of onCreate stores the initial positions.
        if(Data.wishClosetActive) {
        	wishBagKind = kindsSpinner.getSelectedItemPosition();
        	wishBagCategory = categorySpinner.getSelectedItemPosition();
        } else {
        	closetKind = kindsSpinner.getSelectedItemPosition();
        	closetCategory = categorySpinner.getSelectedItemPosition();	
        }      
        inView = false;
	}

	/**
	 * Data.wishClosetActive is a global switch that refreshCategory reads to decide which filter
	 * to set.
	 */
	private void showPicker(boolean wishBag) {
		boolean oldSetting = Data.wishClosetActive;
        Data.wishClosetActive = wishBag;

		inView = true;
		backdrop.setVisibility(View.GONE);
		// Restore previous selected kind and category; the kind's categories are loaded before
		// its category is selected.
		if(wishBag) {
			kindsSpinner.setSelection(wishBagKind);
			loadSubCategories(wishBagKind);
			categorySpinner.setSelection(wishBagCategory);
			// type is set after the restore, so when the kind listener runs it sees position + 1
			// == type and keeps the restored category instead of reloading the list.
			type = wishBagKind+1;
		} else {
			kindsSpinner.setSelection(closetKind);
			loadSubCategories(closetKind);
			categorySpinner.setSelection(closetCategory);
			type = closetKind+1;
		}
		// When the source is unchanged the grid keeps its adapter; refreshCategory also runs each
		// time the window regains focus.
		if (oldSetting != wishBag)
			refreshCategory();
		
		ImageButton addMyCloset = (ImageButton) findViewById(R.id.outfitEditorAddMyCloset); 
		addMyCloset.setVisibility(View.GONE);
		ImageButton addWishBag = (ImageButton) findViewById(R.id.outfitEditorAddWishBag); 
		addWishBag.setVisibility(View.GONE);
		ImageButton saveButton = (ImageButton) findViewById(R.id.saveItemInfo);
		saveButton.setVisibility(View.GONE);
		ImageButton close = (ImageButton) findViewById(R.id.closePicker); 
		close.setVisibility(View.VISIBLE);
		
		imageHolder.setVisibility(View.GONE);
		picker.setVisibility(View.VISIBLE);
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration lets MemoryManager call free, restore and active on this instance until
        // onDestroy deregisters it.
        MemoryManager.postMemoryWarning();
		MemoryManager.register(this);
        
        setContentView(R.layout.outfiteditor);
        
        // All pieces inserted from the picker share this width; their height follows the
        // thumbnail's aspect ratio.
        insertedWidth = DisplayUtils.getDisplayWidth(this) / 3;
        
        imageHolder = (RelativeLayout) findViewById(R.id.itemsHolder);
        backdrop = (LinearLayout) findViewById(R.id.backdrop);
        // A saved outfit shows the canvas at once; its pieces are placed by restore() in the first
        // onResume.
        if (Data.realOutfitSelected) {
	        backdrop.setVisibility(View.GONE);
	        imageHolder.setVisibility(View.VISIBLE);
        }
	
	    // Add from MyCloset button
        ImageButton addMyCloset = (ImageButton) findViewById(R.id.outfitEditorAddMyCloset); 
        addMyCloset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPicker(false);
			}	
        });
       
	    // Add from WishBag button
        ImageButton wishBag= (ImageButton) findViewById(R.id.outfitEditorAddWishBag); 
        wishBag.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPicker(true);
			}	
        });

        // Back from Closet picker
        ImageButton close = (ImageButton) findViewById(R.id.closePicker);
        close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closePicker();
			}	         	
        });
        
        // Setting up picker
        picker = (TableLayout) findViewById(R.id.picker);
        
        final GridView imagegrid = (GridView) picker.findViewById(R.id.resultsGrid);
    	imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			// Picking item form the ImageGrid
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The adapter exists once refreshCategory has run, so a click before that is
				// ignored.
				if (null != imageAdapter) {
					Item item = imageAdapter.getItemForPosition(position);
					
					// Don't add an item twice to the outfit
					boolean itemIsAdded = false;
					// For a saved outfit, an item counts as added if its piece is among the saved
					// pieces or it was placed in this session; a new outfit checks only this
					// session's items.
					OutfitItem oi = Data.currentOutfit.findItem(item);
					if (Data.realOutfitSelected) {
						if (Data.currentOutfitPieces.contains(oi) || items.containsValue(item)) {
							itemIsAdded = true;
						}
					} else {
						if (items.containsValue(item))
							itemIsAdded = true;
					}					
					if (itemIsAdded) {
						// Outfit item already exists
				        Toast t = Toast.makeText(v.getContext(), R.string.outfitItemExist, Toast.LENGTH_SHORT);
				        t.show();
					} else {
						// The picker closes before the piece is placed, so the canvas becomes
						// visible with the new piece on it.
						closePicker();
        			    backdrop.setVisibility(View.GONE);
        			    imageHolder.setVisibility(View.VISIBLE);

						Bitmap bMap = BitmapFactory.decodeFile(Item.getThumbnailPhoto(item));
						// Removing white color to full transparent. A thumbnail that fails to decode
						// is shown as the error image, as placeCurrentOutfitItems does.
						if (bMap != null)
							bMap = GraphicUtils.maskOutWhiteColor(bMap, Color.TRANSPARENT);
						else
							bMap = BitmapFactory.decodeResource(getResources(), R.drawable.usberror);
						// Keeps the aspect ratio at the fixed inserted width: a 200x300 thumbnail
						// with insertedWidth 160 gives 240.
						int sizedHeight = (int) ((float) bMap.getHeight() / (float) bMap.getWidth() * insertedWidth);
						ImageView i = new ImageView(OutfitEditorActivity.this);
						i.setImageBitmap(bMap);
						i.setAdjustViewBounds(true);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(insertedWidth, sizedHeight);

						// Random position
						int spanX = DisplayUtils.getDisplayWidth(OutfitEditorActivity.this) - insertedWidth;
						int spanY = DisplayUtils.getDisplayHeight(OutfitEditorActivity.this) - sizedHeight;
						int posX = (int) (Math.random() * spanX);
						int posY = (int) (Math.random() * spanY);
						lp.leftMargin = posX;
						lp.topMargin = posY; 
						
						i.setLayoutParams(lp);
						i.setScaleType(ImageView.ScaleType.FIT_XY);

						i.setOnTouchListener(OutfitEditorActivity.this);

						imageHolder.addView(i);
						// The new piece gets the same geometry as its view; its z is only set when
						// it is first released in onTouch.
						OutfitItem savedOutfitItem = Data.addToCurrentOutfit(item);
						savedOutfitItem.x = posX;
						savedOutfitItem.y = posY;
						savedOutfitItem.w = insertedWidth;
						savedOutfitItem.h = sizedHeight;
						// Both maps are keyed by the view, which lets onTouch and
						// deleteConfirmation find the piece from the touched ImageView.
						images.put(i, savedOutfitItem);
						items.put(i, item);
					}
				}
			}    	
        });
    	
        kindsSpinner = (Spinner) picker.findViewById(R.id.itemKind);
        categorySpinner = (Spinner) picker.findViewById(R.id.itemCategory);
        
        // The kinds list starts at position 0, which matches the default tops type and the tops
        // category list loaded at the end of onCreate.
        setSpinnerWithArray(kindsSpinner, R.array.kinds); 
        // defaulted TOP only...
        type = Item.TYPE_TOPS; 
        
        // Only the category list changes here; the grid itself is rebuilt by refreshCategory.
        kindsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        		// A kind whose categories are loaded already (type) keeps the selected category.
        		if (position >= 0 && position+1 != type) {
	        		type = position+1; 
	        		loadSubCategories(position);
        		}
        	}
        
        	public void onNothingSelected(AdapterView<?> parentView) { }
        });
       
        ImageButton saveButton = (ImageButton) findViewById(R.id.saveItemInfo);
        saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An outfit without pieces can't be saved
    			boolean screenEmpty = true;
    			// For a saved outfit, the pieces already stored count as well as the ones placed
    			// in this session.
    			if (Data.realOutfitSelected) {
    				if(Data.currentOutfitPieces.isEmpty() && items.isEmpty()) 
    					screenEmpty = true;
    				else screenEmpty = false;
    			} else {
    				if(items.isEmpty()) 
    					screenEmpty = true;
    				else screenEmpty = false;
    			}

    			if(screenEmpty) {
    				Toast t = Toast.makeText(getBaseContext(), R.string.screenEmpty, Toast.LENGTH_SHORT);
			        t.show();
        		} else {
        			// makeScreenShot returns null if the JPEG can't be written, and that value is
        			// stored as the thumbnail path all the same.
        			Settings.outfitThumbnailPath = makeScreenShot();
        			Intent myIntent = new Intent(OutfitEditorActivity.this, SaveOutfitDetailsActivity.class);
        			startActivityForResult(myIntent, 0);  
        			// This activity finishes right after starting the details screen, which then
        			// takes over.
        			OutfitEditorActivity.this.finish();
        		}
			}	
        });
    	// Fills the category spinner for tops to match the default type, then hides the picker and
    	// stores the starting spinner positions.
    	loadSubCategories(0);
        closePicker();
    }
    

	// Process the screenshot for thumbnail and psersists...
    private String makeScreenShot() {
    	// The file name is fixed, so each save overwrites the previous screenshot.
    	String newPath = Settings.pictureFolder + "outfitscreen.jpg";
    	
    	// capture screen dimmentions from the actual field
	    imageHolder.setDrawingCacheEnabled(true);

	    // Measuring with UNSPECIFIED and laying out at the origin sizes the drawing cache to the
	    // holder's full content.
	    imageHolder.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
	        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	    imageHolder.layout(0, 0, imageHolder.getMeasuredWidth(), imageHolder.getMeasuredHeight());	
	
	    // JPEG has no alpha, so the white cache background makes the transparent areas, where
	    // white was masked out, come out white again.
	    imageHolder.setDrawingCacheBackgroundColor(Color.WHITE);				    
    
	    // at HIGH quality
	    imageHolder.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
	    imageHolder.buildDrawingCache();

	    // If both attempts return null, compress throws inside the try and the method returns
	    // null.
	    Bitmap bm = imageHolder.getDrawingCache(true);
	    if(bm==null){
	        // Trying AUTO quality
	        imageHolder.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
	        bm = imageHolder.getDrawingCache(true);
	    }	    
	    
        // Save as JPEG at the maximum possible quality
	    FileOutputStream fileout = null;
	    try {
			fileout = null;
			File file = new File(newPath);
			fileout = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, GraphicUtils.JPEG_MAX_QUALITY, fileout);
			fileout.close();		
	    } catch (Exception e) {
	        e.printStackTrace();
	        // The stream and the drawing cache are released on failure too.
	        try { if (fileout != null) fileout.close(); } catch (Exception e1) { }
	        imageHolder.destroyDrawingCache();
	        imageHolder.setDrawingCacheEnabled(false);
	        return null;
	    }
	    
		// The drawing cache and the bitmap are released once the file is written, since the
		// capture is needed only for the saved JPEG.
		imageHolder.destroyDrawingCache();
	    imageHolder.setDrawingCacheEnabled(false);
	    bm.recycle();
	    System.gc();
	    return newPath;

	}
    
	@Override
	protected void onPause()
	{
		// While the picker is showing, active stays true, so MemoryManager still treats this
		// screen as in use.
		if (inView) {
			super.onPause();
		}	
		else {
			active = false;			
			super.onPause();
		}
	}

	@Override
	protected void onResume()
	{
		// Pieces are rebuilt only when restore is set: on the first resume after onCreate and
		// after a free().
		if (inView) {
			super.onResume();
		} 
		else {
			active = true;
			if (restore) {
				restore();
				restore = false;
			}
			
			super.onResume();
		}
	}

	@Override
	public void free() {
		// Drops the views and both maps so the piece bitmaps can be collected, then flags that
		// onResume must place the pieces again.
		imageHolder.removeAllViews();
		for (ImageView view: images.keySet()) {
			view.setImageDrawable(null);
		}
		images.clear();
		items.clear();
		System.gc();
		restore = true;
	}

	@Override
	public void restore() {
		placeCurrentOutfitItems();
	}

	@Override
	public boolean active() {
		return active;
	}
    
	@Override
	protected void onDestroy() {
		
		MemoryManager.deregister(this);
		super.onDestroy();
	}

	/**
	 * Pieces are added in sorted order, and later RelativeLayout children draw over earlier ones,
	 * so the saved stacking is rebuilt.
	 */
	private void placeCurrentOutfitItems() {
		// Sort ascending
		Collections.sort(Data.currentOutfitPieces);
		
		for (OutfitItem oi: Data.currentOutfitPieces) {
			// The next touched piece must sort after every placed one.
			if (oi.z >= featureCount)
				featureCount = oi.z + 1;
			Bitmap bMap = BitmapFactory.decodeFile(Item.getThumbnailPhoto(oi.theItem));
			ImageView i = new ImageView(OutfitEditorActivity.this);
			if(bMap != null) {
				bMap = GraphicUtils.maskOutWhiteColor(bMap, Color.TRANSPARENT);	
				i.setImageBitmap(bMap);	
			} else {
				// A thumbnail that fails to decode is shown as the error image instead of leaving
				// the piece empty.
				i.setImageDrawable(getResources().getDrawable(R.drawable.usberror));
			}
			i.setAdjustViewBounds(true);
			// The stored x, y, w and h restore the exact position and size the piece had when it
			// was last released or inserted.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(oi.w, oi.h);
			
			lp.leftMargin = oi.x;
			lp.topMargin = oi.y;
			
			i.setLayoutParams(lp);
			i.setScaleType(ImageView.ScaleType.FIT_XY);

			i.setOnTouchListener(OutfitEditorActivity.this);
			
			imageHolder.addView(i);
			images.put(i, oi);
			items.put(i, oi.theItem);
			Log.d ("GERCE", "image " + i.toString() + " itemID = " + oi.itemID + " theItem itemID = " + oi.theItem.primaryKey);
		}
	}
    
 	/**
 	 * Setting a new adapter resets the spinner to its first entry.
 	 */
 	private void setSpinnerWithArray(Spinner spinner, int id) {
        ArrayAdapter<?> adapter = ArrayAdapter.createFromResource(this, id, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);		
	}
	
	
	/**
	 * Positions 0 to 3 follow the kinds array; any other position leaves the category list as it
	 * is.
	 */
	private void loadSubCategories(int position) {
		switch(position){
		case 0:
			setSpinnerWithArray(categorySpinner, R.array.categoryTops); 
			break;
		case 1:
			setSpinnerWithArray(categorySpinner, R.array.categoryBottoms);		
			break;
		case 2:
			setSpinnerWithArray(categorySpinner, R.array.categoryShoes);		
			break;
		case 3:
			setSpinnerWithArray(categorySpinner, R.array.categoryAccessories);		
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    // Only ImageViews are registered with this listener; returning true for every event keeps
	    // the MOVE and UP events coming to this view.
	    ImageView view = (ImageView) v;
	    dumpEvent(event);
		
		// The mask strips the pointer index, so second-finger events arrive as POINTER_DOWN and
		// POINTER_UP.
		switch ((event.getAction() & MotionEvent.ACTION_MASK)) { 
		case MotionEvent.ACTION_DOWN:
			// These are the view's live params, which MOVE changes in place, so the starting
			// geometry is copied into the initial fields.
			initialLp=(RelativeLayout.LayoutParams) view.getLayoutParams();
			thisTouchTime = System.currentTimeMillis();
			// Two downs within 300 ms ask to delete the piece: downs at 1000 and 1250 ms differ by
			// 250, which triggers the dialog.
			if (thisTouchTime - lastTouchTime < 300) {
				// Double tap happened, ask for confirmation of delete
				deleteConfirmation(view);
			} else {
				// Too slow :)
				lastTouchTime = thisTouchTime;
			}
			initialX = initialLp.leftMargin;
			initialY = initialLp.topMargin;
			initialWidth = initialLp.width;
			initialHeight = initialLp.height;
			initialRawX = event.getRawX();
			initialRawY = event.getRawY();
			mode=DRAG;
			// The touched piece goes on top of its siblings, and the z it gets on release keeps
			// that order after a restore.
			view.bringToFront();
			if (firstTimeShowTapToDelete) {
		        Toast t = Toast.makeText(this, R.string.doubleTapDelete, Toast.LENGTH_SHORT);
		        t.show();
		        firstTimeShowTapToDelete = false;
			}

			break;
		case MotionEvent.ACTION_UP:
		// Releasing any finger ends the gesture; the remaining finger does not drag until a new
		// ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP: 	
			mode = NONE; 
			RelativeLayout.LayoutParams finalLp = (RelativeLayout.LayoutParams) view.getLayoutParams();
			
			OutfitItem item = images.get(view);
			
			item.x = finalLp.leftMargin;
			item.y = finalLp.topMargin;
			item.w = finalLp.width;
			item.h = finalLp.height;
			// The most recently released piece gets the highest z: with featureCount at 5 it gets
			// z 5, and the next release gets 6.
			item.z = featureCount++;
			
			break;
		case MotionEvent.ACTION_POINTER_DOWN: 
			oldDist=spacing(event);
			initialLp=(RelativeLayout.LayoutParams) view.getLayoutParams();
			initialX = initialLp.leftMargin;
			initialY = initialLp.topMargin;
			initialWidth = initialLp.width;
			initialHeight = initialLp.height;			
			// Spacings of 10 px or less are ignored, since scale divides by oldDist and a tiny
			// value would make the size jump.
			if (oldDist > 10f) {
				mode = ZOOM; 
				view.bringToFront();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) { 
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
				// Raw screen coordinates are used because the view moves under the finger; with
				// initialX 50 and a raw X moving from 200 to 260, posX is 110.
				int posX = initialX + (int) (event.getRawX() - initialRawX);
				int posY = initialY + (int) (event.getRawY() - initialRawY);				
				// Keeps the piece on screen: with a 480 px display and a 160 px wide piece, posX
				// 400 gives edge 560, so posX becomes 320.
				if (posY < 0) posY = 0;
				if (posX < 0) posX = 0;
				int edgeX = posX + lp.width;
				int edgeY = posY + lp.height;

				if (edgeX > DisplayUtils.getDisplayWidth(this)) posX = DisplayUtils.getDisplayWidth(this) - lp.width;
				if (edgeY > DisplayUtils.getDisplayHeight(this)) posY = DisplayUtils.getDisplayHeight(this) - lp.height;
				
				lp.setMargins (posX, posY, 0, 0); 
				
				view.setLayoutParams(lp);
			}
			else if (mode == ZOOM) {
				float newDist=spacing(event);
				if (newDist > 10f) {
					// Scales from the size at the second touch: oldDist 100 and newDist 150 give a
					// scale of 1.5, so width 160 becomes 240.
					float scale = newDist / oldDist;

					float sizeX = initialWidth * scale;
					float sizeY = initialHeight * scale;
					
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
					// The margins shift by half of the size change, so the piece keeps its center:
					// (160 - 240) / 2 moves it 40 px left.
					lp.leftMargin = initialX + (int) (((float) initialWidth - sizeX) / 2f);
					lp.topMargin = initialY + (int) (((float) initialHeight - sizeY) / 2f);
					lp.width = (int) sizeX;
					lp.height = (int) sizeY;
					view.setLayoutParams(lp);
				}
			}
			break;
		}
		return true;
	}


	// Touch event logging is disabled
	private void dumpEvent(MotionEvent event) {
	}


	// Determine the space between the first two fingers
	private float spacing(MotionEvent event) {
	   // Needs at least two pointers; it is called only on POINTER_DOWN and on MOVE in ZOOM mode.
	   float x = event.getX(0) - event.getX(1);
	   float y = event.getY(0) - event.getY(1);
	   return (float) Math.sqrt(x * x + y * y);
	}	

	// refresh and loads sub category
	private void refreshCategory() {
		// Spinner positions are 0-based while the filter's kind and subKind are 1-based.
		ItemFilter filter = new ItemFilter();
		filter.kind = kindsSpinner.getSelectedItemPosition() + 1;
		filter.subKind = categorySpinner.getSelectedItemPosition()+1;
		if(!Data.wishClosetActive) {
			Data.setItemFilter(filter);
		} else {
			Data.setWishItemFilter(filter);
		}
		System.gc();
		
		// createNewImageAdapter reads the Data lists after the filter is set, and the grid and
		// adapter then share COLUMN_WIDTH.
		GridView grid = (GridView) picker.findViewById(R.id.resultsGrid);
		createNewImageAdapter(COLUMN_WIDTH);
		grid.setColumnWidth(COLUMN_WIDTH);
		imageAdapter.imageWidth = COLUMN_WIDTH;
	}

	// Reload the picker grid whenever the window regains focus
	@Override
	public void onWindowFocusChanged(boolean hasFocus) { 
		// Focus also returns after a dialog closes or another screen returns, so the grid is
		// rebuilt each of those times.
		if(hasFocus) {
			refreshCategory(); 
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	// When item is double tapped, confirm it must be removed
	private void deleteConfirmation(final ImageView view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.removefromOutfit)
		       .setCancelable(false)
		       .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // Remove deleted item from current loaded outfit
		        	   OutfitItem oi = images.get(view);
		        	   imageHolder.removeView(view);
		        	   // The piece leaves the outfit's piece list, new or saved. The images map keeps
		        	   // the removed view.
		        	   Data.currentOutfitPieces.remove(oi);
		        	   items.remove(view); 
		           }
		       })
		       .setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show(); 
	}
	
	// If app BACK button is pressed...
	@Override
	public void onBackPressed() {
	    // Back never leaves directly; only the confirmation's positive button finishes the
	    // activity.
	    backButtonConfirmation();
	}
	
	// When the BACK button is pressed
	private void backButtonConfirmation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.changesNotSaved_tittle);
		builder.setIcon(R.drawable.dialog_back_img);
		builder.setMessage(R.string.changesNotSaved_body)
		       .setCancelable(false)
		       .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // Remove all ImageViews and save memory
		        	   imageHolder.removeAllViews();
		        	   for (ImageView view : images.keySet()) { 
		        		   view.setImageDrawable(null);
		        	   }
		        	   images.clear();
		        	   items.clear();
		        	   // Confirming discards the unsaved edits before leaving; a saved outfit stays as it was.
		        	   Data.clearCurrentOutfit();
		        	   OutfitEditorActivity.this.finish();
		           }
		       })
		       .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}

}

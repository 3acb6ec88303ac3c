package com.ixlelix.stylishgirl.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Item;

import java.util.ArrayList;

public class ItemInfo extends Activity{
	public static Item existingItem = null;
	HideBottomBarLinearLayout main;
	Spinner kindsSpinner, seasonSpinner, styleSpinner;
	Item tempItem = null;
	String photo;
	int loadedKind = -1;
	
	/* Helper function to set a Spinner with an array */
	private void setSpinnerWithArray(Spinner spinner, int arrayId) {
		ArrayAdapter<?> adapter = ArrayAdapter.createFromResource(
	               this, arrayId, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
	
	/* Store settings in the item */
	private void storeSettings(Item item) {
		// The closet flag decides whether the item belongs to the wish lists or the regular lists.
		item.wish = Data.wishClosetActive ? 1 : 0;
		// Spinner positions start at 0 while type, season, style and subType start at 1; e.g. the
		// third kind (position 2) is stored as type 3.
		item.type = kindsSpinner.getSelectedItemPosition() + 1;
		item.season = seasonSpinner.getSelectedItemPosition() + 1;
		item.style = styleSpinner.getSelectedItemPosition() + 1;
		Spinner subTypeSpinner = (Spinner) findViewById(R.id.itemCategory);
		item.subType = subTypeSpinner.getSelectedItemPosition() + 1;
		item.photo = photo;
		
		EditText tagsEditText = (EditText) findViewById(R.id.itemTags);
		item.tags = tagsEditText.getText().toString();
		EditText priceEditText = (EditText) findViewById(R.id.itemBrandPrice);
		item.priceAndBrand = priceEditText.getText().toString();
		EditText notesEditText = (EditText) findViewById(R.id.itemNotes);
		item.notes = notesEditText.getText().toString();
		EditText sizeEditText = (EditText) findViewById(R.id.itemSize);
		item.size = sizeEditText.getText().toString();

		ToggleButton toggleLaudry = (ToggleButton) findViewById(R.id.itemLaundry);
		item.laundry = toggleLaudry.isChecked() ? 1 : 0;
	}	
	
	/* Get the ordinal assigned to the next item to be inserted 
	 * at the top of the ArrayList
	 */
	private int getNextOrdinal(ArrayList<Item> arrayList) {
		// An empty list starts numbering at 1; otherwise the first element is taken to hold the
		// highest ordinal, because new items are inserted at index 0.
		int ordinal = 1;
		if (arrayList.size() > 0) {
			Item i = arrayList.get(0);
			ordinal = i.ordinal + 1;
		}
		return ordinal;
	}
	
	/* Update the parent lists and assign a new ordinal to a given
	 *  item if it was modified to a different type (i.e. tops, bottoms,
	 *   shoes, etc).
	 */
	@SuppressWarnings("unchecked")
	private void flipItemType(Item item, int oldType, int newType) {
		ArrayList<Item> itemArrayOld = null, itemArrayNew = null;
		// Only types 1 to 4 are mapped; any other value leaves the list null and the remove or add
		// below throws.
		switch(oldType) {
		case Item.TYPE_TOPS:
			itemArrayOld = Data.wishClosetActive ? 
							Data.wishTops : Data.tops;
			break;
		case Item.TYPE_BOTTOMS:
			itemArrayOld = Data.wishClosetActive ? 
							Data.wishBottoms : Data.bottoms;
			break;
		case Item.TYPE_SHOES:
			itemArrayOld = Data.wishClosetActive ? 
							Data.wishShoes : Data.shoes;
			break;
		case Item.TYPE_ACC:
			itemArrayOld = Data.wishClosetActive ?
							Data.wishAcc : Data.acc;
			break;
		}	
		
		switch(newType) {
		case Item.TYPE_TOPS:
			itemArrayNew = Data.wishClosetActive ? 
							Data.wishTops : Data.tops;
			break;
		case Item.TYPE_BOTTOMS:
			itemArrayNew = Data.wishClosetActive ? 
					Data.wishBottoms : Data.bottoms;
			break;
		case Item.TYPE_SHOES:
			itemArrayNew = Data.wishClosetActive ? 
					Data.wishShoes : Data.shoes;
			break;
		case Item.TYPE_ACC:
			itemArrayNew = Data.wishClosetActive ?
					Data.wishAcc : Data.acc;
			break;
		}

		// Read the next ordinal before the item moves, since getNextOrdinal looks at index 0 of
		// the target list; a target holding an item with ordinal 7 at the top gives 8.
		int ordinal = getNextOrdinal(itemArrayNew);
		// Both lists are picked from the same closet flag, so an item never moves between the wish
		// lists and the regular lists.
		itemArrayOld.remove(item);
		item.ordinal = ordinal;
		itemArrayNew.add(0, item);
	}
	
	/* Update an existing item */
	private void updateItem(Item item) {
		// Capture the type before storeSettings overwrites it, so a change of kind can be
		// detected.
		int oldType = item.type;
		storeSettings(item);
				
		/* If the item was flipped from tops to bottoms, for example,
		 * then update the parent lists and assign a new order.
		 * Then, update the db.
		 */
		if (oldType != item.type) {
			flipItemType(item, oldType, item.type);
			item.dbSync();
		}
		/* else, update the db */
		else {
			item.dbSync();
			
			/* call a refresh in case filter changed */
			switch (item.type) {
			case Item.TYPE_TOPS:
				Data.refreshFilter(item, Data.tops);
				break;
			case Item.TYPE_BOTTOMS:
				Data.refreshFilter(item, Data.bottoms);
				break;
			case Item.TYPE_SHOES:
				Data.refreshFilter(item, Data.shoes);
				break;
			case Item.TYPE_ACC:
				Data.refreshFilter(item, Data.acc);
				break;
			}
		}			
	}
	
	/* Add a new item to the data lists */
	private void addNewItem() {
		Item item = new Item();
		storeSettings(item);
		
		/* Update the list according to the item type */
		switch (item.type) {
		case Item.TYPE_TOPS:
			Data.addTop(item);
			break;
		case Item.TYPE_BOTTOMS:
			Data.addBottom(item);
			break;
		case Item.TYPE_SHOES:
			Data.addShoes(item);
			break;
		case Item.TYPE_ACC:
			Data.addAcc(item);
			break;
		}		
	}
	
	/* Load the sub-categories according to the type of item.
	 * Sub-categories dependent on Tops/Bottom/Shoes/Accessories
	 * The position starts at 0,
	 *  in contrast to the "type" field which starts at 1
	 */
	private void loadSubCategories(int pos) {
		Spinner categorySpinner = (Spinner) findViewById(R.id.itemCategory);
		loadedKind = pos;
		switch (pos) {
		case 0:	/* Tops */
			setSpinnerWithArray(categorySpinner, 
									R.array.categoryTops);
			break;
		case 1: /* Bottoms */
			setSpinnerWithArray(categorySpinner, 
									R.array.categoryBottoms);
			break;
		case 2: /* Shoes */
			setSpinnerWithArray(categorySpinner, 
									R.array.categoryShoes);
			break;
		case 3: /* Accessories */
			setSpinnerWithArray(categorySpinner, 
									R.array.categoryAccessories);
			break;
		}
		
	}
	
	/* Update Screen Fields according to the Item */
	private void updateScreenFields(Item item) {
		// Stored values start at 1, so subtract 1 to get the spinner position.
		kindsSpinner.setSelection(item.type-1);
		seasonSpinner.setSelection(item.season-1);
		styleSpinner.setSelection(item.style-1);
		Spinner categorySpinner = (Spinner) findViewById(R.id.itemCategory);
		categorySpinner.setSelection(item.subType-1);

		EditText tagsEditText = (EditText) findViewById(R.id.itemTags);
		tagsEditText.setText(item.tags);
		EditText priceEditText = (EditText) findViewById(R.id.itemBrandPrice);
		priceEditText.setText(item.priceAndBrand);
		EditText notesEditText = (EditText) findViewById(R.id.itemNotes);
		notesEditText.setText(item.notes);
		EditText sizeEditText = (EditText) findViewById(R.id.itemSize);
		sizeEditText.setText(item.size);

		ToggleButton toggleLaudry = (ToggleButton) findViewById(R.id.itemLaundry);
		toggleLaudry.setChecked(item.laundry==1?true:false);
		
		/* Keep the photo of this Item */
		photo = item.photo;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Data.wishClosetActive)
			setContentView(R.layout.iteminfo_wishbag);
		else
			setContentView(R.layout.iteminfo);
		
		/* Initialize layout and button bar */
		main = (HideBottomBarLinearLayout) findViewById(R.id.main); 
		main.bottomBar = main.findViewById(R.id.saveItemInfoToolbar);
		
		/* save the Existing Item (if any) to be used by this activity */
		tempItem = existingItem;
		existingItem = null;
				
		/* Get the photo sent by the calling activity */
		Bundle extras = getIntent().getExtras();
 		// With no extras, photo stays null for a new item, or keeps the existing item's photo once
 		// updateScreenFields runs.
 		if (extras != null) {
 			photo = extras.getString("image");
		}
		
 		/* Save button initializing */
		Button saveButton = (Button)main.findViewById(R.id.saveItemInfo);
 		saveButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	/* Add new or update item */
		    	if (tempItem == null)
		    		addNewItem();
		    	else 
		    		updateItem(tempItem);
	    		// Close right after saving; the back confirmation only applies to leaving without
	    		// saving.
	    		finish();
		    }
		});
 		
		kindsSpinner = (Spinner) main.findViewById(R.id.itemKind);
		setSpinnerWithArray(kindsSpinner,R.array.kinds);
		kindsSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		    	// A new item always reloads the sub-categories; an existing item reloads them only
		    	// when the kind differs from the one whose categories are loaded, so the category
		    	// loaded in onCreate and its selection are kept on the first callback.
		    	if (position >= 0) {
		    		if (tempItem == null) {
		    			loadSubCategories(position);
		    		}
		    		else if (position != loadedKind){
		    			loadSubCategories(position);
		    		}
		    	}
		    }

		    public void onNothingSelected(AdapterView<?> parentView) {
		    }

		});
		seasonSpinner = (Spinner) main.findViewById(R.id.itemSeason);
		setSpinnerWithArray(seasonSpinner,R.array.seasons);
		styleSpinner = (Spinner) main.findViewById(R.id.itemStyle);
		setSpinnerWithArray(styleSpinner,R.array.styles);
		
		/* If we receive an existing item, display it */
		if (tempItem != null) {
			// Sub-categories must be loaded before updateScreenFields, because it selects a
			// category by position in that spinner's adapter.
			loadSubCategories(tempItem.type-1);
			updateScreenFields(tempItem);
		}		
	}
		 
	@Override
	public void onBackPressed() {
		// Back never closes at once; the dialog must be confirmed first.
		backButtonConfirmation();
	}
	
	/* Alert when trying to exit without saving changes */
	@SuppressWarnings("deprecation")
	private void backButtonConfirmation() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(R.string.changesNotSaved_tittle);
		ad.setIcon(R.drawable.dialog_back_img);
		// The dialog cannot be dismissed by touching outside it; only Confirm or Cancel close it.
		ad.setMessage(R.string.changesNotSaved_body).setCancelable(false)
		.setPositiveButton("Confirm",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						finish();					}
				})
		.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						dialog.cancel();

					}
				});
		AlertDialog alert = ad.create();
		alert.show();		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		/* No options menu appears in case of a new item */
		if (tempItem == null)
			return false;
		
		getMenuInflater().inflate(R.menu.iteminfo, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case R.id.itemInfoRetakeCamera: {
	    	final Intent myIntent = new Intent(this, CameraActivity.class);
	    	// The item is handed to the camera screen through a static field, not through the
	    	// intent.
	    	CameraActivity.currentItem = tempItem;
	    	CameraActivity.reset();	    	
	    	startActivityForResult(myIntent, 0);	
	    	break;
	    }
	    case R.id.itemInfoRetakeGallery: {
	    	final Intent myIntent = new Intent(this, BrowseGallery.class);
	    	BrowseGallery.currentItem = tempItem;
	    	startActivityForResult(myIntent, 0);
	    	break;
	    }
	    default:
	    	return super.onOptionsItemSelected(item);
	    }
	    return true;
	}
}

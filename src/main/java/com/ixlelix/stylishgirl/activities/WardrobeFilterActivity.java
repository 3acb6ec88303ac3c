/*
 * Builds a search form with kind, category, season and style spinners plus a tags field. On the go
 * button, it turns their selections into an ItemFilter stored in Data, then opens the results
 * screen. Choosing a kind reloads the category spinner with that kind's array, so the category
 * choices follow the kind shown. The wish closet flag in Data picks both the layout and which
 * filter slot receives the result. The activity registers with MemoryManager and implements free()
 * and restore(), which drop and bring back the background drawable; onResume calls restore() so a
 * freed screen is repaired when shown again.
 */
package com.ixlelix.stylishgirl.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.ItemFilter;
import com.ixlelix.stylishgirl.mm.MemoryHog;
import com.ixlelix.stylishgirl.mm.MemoryManager;

public class WardrobeFilterActivity extends Activity implements MemoryHog {

	/**
	 * Read from the launching intent and passed on unchanged to the results screen; stays false
	 * when the intent has no extras.
	 */
	boolean browseSuitcase = false;
	private boolean active = true;
	private boolean disposed = false;
    LinearLayout main;
    Spinner kindsSpinner;
    Spinner seasonSpinner;
    Spinner styleSpinner;
	
    /**
     * Gives the spinner a new adapter built from a string-array resource with the platform's stock
     * item and dropdown layouts, so calling it again replaces the whole list of choices.
     */
    private void setSpinnerWithArray(Spinner sp, int id)
    {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,id, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);
    }
    
    private void loadSubCategories(int position)
    {
        Spinner categorySpinner = (Spinner) main.findViewById(R.id.itemCategory);

        // Each kind position 0 to 3 maps to its own "WithAll" category array; any other position
        // leaves the category spinner with the list it already had.
        switch (position) {
	        case 0: {
	            setSpinnerWithArray(categorySpinner, R.array.categoryTopsWithAll);
	        	break;
	        }
	        case 1: {
	            setSpinnerWithArray(categorySpinner, R.array.categoryBottomsWithAll);
	        	break;
	        }
	        case 2: {
	            setSpinnerWithArray(categorySpinner, R.array.categoryShoesWithAll);
	        	break;
	        }
	        case 3: {
	            setSpinnerWithArray(categorySpinner, R.array.categoryAccessoriesWithAll);
	        	break;
	        }
    	}
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (Data.wishClosetActive)
	        setContentView(R.layout.wardrobefilter_wishbag);
        else
	        setContentView(R.layout.wardrobefilter);

 
        // Register for memory management        
        MemoryManager.postMemoryWarning();
        MemoryManager.register(this);        
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	browseSuitcase = extras.getBoolean("browseSuitcase");
        }
        
        main = (LinearLayout) this.findViewById(R.id.aWardrobeFilter);
        
       
        // set kinds spinner
        kindsSpinner = (Spinner) main.findViewById(R.id.itemKind);
        setSpinnerWithArray(kindsSpinner, R.array.kinds);
               
        kindsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
		        // Guards against a negative position before reloading the categories.
		        if (position >=0 ) {
		         loadSubCategories(position);
		        }		
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		}); 
        
        
        // Set season spinner
        seasonSpinner = (Spinner) main.findViewById(R.id.itemSeason);
        setSpinnerWithArray(seasonSpinner, R.array.seasons);
        
        // Set style spinner
        styleSpinner = (Spinner) main.findViewById(R.id.itemStyle);
        setSpinnerWithArray(styleSpinner, R.array.styles);  
        
        // preload
        loadSubCategories(0);
        
        // Buttons
        ImageButton goButton = (ImageButton)main.findViewById(R.id.searchGo);
        goButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	ItemFilter filter = new ItemFilter(); 
            	// Filter values are one-based spinner positions, so the first entry of each array
            	// becomes 1; for example the third season entry (position 2) is stored as season
            	// 3.
            	filter.kind = kindsSpinner.getSelectedItemPosition() + 1;
            	filter.season = seasonSpinner.getSelectedItemPosition() + 1;
            	
                Spinner categorySpinner = (Spinner) main.findViewById(R.id.itemCategory);
                // This position indexes whichever "WithAll" array loadSubCategories last set for
                // the current kind.
                filter.subKind = categorySpinner.getSelectedItemPosition() + 1;
            	filter.style = styleSpinner.getSelectedItemPosition() + 1;
            	
                EditText et = (EditText) main.findViewById(R.id.itemTags);
                filter.setTags(et.getText().toString().toLowerCase());
            
                // The filter is stored in Data before the results screen starts; the intent itself
                // carries only the kind and the suitcase flag.
                if (Data.wishClosetActive)
                	Data.setWishItemFilter(filter);
                else
                	Data.setItemFilter(filter);
            	
            	
            	Intent myIntent = new Intent(WardrobeFilterActivity.this,WardrobeFilterResultsActivity.class);
            	// Same one-based kind value as filter.kind, which the results screen matches
            	// against the Item.TYPE_ constants.
            	myIntent.putExtra("type", kindsSpinner.getSelectedItemPosition() + 1);
            	myIntent.putExtra("browseSuitcase",browseSuitcase);
            	WardrobeFilterActivity.this.startActivity(myIntent);
            	// Finishing removes the form from the back stack, so Back from the results does
            	// not return to it.
            	finish();
            }

        });
     
      
    }
    
	@Override
	protected void onPause() {
		active = false;
		super.onPause();
	}
	
	@Override
	protected void onResume() {	
		active = true;
		restore();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
	    // Unregister from memory management
	    MemoryManager.deregister(this);	
		super.onDestroy();
	}

	@Override
	public void free() {
		// Marks the screen as freed so the next restore() knows the background must be loaded
		// again.
		disposed = true;
		// Help GC	
		main.setBackgroundDrawable(null);	  
	}

	@Override
	public void restore() {
		// Only a freed screen reloads its background; otherwise restore() just clears the flag, so
		// calling it on every onResume does no extra work.
		if (disposed)  {
		    // Restore the background
		    if (Data.wishClosetActive)
		    	main.setBackgroundResource(R.drawable.back_wishbag);
		    else
		    	main.setBackgroundResource(R.drawable.back_wardrobe);
		}	
		disposed = false;
	}

	@Override
	public boolean active() {
		return active;
	}
	

    
}

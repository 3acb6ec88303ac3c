/*
 * Shows a grid of items of one kind, chosen by the "type" extra, and opens the item viewer for a
 * tapped cell. The adapter is built from the Data list that matches the type and is rebuilt on
 * every resume, so the grid reflects the current list when the user comes back from the viewer.
 * Like the filter screen, it registers with MemoryManager. free() detaches the adapter and
 * background, and restore() puts back the same adapter and the wish-closet or wardrobe background.
 */
package com.ixlelix.stylishgirl.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Item;
import com.ixlelix.stylishgirl.mm.MemoryHog;
import com.ixlelix.stylishgirl.mm.MemoryManager;

public class WardrobeFilterResultsActivity extends Activity implements MemoryHog {

	/**
	 * One-based kind sent by the filter screen; stays 0 when no extras arrived.
	 */
	private int type = 0;
	LinearLayout main;
	GridView grid;
	// set grid attributes
	private static final int COLUMN_WIDTH = 90;
	SearchResultsImageAdapter imageAdapter = null;
	boolean browseSuitcase = false;
	private boolean active = true;
	private boolean disposed = false;

	private void createNewImageAdapter() {
		// A type outside the four Item.TYPE_ values leaves imageAdapter as it was, which is null
		// on the first call, and the grid is given that value.
		switch (type) {
		case Item.TYPE_TOPS: 
			imageAdapter = new SearchResultsImageAdapter(this,Data.getTops(), COLUMN_WIDTH);
			break;
		case Item.TYPE_BOTTOMS: 
			imageAdapter = new SearchResultsImageAdapter(this,Data.getBottoms(), COLUMN_WIDTH);
			break;
		case Item.TYPE_SHOES: 
			imageAdapter = new SearchResultsImageAdapter(this,Data.getShoes(), COLUMN_WIDTH);
			break;
		case Item.TYPE_ACC: 
			imageAdapter = new SearchResultsImageAdapter(this,Data.getAcc(), COLUMN_WIDTH);
			break;	
		}
		grid.setAdapter(imageAdapter);		
	}

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        if (Data.wishClosetActive)
	        setContentView(R.layout.wardrobesearchresults_wishbag);
        else
	        setContentView(R.layout.wardrobesearchresults);
        
        // Register for memory management               
        MemoryManager.postMemoryWarning();
        MemoryManager.register(this);           
        
        main = (LinearLayout) this.findViewById(R.id.aWardrobeSearchResults); 
       
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	type = extras.getInt("type");
        	browseSuitcase = extras.getBoolean("browseSuitcase");
        }
        
        grid = (GridView)main.findViewById(R.id.resultsGrid);
        
        // create the new image adapter
        createNewImageAdapter();
        
        // set event listener
	    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    	
	    	@Override
	    	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    		Intent myIntent = new Intent(v.getContext(),ClosetImageView.class);
	    		// The grid position goes out as "index", so the viewer gets a position in the same
	    		// Data list the adapter was built from.
	    		myIntent.putExtra("type",type);
	    		myIntent.putExtra("index",position);
	    		myIntent.putExtra("browseSuitcase",browseSuitcase);
	    		// The suitcase flag is sent under two keys, "browseSuitcase" and "addSuitcase",
	    		// with the same value.
	    		myIntent.putExtra("addSuitcase",browseSuitcase);
	    		WardrobeFilterResultsActivity.this.startActivityForResult(myIntent, 0);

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
		// Rebuilds the grid in case the viewer changed items: a delete replaces the filtered list
		// the old adapter held.
		createNewImageAdapter();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
	      
	    // Unregister from memory manager
	    MemoryManager.deregister(this);	  
		super.onDestroy();
	}

	@Override
	public void free() {
		disposed = true;
		// Help GC
		grid.setAdapter(null);	
		main.setBackgroundDrawable(null);
	}

	@Override
	public void restore() {

		if (disposed)  {
			grid.setAdapter(imageAdapter);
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

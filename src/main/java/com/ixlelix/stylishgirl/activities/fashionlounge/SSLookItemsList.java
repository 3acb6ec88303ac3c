/*
 * Lists the items of the look held in FLSettings.currentLook and opens SSItemView for a tapped
 * item in browse-only mode. The look is read from shared settings, not from the intent; the
 * "index" extra is only stored in outfitIndex. It registers with MemoryManager, and free() and
 * restore() detach and reattach the list adapter while keeping the scroll position.
 */
package com.ixlelix.stylishgirl.activities.fashionlounge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.activities.shopstyle.SSItemView;
import com.ixlelix.stylishgirl.mm.MemoryHog;
import com.ixlelix.stylishgirl.mm.MemoryManager;
import com.ixlelix.stylishgirl.remote.datamodel.SSItem;
import com.ixlelix.stylishgirl.remote.datamodel.SSLook;
import com.ixlelix.stylishgirl.settings.FLSettings;

import java.util.ArrayList;

public class SSLookItemsList extends Activity implements MemoryHog {
	ArrayList<SSItem> items;
	ListView listView;
	SSLookItemsAdapter imageAdapter;
	SSLook look;
	int outfitIndex;
	private boolean active = true;
	private boolean disposed = false;
	private int listPosition;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Set the contents of the window
    setContentView(R.layout.outfititemsdetails);
	
	// Information about the look
	Bundle extras = getIntent().getExtras();
    if (extras != null) {
    	outfitIndex = extras.getInt("index");
    }
    
    // Register for memory management               
    MemoryManager.postMemoryWarning();    
    MemoryManager.register(this);      
    		
	// currentLook must be set before this screen starts; items refers to the look's own list.
	look = FLSettings.currentLook;
	items = look.items;
		
	listView = (ListView) findViewById(R.id.outfitItemsList);
			
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    		Intent myIntent = new Intent(v.getContext(),SSItemView.class);
    		// The tapped position goes out as "index", together with type 1 and the browse-only
    		// flag.
    		myIntent.putExtra("type",1);
    		myIntent.putExtra("browseOnly",true);
    		myIntent.putExtra("index",position);
    		SSLookItemsList.this.startActivityForResult(myIntent,0);	        
	    }
	});  
	
	imageAdapter = new SSLookItemsAdapter(this, items);
	listView.setAdapter(imageAdapter);
		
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
		// Redraws the rows on every resume, so they show the current contents of the shared items
		// list.
		imageAdapter.notifyDataSetChanged();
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
		disposed = true;
		// Keeps the first row shown so restore() can return to it.
		listPosition = listView.getFirstVisiblePosition();
		// restore() reattaches this same adapter and scrolls back to the saved row.
		listView.setAdapter(null);
	}

	@Override
	public void restore() {
		if (disposed) {
			listView.setAdapter(imageAdapter);
			listView.setSelection(listPosition);
		}
		disposed = false;

	}

	@Override
	public boolean active() {
		return active;
	}
	
}

/*
 * Main outfit list screen, which clears any outfit filter when created and shows
 * Data.filteredOutfits through OutfitListAdapter. Its buttons open OutfitEditorActivity for a new
 * outfit or OutfitFilterActivity. The browseSuitcase and browseCalendar extras are forwarded to
 * the adapter and hide the add button. A help hint is visible only while Data.numOutfits() is
 * zero, checked in both onCreate and onResume. As a MemoryHog, free() detaches the adapter and
 * background and remembers the scroll position, and restore() on resume puts them back.
 */
package com.ixlelix.stylishgirl.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.mm.MemoryHog;
import com.ixlelix.stylishgirl.mm.MemoryManager;

public class OutfitListActivity extends Activity implements MemoryHog {
	
	LinearLayout main;
	private ListView listView;
	private OutfitListAdapter adapter;
	boolean browseSuitcase = false;
	boolean browseCalendar = false;
	private int listPosition;
	
    private boolean active = true;
    private boolean disposed = false;
    
    /**
     * Height handed by OutfitListAdapter to each row's ImageAdapter.
     */
    public static final int ROW_HEIGHT = 100;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outfitlist);
        MemoryManager.register(this);
        
        main = (LinearLayout) findViewById(R.id.aOutfitList);
        
        Bundle extras = getIntent().getExtras();
        
        // The filter is reset every time this screen is created, so a filter chosen on an earlier
        // visit does not carry over.
        Data.unsetOutfitFilter();
       LinearLayout llTapForHelp = (LinearLayout) findViewById(R.id.lltapforhelp);
       if ( Data.numOutfits() != 0)
       {
     	  llTapForHelp.setVisibility(View.GONE);
       }
       else
       {
     	  llTapForHelp.setVisibility(View.VISIBLE);
       }
        
        if (extras != null)
        {
        	this.browseSuitcase = extras.getBoolean("browseSuitcase");
        	this.browseCalendar = extras.getBoolean("browseCalendar");
        }
        
        this.listView = (ListView) main.findViewById(R.id.outfitlistview);
        this.adapter = new OutfitListAdapter(this,this.browseSuitcase, this.browseCalendar);
        listView.setAdapter(this.adapter);
        
        ImageButton addButton = (ImageButton) main.findViewById(R.id.addOutfit);
        addButton.setOnClickListener(new View.OnClickListener() {
        	 public void onClick(View v) {
        		 
        		 // Prepares Data for a fresh outfit before the editor opens.
        		 Data.initDummyOutfit();
        		 Data.clearCurrentOutfit();
        		 
				Intent myIntent = new Intent(v.getContext(),OutfitEditorActivity.class);	
				startActivityForResult(myIntent, 0);

        	 }        	 
        });
        
        // Browse modes hide only the add button; filtering stays available.
        if (this.browseSuitcase || this.browseCalendar)
        	addButton.setVisibility(View.GONE);
        
        ImageButton filterButton = (ImageButton) main.findViewById(R.id.outfitFilter);
        filterButton.setOnClickListener(new View.OnClickListener() {
       	 public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),OutfitFilterActivity.class);	
				startActivityForResult(myIntent,0);
       	 }
        });	    
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.helpmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
        case R.id.menu_bookmark:
            openWebLink("http://help.example/post/outfits-help");
            break;

        default:
            ret = super.onOptionsItemSelected(item);
            break;

        }
        return ret;
    }   
	  
	
	private void openWebLink(String path) {
 
		String url = path;
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://" + url;
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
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
        // Refreshes rows after returning from the editor or filter screen, since getCount and
        // getView read Data directly.
        this.adapter.notifyDataSetChanged();        
        // Rechecks the hint, because an outfit may have been added or removed while away.
        LinearLayout llTapForHelp = (LinearLayout) findViewById(R.id.lltapforhelp);
       if ( Data.numOutfits() != 0)
       {
     	  llTapForHelp.setVisibility(View.GONE);
       }
       else
       {
     	  llTapForHelp.setVisibility(View.VISIBLE);
       }
		super.onResume();
	}	
	@Override
	protected void onDestroy() {		
        MemoryManager.deregister(this);		
		super.onDestroy();
	}
	public void free() {
        disposed = true;
        // The first visible row is saved before the adapter is detached, because restore scrolls
        // back to it.
        this.listPosition = listView.getFirstVisiblePosition();
        this.listView.setAdapter(null);
        // The background drawable is dropped too; restore reloads R.drawable.back_outfit_list.
        this.main.setBackgroundDrawable(null);
	}
	public void restore() {
        if (disposed) {
            listView.setAdapter(adapter);
            this.listView.setSelection(this.listPosition);
            this.main.setBackgroundResource(R.drawable.back_outfit_list);
        }
        disposed = false;
	}
	public boolean active() {
        return active;
	}
	 
	@Override
	protected void onStop() {		

		super.onStop();
	}
	
}

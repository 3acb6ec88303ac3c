/*
 * Shows the shared suitcase list as a grid of thumbnails and lets the user open an item, add items
 * from the closet or outfit list, edit travel notes or empty the suitcase. Each add or open starts
 * another activity for a result, and onResume refreshes the adapter so changes made there appear
 * on return. As a MemoryHog registered with MemoryManager from onCreate to onDestroy, it can be
 * told to free the grid's adapter and background and later restore them. onResume calls restore
 * before refreshing.
 */
package com.ixlelix.stylishgirl.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.mm.MemoryHog;
import com.ixlelix.stylishgirl.mm.MemoryManager;

/**
 * suitcase is a list of items displayed as a grid
 */
public class SuitcaseActivity extends Activity implements MemoryHog  {
	GridView imagegrid;
	/**
	 * Column width in pixels, also passed as each thumbnail's square size.
	 */
	private static final int COLUMN_WIDTH = 90;
	LinearLayout main;
	SearchResultsImageAdapter imageAdapter = null;
	
	private boolean active = true;
	
	private void createNewImageAdapter() {
		// Backed directly by Data.suitcase, so edits to that list show after notifyDataSetChanged.
		imageAdapter = new SearchResultsImageAdapter(this, Data.suitcase, COLUMN_WIDTH);
		imageAdapter.imageWidth = COLUMN_WIDTH;
		imagegrid.setAdapter(imageAdapter);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MemoryManager.register(this);
        setContentView(R.layout.suitcase);
        main = (LinearLayout)findViewById(R.id.aSuitcase);
        
        imagegrid = (GridView)main.findViewById(R.id.suitcaseGrid);
        imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        		Intent myIntent = new Intent(v.getContext(), ClosetImageView.class);
        		// send the item type
                myIntent.putExtra("type", -2);
                myIntent.putExtra("browseSuitcase", true);
                myIntent.putExtra("addSuitcase", false);
                myIntent.putExtra("index", position);
                startActivityForResult(myIntent, 0);
        	}
        });
        
        createNewImageAdapter();
        
        ImageButton addFromCloset = (ImageButton) main.findViewById(R.id.suitcaseAddMyCloset);
        addFromCloset.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		addFromCloset();
        	}
        });
        ImageButton addFromOutfits = (ImageButton) main.findViewById(R.id.suitcaseAddOutfit);
        addFromOutfits.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
            		addFromOutfits();
            	}
            });
        
        imagegrid.setAdapter(imageAdapter);
    }
    
    /**
     * open the closet to pick items for the suitcase
     */
    private void addFromCloset() {
    	Data.wishClosetActive = false;
        Intent myIntent = new Intent(this, WardrobeActivity.class);
        myIntent.putExtra("browseSuitcase", true);
        startActivityForResult(myIntent, 0);
    }
    
    /**
     * open the outfit list to pick outfits for the suitcase
     */
    private void addFromOutfits() {
    	Data.wishClosetActive = false;
        Intent myIntent = new Intent(this, OutfitListActivity.class);
        myIntent.putExtra("browseSuitcase", true);
        startActivityForResult(myIntent, 0);
    }
    
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.suitcaseview, menu);
        return true;
	}
	
    /**
     * options menu setup, only enable deleting if there are items in the list
     */
   public boolean onPrepareOptionsMenu(Menu menu) {
	   // The menu item at index 1 is enabled only while the suitcase holds items, so emptying it
	   // greys that entry out the next time the menu opens.
	   if (Data.suitcase.isEmpty()) {
		   menu.getItem(1).setEnabled(false);
	   } else {
		   menu.getItem(1).setEnabled(true);
	   }
	   return true;
   }
	
	public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.notes:
                Intent myIntent = new Intent(getBaseContext(), NotesActivity.class);
                // The notes screen is given a fixed file name and a localized title.
                myIntent.putExtra("fileName", "suitcasenotes.txt");
                myIntent.putExtra("title", getResources().getString(R.string.travelNotes));
                startActivityForResult(myIntent, 0);
                return true;
            case R.id.suitcaseMenuDelete:
            	deleteConfirm();
            	return true;
        }
        return super.onOptionsItemSelected(item);
    }
   
    /**
     * delete all items from the suitcase after getting confirmation
     */
    private void deleteConfirm() {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.SuitcaseDeletedTittleMsg);
        builder.setIcon(R.drawable.ic_menu_delete);
        builder.setMessage(R.string.deleteSuitcaseConfirm)
       .setCancelable(false)
       .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
        	   // delete the entire suitcase
        	   Data.removeAllItemsFromSuitcase();
        	   imageAdapter.notifyDataSetChanged();
        	   Toast t = Toast.makeText(SuitcaseActivity.this, R.string.suitcaseDeletedMsg, Toast.LENGTH_SHORT);
        	   t.show();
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

	
    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        active = true;
        // Restore runs first so a grid freed while in the background gets its adapter back before
        // it is refreshed.
        restore();
        imageAdapter.notifyDataSetChanged();
    	super.onResume();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }

    @Override
    protected void onDestroy() {
        MemoryManager.deregister(this);
        super.onDestroy();
    }

    private int position;
    private boolean disposed = false;

    /**
     * Detaches the adapter from the grid while keeping the object in imageAdapter, and drops the
     * background drawable. The disposed flag tells restore there is something to rebuild.
     */
    public void free() {
        disposed = true;
        // The first position shown is saved before the adapter is removed so restore can return
        // to it.
        position = imagegrid.getFirstVisiblePosition();
        imagegrid.setAdapter(null);
        main.setBackgroundDrawable(null);
    }
    
    public void restore() {
        // Only a freed screen is rebuilt; calling restore without a prior free leaves the grid
        // alone. The saved first visible position is scrolled back into view.
        if (disposed) {
        	imagegrid.setAdapter(imageAdapter);
            imagegrid.setSelection(position);
            main.setBackgroundResource(R.drawable.back_suitcase);
        }
        disposed = false;
    }

    /**
     * Reports true between onResume and onPause, and is already true before the first resume.
     */
    public boolean active() {
        return active;
    }
}

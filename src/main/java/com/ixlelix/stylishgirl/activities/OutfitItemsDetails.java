/*
 * Shows the items of one outfit from Data.filteredOutfits as a list. Tapping an item opens
 * ClosetImageView in browse-only mode. The outfit is chosen by the "index" extra, which stays 0
 * when no extras arrive. As a MemoryHog registered with MemoryManager, it lets free() detach the
 * list adapter and restore() reattach it, while active() reports whether the screen is between
 * onResume and onPause.
 */
package com.ixlelix.stylishgirl.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Item;
import com.ixlelix.stylishgirl.datamodel.Outfit;
import com.ixlelix.stylishgirl.mm.MemoryHog;
import com.ixlelix.stylishgirl.mm.MemoryManager;

import java.util.ArrayList;

public class OutfitItemsDetails extends Activity implements MemoryHog {

	OutfitItemsDetailsAdapter imageAdapter;
	ListView imagegrid=null;
	Outfit outfit;
	ArrayList<Item> items;
	int outfitIndex;

	private boolean active = true;
	private boolean disposed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MemoryManager.postMemoryWarning();
		MemoryManager.register(this);

		setContentView(R.layout.outfititemsdetails);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.outfitIndex = extras.getInt("index");
		}

		// The index must lie within filteredOutfits, or get throws before any view is wired.
		this.outfit = Data.filteredOutfits.get(this.outfitIndex);
		this.items = this.outfit.realItems();

		imagegrid = (ListView) findViewById(R.id.outfitItemsList);
		imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				Intent myIntent = new Intent(v.getContext(),ClosetImageView.class);
				// Passes type -1, browse-only mode and the tapped row's position within this
				// outfit's item list.
				myIntent.putExtra("type",-1);
				myIntent.putExtra("browseOnly", true);
				myIntent.putExtra("index", position);
				startActivityForResult(myIntent,0);
				
			}
		});

		imageAdapter = new OutfitItemsDetailsAdapter(this, this.items);
		imagegrid.setAdapter(imageAdapter);
	}

	@Override
	protected void onPause() {
		active = false;
		super.onPause();
	}


	@Override
	protected void onResume() {
		active = true;
		// restore runs first, so a freed list has its adapter back before it is refreshed.
		restore();
		imageAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		MemoryManager.deregister(this);
		super.onDestroy();
	}

	/**
	 * Only the list's link to the adapter is dropped; the adapter object is kept so restore can
	 * reattach it.
	 */
	public void free() {
		disposed = true;
		imagegrid.setAdapter(null);
	}

	public void restore() {
		// Reattaches only after free, so an ordinary resume does not reset the list's adapter.
		if (disposed) {
			imagegrid.setAdapter(imageAdapter);
		}
		disposed = false;
	}

	public boolean active() {
		return active;
	}	
}

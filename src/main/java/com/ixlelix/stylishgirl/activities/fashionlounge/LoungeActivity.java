/*
 * Shows the fashion lounge menu: a list whose labels come from a string array and whose icons come
 * from FLSettings. Each row opens either a web page in the browser or the top fashion list screen.
 * Look category settings are initialised before the layout is set, and the three look category
 * caches are cleaned up whenever the window regains focus. An options menu adds one help link. The
 * activity registers with MemoryManager; free() remembers the scroll position and detaches the
 * adapter and background, and restore() reattaches them and scrolls back.
 */
package com.ixlelix.stylishgirl.activities.fashionlounge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.activities.shopstyle.FashionMenuAdapter;
import com.ixlelix.stylishgirl.mm.MemoryHog;
import com.ixlelix.stylishgirl.mm.MemoryManager;
import com.ixlelix.stylishgirl.settings.FLSettings;

public class LoungeActivity extends Activity implements MemoryHog {
	
	/**
	 * Kept in a field so restore() can reattach the same adapter after free() removed it from the
	 * list.
	 */
	private FashionMenuAdapter adapter;
	private ListView listView;
	private LinearLayout ll;
	private boolean active = true;
	private boolean disposed = false;
	/**
	 * First visible row saved by free(); only read by restore() while disposed is true.
	 */
	private int listPosition;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Get missing settings
		FLSettings.initLooksCategories(getResources());
		
		// Set the contents of the window
		setContentView(R.layout.ssmain);
		
        // Register for memory management         
        MemoryManager.register(this);
		
		listView = (ListView) findViewById(R.id.ss_menu);

        ll = (LinearLayout) findViewById(R.id.ll_fashionmall);
        ll.setBackgroundResource(R.drawable.back_lounge);
		
	    TextView descriptionCat = (TextView) findViewById(R.id.descriptionCat);
	    descriptionCat.setText(getResources().getString(R.string.fashionLounge));
		
		String[] mainCat = getResources().getStringArray(R.array.loungeMenu);
		
		// Labels and icons are passed side by side and line up by index; the click switch below
		// relies on the same row order.
		listView.setAdapter(adapter = new FashionMenuAdapter(this, this, mainCat, FLSettings.mainLoungeIcons)); 
		 
		
		// Set up an item listener
		 
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			    	
			        // Rows 0 to 2 and 4 to 7 open web pages and row 3 opens TopFashionList; a
			        // position above 7 does nothing.
			        switch (position) {
			        case 0 : {
			        	openWebLink("http://fashionista.com");
			        	break;
			        }			        
			        case 1 : {
			        	openWebLink("http://www.vogue.com/fashion-week/");
			        	break;
			        }			        
			        case 2 : {
			        	openWebLink("http://www.celebritystyleguide.com/");
			        	break;
			        }
			        case 3 : {
		    			Intent myIntent = new Intent(v.getContext(),TopFashionList.class);
		    			LoungeActivity.this.startActivityForResult(myIntent, 0);
		    			break;
			        }
			        case 4 : {
			        	openWebLink("http://blog.example/tagged/outfit_of_the_week");
			        	break;
			        }
			        case 5 : {
			        	openWebLink("http://blog.example/tagged/stylish-girl");
			        	break;
			        }			        
			        case 6 : {
			        	openWebLink("http://blog.example/tagged/stylist_tips");
			        	break;
			        }			  
			        case 7 : {
			        	openWebLink("http://www.youtube.com/user/samplechannel");
			        	break;
			        }
			        }
				        
			    }
			});		
	}
	
	
	private void openWebLink(String url) {
		
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			   url = "http://" + url;
			 
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			
			// If no installed app can show the address, startActivity throws
			// ActivityNotFoundException back to the caller.
			startActivity(browserIntent);
			
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		// when application is back in front clean-up all caches
		if (hasFocus) {
			// Runs on each gain of focus, including the first one after launch, so the caches are
			// emptied on start and each time the user returns from a screen or app shown above.
			FLSettings.ssTopRatedLookCategory.cleanup();	
			FLSettings.ssNewLookCategory.cleanup();
			FLSettings.ssCelebritiesLookCategory.cleanup();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        // Returning true makes the inflated help menu appear.
        inflater.inflate(R.menu.helpmenu, menu);
        return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	    switch (item.getItemId()) {
	        // The single help entry opens a page; every other item falls through to the default
	        // handling.
	        case R.id.menu_bookmark: {
	        	openWebLink("http://blog.example/tagged/stylish_girl_how_to_android");
	            return true;       	
	        }	        
	        default:
	            return super.onOptionsItemSelected(item);
	    }		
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
		disposed = true;
		// Keeps the first position shown so restore() can return the list to it after the adapter
		// is removed.
		listPosition = listView.getFirstVisiblePosition();
		listView.setAdapter(null);
		ll.setBackgroundDrawable(null);
	}

	@Override
	public void restore() {
		if (disposed) {
			listView.setAdapter(adapter);
			listView.setSelection(listPosition);
			ll.setBackgroundResource(R.drawable.back_lounge);
		}
		disposed = false;

	}

	@Override
	public boolean active() {
		return active;
	}
	

	@Override
	protected void onStop() {
		super.onStop();
	}
	

}

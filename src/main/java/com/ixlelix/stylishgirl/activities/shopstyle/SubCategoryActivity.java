/*
 * Lists the subcategories of the one top-level category picked by the "index" extra, and opens
 * SSProductsView for the tapped entry. The entry's name, type, link and wish-bag index are looked
 * up in SSettings by category index and row. The activity registers with MemoryManager, which can
 * make free() drop the list adapter and background. onResume rebuilds both through
 * setMenuContents, and restore() then scrolls back to the saved row. A memory warning is posted
 * once, on the first focus gain.
 */
package com.ixlelix.stylishgirl.activities.shopstyle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.mm.MemoryHog;
import com.ixlelix.stylishgirl.mm.MemoryManager;
import com.ixlelix.stylishgirl.settings.SSettings;

public class SubCategoryActivity extends Activity implements MemoryHog  {
	String cat;
	int catIndex;
	LinearLayout ll; 
	FashionMenuAdapter adapter;
	/**
	 * Makes the memory warning in onWindowFocusChanged fire only on the first focus gain.
	 */
	boolean firstTime= true;
	
	/**
	 * Row saved by free() and reapplied by restore().
	 */
	private int listPosition;
	private ListView listView;
	
	/**
	 * Returned by active(); false from onPause until the next onResume.
	 */
	private boolean active=true;
	/**
	 * Set by free() so that restore() knows a saved row exists.
	 */
	private boolean disposed=false;
	
	private void setMenuContents()
	{
		TextView descriptionCat = (TextView)findViewById(R.id.descriptionCat);
		// Indices 0 to 6 each set their own names, icons, title and background. Any other index
		// sets nothing, so the list has no adapter and the title keeps the layout's default text.
		switch(catIndex)
		{
			case 0:
			{
			
				listView.setAdapter(adapter=new FashionMenuAdapter(this,this, getResources().getStringArray(R.array.ssSubClothing),SSettings.clothingIcons));
				descriptionCat.setText(getResources().getString(R.string.clothing));
				ll.setBackgroundResource(R.drawable.back_ss_clothing);
			}
			break;
			case 1:
			{
				
				listView.setAdapter(adapter=new FashionMenuAdapter(this,this, getResources().getStringArray(R.array.ssSubShoes),SSettings.shoesIcons));
				descriptionCat.setText(getResources().getString(R.string.shoes));
				ll.setBackgroundResource(R.drawable.back_ss_shoes);
			}
			break;
			case 2:
			{
				
				listView.setAdapter(adapter=new FashionMenuAdapter(this,this, getResources().getStringArray(R.array.ssSubBags),SSettings.bagsIcons));
				descriptionCat.setText(getResources().getString(R.string.bags));
				ll.setBackgroundResource(R.drawable.back_ss_bags);
			}
			break;
			
			case 3:
			{
				
				listView.setAdapter(adapter=new FashionMenuAdapter(this,this, getResources().getStringArray(R.array.ssSubAccessories),SSettings.accessoriesIcons));
				descriptionCat.setText(getResources().getString(R.string.accessories));
				ll.setBackgroundResource(R.drawable.back_ss_accessories);
			}
			break;
			
			case 4:
			{
				
				listView.setAdapter(adapter=new FashionMenuAdapter(this,this, getResources().getStringArray(R.array.ssSubIntimates),SSettings.intimatesIcons));
				descriptionCat.setText(getResources().getString(R.string.intimates));
				ll.setBackgroundResource(R.drawable.back_ss_intimates);
			}
			break;
			
			case 5:
			{
				
				listView.setAdapter(adapter=new FashionMenuAdapter(this,this, getResources().getStringArray(R.array.ssSubJewelry),SSettings.jewelryIcons));
				descriptionCat.setText(getResources().getString(R.string.jewelry));
				ll.setBackgroundResource(R.drawable.back_ss_jewelry);
			}
			break;
			
			
			case 6:
			{
				
				listView.setAdapter(adapter=new FashionMenuAdapter(this,this, getResources().getStringArray(R.array.ssSubBeauty),SSettings.beautyIcons));
				descriptionCat.setText(getResources().getString(R.string.beauty));
				ll.setBackgroundResource(R.drawable.back_ss_beauty);
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssmain);
				       
		Bundle extras = getIntent().getExtras();
		cat = extras.getString("category");
		// getInt returns 0 when "index" is missing, which selects clothing.
		catIndex = extras.getInt("index");

		
		MemoryManager.register(this);
		
		ll = (LinearLayout)findViewById(R.id.ll_fashionmall);

		listView = (ListView) findViewById(R.id.ss_menu);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
						
		    	Intent myIntent = new Intent(v.getContext(), SSProductsView.class);
		    	// Every lookup uses the same catIndex and position, so the SSettings arrays must
		    	// line up row for row; the same name goes out as both "category" and
		    	// "subCategory".
		    	myIntent.putExtra("category", SSettings.getSubCat(getBaseContext(),catIndex)[position]);
		    	myIntent.putExtra("catIndex",catIndex);
		    	// SSProductsView reads wishBagIndex and catType with getString and parses them as
		    	// integers, so these values must be numeric strings.
		    	myIntent.putExtra("wishBagIndex", SSettings.getWishBagIndex(getBaseContext(),catIndex)[position]);
		    	myIntent.putExtra("catType",SSettings.getSubCatType(getBaseContext(),catIndex)[position]);
		    	myIntent.putExtra("subCategory",SSettings.getSubCat(getBaseContext(),catIndex)[position]);
		    	// A non-negative row makes SSProductsView build a new category rather than reuse
		    	// Data.currentCategory.
		    	myIntent.putExtra("subCategoryIndex", position);
		    	myIntent.putExtra("subCategoryLink",SSettings.getSubCatLinks(getBaseContext(),catIndex)[position]);
		    	startActivityForResult(myIntent,0);
			}
		});

	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		if(hasFocus && firstTime)
		{ 
			firstTime = false;
			MemoryManager.postMemoryWarning();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onPause() 
	{
        active = false;
        super.onPause();
	}
	
	@Override
    protected void onResume() 
	{
        active = true;
        // The adapter and background are rebuilt on every resume because free() may have cleared
        // them; restore() then repositions the list.
        setMenuContents();
        restore();
        super.onResume();
    }
	
	@Override
	protected void onDestroy() 
	{
        // Deregistering matches the register call in onCreate.
        MemoryManager.deregister(this);
        super.onDestroy();
    }

	/**
	 * Called by MemoryManager; remembers the first position shown and releases the adapter and
	 * background image.
	 */
	public void free() 
	{
		disposed = true;
		// The row is read before the adapter is removed, while the list still knows it.
		listPosition = listView.getFirstVisiblePosition();
		listView.setAdapter(null);
		ll.setBackgroundDrawable(null);
	}
		
	public void restore() 
	{
		if(disposed) 
		{
			// Only a list that was freed jumps to the saved row, and the flag is cleared so that
			// later resumes do not repeat the jump.
			listView.setSelection(listPosition);
		}
		disposed = false;
	}

	public boolean active() 
	{
		return active;
	}
}

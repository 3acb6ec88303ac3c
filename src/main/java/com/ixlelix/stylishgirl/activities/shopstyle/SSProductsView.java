/*
 * Shows a grid of products for one category and loads them in batches through SSProductQueryTask,
 * which hands each JSON result to parseProducts. parseProducts turns entries into SSItems, appends
 * them to the shared SSCategory, and only sets needsRefresh. The grid is redrawn later, in
 * onWindowFocusChanged. Later batches start when the adapter shows a marked item and calls
 * fetchNewBatch, and stop once the category is marked maxedOut. The category is either built from
 * intent extras or taken from Data.currentCategory. A set filterChanged flag clears it and starts
 * loading again on the next focus gain.
 */
package com.ixlelix.stylishgirl.activities.shopstyle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.mm.MemoryManager;
import com.ixlelix.stylishgirl.remote.SSProductQueryDelegate;
import com.ixlelix.stylishgirl.remote.SSProductQueryTask;
import com.ixlelix.stylishgirl.remote.datamodel.SSCategory;
import com.ixlelix.stylishgirl.remote.datamodel.SSItem;
import com.ixlelix.stylishgirl.settings.Settings;
import com.ixlelix.stylishgirl.utils.DisplayUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SSProductsView extends Activity implements SSProductQueryDelegate {
	SSCategory cat;
	
	/**
	 * Starts at 90 but onCreate overwrites it with a third of the display width; it is static, so
	 * every instance shares it.
	 */
	private static int COLUMN_WIDTH = 90;
	/**
	 * Expected batch size, used both to place the fetch marker and to tell whether the last batch
	 * was short.
	 */
	private int itemCountIncrease = 0;
	private String subCat;
	private int subCatIndex;
	private String subCatLink;
	private int subCatType;
	private boolean showSearch = true;
	public String catName;
	
	SSProductsImageAdapter imageAdapter;
	TextView descriptionCat;
	
	/**
	 * Set by parseProducts and cleared by onWindowFocusChanged once the adapter is notified.
	 */
	boolean needsRefresh=false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this activity through a static field.
        SStatics.productsView = this;
        
		itemCountIncrease = Settings.ITEM_COUNT_INCREASE_3G;

        setContentView(R.layout.ssproductsview);
        
        MemoryManager.postMemoryWarning();
        
        Bundle extras = getIntent().getExtras();
        catName = extras.getString("category");
        // wishBagIndex and catType arrive as strings; a missing or non-numeric value makes
        // parseInt throw.
        int wishBagIndex = Integer.parseInt(extras.getString("wishBagIndex"));
        subCat =  extras.getString("subCategory");
        subCatIndex = extras.getInt("subCategoryIndex");
        subCatLink =  extras.getString("subCategoryLink");
        subCatType =  Integer.parseInt(extras.getString("catType"));
        if (extras.containsKey("showSearch"))
        	showSearch = extras.getBoolean("showSearch");
        
        descriptionCat = (TextView)findViewById(R.id.descriptionCat);
        descriptionCat.setText(catName);
        
        // A non-negative subcategory index builds a new category with 1-based indices (index 2
        // becomes 3) and publishes it; a negative one reuses the current category.
        if (subCatIndex>=0)
        {
	        cat = new SSCategory(subCatLink,subCat,subCatType,subCatIndex+1,wishBagIndex+1);
	        Data.currentCategory = cat;
        }
        else
        {
        	cat = Data.currentCategory;
        }
        
		// The query starts before the adapter exists; its results reach the grid only through
		// needsRefresh and a later focus change.
		if (!Settings.isOnline())
			DisplayUtils.showNoConnectionError(this);
		else
			new SSProductQueryTask(this,this,cat,"apiSearch").execute();
        
		// For example, a 720-pixel-wide display gives 240-pixel cells, three per row.
		COLUMN_WIDTH = DisplayUtils.getDisplayWidth(this)/3;
		

        imageAdapter = new SSProductsImageAdapter(this, cat, COLUMN_WIDTH);
		
		GridView imagegrid = (GridView) findViewById(R.id.resultsGrid);
		
		imagegrid.setAdapter(imageAdapter);
		
		imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
		    	Intent myIntent = new Intent(v.getContext(), SSItemView.class);
		        myIntent.putExtra("type",0);
		        myIntent.putExtra("browseOnly",false);
		        // Only the grid position is passed to the item screen, as "index".
		        myIntent.putExtra("index", position);
		    	startActivityForResult(myIntent,0);	    	
		    }
		});	
		

		ImageButton filter = (ImageButton)findViewById(R.id.ssProductsFilter);		
		filter.setOnClickListener(new View.OnClickListener() { 
	         public void onClick(View v) { 
	        	 filterProducts();
	         }

			
	       }
	    );  
		
		// INVISIBLE hides the filter button but keeps its space in the layout.
		if (!showSearch)
			filter.setVisibility(View.INVISIBLE);
    }
    
    private void filterProducts()
    {
    	Intent myIntent = new Intent(this, SSItemFilterActivity.class);
        startActivityForResult(myIntent,0);
    }

	@Override
	public void parseProducts(JSONArray products) {
		
		// The count before this batch, used below to measure how many items it added.
		int startCount = cat.currentCount;
		
		int newItemCount=0;
		
		for (int i = 0; i < products.length(); i++) {
            try {            	
				JSONObject jo = (JSONObject)products.get(i);
				// Entries without an "id" are skipped and do not count toward the batch.
				if (jo.has("id"))
    			{
    				cat.currentCount++;
    				++newItemCount;
    				
    				// The item's number keeps running across batches because currentCount is never
    				// reset here.
    				SSItem anItem = new SSItem(jo.getInt("id"),cat.currentCount);
    				if (jo.has("brandName"))
    					anItem.setBrand(jo.getString("brandName"));
    				if (jo.has("brandId"))
    					anItem.brandID = jo.getInt("brandId");
    				if (jo.has("name"))
    					anItem.setProductName(jo.getString("name"));
    				if (jo.has("description"))
    					anItem.setDescription(jo.getString ("description"));
    				if (jo.has("url"))
    					anItem.fullProductPage = jo.getString ("url");
    				if (jo.has("seeMoreUrl"))
    					anItem.seeMoreURL = jo.getString("seeMoreUrl");
    				if (jo.has("retailer"))
    					anItem.setRetailer(jo.getString ("retailer"));
    				if (jo.has("price"))
    					anItem.price = jo.getDouble ("price");
    				// price is read first, so a missing salePrice falls back to the price just
    				// parsed, or to the field's existing value if price was absent too.
    				if (jo.has("salePrice"))
    					anItem.salePrice = jo.getDouble ("salePrice");
    				else
    					anItem.salePrice = anItem.price;
    				if (jo.has("currency"))
    					anItem.setCurrency(jo.getString ("currency"));    				
    				else
    					anItem.setCurrency("USD");
    				
    				if (jo.has("images"))
    				{
    					JSONArray imagesArray = jo.getJSONArray("images");
    					for (int j=0;j<imagesArray.length();j++)
    					{
    						JSONObject img = imagesArray.getJSONObject(j);
    						// Only the first "Small" image is used; the break ends the loop after
    						// it.
    						if (img.has("sizeName"))
    						{
    							String sizeName = img.getString("sizeName");
    							if (sizeName.equals("Small"))
    							{
    								String imageURL = img.getString("url");
    								// The host is rewritten and each listed regional domain is
    								// mapped to the .com one before the other sizes are derived.
    								imageURL = imageURL.replace("resources.","bim.");
    								imageURL = imageURL.replace("shopstyle.fr/","shopstyle.com/");
    								imageURL = imageURL.replace("shopstyle.de/","shopstyle.com/");
    								imageURL = imageURL.replace("shopstyle.jp/","shopstyle.com/");
    								imageURL = imageURL.replace("shopstyle.co.uk/","shopstyle.com/");
    								imageURL = imageURL.replace("shopstyle.com.au/","shopstyle.com/");
    								
    								
    								anItem.imageSmall = imageURL;
    								// The other sizes come from the small URL, for example
    								// ".../abc_small.jpg" gives ".../abc.jpg" as the medium image
    								// and ".../abc_best.jpg" as the large one.
    								anItem.imageMed = imageURL.replaceAll("_small","");
    								anItem.imageLarge = imageURL.replaceAll("_small","_best");
    								break;
    							}
    						}
    					}
    				}
    				
    				if (jo.has("colors"))
    				{
    					JSONArray colorsArray = jo.getJSONArray("colors");
    					// A colour filter is set only for a single-colour product; for example
    					// "Navy Blue/White" becomes "Navy+Blue+White".
    					if (colorsArray.length()==1)
    					{
    						JSONObject color = colorsArray.getJSONObject(0);
    						if (color.has("name"))
    						{
    							String colorName = color.getString("name");
    							colorName = colorName.replaceAll(" ","+");
    							colorName = colorName.replaceAll("/","+");
    							
    							anItem.setColorFilter(colorName);
    						}
    					}
    				}
    				
    				if (jo.has("sizes"))
    				{
    					JSONArray sizesArray = jo.getJSONArray("sizes");
    					for (int j=0;j<sizesArray.length();j++)
    					{
    						JSONObject size = sizesArray.getJSONObject(j);
    						if (size.has("name"))
    						{
    							String sizeName = size.getString("name");
    							anItem.sizes.add(sizeName);
    						}
    					}
    				}
    				
    				// Mark an item near the end of the batch to trigger loading the next one
    				if (subCatIndex>=0)
    				{
	    				// The item at position itemCountIncrease-5 within the batch is marked.
	    				// With a batch of 20, the 15th new item is marked, so reaching it asks for
	    				// more before the grid runs out. Reused categories get no marker.
	    				if (newItemCount==itemCountIncrease -5)
	    					anItem.initiatesFetch=true;
    				}
    						
    				cat.items.add(anItem);
    					
    			}
				
				
				
				
			} catch (JSONException e) {
				// A malformed entry is logged, and the loop continues with the next one.
				e.printStackTrace();
			}
		
		}
		
		// A batch shorter than itemCountIncrease means no more results. A reused category
		// (negative index) stops after one batch.
		if (cat.currentCount-startCount<itemCountIncrease ||
				subCatIndex<0)
			cat.maxedOut=true;
		
		needsRefresh = true;
		
	}
	
	public void fetchNewBatch()
	{
		// Calls after the category is maxed out do nothing.
		if (!cat.maxedOut)
			new SSProductQueryTask(this,this, cat,"apiSearch").execute();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (hasFocus)
		{
			// A filter change takes priority: the category is cleared and reloaded, and the grid
			// is refreshed on a later focus gain after the new batch is parsed.
			if (cat.filterChanged)
			{				
				cat.filterChanged = false;														
				cat.cleanup();
				fetchNewBatch();
				
			}
			else
			{
				if (needsRefresh)
				{
					needsRefresh=false;
					imageAdapter.notifyDataSetChanged();
				}
			}
			
			
			// With a brand-only filter, the title shows the brand caption instead of the category
			// name.
			if (cat.brandFilterOnly)
				descriptionCat.setText(cat.brandCaption);
		}
		super.onWindowFocusChanged(hasFocus);
	}
}

/*
 * Adapter that builds one row per outfit in Data.filteredOutfits, each showing the outfit's title
 * and a Gallery of its items fed by an ImageAdapter. Tapping an item in a row's gallery opens
 * OutfitScrollViewActivity for that outfit, passing the outfit's index and the browse flags given
 * to the constructor. Recycled rows keep the click listener set when they were first inflated but
 * get a fresh tag, title and ImageAdapter.
 */
package com.ixlelix.stylishgirl.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Outfit;

public class OutfitListAdapter extends BaseAdapter 
{
	    private LayoutInflater inflater;
	    private Activity mContext;     
	    boolean browseSuitcase = false;
	    boolean browseCalendar = false;

	    public OutfitListAdapter(Activity context, boolean browseSuitcase, boolean browseCalendar) 
	    {         	
            inflater = LayoutInflater.from(context);
            this.mContext = context;
            this.browseCalendar = browseCalendar;
            this.browseSuitcase = browseSuitcase;
	    }

	    public int getCount() 
	    {
	        return Data.filteredOutfits.size();
	    }

	    /**
	     * Returns the position itself rather than the Outfit.
	     */
	    public Object getItem(int position) 
	    {
	        return position;
	    }

	    public long getItemId(int position) 
	    {
	        return position;
	    }

	    public View getView(final int position, View convertView, ViewGroup parent) 
	    {
	        LinearLayout llRow = null; 
	        	        
	        Outfit outfit = Data.filteredOutfits.get(position);

	        if(convertView == null){
	        	llRow = (LinearLayout) inflater.inflate(R.layout.gallery_row_include, null);          
	            TextView tv = (TextView) llRow.findViewById(R.id.styleSeasonTextView);
	                            
	            tv.setText(outfit.getOutfitTitle());
	        
	            Gallery gallery = (Gallery) llRow.findViewById(R.id.outfitItemsGallery);
	            // The row position is kept on the gallery as a tag, so the listener reads the
	            // current outfit index even after the row is recycled for another position.
	            gallery.setTag(position);
	          
	    		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    			  @Override
	    		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {				 

					Intent myIntent = new Intent(v.getContext(),OutfitScrollViewActivity.class);
					int index = (Integer) parent.getTag();
					myIntent.putExtra("index", index);
					myIntent.putExtra("browseSuitcase", browseSuitcase);
					myIntent.putExtra("browseCalendar", browseCalendar);
					// Started through the activity, so the result goes back to it.
					mContext.startActivityForResult(myIntent,0);
	    		  }
	    		});	           
	       
	        ImageAdapter imgAdp = new ImageAdapter(mContext, outfit.realItems(), OutfitListActivity.ROW_HEIGHT);
	        gallery.setAdapter(imgAdp);
	        }
	        else
	        {
	        	llRow = (LinearLayout)convertView;
	            TextView tv = (TextView) llRow.findViewById(R.id.styleSeasonTextView);            
	            tv.setText(outfit.getOutfitTitle());		            	    	
	            Gallery gallery = (Gallery) llRow.findViewById(R.id.outfitItemsGallery);
	            gallery.setTag(position);
		        // The old adapter is cleared before a new one is built from this outfit's items,
		        // since the recycled row may have shown another outfit.
		        gallery.setAdapter(null);
		        ImageAdapter imgAdp = new ImageAdapter(mContext, outfit.realItems(), OutfitListActivity.ROW_HEIGHT);
		         	        
		        gallery.setAdapter(imgAdp);
		        imgAdp.notifyDataSetChanged();
	        }	        
	        
	        return llRow;
	    }	    
}

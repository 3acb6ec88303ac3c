/*
 * Grid adapter that shows each SSItem's medium image inside a square cell with a white inner
 * border and a light gray outer frame. Images are fetched by a DrawableManager with its cache
 * turned off. Each cell first shows the empty placeholder until the fetch fills it in. Every cell
 * reports itself disabled, so the grid only displays images and takes no taps.
 */
package com.ixlelix.stylishgirl.activities.fashionlounge;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.remote.datamodel.SSItem;
import com.ixlelix.stylishgirl.remote.util.DrawableManager;

import java.util.ArrayList;

public class SSLookGridImageAdapter extends BaseAdapter  {
    private Context mContext;
    private ArrayList<SSItem> items = null;
    /**
     * Side length of the square image in pixels, as given to AbsListView.LayoutParams.
     */
    public int imageWidth = 100;
    DrawableManager dm = new DrawableManager();

    public SSLookGridImageAdapter(Context c,ArrayList<SSItem> items,int imageWidth) {
        mContext = c;
        this.items = items;
        dm.useCache = false;
        this.imageWidth = imageWidth;
    }

    public int getCount() {
    	return items.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the item; getItemForPosition is the way to reach the
        // SSItem.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public SSItem getItemForPosition(int position) {
    	return items.get(position);
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
    	if (convertView == null) {
    		ImageView i = new ImageView(mContext);
    		// Fixed ids 1, 2 and 3 let the recycling branch below find the border and image views
    		// again inside a reused cell.
    		i.setId(1);
    		SSItem item = items.get(position);
    		
            i.setImageDrawable(mContext.getResources().getDrawable(R.drawable.empty));
            
        	// The image is fetched off the main thread and set later; null is passed where
        	// SSLookStory passes a progress bar.
        	dm.fetchDrawableOnThread(item.imageMed, i, null);

            i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
       	
            i.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageWidth));
    		// Create a frame layout
    		RelativeLayout layout = new RelativeLayout(mContext);
    		layout.setId(2);
    		layout.setPadding(1, 1, 1, 1);
    		layout.setBackgroundColor(Color.LTGRAY);
    		
    		RelativeLayout borderImg = new RelativeLayout(mContext);
    		borderImg.setId(3);
    		borderImg.setPadding(5, 5, 5, 5);
    		borderImg.setBackgroundColor(Color.WHITE);

            borderImg.addView(i);
            layout.addView(borderImg);
            convertView = layout;
        } else {
        	
    		RelativeLayout frameImg = (RelativeLayout) convertView;
    		
    		RelativeLayout borderImg = (RelativeLayout) frameImg.findViewById(3); 
    		ImageView i = (ImageView) borderImg.findViewById(1);		
      
            SSItem item = items.get(position);
      
            // A reused cell is reset to the placeholder first so the previous item's picture does
            // not stay visible while the new one loads.
            i.setImageDrawable(mContext.getResources().getDrawable(R.drawable.empty));
            
            
        	dm.fetchDrawableOnThread(item.imageMed, i, null);
        	
        }
        return convertView;
    }
	
	// items are not clickable
	@Override
	  public boolean areAllItemsEnabled() {
	    return false;
	  }

	  @Override
	  public boolean isEnabled(int position) {
	    return false;
	  }    
}

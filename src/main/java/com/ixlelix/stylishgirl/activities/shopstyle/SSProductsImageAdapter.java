/*
 * Supplies the product grid cells for one category: each cell shows a brand, a price, and an image
 * downloaded by a shared DrawableManager into a square of imageWidth pixels. The cell count comes
 * from the category's items list, which SSProductsView grows batch by batch, and getView reads
 * items by position. When a shown item carries the initiatesFetch flag, the adapter clears the
 * flag and asks the hosting SSProductsView for the next batch, so loading moves ahead as the user
 * scrolls.
 */
package com.ixlelix.stylishgirl.activities.shopstyle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.remote.datamodel.SSCategory;
import com.ixlelix.stylishgirl.remote.datamodel.SSItem;
import com.ixlelix.stylishgirl.remote.util.DrawableManager;

public class SSProductsImageAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Pixel size used for both width and height of each image, so the image area is square.
	 */
	public int imageWidth=100;
	/**
	 * One DrawableManager serves every cell of this adapter.
	 */
	DrawableManager dm = new DrawableManager();
	
	/**
	 * The same category object the activity fills; its items list grows between
	 * notifyDataSetChanged calls.
	 */
	SSCategory cat = null;
	
    public SSProductsImageAdapter(Context c, SSCategory cat, int imageWidth) {
        mContext = c;
        this.cat = cat;        
        this.imageWidth = imageWidth;
    }
	
	/**
	 * A null category or null item list counts as empty, so the grid shows no cells before the
	 * first batch arrives.
	 */
	public int getCount() {
		if (cat!=null)
		{
			if (cat.items!=null)
				return cat.items.size();
			else
				return 0;
		}
		else
			return 0;
	}

	/**
	 * Returns the boxed position, not the product; use getItemForPosition to get the SSItem.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * No bounds check is made, so position must be below getCount().
	 */
	public SSItem getItemForPosition(int position)
	{
		return cat.items.get(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout rl;
		View v;		
		SSItem item=null;
		// An empty list leaves item null, which selects the placeholder branch below.
		int cnt = cat.items.size();
		if (cnt!=0)
			item = cat.items.get(position);
		TextView brand,price;
		ImageView image;
		
		// A placeholder cell is inflated fresh each time with the empty drawable and no text, and
		// convertView is ignored.
		if (item==null)
		{
	        rl = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.ssproductview_include, null);
	        brand = (TextView)rl.findViewById(R.id.ssProductBrand); 
	        price = (TextView)rl.findViewById(R.id.ssProductPrice); 
	        image = (ImageView)rl.findViewById(R.id.ssProductImage);
	        image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.empty));		      
	        int sizedHeight = imageWidth;
	        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	        image.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, sizedHeight));		
	        v = rl;
		}
		else
		{
	        // Only freshly inflated cells get the square layout params; recycled cells keep the
	        // params they were created with.
	        if (convertView==null)
	        {
		        rl = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.ssproductview_include, null);
		        brand = (TextView)rl.findViewById(R.id.ssProductBrand); 
		        price = (TextView)rl.findViewById(R.id.ssProductPrice); 
		        brand.setText(item.brandOrTitle());
		        price.setText(item.priceStringForPiece());
		        image = (ImageView)rl.findViewById(R.id.ssProductImage);
		        // The empty drawable shows until the download finishes and replaces it.
		        image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.empty));
		        
				dm.fetchDrawableOnThread(item.imageMed, image, null);	
		        int sizedHeight = imageWidth;
		        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		        image.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, sizedHeight));		
		        v = rl;
		        // Showing a marked item triggers loading of the next batch
		        if (item.initiatesFetch)
				{
					// The flag is cleared before the request so that redrawing this cell cannot
					// start a second fetch.
					item.initiatesFetch = false;
					if(mContext instanceof SSProductsView){
						((SSProductsView)mContext).fetchNewBatch();
					}
				}
	        }
	        else
	        {
	        	// A recycled cell gets new text and a new image, but its layout is left as it is.
	        	v = convertView;
	        	rl = (LinearLayout)convertView;
		        brand = (TextView)rl.findViewById(R.id.ssProductBrand); 
				brand.setText(item.brandOrTitle());
		      
		        price = (TextView)rl.findViewById(R.id.ssProductPrice); 
		        price.setText(item.priceStringForPiece());
		        image = (ImageView)rl.findViewById(R.id.ssProductImage);
		        // Resetting to the empty drawable keeps the previous product's picture from
		        // showing while the new one loads.
		        image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.empty));		      
		        
				dm.fetchDrawableOnThread(item.imageMed, image, null);					
								
				if (item.initiatesFetch)
				{
					// As in the inflate branch, the flag is cleared first so only one fetch starts
					// per marked item.
					item.initiatesFetch = false;
					if(mContext instanceof SSProductsView){
						((SSProductsView)mContext).fetchNewBatch();
					}
				}
	        }
		}
		
		return v;
	}

}

/*
 * Adapts a list of items into grid cells, each a square image inside a white inner frame and a
 * light gray outer border. getView loads each item's bitmap through ImageAdapter, shrinks large
 * ones with GraphicUtils, and shows an error drawable when no bitmap is available. Recycled cells
 * keep their frame views and only have their image replaced.
 */
package com.ixlelix.stylishgirl.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Item;
import com.ixlelix.stylishgirl.utils.GraphicUtils;

import java.util.ArrayList;

/**
 * the image adapter class, used to display items, index images etc.
 */
public class SearchResultsImageAdapter extends BaseAdapter {
	private Context mContext;
	
	/**
	 * Scale passed to GraphicUtils for any bitmap wider or taller than 200 pixels.
	 */
	private static float scaleFactor = 0.5f;
	
	public int imageWidth = 100;
	/**
	 * The list is held by reference, so changes made to it elsewhere show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList <Item> images = null;
	public SearchResultsImageAdapter(Context c, ArrayList <Item> imgs, int width) {
    	mContext = c;
    	images = imgs;
    	imageWidth = width;
    }

    public int getCount() {
    	return images.size();
    }

    /**
     * Returns the position itself rather than the item; callers that need the item use
     * getItemForPosition.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public Item getItemForPosition(int position) {
    	return images.get(position);
    }
    
    /**
     * A 400x150 bitmap exceeds the 200-pixel limit in width and is scaled, while a 200x200 one is
     * kept as is. The original is recycled once the scaled copy exists, so only the copy is
     * returned; a null from the loader is passed through.
     */
    private Bitmap getSmallerBitmap(Item item) {
    	Bitmap bitmap = ImageAdapter.getItemBitmap(mContext, item);
        if (bitmap != null) {
		    if (bitmap.getWidth() > 200 || bitmap.getHeight() > 200) {
		        BitmapDrawable bd = GraphicUtils.sizeImageWithScale(bitmap, scaleFactor);
		    	bitmap.recycle();
		    	bitmap = bd.getBitmap();
		    }
        }
	    return bitmap;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {  // if it's not recycled, initialize some attributes
            ImageView imageView = new ImageView(mContext);
            Item item = images.get(position);
            Bitmap bMap = getSmallerBitmap(item);
    		if (bMap == null) {
    			imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.usberror));
    		} else {
    			imageView.setImageBitmap(bMap);
    		}
        	// Fixed ids let a recycled holder be searched for id 1 to find its image view in the
        	// else branch.
        	imageView.setId(1);
        	imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        	// Each cell is imageWidth square, and CENTER_INSIDE fits the bitmap within it without
        	// cropping.
        	imageView.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageWidth));
        	
        	RelativeLayout imgHolder = new RelativeLayout(mContext);
        	imgHolder.setId(2);
        	imgHolder.setPadding(1, 1, 1, 1);
        	imgHolder.setBackgroundColor(Color.LTGRAY);
        	
        	RelativeLayout borderImg = new RelativeLayout(mContext);
        	borderImg.setId(3);
        	borderImg.setPadding(5,5,5,5);
        	borderImg.setBackgroundColor(Color.WHITE);
        	borderImg.addView(imageView);
        	
        	imgHolder.addView(borderImg);
        	imgHolder.setTag(imageView);
        	view = imgHolder;
        	
        	
        } else { // otherwise, just reset the bitmap contents
        	// Relies on convertView being a holder built by the first branch, since only those
        	// contain a view with id 1.
        	ImageView imageView = (ImageView) convertView.findViewById(1);
        	
        	Item item = images.get(position);
    		Bitmap bMap = getSmallerBitmap(item);
    		if (bMap == null) {
    			imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.usberror));
    		} else {
    			imageView.setImageBitmap(bMap);	
    		}
    		view = convertView;
        }        
        return view;
    }
}

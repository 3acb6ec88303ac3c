/*
 * Supplies gallery views for a caller-owned list of items. Each view is a thumbnail at a fixed
 * height, with its width following the bitmap's aspect ratio, inside a light-grey 1 px frame and a
 * 5 px white border. `getView` builds the nested layouts once per view and, for a recycled view,
 * looks the image up by the ids it set and swaps only the picture and size.
 */
package com.ixlelix.stylishgirl.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Item;

import java.util.ArrayList;

public class CalendarImageAdapter extends BaseAdapter {
	 private Context mContext;
	  /**
	   * Replaced by the constructor's height argument.
	   */
	  public int imageHeight = 100;
	  int mGalleryItemBackground;
	  private ArrayList<Item> images = null;
	  String TAG = "CalendarImageAdapter";
	  public CalendarImageAdapter(Context c,ArrayList<Item> images, int gHeight) {
	    mContext = c;
	  	this.images = images;
	  	imageHeight = gHeight;
	    TypedArray attr = mContext.obtainStyledAttributes(R.styleable.GalleryTheme);    
	    // Takes the resource id at index 0 of `GalleryTheme`, or 0 if unset; the `TypedArray` is
	    // recycled right after.
	    mGalleryItemBackground = attr.getResourceId(0, 0);
	    attr.recycle();
	  }
	  public int getCount() {
		  return images.size();
	  }

	  public Object getItem(int position) {
	    // Returns the position itself rather than the item.
	    return position;
	  }

	  public long getItemId(int position) {
	    return position;
	  }

	  public View getView(int position, View convertView, ViewGroup parent) {
	    RelativeLayout frameImg;
	    if (convertView == null) {
	      ImageView imageView = new ImageView(mContext);
	      // Ids 1, 2 and 3 let the recycled branch find the border and image with `findViewById`.
	      imageView.setId(1);
	      Item item = images.get(position);
	      //Bring in a thumbnail, not a full-sized image
	      String thumbnail = Item.getThumbnailPhoto(item);
	      Bitmap bMap = BitmapFactory.decodeFile(thumbnail);
	      int sizedWidth = imageHeight;
	      if(bMap != null){
		      // Keeps the aspect ratio at the fixed height; e.g. a 300x400 bitmap at height 600
		      // gives 0.75 * 600 = 450.
		      sizedWidth = (int)(((float)bMap.getWidth()/(float)bMap.getHeight())*imageHeight);
		      imageView.setImageBitmap(bMap);
	      }else{
	    	  // An undecodable file leaves the width equal to the height, giving a square error
	    	  // image.
	    	  imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.usberror));  
	      }
	      imageView.setLayoutParams(new Gallery.LayoutParams(sizedWidth,imageHeight));
	      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	      imageView.setTag(""+position);
	      frameImg = new RelativeLayout(mContext);
	      frameImg.setId(2);
	      // The 1 px padding lets the light-grey background show as a thin frame around the white
	      // 5 px border.
	      frameImg.setPadding(1, 1, 1, 1);
	      frameImg.setBackgroundColor(Color.LTGRAY); 
	      RelativeLayout borderImg = new RelativeLayout(mContext);
	      borderImg.setId(3);
	      borderImg.setPadding(5, 5, 5, 5);
	      borderImg.setBackgroundColor(Color.WHITE); 
	      borderImg.addView(imageView);
	      frameImg.addView(borderImg);
	    } else {
	    	// A recycled view keeps its old tag; its width follows the new bitmap as above, and a
	    	// file that cannot be decoded shows the error drawable in a square.
	    	frameImg = (RelativeLayout) convertView;
	      	RelativeLayout borderImg = (RelativeLayout)frameImg.findViewById(3);
	    	ImageView imageView = (ImageView)borderImg.findViewById(1);
		    Item item = images.get(position);
		    String thumbnail = Item.getThumbnailPhoto(item);
		    Bitmap bMap = BitmapFactory.decodeFile(thumbnail);
		    // Uses the same width rule as a new view, so a recycled view resizes to its new item.
		    imageView.setLayoutParams(new Gallery.LayoutParams(bMap != null ? (int)(((float)bMap.getWidth()/(float)bMap.getHeight())*imageHeight) : imageHeight, imageHeight));
		    if (bMap != null) imageView.setImageBitmap(bMap);
		    else imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.usberror));
		    return frameImg;
		}
	    return frameImg;    
	  	}

}

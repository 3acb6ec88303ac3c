package com.ixlelix.stylishgirl.activities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Item;
import com.ixlelix.stylishgirl.utils.GraphicUtils;

import java.util.ArrayList;

/**
 * Utility class to provide image for the gallery widget.
 *
 */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private Bitmap bmStar, bmNoAccess;
	int mGalleryItemBackground;
	public int imageHeight = 100;
	private ArrayList<Item> images = null;
	String TAG = "ImageAdapter";

	public ImageAdapter(Context c, ArrayList<Item> images, int height) {
		mContext = c;
		this.images = images;
		this.imageHeight = height;
		// Only the first GalleryTheme attribute is read; the array is recycled once the bitmaps
		// are loaded.
		TypedArray styled = c.obtainStyledAttributes(R.styleable.GalleryTheme);
		mGalleryItemBackground = styled.getResourceId(0, 0);

		// Load up the star image
		Bitmap star = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.corner_star);
		// The star is kept as one 35x35 bitmap shared by every cell; the decoded original is
		// recycled right after scaling.
		bmStar = Bitmap.createScaledBitmap(star, 35, 35, true);
		star.recycle();
		
		// Load up the no access image
		bmNoAccess = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.no_access);
		styled.recycle();
	}
	
	public int getCount() {
		return images.size();
	}
	
	public Object getItem(int position) {
		// Returns the position, not the Item; callers look up the item in the list themselves.
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
    /**
     * Retrieve a BitMap for the given item.
     * 
     * @param parent
     * 			Parent context
     * @param item
     * 			Clothing item
     * @return
     * 			Thumbnail photo for the item, null if none
     */
    public static Bitmap getItemBitmap(Context parent, Item item) {
    	Bitmap bMap = null;
    	
		String thumbnail = Item.getThumbnailPhoto(item);
		bMap = BitmapFactory.decodeFile(thumbnail);
		if (bMap == null) {
			bMap = null;
		}
		return bMap;
    }
	
	/**
	 * Given an item calculate and return a scaled image that's no larger
	 * than the requested height.
	 * 
	 * @param item
	 * 			Clothing item
	 * @return
	 * 			Thumbnail photo, scaled to fit within the required height
	 */
	private Bitmap getSmallerBitmap(Item item) {
		Bitmap b = getItemBitmap(mContext, item);
		if (b != null) {
			int threshold = imageHeight;
			final int size;
			// The longer side decides the scale, so both sides end up no larger than imageHeight;
			// a 400x200 bitmap at height 100 is scaled by 0.25.
			if (b.getWidth() > b.getHeight()) size = b.getWidth();
			else size = b.getHeight();
			if (size > threshold) {
				final float scaleFactor = (float) threshold / size;
				BitmapDrawable sb = GraphicUtils.sizeImageWithScale(b, scaleFactor);
				// The full-size bitmap is recycled once the scaled copy exists, so only the scaled
				// one is returned.
				b.recycle();
				b = sb.getBitmap();
			}
		}
		return b;
	}
	
	/**
	 * Return a sized width for the image based on the aspect ratio of the
	 * bitmap and our ideal gallery row height. The width is kept between
	 * 60% and 105% of the ideal row height.
	 * 
	 * @param bMap
	 * 			Bitmap for the desired image
	 * @return
	 * 			Width of the image to be displayed in the gallery
	 */
	private int getSizedWidth(Bitmap bMap) {
		// Width follows the bitmap's aspect ratio at the row height; with imageHeight 100, a
		// 300x200 bitmap gives 150, clamped to 105, and 100x400 gives 25, raised to 60.
		int sizedWidth = (int)((float)bMap.getWidth() / (float)bMap.getHeight() * imageHeight);
		if (sizedWidth > (float)imageHeight * 1.05) {
			sizedWidth = (int)((float)imageHeight * 1.05);
		}
		if (sizedWidth < (float)imageHeight * 0.6) {
			sizedWidth = (int)((float)imageHeight * 0.6);
		}
		return sizedWidth;
	}

	//---returns the framed image view for the position---
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView image;
		ImageView star;
		ImageView noAccess;
		ImageView delete;
		RelativeLayout imgBorder;
	
		if (convertView == null) {
			image = new ImageView(mContext);
			// These fixed ids are how a recycled cell finds its children again in the reuse branch
			// below, so they must stay in step with it.
			image.setId(1);
			star = new ImageView(mContext);
			star.setId(4);
			noAccess = new ImageView(mContext);
			noAccess.setId(5);
			delete = new ImageView(mContext);
			delete.setId(6);

	    	/*
	    	 * If we have fewer images than we have "slots" then we
	    	 * return an empty image for that slot
	    	 */
			if (images.size() <= position) {
				/*
				 * Return an empty view for the cell. Could just leave this as 
				 * null, but might be better if we at least return something
				 */
				RelativeLayout bgl = new RelativeLayout(mContext);
				bgl.setId(2);
				bgl.setPadding(1, 1, 1, 1);
				bgl.setBackgroundColor(Color.LTGRAY);
				imgBorder = new RelativeLayout(mContext);
				imgBorder.setId(3);
				imgBorder.setPadding(5, 5, 5, 5);
				imgBorder.setBackgroundColor(Color.WHITE);
				imgBorder.addView(image);
				imgBorder.addView(star);
				imgBorder.addView(noAccess);
				imgBorder.addView(delete);
				bgl.addView(imgBorder);
				convertView = bgl;
			} else {
				/* Get the bitmap for the item at the current position */
				Bitmap bMap = null;
				Item item = images.get(position);
				// A height of zero or less skips loading bitmaps and leaves the cell without an
				// image.
				if (imageHeight > 0) {
					if (item != null && item.photo != null && item.photo.length() > 0) {
						bMap = getSmallerBitmap(item);
					} else {
						// An item with no photo is dropped from this list and from the Data group
						// matching its type (1 top, 2 bottom, 3 shoes, 4 accessory) while its cell
						// is being built; the gallery is told of the shorter list once its layout is
						// done.
						images.remove(item);
						parent.post(new Runnable() {
							public void run() { notifyDataSetChanged(); }
						});
						switch (item.type) {
						case Item.TYPE_TOPS:
							Data.removeTop(item, true);
							break;
						case Item.TYPE_BOTTOMS:
							Data.removeBottom(item, true);
							break;
						case Item.TYPE_SHOES:
							Data.removeShoes(item, true);
							break;
						case Item.TYPE_ACC:
							Data.removeAcc(item, true);
							break;
						}
	
					}
					/*
					 * If no bitmap could be retrieved, then show the error
					 * image instead
					 */
					if (bMap == null) {
						RelativeLayout bgl = new RelativeLayout(mContext);
						bgl.setId(2);
						bgl.setPadding(1, 1, 1, 1);
						bgl.setBackgroundColor(Color.LTGRAY);
						imgBorder = new RelativeLayout(mContext);
						imgBorder.setId(3);
						imgBorder.setPadding(5, 5, 5, 5);
						imgBorder.setBackgroundColor(Color.WHITE);
						imgBorder.addView(image);
						imgBorder.addView(star);
						imgBorder.addView(noAccess);
						imgBorder.addView(delete);
						bgl.addView(imgBorder);
						convertView = bgl;
						// Returns early with the error drawable; this cell gets no tag, star or
						// laundry overlay.
						image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.usberror));
						return convertView;
					}
				}
				// Select images based on aspect ratio
				final int imageViewWidth;
				if (bMap != null) {
					imageViewWidth = getSizedWidth(bMap);
				} else {
					// Without a bitmap the cell falls back to a square of the row height.
					imageViewWidth = imageHeight;
				}
				
				image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				image.setLayoutParams(new Gallery.LayoutParams(
						imageViewWidth, imageHeight));
				image.setImageBitmap(bMap);
	
				delete.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				delete.setLayoutParams(new Gallery.LayoutParams(
						imageViewWidth, imageHeight));
				
				// Add the star symbol if this is a favorite
				star.setLayoutParams(new Gallery.LayoutParams(
						bmStar.getWidth(), bmStar.getHeight()));
				star.setImageBitmap(bmStar);
				// The star shows only for favorites, and only when there is a height to draw in.
				if (item.favorite && imageHeight > 0) {
					star.setVisibility(View.VISIBLE);
				} else {
					star.setVisibility(View.GONE);
				}
				
				noAccess.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				noAccess.setLayoutParams(new Gallery.LayoutParams(
						imageViewWidth, imageHeight));
				// A laundry value of 1 overlays the no-access image over the whole cell.
				if (item.laundry == 1) {
					noAccess.setImageBitmap(bmNoAccess);
					noAccess.setVisibility(View.VISIBLE);
				} else {
					noAccess.setImageBitmap(null);
					noAccess.setVisibility(View.GONE);
				}
	
				RelativeLayout bgl = new RelativeLayout(mContext);
				bgl.setId(2);
				bgl.setPadding(1, 1, 1, 1);
				bgl.setBackgroundColor(Color.LTGRAY);
				imgBorder = new RelativeLayout(mContext);
				imgBorder.setId(3);
				imgBorder.setPadding(5, 5, 5, 5);
				imgBorder.setBackgroundColor(Color.WHITE);
				imgBorder.addView(image);
				imgBorder.addView(star);
				imgBorder.addView(noAccess);
				imgBorder.addView(delete);
				bgl.addView(imgBorder);
				// The tag records the position this cell currently shows, and is refreshed when
				// the cell is reused.
				bgl.setTag(position);
				convertView = bgl;
			}
		} else {
			/*
			 * Reuse the existing view and refresh its contents for the
			 * new position
			 */
			RelativeLayout bgl = (RelativeLayout) convertView;
			imgBorder = (RelativeLayout) bgl.findViewById(3);
			image = (ImageView) imgBorder.findViewById(1);
			// A reused cell beyond the end of the list keeps whatever it last showed.
			if (images.size() > position) {
				if (imageHeight <= 0) {
					image.setImageBitmap(null);
				} else {
					/* 
					 * Get the bitmap for the item at the current position
					 */
					final Item item = images.get(position);
					Bitmap bMap = getSmallerBitmap(item);
					// Without a bitmap the cell is a square of the row height with the error image.
					final int imageWidth = bMap != null ? getSizedWidth(bMap) : imageHeight;
					image.setLayoutParams(new Gallery.LayoutParams(
							imageWidth, imageHeight));
					if (bMap != null) image.setImageBitmap(bMap);
					else image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.usberror));
	
					star = (ImageView) imgBorder.findViewById(4);
					if (item.favorite && imageHeight > 0) {
						star.setVisibility(View.VISIBLE);
					} else {
						star.setVisibility(View.GONE);
					}
					
					noAccess = (ImageView) imgBorder.findViewById(5);
					if (item.laundry == 1) {
						noAccess.setImageBitmap(bmNoAccess);
						noAccess.setVisibility(View.VISIBLE);
					} else {
						noAccess.setImageBitmap(null);
						noAccess.setVisibility(View.GONE);
					}
	
					convertView.setTag(position);
				}
			}
		}
		return convertView;
	}
}

/*
 * Shows one product taken from SStatics.currentItem: its image is fetched by a DrawableManager,
 * two WebViews show HTML built from the item's fields, and a Buy button opens the product page in
 * a browser. When the image is set, the manager calls back onDrawableSet so the table lays itself
 * out again.
 */
package com.ixlelix.stylishgirl.activities.shopstyle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.remote.datamodel.SSItem;
import com.ixlelix.stylishgirl.remote.util.DrawableManager;
import com.ixlelix.stylishgirl.remote.util.DrawableSetListener;

public class SSItemDetails extends Activity implements DrawableSetListener {
	/**
	 * Read when the activity object is made, before onCreate, so SStatics.currentItem must be set
	 * before this screen starts.
	 */
	SSItem item = SStatics.currentItem;
	DrawableManager dm = new DrawableManager();
	TableLayout table = null;
	LinearLayout mainLayout = null;
	
	private void setImage(ImageView iv, ProgressBar pb, String imgURLPath) {
		// A wait drawable, and the progress bar if one is given, show until the fetched image
		// replaces them.
		iv.setImageDrawable (getResources ().getDrawable(R.drawable.wait));
		if(pb!=null)
			pb.setVisibility(View.VISIBLE);

		dm.fetchDrawableOnThread(imgURLPath, iv, pb);
	}
	
	/**
	 * Builds the retailer line and the product name, adds an on-sale line only when price and
	 * salePrice differ, then the price from priceStringForPiece.
	 */
	private String buildPriceTitle(){
		String buf = "<html><body>" +
		 "<head><style>" +
		 "body{background-color:transparent;" +
		 "font-family: Verdana, Arial, Helvetica, sans-serif;" +
		 "font-size: 12px;}</style></head>";
		
		buf += "<span style='font-size: 12px; color:#333333'>";
		buf += "<b>" + getResources().getString(R.string.Retailer) + " " + item.getRetailer() + "</b></span>" + "<br><br>";
		buf += "<span style='font-size: 14px; color:#222222'>";
		// Percent signs are written as HTML entities; the page shows them as "%".
		buf += "<b>" + item.getProductName().replaceAll("%","&#37;") + "</b></span>" + "<br><br>";

        if(item.price != item.salePrice){
    		buf += "<span style='font-size: 15px; color:#222222'>";
    		buf += "<b>" + getResources().getString(R.string.onSale) + "</b></span><br>";
        }
        buf += "<span style='font-size: 15px; color:#222222'>";
    	buf += "<b>" + item.priceStringForPiece() + "</b></span><br><br>";

    	buf += "</body></html>";
		
		return buf;
	}

	/**
	 * Builds a sizes line followed by the item description, with percent signs escaped as in the
	 * title.
	 */
	private String buildDescription(){
		String buf = "<html><body>" +
		 "<head><style>" +
		 "body{background-color:transparent;" +
		 "font-family: Verdana, Arial, Helvetica, sans-serif;" +
		 "font-size: 12px;}</style></head>";
		
		buf += "<span style='font-size: 12px; color:#333333'>";
		buf += "<b>" + getResources().getString(R.string.sizes) + " " + item.sizesStr() + "</b></span>" + "<br><br>";

		buf += "<span style='font-size: 12px; color:#222222'>";
		buf += item.getDescription().replaceAll("%","&#37;") + "</span>" + "<br><br>";

    	buf += "</body></html>";
    	
    	System.out.println(item.getDescription());
		return buf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Images are fetched without the manager's cache, and this activity is set as its parent.
		dm.useCache = false;
		dm.parent = this;
		setContentView(R.layout.ssitemdetails);
		table = (TableLayout)findViewById(R.id.ssItemDetailsTable);
		ImageView iv = (ImageView)table.findViewById(R.id.ssItemDetailsImg);
		setImage(iv, (ProgressBar)table.findViewById(R.id.progressImgDetails), item.imageMed);
        ImageButton buy = (ImageButton)findViewById(R.id.ssItemDetailsBuy);
        buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showBuyPage();
			}
		});
        
       	WebView titlePrice = (WebView) table.findViewById(R.id.ssItemDetailsTitlePrice);
       	// The markup goes in as it is, so a "#" of a colour style is not taken for a URL fragment.
       	// The "ascii" encoding means non-ASCII text in the item fields may not show correctly.
       	titlePrice.loadDataWithBaseURL(null, buildPriceTitle(), "text/html", "ascii", null);

       	WebView description = (WebView) findViewById(R.id.ssItemDetailsDescription);
       	description.loadDataWithBaseURL(null, buildDescription(), "text/html", "ascii", null);
	}

	private void showBuyPage() {
		String url = item.fullProductPage;
		if (!url.startsWith("http://") && !url.startsWith("https://"))
		   url = "http://" + url;

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

	@Override
	public void onDrawableSet() {
		// Lays the table out again so it fits the newly set image.
		table.requestLayout();
	}
}

/*
 * Shows the story of the look held in FLSettings.currentLook. Its custom image loads in the
 * background behind a wait placeholder and a progress bar, and two WebViews show the HTML-escaped
 * title and owner and the description. This activity is set as the DrawableManager's parent.
 * onDrawableSet asks the table to lay out again so the row can resize once the image arrives.
 */
package com.ixlelix.stylishgirl.activities.fashionlounge;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.remote.datamodel.SSLook;
import com.ixlelix.stylishgirl.remote.util.DrawableManager;
import com.ixlelix.stylishgirl.remote.util.DrawableSetListener;
import com.ixlelix.stylishgirl.settings.FLSettings;

public class SSLookStory extends Activity implements DrawableSetListener {
	/**
	 * Read when the activity object is constructed, so currentLook must already hold the look
	 * before this screen starts.
	 */
	SSLook look = FLSettings.currentLook;
	DrawableManager dm = new DrawableManager();
	TableLayout table = null;
	
	LinearLayout mainLayout = null;
	
	private void setImage(ImageView iv, ProgressBar pb, String imgURLPath) {   	
    	//===== Set default images
        iv.setImageDrawable(getResources().getDrawable(R.drawable.wait));
        // The progress bar is optional; with null only the placeholder is shown while the image
        // loads.
        if (pb != null)
        	pb.setVisibility(View.VISIBLE);	                	        		      
    	dm.fetchDrawableOnThread(imgURLPath, iv, pb);    	
    }
	
	private String buildTitle() {
		// The CSS gives a transparent body and a 12px default font, which the spans below override
		// with their own sizes.
		String buf = "<html><body>"
				+ "<head><style>body{background-color:transparent;" 
				+ "font-family: Verdana, Arial, Helvetica, sans-serif;"
				+ "font-size: 12px;}</style>"
				+ "</head>";
		// add title
		buf += "<span style='font-size: 18px; color:#222222'><b>" 
		+ TextUtils.htmlEncode(look.getTitle()).replaceAll("%", "&#37;") + 
			  "</b></span><br><br>";	
		// add owner
		buf += "<span style='font-size: 14px; color:#333333'><b>" 
		+ TextUtils.htmlEncode(look.getOwner()).replaceAll("%", "&#37;") + 
			  "</b></span><br><br>";	
		
		buf +="</body></html>";
		
		return buf;
	}
	
	private String buildDescription() {
		// Built the same way as buildTitle, with the description in a single 12px span.
		String buf = "<html><body>"
				+ "<head><style>body{background-color:transparent;" 
				+ "font-family: Verdana, Arial, Helvetica, sans-serif;"
				+ "font-size: 12px;}</style>"
				+ "</head>";
		
		// add description
		buf += "<span style='font-size: 12px; color:#222222'>" 
		+ TextUtils.htmlEncode(look.getDescription()).replaceAll("%", "&#37;")+
			  "</span><br><br>";	
		
		buf +="</body></html>";

		return buf;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Disable the drawable cache
	    dm.useCache = false;
	    dm.parent = this;	// so we can resize it
	    
	    // Set the contents of the window
	    setContentView(R.layout.sslookstory);
	    table = (TableLayout)findViewById(R.id.ssLookStoryTable);
        
        // Get the ImageView and load it
        ImageView iv = (ImageView) table.findViewById(R.id.ssLookStoryImg);
        setImage(iv, (ProgressBar) table.findViewById(R.id.progressLookStory), look.getCustomImage());
        
        WebView titlePrice = (WebView) table.findViewById(R.id.ssLookStoryTitle);
        // Loaded as "ascii"; the markup goes in as it is, so a "#" of a colour style is not taken
        // for a URL fragment. htmlEncode turns markup characters into entities.
        titlePrice.loadDataWithBaseURL(null, buildTitle(),"text/html","ascii", null);
        	         		  		
        // Add description
        WebView description = (WebView) findViewById(R.id.ssLookStoryDescription);
          
        description.loadDataWithBaseURL(null, buildDescription(),"text/html","ascii", null);
           
	}

	@Override
	public void onDrawableSet() {
		
		// Called when a fetched image has been set; a new layout pass lets the table row fit the
		// loaded image's size.
		table.requestLayout();
		
	}

}

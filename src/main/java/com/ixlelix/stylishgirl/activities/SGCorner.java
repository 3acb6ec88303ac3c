/*
 * Menu screen listing the sgCorner string-array entries through FashionMenuAdapter. Tapping a row
 * opens a web page, or an email intent for row 1. The activity registers with MemoryManager:
 * free() detaches the list adapter and the background, and restore(), which also runs on every
 * resume, reattaches them and scrolls back to the saved row.
 */
package com.ixlelix.stylishgirl.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.activities.shopstyle.FashionMenuAdapter;
import com.ixlelix.stylishgirl.mm.MemoryHog;
import com.ixlelix.stylishgirl.mm.MemoryManager;
import com.ixlelix.stylishgirl.settings.FLSettings;
import com.ixlelix.stylishgirl.settings.Settings;

public class SGCorner extends Activity implements MemoryHog{
	
	private LinearLayout ll;
	private FashionMenuAdapter adapter;
	private ListView listView;
	private int listPosition;
	private boolean active = true;
	/**
	 * True from free() until the next restore(), so restore only rebuilds when something was
	 * actually released.
	 */
	private boolean disposed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		FLSettings.initLooksCategories(getResources());
		
		setContentView(R.layout.ssmain);
		MemoryManager.register(this);
		listView = (ListView) findViewById(R.id.ss_menu);
		ll = (LinearLayout) findViewById(R.id.ll_fashionmall);
		ll.setBackgroundResource(R.drawable.back_aboutsg);
		TextView descriptionCat = (TextView ) findViewById(R.id.descriptionCat);
		descriptionCat.setText(getResources().getString(R.string.SGCorner));
		final String[] mainCat = getResources().getStringArray(R.array.sgCorner);
		listView.setAdapter(adapter = new FashionMenuAdapter(this,this, mainCat,
				Settings.mainSGCorner));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> a, View v, int position, long id)
            {
            		// Positions follow the order of the sgCorner array. Any position past 5 does
            		// nothing.
            		switch (position) 
                {
                		case 0:
				{    
					openWebLink("http://www.fashionapp.example/app.html");
					
					break;
				}
                		
                		case 1:
				{    
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					// Only the recipients from Settings.emailList and the text/plain type are set.
					// The mail has no subject or body.
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, Settings.emailList);               
             		   		emailIntent.setType("text/plain");
             		   		startActivity(emailIntent);
					break;
				}
                	
                		case 2:
				{    
					openWebLink("https://twitter.example/fashionapp");
					break;
				}
                	
                		case 3:
				{    
					openWebLink("http://facebook.example/FashionAppHome");
					break;
				}
                	
                		case 4:
				{    
					openWebLink("http://video.example/fashionapptv");
					break;
				}
                	
                		case 5:
				{    
	                		openWebLink("http://www.fashionapp.example/mobile/terms.html");
					break;
				}
                	
                		default:
				break;
                }
           }
    		});
	}
	
	private void openWebLink(String url)
	{
		if( !(url.startsWith("http://") || url.startsWith("https://")) )
		{
			url = "http://" + url;
		}
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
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
		// Called on every resume, but it only changes anything after free() has run.
		restore();
		super.onResume();
	}
	
	@Override 
	protected void onDestroy()
	{
		MemoryManager.deregister(this);
		super.onDestroy();
	}

	@Override
	public void free()
	{
		disposed = true;
		// The first row shown is saved before the adapter is removed, because afterwards the list
		// has no rows.
		listPosition = listView.getFirstVisiblePosition();
		listView.setAdapter(null);
		ll.setBackgroundDrawable(null);
	}
	
	@Override
	public void restore()
	{
		if (disposed) 
		{
			// The kept adapter is reattached, so no new adapter is built.
			listView.setAdapter(adapter);
			listView.setSelection(listPosition);
			ll.setBackgroundResource(R.drawable.back_aboutsg);
		}
		disposed = false;
	}
	
	@Override
	public boolean active()
	{
		return active;
	}
	
}

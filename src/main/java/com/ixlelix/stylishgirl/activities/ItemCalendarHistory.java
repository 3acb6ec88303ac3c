package com.ixlelix.stylishgirl.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.calendar.CalendarImageAdapter;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Item;
import com.ixlelix.stylishgirl.utils.DateUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ItemCalendarHistory extends Activity {
	/**
	 * Must be set before this activity starts; its history is loaded in onCreate.
	 */
	public static Item currentItem = null;
	
	TableLayout table;
	int rowHeight = 100;
	CalendarImageAdapter imageAdapter = null;
	Date selectedDate = new Date();

	private void createNewImageAdapter(Date date) {
		ArrayList<Item> items = new ArrayList<Item>();
		Data.getCalendarEntriesForDate(date, items);
		imageAdapter = new CalendarImageAdapter(this, items, rowHeight);
		Gallery g = (Gallery) findViewById(R.id.historyItemsGallery);
		g.setEmptyView(findViewById(R.id.selectItemHistory));
		g.setAdapter(imageAdapter);
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.itemcalendarhistory);
        
        ImageButton close = (ImageButton) findViewById(R.id.closeItemHistory);
        close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
        });
        
		loadItemHistory(getBaseContext());
    }
    
	private void loadItemHistory(Context context) {
		final ListView listView = (ListView)findViewById(R.id.itemHistory);
		final ArrayList<Date> items = new ArrayList<Date>();
		// Fills the list with the dates the current item was recorded on the calendar.
		Data.getCalendarEntriesForItem(currentItem.primaryKey, items);
		final DateFormat df = DateFormat.getDateInstance();
		final String[] itemDate = new String[items.size()];
		String[] dateDesc = new String[items.size()];
		int i = 0;
		for (Date d : items) {
			itemDate[i] = df.format(d);
			dateDesc[i] = DateUtils.lastUsedDescr(getResources(), d, false);
			i++;
		}
		
		ItemHistoryAdapter itemHistoryAdapter = new ItemHistoryAdapter(context,
				itemDate, dateDesc);

		listView.setAdapter(itemHistoryAdapter);
		
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
            	// The gallery shows entries for the tapped day.
				createNewImageAdapter(selectedDate = items.get(position));
            }
        });
	}

	/*
	 * Sizes for the list and the gallery are computed here, once the toolbar
	 * has been laid out and its top and height are known.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Sizes are known only after layout, so they are computed when the window gains focus and
		// redone each time it regains it.
		if (hasFocus) {
			/*
			 * The gallery takes 25% of the height below the toolbar, plus a
			 * frame of 30% of the row height; the list gets the rest.
			 */
			MeasurableLinearLayout ml = (MeasurableLinearLayout) findViewById(R.id.itemHistoryToolbar);
			final int top = ml.getTop() + ml.getMeasuredHeight();
			Display display = getWindowManager().getDefaultDisplay();
			// With 800 pixels of display and the toolbar ending at 100, the row is 175 pixels and
			// the frame 52.
			rowHeight = (int)((float)(display.getHeight() - top) * 0.25F);
			final int imgFrame = (int)((float)rowHeight * 0.3F);
			LinearLayout body = (LinearLayout) findViewById(R.id.body_listview);
			LinearLayout footer = (LinearLayout) findViewById(R.id.footer_gallery);
			footer.setLayoutParams(new LinearLayout.LayoutParams(
					display.getWidth(), rowHeight + imgFrame));
			// The list takes what is left after the toolbar, the row and its frame.
			body.setLayoutParams(new LinearLayout.LayoutParams(
					display.getWidth(), display.getHeight() - rowHeight - top - imgFrame));
        	
			// Rebuilt here so the adapter uses the newly computed row height; it starts with the
			// date this activity was created, or the day last tapped in the list.
			createNewImageAdapter(selectedDate);
		}
		super.onWindowFocusChanged(hasFocus);
	}
}

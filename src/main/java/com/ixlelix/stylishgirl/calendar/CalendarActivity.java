/*
 * Shows a month calendar above a horizontal gallery of the items stored for the selected day, and
 * lets the user add entries from the closet or outfit screens or clear that day. Calendar
 * listeners rebuild the coloured day markers and the gallery from `selectedDate`, which is
 * mirrored into `Data.calendarDate` and read back by `markDays(true)`. `onCreate` must assign
 * `clearCalendarDate` before `createNewImageAdapter` can run. The gallery is first built in
 * `onWindowFocusChanged`, after the toolbar is measured and `rowHeight` is known. Markers are
 * rebuilt again on every resume.
 */
package com.ixlelix.stylishgirl.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.activities.ClosetImageView;
import com.ixlelix.stylishgirl.activities.MeasurableLinearLayout;
import com.ixlelix.stylishgirl.activities.OutfitListActivity;
import com.ixlelix.stylishgirl.activities.WardrobeActivity;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Item;
import com.ixlelix.stylishgirl.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarActivity extends Activity{
    private CalendarView _calendar;
    /**
     * Days that have stored entries in the month being shown, as returned by
     * `Data.getMarkedCalendarEntries`.
     */
    ArrayList<Date> eventDates;
    /**
     * Kept as a field so the day-changed listener can replace slot 1 alone and push the same array
     * again.
     */
    CalendarDayMarker[] markers;
    TextView tw;
    CalendarImageAdapter imageAdapter = null;
    Date selectedDate = new Date();
    /**
     * Stays 0 until the window first gains focus, then holds the gallery height passed to each
     * adapter.
     */
    int rowHeight = 0;
    ImageButton clearCalendarDate;
    /**
     * Builds a fresh item list and adapter on every call, so the gallery always reflects `Data`
     * for `selectedDate` at that moment.
     */
    private void createNewImageAdapter() {
    	ArrayList<Item> items = new ArrayList<>();    	
    	Data.getCalendarEntriesForDate(selectedDate,items);
    	imageAdapter = new  CalendarImageAdapter(CalendarActivity.this,items,rowHeight);
		Gallery gallery = (Gallery)findViewById(R.id.calendarItems);
		gallery.setAdapter(imageAdapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id){
                Intent myIntent = new Intent(v.getContext(), ClosetImageView.class);
                // Tells the viewer which entry of the selected day was clicked, with flags for
                // browsing rather than adding.
                myIntent.putExtra("type", -3);
                myIntent.putExtra("browseCalendar", true);
                myIntent.putExtra("addCalendar", false);
                myIntent.putExtra("index",position);
                startActivityForResult(myIntent, 0);
            }
        });
        TextView tw = (TextView) findViewById(R.id.emptyGallery);
        // An empty day hides the clear button and shows the empty-gallery text instead of the
        // gallery content.
        if (items.isEmpty()){
            clearCalendarDate.setVisibility(View.GONE);
            tw.setVisibility(View.VISIBLE);
        } else {
            clearCalendarDate.setVisibility(View.VISIBLE);
            tw.setVisibility(View.GONE);
        }
    }
    
	
    @Override
    public void onCreate(Bundle savedInstanceState){
          super.onCreate(savedInstanceState);

        setContentView(R.layout.calendarmain);
        ArrayList<Item> items = new ArrayList<Item>();
        Data.getCalendarEntriesForDate(selectedDate,items);

        _calendar = (CalendarView) findViewById(R.id.calendar_view);
        
        // assign event handler
        _calendar.setOnMonthChangedListener(new CalendarView.OnMonthChangedListener(){
 			@Override
 			public void onMonthChanged(CalendarView calendarView) {
 			    Calendar selectedDay = calendarView.getSelectedDay();
                eventDates = Data.getMarkedCalendarEntries(selectedDay.getTime());
                markDays(true);
 			}
        });
        
        _calendar.setOnSelectedDayChangedListener(new CalendarView.OnSelectedDayChangedListener(){
 			public void onSelectedDayChanged(CalendarView calendarView) {
 			    Calendar selectedDay = calendarView.getSelectedDay();
                // Only slot 1 changes, so today and the event-day markers stay as they are when
                // `markDays(false)` pushes the array.
                markers[1] = new CalendarDayMarker(selectedDay.getTime(), Color.RED);
 			    markDays(false);
                // `Date(int,int,int)` counts years from 1900, so a calendar year Y becomes Y -
                // 1900. Months are zero-based in both APIs, and the time is local midnight.
                selectedDate = new Date(selectedDay.get(Calendar.YEAR) - 1900,selectedDay.get(Calendar.MONTH), selectedDay.get(Calendar.DAY_OF_MONTH));
                // Shared through `Data` so a later `markDays(true)` reads this day back as the red
                // selection.
                Data.calendarDate = selectedDate;
                createNewImageAdapter();
          }
        });
    	Calendar cal = Calendar.getInstance();
        // Starts on today at midnight, using the same year offset as the selection listener.
        selectedDate = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        Data.calendarDate = selectedDate;
        // Puts up a two-marker array at once; the full build at the end of `onCreate` replaces it.
        markDays(cal);
        //Add a date
    	MeasurableLinearLayout toolbarLayout = (MeasurableLinearLayout) findViewById(R.id.calendarToolbarLayout);
        ImageButton addFromCloset = (ImageButton)toolbarLayout.findViewById(R.id.calendarAddMyCloset);
        addFromCloset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFromCloset();
            }
        });
        ImageButton addFromOutfits = (ImageButton)toolbarLayout.findViewById(R.id.calendarAddOutfit);        
        addFromOutfits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFromOutfits();
            }
        });
        // Assigned here, before any call to `createNewImageAdapter`, which reads it.
        clearCalendarDate = (ImageButton)toolbarLayout.findViewById(R.id.calendarClear);        
        clearCalendarDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteConfirmation();
            }
        });
        // Runs last, after the listeners exist and `Data.calendarDate` holds today.
        markDays(true);
    }
    // Parses the Date.toString() format
    private static Date ConvertToDate(String dateString)
    {

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);

        Date convertedDate = null;

        try
        {
            convertedDate = dateFormat.parse(dateString);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return convertedDate;
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        if(hasFocus){
            // Measure the toolbar to work out the height left for the gallery
            MeasurableLinearLayout toolbarLayout = (MeasurableLinearLayout) findViewById(R.id.calendarToolbarLayout);
            // The toolbar's bottom edge within its parent.
            int toolbarHeight = toolbarLayout.getTop() + toolbarLayout.getMeasuredHeight();
            Display display = getWindowManager().getDefaultDisplay();
            // Gives the gallery the screen height left below the toolbar and status bar, e.g. 1280
            // - 400 - 50 = 830. Focus returns after each launched screen closes, so this also
            // rebuilds the gallery with any new entries.
            this.rowHeight = display.getHeight() - toolbarHeight - DisplayUtils.getStatusBarHeight(this);
            Gallery gallery = (Gallery)findViewById(R.id.calendarItems);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gallery.getLayoutParams();
            lp.height = rowHeight;
            gallery.setLayoutParams(lp);
            this.createNewImageAdapter();
        }
        super.onWindowFocusChanged(hasFocus);
    }    
    /**
     * Both add methods clear the wish-closet flag and launch with request code 0. The calendar
     * refreshes through `onResume` and the focus callback when the user comes back.
     */
    private void addFromCloset() {
    	Data.wishClosetActive = false;
		Intent myIntent = new Intent(this, WardrobeActivity.class);
		myIntent.putExtra("browseCalendar", true);
		startActivityForResult(myIntent, 0);
	}
	private void addFromOutfits() {
    	Data.wishClosetActive = false;
		Intent myIntent = new Intent(this, OutfitListActivity.class);
		myIntent.putExtra("browseCalendar", true);
		startActivityForResult(myIntent, 0);
	}
    /**
     * With doSelect true, it takes the chosen day from Data.calendarDate and rebuilds the markers. Slot 0 is
     * today in dark grey, slot 1 is the selected day in red, and slots from 2 on are the event
     * days in light grey. With doSelect false, it only pushes the existing array.
     */
    private void markDays(boolean doSelect) {
        if (doSelect)
        {
            // Reloads the selection from `Data`, so a date changed through `Data` while away is
            // picked up on resume.
            selectedDate = Data.calendarDate;
            // The entries are looked up for the month being shown.
            eventDates = Data.getMarkedCalendarEntries(_calendar.getSelectedDay().getTime());
            try{
            // Two extra slots hold today and the selection; e.g. 3 event days give length 5, with
            // events in slots 2 to 4.
            markers = new CalendarDayMarker[eventDates.size()+2];
            markers[0] = new CalendarDayMarker(Calendar.getInstance(), Color.DKGRAY);
            markers[1] = new CalendarDayMarker(selectedDate, Color.RED);
            }catch(Exception e){
                Log.d("d",e.toString());
            }

                for (int i = 0; i < eventDates.size(); i++)
                {
                    markers[i + 2] = new CalendarDayMarker(eventDates.get(i), Color.LTGRAY);
                }
        }
        // Runs in both modes; with doSelect false it pushes whatever array the field already
        // holds.
        try{
        _calendar.setDaysWithEvents(markers);
        }catch(Exception e){
            Log.d("d",e.toString());
        }
    }
    /**
     * Marks today in dark grey and the given day in dark red.
     */
    private void markDays(Calendar today) {
        _calendar.setDaysWithEvents(new CalendarDayMarker[]{
                new CalendarDayMarker(Calendar.getInstance(), Color.DKGRAY),
                new CalendarDayMarker(today, Color.rgb(155, 50, 50))
        });
    }
    private void markDays() {
        _calendar.setDaysWithEvents(new CalendarDayMarker[]{
                new CalendarDayMarker(Calendar.getInstance(), Color.DKGRAY)
        });
    }
    private void deleteConfirmation(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	// Not cancelable, so the dialog closes only through Yes or No.
    	builder.setMessage(R.string.deleteCalendarConfirm)
    	       .setCancelable(false)
    	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	    		    // Deletes first, then rebuilds the gallery and markers so the day's
    	    		    // light-grey mark and its items both disappear.
    	    		    Data.deleteCalendarEntriesForDate(selectedDate);
    	    		    createNewImageAdapter();
    	    		    markDays(true);
    	           }
    	       })
    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	                dialog.cancel();
    	           }
    	       });
    	AlertDialog alert = builder.create();
    	alert.show();
    	
    }
    @Override
    protected void onResume() { 
       // Rebuilds markers before calling super, picking up entries added on other screens.
       markDays(true);
        super.onResume();
        
    }
}

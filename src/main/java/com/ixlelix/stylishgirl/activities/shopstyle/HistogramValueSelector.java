/*
 * Lets the user tick brand, size or color values for the current category's filter. onCreate reads
 * the kind from the intent, wires the list, buttons and search box, then starts a remote query
 * whose results come back through parseResults, which fills entries and the parallel items
 * captions. onWindowFocusChanged puts those captions into the list and re-checks values already
 * held in the category's filter. Ticks and Clear edit Data.currentCategory's filter list for the
 * kind directly and set brandSizeColorFilterDirty, which SSItemFilterActivity reads when applying.
 * When managingFavorites is set, onPause also stores the category's brands through Data.
 */
package com.ixlelix.stylishgirl.activities.shopstyle;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.remote.SSHistogramQueryTask;
import com.ixlelix.stylishgirl.remote.SSHistogramQueryTaskDelegate;
import com.ixlelix.stylishgirl.remote.datamodel.SSCategory;
import com.ixlelix.stylishgirl.remote.datamodel.SSHistogramEntry;
import com.ixlelix.stylishgirl.settings.SSettings;
import com.ixlelix.stylishgirl.settings.Settings;
import com.ixlelix.stylishgirl.utils.DisplayUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistogramValueSelector extends Activity 
implements SSHistogramQueryTaskDelegate {
	/**
	 * Captions kept index for index with entries, so a list position picks the same entry in both;
	 * starting empty lets the adapter and the loops run before results arrive.
	 */
	private String[] items = new String[0];
	private ArrayList<SSHistogramEntry> entries = new ArrayList<SSHistogramEntry>();
	private ArrayAdapter<String> adapter;
	private ListView listView;
	
	/**
	 * One of the three SSettings histogram kinds, taken from the "type" extra; it picks the title
	 * and which of the category's three filter lists is edited.
	 */
	private int histogramType = 0;
	
	/**
	 * True from the start of a query until captions are built; Clear does nothing meanwhile.
	 */
	private boolean parsing = false;
	/**
	 * Set once results are parsed, which allows stored selections to be re-checked on focus.
	 */
	private boolean parsed = false;

	private boolean managingFavorites = false;

	EditText search;
	TextWatcher textWatcher = null;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.histogramvalueselector);
        
		Bundle extras = getIntent().getExtras();   
		// The launching intent must carry extras; a missing "type" reads as 0.
		histogramType = extras.getInt("type");
		if(extras.containsKey("managingFavorites"))
			managingFavorites = extras.getBoolean("managingFavorites");
		
		listView = (ListView) findViewById(R.id.histogramList);
        // Multiple choice lets each row toggle on its own, and the click handler reads that
        // toggled state.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        
        TextView title = (TextView)findViewById(R.id.histogramTitle);
        switch(histogramType){
        case SSettings.HISTOGRAM_BRAND:
        	title.setText(getResources().getString(R.string.brand));
        	break;
        case SSettings.HISTOGRAM_SIZE:
        	title.setText(getResources().getString(R.string.size));
        	break;
        case SSettings.HISTOGRAM_COLOR:
        	title.setText(getResources().getString(R.string.color));
        	break;
        }

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				CheckedTextView cb = (CheckedTextView)v;
				SSCategory cat = Data.currentCategory;
				// Position indexes entries because the list rows come from items, which is built
				// from entries in the same order.
				SSHistogramEntry value = entries.get(position);
				// A checked row adds its entry to the filter list and marks it selected; an
				// unchecked row removes it and clears the mark.
				if(cb.isChecked()){
					value.selected = true;
					switch(histogramType){
			        case SSettings.HISTOGRAM_BRAND:
			        	cat.brandFilter.add(value);
			        	break;
			        case SSettings.HISTOGRAM_SIZE:
			        	cat.sizeFilter.add(value);
			        	break;
			        case SSettings.HISTOGRAM_COLOR:
			        	cat.colorFilter.add(value);
			        	break;
			        }
				}else{
					value.selected = false;
					switch(histogramType){
			        case SSettings.HISTOGRAM_BRAND:
			        	cat.brandFilter.remove(value);
			        	break;
			        case SSettings.HISTOGRAM_SIZE:
			        	cat.sizeFilter.remove(value);
			        	break;
			        case SSettings.HISTOGRAM_COLOR:
			        	cat.colorFilter.remove(value);
			        	break;
			        }
				}
				// Set on every tap, even when a value is toggled back, so applyFilter will count
				// the filter as changed.
				cat.brandSizeColorFilterDirty = true;
			}
        });
        
        ImageButton ok = (ImageButton)findViewById(R.id.histogramOK);
        ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
        
        ImageButton clear = (ImageButton)findViewById(R.id.histogramClear);
        clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignored while a query is in flight.
				if(!parsing){
					SSCategory cat = Data.currentCategory;
					switch(histogramType){
			        case SSettings.HISTOGRAM_BRAND:
			        	cat.brandFilter.clear();
			        	break;
			        case SSettings.HISTOGRAM_SIZE:
			        	cat.sizeFilter.clear();
			        	break;
			        case SSettings.HISTOGRAM_COLOR:
			        	cat.colorFilter.clear();
			        	break;
			        }
					cat.brandSizeColorFilterDirty = true;
					
					// The entries' flags and the row checks are both reset, so the list matches
					// the now empty filter list.
					for(SSHistogramEntry entry : entries){
						entry.selected = false;
					}
					
					for (int i = 0; i < items.length; i++) {
						listView.setItemChecked(i, false);
					}
				}
			}
		});
        
        search = (EditText)findViewById(R.id.ssFilterHistogram);
        textWatcher = new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
	        	// Scrolls to the first caption that starts with the typed text, ignoring case,
	        	// without hiding rows; for example "ni" jumps to "Nike(12)", and empty text
	        	// matches row 0.
	        	String needle = search.getText().toString().toLowerCase();
	            for (int i = 0; i < items.length; i++) {
	                if (items[i].toLowerCase().startsWith(needle)) {
	                    listView.setSelection(i);
	                    break;
	                }
	            }
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
        };
        search.addTextChangedListener(textWatcher);
        
        // A fresh query runs on each create.
        fetchNewBatch();
    }

    /*
     * When managing favorites, store the brands of the current category.
     */
    @Override
    protected void onPause() {
    	if(managingFavorites)
    		Data.setBrandsFromCategory(Data.currentCategory);
    	super.onPause();
    }

	@Override
	protected void onDestroy() {
        super.onDestroy();
        search.removeTextChangedListener(textWatcher);
	}

	public void fetchNewBatch() {
		// When offline only an error is shown; parsing stays false and the list stays empty.
		if(!Settings.isOnline()){
			DisplayUtils.showNoConnectionError(
					HistogramValueSelector.this);
		}
		else{
			// Set before the task starts so Clear is blocked until makeCaptionsFromEntries clears
			// it.
			parsing = true;
	        SSHistogramQueryTask task = new SSHistogramQueryTask(this, this, Data.currentCategory, histogramType);
	        task.execute();
		}

	}
	
	@Override
	public void parseResults(JSONArray results) {
		// Objects without "id" are skipped; an object that throws while being read is dropped
		// whole, since it is added only after all three fields are read. New entries are appended
		// to any already held.
		for(int i=0;i<results.length();i++){
			try{
				JSONObject jo = (JSONObject)results.get(i);
				if(!jo.has("id"))
					continue;

				SSHistogramEntry entry = new SSHistogramEntry();
				entry.id = jo.getInt("id");
				entry.name = jo.getString("name");
				entry.count = jo.getInt("count");
				entries.add(entry);
			}catch(Exception x){
				x.printStackTrace();
			}
		}

		makeCaptionsFromEntries();
	}

	private void makeCaptionsFromEntries() {
        // Each caption is name then count in brackets, e.g. "Red(42)".
        items = new String[entries.size()];

		int i=0;
        for(SSHistogramEntry entry : entries){
        	String itemEntry = entry.name + "(" + entry.count + ")";
        	items[i++] = itemEntry;
        }
        
        parsing = false;
        parsed = true;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus){
			// The adapter is rebuilt on every focus gain because items is replaced after parsing,
			// so the list shows the captions present at the last focus gain.
			adapter = new ArrayAdapter<String>(this,
		                android.R.layout.simple_list_item_multiple_choice, items);
			listView.setAdapter(adapter);
			
			// Only after parsing, since before that no entry can match a stored value.
			if(parsed)
				setCurrentCategoryFilter();
		}

		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * For each value in this kind's filter list, finds the first entry it equals, counting the row
	 * index alongside, and checks that row only if the stored value is marked selected.
	 */
	private void setCurrentCategoryFilter(){
		SSCategory cat = Data.currentCategory;
		ArrayList<SSHistogramEntry> array = null;
		switch(histogramType){
        case SSettings.HISTOGRAM_BRAND:
        	array = cat.brandFilter;
        	break;
        case SSettings.HISTOGRAM_SIZE:
        	array = cat.sizeFilter;
        	break;
        case SSettings.HISTOGRAM_COLOR:
        	array = cat.colorFilter;
        	break;
        }
		
		for(SSHistogramEntry e1 : array){
			int i=0;
			for(SSHistogramEntry e2 : entries){
				if(e1.equals(e2)){
					if(e1.selected){
						listView.setItemChecked(i, true);
					}
					break;
				}
				i++;
			}
		}		
	}
}

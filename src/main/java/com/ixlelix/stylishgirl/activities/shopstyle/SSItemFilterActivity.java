/*
 * Edits the filter of Data.currentCategory: an on-sale toggle, a price range from two spinners,
 * search keywords, and three fields that each open HistogramValueSelector for brand, size or
 * color. That selector writes its choices into the category itself, so onWindowFocusChanged
 * refreshes the three captions whenever this screen regains focus. OK calls applyFilter, which
 * copies the widget values into the category, sets filterChanged when anything differs, and
 * finishes.
 */
package com.ixlelix.stylishgirl.activities.shopstyle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.remote.datamodel.SSCategory;
import com.ixlelix.stylishgirl.settings.SSettings;

import java.util.ArrayList;

public class SSItemFilterActivity extends Activity {

	ToggleButton onSale;
	Spinner priceFromSpinner;
	Spinner priceToSpinner;
	EditText	searchKeywords;
	
	private void setPriceFromSpinnerArray(){
		// Copies the price labels so the last one can be dropped for "from" without touching the
		// list priceStrings returned.
		ArrayList<String> prices = new ArrayList<String> (SSCategory.priceStrings());
		prices.remove(prices.size()-1);
		ArrayAdapter<?> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, prices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        priceFromSpinner.setAdapter(adapter);
	}

	private void setPriceToSpinnerArray(){
		// The "to" spinner uses every label, the last included.
		ArrayList<String> prices = SSCategory.priceStrings();
		ArrayAdapter<?> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, prices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	priceToSpinner.setAdapter(adapter);
	}

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssitemfilter);

        EditText findBrand = (EditText)findViewById(R.id.ssFilterBrand);
        findBrand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				launchHistogramSelector(SSettings.HISTOGRAM_BRAND);
			}
		});
        SSCategory cat = Data.currentCategory;
        // A category limited to one brand cannot have its brand field used.
        if(cat != null && cat.brandFilterOnly)
        	findBrand.setEnabled(false);

        EditText findSize = (EditText)findViewById(R.id.ssFilterSize);
        findSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				launchHistogramSelector(SSettings.HISTOGRAM_SIZE);
			}
		});

        EditText findColor = (EditText)findViewById(R.id.ssFilterColor);
        findColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				launchHistogramSelector(SSettings.HISTOGRAM_COLOR);
			}
		});
        
        onSale = (ToggleButton)findViewById(R.id.ssFilterSale);
        searchKeywords = (EditText)findViewById(R.id.ssItemTags);
        
        priceFromSpinner = (Spinner)findViewById(R.id.ssFilterPriceFrom);
    	setPriceFromSpinnerArray();
    	priceFromSpinner.setOnItemSelectedListener(

    			new AdapterView.OnItemSelectedListener() {

    			    public void onItemSelected(AdapterView<?> parentView,

    			            View selectedItemView, int position, long id) {
    			    }

    			    public void onNothingSelected(AdapterView<?> parentView) {

    			    }

    			});
    	
    	priceToSpinner = (Spinner)findViewById(R.id.ssFilterPriceTo);
    	setPriceToSpinnerArray();
    	
        ImageButton applyFilter = (ImageButton)findViewById(R.id.ssFilterOK);
        applyFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				applyFilter();
			}
		});
           
        onSale.setChecked(cat.onSale);
        // A "from" label is the lower bound of band 7+position, so priceLow 7 maps to position 0;
        // a "to" label is the upper bound of band 6+position, and the last one, "-", is band 16,
        // also in the pound and euro lists, which are one label shorter. Stored values below the
        // offset are clamped to position 0.
        priceFromSpinner.setSelection(Math.max(cat.priceLow-SSettings.MIN_PRICE, 0));
        // Clamped to the last position too, so a stored high value beyond the list selects the
        // last label.
        priceToSpinner.setSelection(Math.max(Math.min(cat.priceHigh-6, priceToSpinner.getCount()-1), 0));
        searchKeywords.setText(cat.searchStr);
    }

	private void applyFilter() {
		// Uses the same offsets as onCreate. Position 3 is saved as 10 from, 9 to.
		int priceFrom = priceFromSpinner.getSelectedItemPosition() + SSettings.MIN_PRICE;
		int priceTo = priceToSpinner.getSelectedItemPosition() + 6;
		// The last "to" position is saved as SSettings.MAX_PRICE instead of position plus 6.
		if (priceToSpinner.getSelectedItemPosition() == priceToSpinner.getCount()-1) priceTo = SSettings.MAX_PRICE;
		SSCategory cat = Data.currentCategory;
		
		// Keywords are compared ignoring case, so a change of case alone does not set
		// filterChanged, though the new text is still stored. The dirty flag from the selector
		// counts as a change and is cleared here; filterChanged is only ever set true by this
		// method.
		if(cat.onSale != onSale.isChecked() ||
		   cat.priceLow != priceFrom ||
		   cat.priceHigh != priceTo ||
		   cat.brandSizeColorFilterDirty ||
		   !cat.getSearchStr().toLowerCase().equals(searchKeywords.getText().toString().toLowerCase())){
			cat.filterChanged = true;
			cat.brandSizeColorFilterDirty = false;
		}
		
		cat.onSale = onSale.isChecked();
		cat.priceLow = priceFrom;
		cat.priceHigh = priceTo;
		cat.searchStr = searchKeywords.getText().toString();

   		finish();
	}

    private void launchHistogramSelector(int type) {
        Intent myIntent = new Intent(this, HistogramValueSelector.class);
		// No "managingFavorites" extra is sent, so the selector edits only the filter.
		myIntent.putExtra("type", type);
        this.startActivityForResult(myIntent,0);    	
    }
					
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs again when the user returns from the selector; the brand field shows brandCaption
		// when the category is limited to one brand, else the names of the chosen brands.
		if(hasFocus){
			SSCategory cat = Data.currentCategory;
	        EditText brand = (EditText)findViewById(R.id.ssFilterBrand);
	        if(cat.brandFilterOnly)
	        	brand.setText(cat.brandCaption);
	        else
	        	brand.setText(cat.getBrandFilterNames());
	        EditText size = (EditText)findViewById(R.id.ssFilterSize);
	        size.setText(cat.getSizeFilterNames());
	        EditText color = (EditText)findViewById(R.id.ssFilterColor);
	        color.setText(cat.getColorFilterNames());
		}

		super.onWindowFocusChanged(hasFocus);
	}
}

/*
 * Lets the user choose a season, style and occasion from three spinners and type free-text tags,
 * then stores the choice as the shared outfit filter in Data and closes. onCreate fills each
 * spinner from a string-array resource. If Data.outfitFilter already exists, it preselects that
 * filter's values, so the screen reopens showing the current filter. The save button turns spinner
 * positions into one-based values and either sets a new ItemFilter or clears the filter.
 */
package com.ixlelix.stylishgirl.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.ItemFilter;

public class OutfitFilterActivity extends Activity
{
	Spinner  seasonSpinner;
	Spinner  styleSpinner;
	Spinner  occassionSpinner;
	
	/**
	 * Binds a spinner to a string-array resource, using the platform's simple layouts for the
	 * closed item and the dropdown rows.
	 */
	private void setSpinnerWithArray(Spinner spinner,int id)
	 {
	  ArrayAdapter<?> adapter = ArrayAdapter.createFromResource(this,id,android.R.layout.simple_spinner_item); 
	  adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	  spinner.setAdapter(adapter);
	 }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.outfitfilteractivity);
		ImageButton saveButton = (ImageButton) findViewById(R.id.goOutfitInfo);
		// The listener reads the spinner fields only when clicked, so assigning them further down
		// in onCreate still works.
		saveButton.setOnClickListener(new View.OnClickListener() {

	 		@Override
			public void onClick(View v) {
	 			 // Spinner positions are zero-based but filter values are stored one-based, so the
	 			 // third entry at position 2 is saved as 3; onCreate subtracts one again when
	 			 // restoring.
	 			 int style = styleSpinner.getSelectedItemPosition()+1;
	 			 int season = seasonSpinner.getSelectedItemPosition()+1;
	 			 int occassion = occassionSpinner.getSelectedItemPosition()+1;
	 			 String tags = ((EditText) findViewById(R.id.outfitTags)).getText().toString();
	 			 // When every spinner sits at position 0 (value 1) and the tags are empty, this
	 			 // counts as no filtering, so the filter is removed rather than stored.
	 			 if (style==1 && season==1 && occassion==1 && tags.length()<=0)
	 			 {
	 				Data.unsetOutfitFilter();
	 			 }
	 			 else
	 			 {
	 				 ItemFilter filter = new ItemFilter();
	 				 filter.style = style;
	 				 filter.season = season;
	 				 filter.occassion = occassion;
	 				 filter.setTags(tags);
	 				 Data.setOutfitFilter(filter);
	 			 }
				 // Closes the screen whichever branch ran.
				 OutfitFilterActivity.this.finish();
		}});
		
		seasonSpinner = (Spinner) findViewById(R.id.outfitSeason);
		setSpinnerWithArray(seasonSpinner,R.array.seasons);
		styleSpinner = (Spinner) findViewById(R.id.outfitStyle);
		setSpinnerWithArray(styleSpinner,R.array.styles);
		occassionSpinner = (Spinner) findViewById(R.id.outfitOccassion);
		setSpinnerWithArray(occassionSpinner,R.array.occassions);
		// Restoring needs every stored value to be at least 1 so the minus-one spinner position is
		// not negative.
		if ( Data.outfitFilter != null)
		{
			seasonSpinner.setSelection(Data.outfitFilter.season - 1);
			styleSpinner.setSelection(Data.outfitFilter.style - 1);
			occassionSpinner.setSelection(Data.outfitFilter.occassion - 1);
	 		((EditText) findViewById(R.id.outfitTags)).setText(Data.outfitFilter.getTags());
		}		
	}
}

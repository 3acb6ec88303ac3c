/*
 * Collects style, season and occasion choices and free-text tags for the shared current outfit and
 * writes them back when Save is pressed. onCreate fills three spinners from string arrays and,
 * when an existing outfit is being edited, preselects them from its stored values. The save
 * listener reads those values back, then either updates the stored outfit or adds a new one, and
 * attaches the thumbnail. Leaving by Back goes through a confirmation dialog whose OK clears the
 * current outfit instead of saving it.
 */
package com.ixlelix.stylishgirl.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Outfit;
import com.ixlelix.stylishgirl.mm.MemoryManager;
import com.ixlelix.stylishgirl.settings.Settings;

public class SaveOutfitDetailsActivity extends Activity {
	HideBottomBarLinearLayout main;
	Spinner styleSpinner, seasonSpinner, occassionSpinner;
	
	/**
	 * Builds an adapter from a string-array resource so each spinner row shows one array entry in
	 * array order, which the save and preselect code rely on to map positions to stored values.
	 */
	private void setSpinnerWithArray(Spinner spinner, int array) {
		ArrayAdapter <?> adapter = ArrayAdapter.createFromResource(this, array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saveoutfitdetails);
        
        main = (HideBottomBarLinearLayout)findViewById(R.id.main);
        main.bottomBar = main.findViewById(R.id.saveOutfitDetailsToolbar);
        Button saveButton = (Button)findViewById(R.id.saveItemInfo);
        saveButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// get parameter values and then save the values in current outfit
				Data.currentOutfit.style = styleSpinner.getSelectedItemPosition()+1;
				Data.currentOutfit.season = seasonSpinner.getSelectedItemPosition()+1;
				Data.currentOutfit.occassion = occassionSpinner.getSelectedItemPosition()+1;
				Data.currentOutfit.tags = ((EditText)findViewById(R.id.outfitTags)).getText().toString();
				Outfit savedOutfit = null;
				// An existing outfit has its old thumbnail deleted and is saved in place;
				// otherwise the outfit is added as new. Both branches return the stored outfit,
				// which then gets its thumbnail from the configured path before the screen closes.
				if (Data.realOutfitSelected) {
					Data.currentOutfit.deleteOutfitThumbnailImage();
					savedOutfit = Data.saveCurrentOutfit();
				} else {
					savedOutfit = Data.addCurrentOutfit();
				}
				savedOutfit.setThumbnailImage(Settings.outfitThumbnailPath);
				finish();
        	}
        });
        
        // set spinner contents
        seasonSpinner = (Spinner) findViewById(R.id.outfitSeason);
        setSpinnerWithArray(seasonSpinner, R.array.seasons);
        styleSpinner = (Spinner) findViewById(R.id.outfitStyle);
        setSpinnerWithArray(styleSpinner, R.array.styles);
        occassionSpinner = (Spinner) findViewById(R.id.outfitOccassion);
        setSpinnerWithArray(occassionSpinner, R.array.occassions);
        
        // Preselection reverses the +1 applied on save: a stored season of 3 selects position 2. A
        // new outfit leaves the spinners and tags at their defaults.
        if (Data.realOutfitSelected) {
        	seasonSpinner.setSelection(Data.currentOutfit.season - 1);
        	styleSpinner.setSelection(Data.currentOutfit.style - 1);
        	occassionSpinner.setSelection(Data.currentOutfit.occassion - 1);
        	((EditText)findViewById(R.id.outfitTags)).setText(Data.currentOutfit.tags);
        }
        
	}
    /**
     * Lets the memory warning fire only the first time the window gains focus, not on later focus
     * changes.
     */
    boolean firstTime = true;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	if (hasFocus && firstTime) {
    		firstTime = false;
    		MemoryManager.postMemoryWarning();
    	}
    	super.onWindowFocusChanged(hasFocus);
    }
	 /**
     * ask for confirmation before leaving with unsaved changes
     */
    @Override
    public void onBackPressed() {
    	// The back key never finishes the activity directly; leaving only happens through the
    	// dialog's OK button, which also discards the unsaved edits.
    	backButtonConfirmation();
    }
    
    
   
    /**
     * dialog to confirm / cancel back press
     */
    private void backButtonConfirmation() {
    	// Because the dialog is not cancelable, it can only be left through OK or Cancel; Cancel
    	// just closes it and keeps the user on this screen with the edits intact.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.changesNotSaved_tittle);
	builder.setIcon(R.drawable.dialog_back_img);
	builder.setMessage(R.string.changesNotSaved_body)
	       .setCancelable(false)
	       .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   // Clearing the current outfit discards the unsaved edits before the activity
	        	   // closes; a saved outfit keeps its details.
	        	   Data.clearCurrentOutfit();
	    		   finish();
	           }
	       })
	       .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	           }
	       });
	AlertDialog alert = builder.create();
	alert.show();
    }
}

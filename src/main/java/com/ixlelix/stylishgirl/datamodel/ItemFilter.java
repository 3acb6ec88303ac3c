/*
 * ItemFilter holds item search criteria: five int selectors that the constructor sets to 1, a
 * favorite flag, and a tag string kept together with its split words.
 */
package com.ixlelix.stylishgirl.datamodel;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ItemFilter {
	public int style;
	public int season;
	public int occassion;
	public int subKind;
	public int kind;
	private String tags = "";
	private ArrayList<String> searchTags = new ArrayList<String>();
	public boolean favorite;


	public ItemFilter() {
		style = 1;
		season = 1;
		occassion = 1;
		subKind = 1;
		kind = 1;
		searchTags.clear();
		favorite = false;
	}

	public void setTags(String theTags) {
		tags = theTags;
		searchTags.clear();
		// StringTokenizer splits on whitespace, so "red  silk" gives [red, silk] and an empty
		// string gives an empty list.
		StringTokenizer st = new StringTokenizer(theTags);
		 while (st.hasMoreTokens()) {
				searchTags.add(st.nextToken());
		 }
	}
	public String getTags() {
		return tags;
	}
	public ArrayList<String> getSearchTags() {
		return searchTags;
	}
}

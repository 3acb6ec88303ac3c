/*
 * Holds one outfit: its id and ordinal, its SSItem pieces in items, a total price, an image and
 * several text fields. The setters turn null into an empty string, while the getters return the
 * field as it is, so they return null for a field that was never set.
 */
package com.ixlelix.stylishgirl.remote.datamodel;

import java.util.ArrayList;

public class SSLook
{
	public int primaryKey;
	public int ordinal;
	
	public boolean initiatesFetch;
	
	/**
	 * Starts empty in the constructor; nothing in this class fills it or computes totalPrice from
	 * its contents.
	 */
	public ArrayList<SSItem> items;
	
	private String title;
	private String tags;
	private String description;
	private String owner;
	private String customImage;
	private String credit;
	
	public double totalPrice;
	
	public String image;
	
	public SSLook(int lookID, int theOrdinal)
	{
		primaryKey = lookID;
		ordinal = theOrdinal;
		
		
		initiatesFetch = false; 
		
		items = new ArrayList<SSItem>();
	}
	
	public void setTitle(String value){
		if (value == null){
			title = "";
		}else{
			title = value;
		}
	}
	
	public String getTitle(){
		return title;
	}
	
	public void setTags(String value){
		if (value == null){
			tags = "";
		}else{
			tags = value;
		}
	}
	
	public String getTags(){
		return tags;
	}
	
	public void setDescription(String value){
		if (value == null){
			description = "";
		}else{
			description = value;
		}
	}
	
	public String getDescription(){
		return description;
	}
	
	public void setOwner(String value){
		if (value == null){
			owner = "";
		}else{
			owner = value;
		}
	}
	
	public String getOwner(){
		return owner;
	}
	
	public void setCustomImage(String value){
		if (value == null){
			customImage = "";
		}else{
			customImage = value;
		}
	}
	
	public String getCustomImage(){
		return customImage;
	}
	
	public void setCredit(String value){
		if (value == null){
			credit = "";
		}else{
			credit = value;
		}
	}
	
	public String getCredit(){
		return credit;
	}

}

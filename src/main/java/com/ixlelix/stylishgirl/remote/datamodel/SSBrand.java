/*
 * Plain data holder for a brand's id, display name and ordinal.
 */
package com.ixlelix.stylishgirl.remote.datamodel;

public class SSBrand {
	
	public int brandID;
	public String brandName;
	public int ordinal;
	
	public SSBrand () {
		
	}

}

/*
 * Holds the state of one product category: the query key, loaded items and looks, a paging count,
 * and the price, sale, brand, size, color and search filters. Its getters turn that state into URL
 * query fragments, which SSProductQueryTask concatenates into a request. getCurrentQueryString
 * selects the category, product-id or brand-only form, and getFilter appends the price,
 * brand/size/color, sale and search parts.
 */
package com.ixlelix.stylishgirl.remote.datamodel;

import com.ixlelix.stylishgirl.settings.SSettings;
import com.ixlelix.stylishgirl.settings.Settings;

import java.util.ArrayList;

public class SSCategory
{
  public String searchStr;
  public ArrayList<SSItem> items;
  public ArrayList<SSLook> looks;
  public boolean maxedOut;
  private String caption;
  public int currentCount;
  public String brandCaption;
  public String queryString;
  public boolean similarFilterOnly;
  public boolean absoluteFilter;
  public int itemsKind;
  public int subKind;
  public int wishBagKind;
  public int priceLow, priceHigh;
  public boolean onSale;
  public int brandID;
  public SSBrand brand;
  public boolean filterChanged;
  public boolean brandFilterOnly;

  public ArrayList<SSHistogramEntry> brandFilter, sizeFilter, colorFilter;
  public boolean brandSizeColorFilterDirty;
  
  /**
   * Built once on first use from the currency at that moment and then cached in a static field, so
   * a later currency change does not rebuild it. The $ list has eleven entries; the £ and default
   * lists have ten.
   */
  private static ArrayList<String> priceStrings = null;
  
  public static ArrayList<String> priceStrings() {
	  if (priceStrings == null) {
		  priceStrings = new ArrayList<String>();
		  if (Settings.currency.equals("$")) {
			  priceStrings.add("$0");
			  priceStrings.add("$25");
			  priceStrings.add("$50");
			  priceStrings.add("$100");
			  priceStrings.add("$150");
			  priceStrings.add("$250");
			  priceStrings.add("$500");
			  priceStrings.add("$1,000");
			  priceStrings.add("$2,500");
			  priceStrings.add("$5,000");
			  priceStrings.add("-");
		  } else if (Settings.currency.equals("£")) {
			  priceStrings.add("£0");
			  priceStrings.add("£10");
			  priceStrings.add("£25");
			  priceStrings.add("£50");
			  priceStrings.add("£100");
			  priceStrings.add("£150");
			  priceStrings.add("£250");
			  priceStrings.add("£500");
			  priceStrings.add("£1,000");
			  priceStrings.add("-");
		  } else {
			  priceStrings.add("€0");
			  priceStrings.add("€25");
			  priceStrings.add("€50");
			  priceStrings.add("€100");
			  priceStrings.add("€150");
			  priceStrings.add("€250");
			  priceStrings.add("€500");
			  priceStrings.add("€1.000");
			  priceStrings.add("€2.500");
			  priceStrings.add("-");
		  }
	  }
	  return priceStrings;
  }

	public SSCategory(String queryStr, String aCaption, int theItemsKind, int theSubKind, int wishBagKind)
	{
		queryString = queryStr;
		// A null query key falls back to "womens-clothes".
		if (queryString == null) {
			queryString = "womens-clothes";
		}
	      
		this.setCaption(aCaption);
	    this.items = new ArrayList();
	    this.looks = new ArrayList();
	    this.maxedOut = false;
	    this.currentCount = 0;
	    // Starting at the full range means getPriceFilter adds nothing until the bounds are
	    // narrowed.
	    this.priceLow = SSettings.MIN_PRICE;
	    this.priceHigh = SSettings.MAX_PRICE;

	    this.onSale = false;
	    this.brandID = Settings.NO_BRAND;
	    this.filterChanged = false;
	    this.itemsKind = theItemsKind;
	    this.subKind = theSubKind;
	    this.wishBagKind = wishBagKind;
	    
	    this.brandFilter = new ArrayList();
    	this.sizeFilter = new ArrayList();
    	this.colorFilter = new ArrayList();
    	this.brandSizeColorFilterDirty = false;
	}

  /**
   * True when the price bounds, the sale flag or the single brand differ from their defaults; the
   * brand, size and color lists and searchStr are not considered.
   */
  public boolean filterEnabled() {
    return (this.priceLow != SSettings.MIN_PRICE) || (this.priceHigh != SSettings.MAX_PRICE) || (this.onSale) || (this.brandID != Settings.NO_BRAND);
  }

  public String getPriceFilter() {
    String filter = "";
    // The full range yields no fragment. Otherwise each price step from priceLow to priceHigh
    // becomes one flag, so 7 to 9 gives "&fl=p7&fl=p8&fl=p9", and priceLow above priceHigh gives
    // "".
    if ((this.priceLow <= SSettings.MIN_PRICE) && (this.priceHigh >= SSettings.MAX_PRICE))
      return "";
    for (int i = this.priceLow; i <= this.priceHigh; i++)
      filter = filter + "&fl=p" + i;
    return filter;
  }

  public String getBrandFilter() {
	  return this.getBrandFilterURL() + this.getSizeFilterURL() + this.getColorFilterURL();
  }

  public String getSearchStrFilter() {
    if (this.searchStr != null) {
      // Spaces are stripped only to test for blankness; a blank non-null searchStr returns ""
      // without reaching the brandFilterOnly branch.
      String str = this.searchStr.replaceAll(" ", "");
      if (str.length() > 0) {
        // Words are joined with '+', so "red dress" yields "&fts=women+red+dress" when
        // absoluteFilter is false.
        return absoluteFilter ? "&fts=women%@" + searchStrForQuery() : "&fts=women+" + searchStrForQuery();

      }

    }
    else if (this.brandFilterOnly) {
    	return "&fts=women";
    }

    return "";
  }

  public String getOnSaleFilter() {
    return this.onSale ? "&fl=d0" : "";
  }
  
  public String getSearchStr() {
	    return this.searchStr == null ? "" : this.searchStr;
  }

  public String getFilter()
  {
    return getPriceFilter() + getBrandFilter() + getOnSaleFilter() + getSearchStrFilter();
  }

  public String getBrandOnlyFilter() {
    // Starts with "b" and no '&' because getCurrentQueryString prefixes it with "&fl=", giving
    // "&fl=b12" for brandID 12, followed by the other fragments.
    return "b" + this.brandID + getPriceFilter() + getOnSaleFilter() + getSearchStrFilter() 
    		+ getSizeFilterURL() + getColorFilterURL();
  }

  public String labelForPriceCategory(int priceCategory) {
    // Only 6 to 16 map to a label, at index priceCategory minus 6; for example, 8 gives the third
    // entry, "$50" in the dollar list.
    return (priceCategory < 6) || (priceCategory > 16) ? null : priceStrings().get(priceCategory - 6);
  }

  public String flattenKeywords(String inStr) {
    // Removes single quotes, so "women's" becomes "womens".
    return inStr.replaceAll("\'", "");
  }

  public String searchStrForQuery() {
    return this.searchStr.replaceAll(" ", "+");
  }

  public void setCaption(String aStr) {
    this.caption = aStr;
  }

  public String getCaption() {
    return this.brandFilterOnly ? this.brandCaption : this.caption;
  }

  public void cleanup() {
    this.maxedOut = false;
    // Resetting currentCount restarts paging, since SSProductQueryTask sends it as the min
    // parameter.
    this.currentCount = 0;
    this.items.clear();
    this.looks.clear();
  }
  
  public void cleanupFilters() {
	  this.brandFilter.clear();
	  this.sizeFilter.clear();
	  this.colorFilter.clear();
  }
  
  public String getFilterNames(ArrayList<SSHistogramEntry> filterArr) {
	  String result = "";
	  // An empty list gives "". Otherwise names are comma-joined with no trailing comma, as in
	  // "Red,Blue".
	  if (filterArr.size() > 0) { 
		  for (int i = 0; i < filterArr.size()-1; i++) {
			  	SSHistogramEntry val = filterArr.get(i);
			  	result += val.name + ",";
		  }
		  SSHistogramEntry val = filterArr.get(filterArr.size()-1);
		  result += val.name;
	  }
	  return result;
  }
  
  public String getFilterURL(ArrayList<SSHistogramEntry> filterArr, char aPrefix) {
	  String result = "";
	  for (int i = 0; i<filterArr.size(); i++) {
		  SSHistogramEntry val = filterArr.get(i);
		  // One flag per entry, made of the prefix plus the id, so brand ids 3 and 7 give
		  // "&fl=b3&fl=b7".
		  result += "&fl=" + aPrefix + val.id;
	  }
	  return result;
  }
  
  public String getBrandFilterNames() {
	  return getFilterNames(brandFilter);
  }
  
  public String getSizeFilterNames() {
	  return getFilterNames(sizeFilter);
  }
  
  public String getColorFilterNames() {
	  return getFilterNames(colorFilter);
  }
  
  public String getBrandFilterURL() {
	  return getFilterURL(brandFilter, 'b');
  }
  
  public String getSizeFilterURL() {
	  return getFilterURL(sizeFilter, 's');
  }
  
  public String getColorFilterURL() {
	  return getFilterURL(colorFilter, 'c');
  }
  
	public String getCurrentQueryString()
	{
	    // absoluteFilter takes precedence over brandFilterOnly; with neither set, the category key
	    // is sent as cat. SSProductQueryTask appends getFilter after whichever form is chosen.
	    return absoluteFilter ? "&prodid=" + getFilter() : brandFilterOnly ? "&fl=" + getBrandOnlyFilter() : "&cat=" + queryString;
	}

	public String getLookQueryString()
	{
	    return "&type=" + queryString;
	}
}

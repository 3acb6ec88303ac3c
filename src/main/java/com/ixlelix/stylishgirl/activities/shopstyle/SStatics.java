/*
 * Static fields holding the current look, the current item, and the live product grid activity.
 */
package com.ixlelix.stylishgirl.activities.shopstyle;

import com.ixlelix.stylishgirl.remote.datamodel.SSItem;
import com.ixlelix.stylishgirl.remote.datamodel.SSLook;

public class SStatics {

	public static SSLook currentLook;
	public static SSItem currentItem;
	public static SSProductsView productsView;
}

/*
 * Callback that SSProductQueryTask invokes on its worker thread with the response's products
 * array.
 */
package com.ixlelix.stylishgirl.remote;

import org.json.JSONArray;

public interface SSProductQueryDelegate {
	
	public void parseProducts(JSONArray products);

}

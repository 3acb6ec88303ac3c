/*
 * Callback that receives a JSON array of looks.
 */
package com.ixlelix.stylishgirl.remote;

import org.json.JSONArray;

public interface SSLooksQueryDelegate {
	
	public void parseLooks(JSONArray looks);

}

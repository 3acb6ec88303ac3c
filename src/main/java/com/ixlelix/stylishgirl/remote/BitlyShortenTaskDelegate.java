/*
 * Callback that receives a JSON object holding a link-shortening result.
 */
package com.ixlelix.stylishgirl.remote;

import org.json.JSONObject;

public interface BitlyShortenTaskDelegate {
	
	public void parseLinkResult (JSONObject jsobj);

}

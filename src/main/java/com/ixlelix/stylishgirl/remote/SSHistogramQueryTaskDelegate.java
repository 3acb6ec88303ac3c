/*
 * Callback that receives a JSON array of histogram results.
 */
package com.ixlelix.stylishgirl.remote;

import org.json.JSONArray;

public interface SSHistogramQueryTaskDelegate {
		
	public void parseResults(JSONArray histogramResults);

}

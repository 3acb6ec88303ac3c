/*
 * Callback that receives a query result as an unparsed JSON string.
 */
package com.ixlelix.stylishgirl.remote;

public interface TopFashionQueryTaskDelegate {
		
	public void parseResult(String jsonStr);

}

/*
 * Callback that ImgFromUrlsTask invokes on the UI thread once composing ends.
 */
package com.ixlelix.stylishgirl.remote;

public interface ImgFromUrlsTaskDelegate {
	
	public void ImgFromUrlsComplete();

}

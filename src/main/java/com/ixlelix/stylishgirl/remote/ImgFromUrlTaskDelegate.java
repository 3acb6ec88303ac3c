/*
 * Single no-argument callback used to report that image work has finished.
 */
package com.ixlelix.stylishgirl.remote;

public interface ImgFromUrlTaskDelegate {
	
	public void ImgFromUrlComplete();

}

/*
 * Callback that DrawableManager calls just after it puts an image into a view.
 */
package com.ixlelix.stylishgirl.remote.util;

public interface DrawableSetListener {
	public void onDrawableSet();
}

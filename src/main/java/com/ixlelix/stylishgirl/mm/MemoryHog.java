/*
 * Callback contract for objects that can release and restore memory on request.
 */
package com.ixlelix.stylishgirl.mm;

public interface MemoryHog {
	public void free();
	public void restore();
	public boolean active();	
}

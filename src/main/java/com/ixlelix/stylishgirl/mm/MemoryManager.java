/*
 * Keeps a static registry of MemoryHog objects; postMemoryWarning calls free on every registered
 * hog whose active() is false, then requests garbage collection.
 */
package com.ixlelix.stylishgirl.mm;

import java.util.ArrayList;

public class MemoryManager {

	private static ArrayList<MemoryHog> listeners = new ArrayList<MemoryHog>(); 
	
	public MemoryManager() {
	} 
	   
	public static void register(MemoryHog hog) {
		listeners.add(hog); 
	} 
	   
	public static void deregister(MemoryHog hog) { 
	   listeners.remove(hog);
	} 
	   
	public static void postMemoryWarning() { 
		for(MemoryHog m: listeners) {
			if (!m.active()) {
				m.free();
			}
		}
		System.gc();
	} 

}

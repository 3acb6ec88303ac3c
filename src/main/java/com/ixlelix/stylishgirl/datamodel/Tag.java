/*
 * Plain holder that pairs a tag name with a count.
 */
package com.ixlelix.stylishgirl.datamodel;

public class Tag {
	String name;
	int count;
}

package com.ixlelix.stylishgirl.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout for toolbars whose measured height the screens read.
 */
public class MeasurableLinearLayout extends LinearLayout {

	public MeasurableLinearLayout(Context context) {
		super(context);
	}

	/**
	 * The two-argument constructor is the one used when inflating from an XML layout.
	 */
	public MeasurableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

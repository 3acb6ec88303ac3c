package com.ixlelix.stylishgirl.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Layout that hides the bottom bar when the proposed height is smaller than
 * the current height minus the height of the bar, and shows it again
 * otherwise.
 */
public class HideBottomBarLinearLayout extends LinearLayout {
	public View bottomBar = null;

	public HideBottomBarLinearLayout(Context context) {
		super(context);
	}

	public HideBottomBarLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (bottomBar != null) {
			final int proposedheight = MeasureSpec.getSize(heightMeasureSpec);
			final int actualHeight = getHeight();
			// The bar's current height is the allowance: only a shrink larger than the bar itself
			// hides it, so the bar's own space does not toggle it.
			final int extra = bottomBar.getHeight();
			if (actualHeight - extra > proposedheight) {
				bottomBar.setVisibility(GONE);
			} else {
				bottomBar.setVisibility(VISIBLE);
			}
		}
		// Visibility is changed before measuring so this pass already lays out children with or
		// without the bar.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

/*
 * Gives pixel sizes from the activity's default display and the platform's status bar dimension,
 * and shows a no-connection alert. Each size call fills a fresh DisplayMetrics, so nothing is kept
 * between calls.
 */
package com.ixlelix.stylishgirl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;

import com.ixlelix.stylishgirl.R;

/**
 * Display sizes in pixels, and the alert shown when there is no connection.
 */
public class DisplayUtils {

	private static DisplayMetrics metrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	public static int getDisplayWidth(Activity activity) {
		return metrics(activity).widthPixels;
	}

	public static int getDisplayHeight(Activity activity) {
		return metrics(activity).heightPixels;
	}

	public static int getStatusBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// The status bar size is looked up by name among the platform's own resources; when that
		// lookup finds no id, the height is 0.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	public static void showNoConnectionError(Activity activity) {
		new AlertDialog.Builder(activity)
			.setTitle(R.string.noInternetConnTitle)
			.setMessage(R.string.noInternetConnMsg)
			.setCancelable(false)
			.setNeutralButton(R.string.OK, new DialogInterface.OnClickListener() {
				// The neutral button's listener does nothing, and the dialog is not cancelable, so
				// pressing that button is how the alert is dismissed.
				public void onClick(DialogInterface dialog, int id) {
				}
			}).create().show();
	}
}

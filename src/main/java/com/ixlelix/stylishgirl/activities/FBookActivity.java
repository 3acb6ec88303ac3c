package com.ixlelix.stylishgirl.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Base activity of the screens that can post to Facebook: the Facebook app is handed the text
 * and the picture.
 */
public class FBookActivity extends Activity {

	public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	public void PostOnFacebook(String body, String filePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Limited to the Facebook app; startActivity throws ActivityNotFoundException when it is
		// not installed.
		intent.setPackage(FACEBOOK_PACKAGE);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_TEXT, body);
		// Without a file only the text goes out, still typed image/jpeg.
		if (filePath != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		}
		startActivity(intent);
	}
}

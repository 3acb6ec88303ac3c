/*
 * Lists four share targets from two parallel arrays, with icon and label at the same index, and
 * turns a tapped row into a send intent. respondToClick builds one ACTION_SEND carrying the body
 * text and an optional file. It then narrows the intent by position: the Twitter app, a mail type
 * with the app name as subject, or the system chooser for any other position. IsFBPublish lets
 * callers tell the Facebook row apart.
 */
package com.ixlelix.stylishgirl.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;

import java.io.File;

/**
 * The rows of the share dialogs: Facebook, Twitter, e-mail, and any other app through the
 * system chooser.
 */
public class ShareAdapter extends BaseAdapter {

	private static final int FACEBOOK = 0;
	private static final int TWITTER = 1;
	private static final int EMAIL = 2;

	/**
	 * The row count comes from icons, so names needs as many entries, in the same order.
	 */
	private static final int[] icons = { R.drawable.facebook, R.drawable.twitter, R.drawable.email, R.drawable.sg_share };
	private static final int[] names = { R.string.shareFacebook, R.string.shareTwitter, R.string.shareEmail, R.string.shareOther };

	private Context context;

	public ShareAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return icons.length;
	}

	public Object getItem(int position) {
		return context.getString(names[position]);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chooserrow, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.rowtext)).setText(names[position]);
		return convertView;
	}

	public boolean IsFBPublish(int position) {
		return position == FACEBOOK;
	}

	/**
	 * Sends the body and the file at filePath to the row's target.
	 */
	public void respondToClick(int position, String body, String filePath) {
		// e.g. position 1 keeps the image type and targets the Twitter package, while position 3
		// falls to the chooser branch below.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_TEXT, body);
		if (filePath != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		}
		if (position == TWITTER) {
			intent.setPackage("com.twitter.android");
		} else if (position == EMAIL) {
			// Replaces the image type so mail apps answer the intent; the text and stream extras
			// stay attached.
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		} else {
			// The chooser wraps the built intent under the R.string.share title, so any app that
			// accepts it can be picked.
			intent = Intent.createChooser(intent, context.getString(R.string.share));
		}
		// Needed because context may not be an activity, and starting an activity from a
		// non-activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

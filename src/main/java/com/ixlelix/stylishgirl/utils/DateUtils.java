/*
 * Turns a date into a phrase relative to today, counted in whole local calendar days. A later date
 * gives the planned-for form with the full date. An earlier one picks a worn phrase from a ladder
 * of thresholds, using the feminine resource variants where a form has one.
 */
package com.ixlelix.stylishgirl.utils;

import android.content.res.Resources;

import com.ixlelix.stylishgirl.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Words for when an item was worn, or is planned to be.
 */
public class DateUtils {

	private static long dayNumber(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Adding the zone and daylight offsets to the UTC millis before the integer division
		// counts local midnights, so 23:00 yesterday and 01:00 today differ by one day, not zero.
		return (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / (24L * 60 * 60 * 1000);
	}

	/**
	 * For example "Worn 3 days ago" or "Planned for" a date to come; feminine picks the _F forms.
	 */
	public static String lastUsedDescr(Resources res, Date date, boolean feminine) {
		long days = dayNumber(new Date()) - dayNumber(date);
		if (days < 0) {
			return res.getString(R.string.plannedFor) + " " + DateFormat.getDateInstance().format(date);
		}
		String worn = res.getString(feminine ? R.string.worn_F : R.string.worn) + " ";
		if (days == 0) return worn + res.getString(feminine ? R.string.today_F : R.string.today);
		if (days == 1) return worn + res.getString(feminine ? R.string.yesterday_F : R.string.yesterday);
		if (days < 7) return worn + days + " " + res.getString(R.string.days) + " " + res.getString(R.string.ago);
		if (days < 14) return worn + res.getString(feminine ? R.string.aWeekAgo_F : R.string.aWeekAgo);
		// For example, 20 days gets past the earlier checks and gives 20 / 7 = 2 weeks; 200 days
		// reaches the months line as 200 / 30 = 6.
		if (days < 30) return worn + (days / 7) + " " + res.getString(R.string.weeks) + " " + res.getString(R.string.ago);
		if (days < 60) return worn + res.getString(feminine ? R.string.aboutMonthAgo_F : R.string.aboutMonthAgo);
		if (days < 365) return worn + (days / 30) + " " + res.getString(R.string.months) + " " + res.getString(R.string.ago);
		return worn + res.getString(feminine ? R.string.longTimeAgo_F : R.string.longTimeAgo);
	}
}

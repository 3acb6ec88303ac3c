package com.ixlelix.stylishgirl.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * A day of the calendar drawn in a colour (ARGB); a null date marks no day.
 */
public class CalendarDayMarker {
	Calendar day;
	int color;

	/**
	 * The Calendar is kept as given, so later changes to it show in the calendar.
	 */
	public CalendarDayMarker(Calendar day, int argbColour) {
		this.day = day;
		this.color = argbColour;
	}

	public CalendarDayMarker(Date day, int argbColour) {
		// A null date leaves day null, and CalendarView skips such a marker.
		if (day != null) {
			this.day = Calendar.getInstance();
			this.day.setTime(day);
		}
		this.color = argbColour;
	}
}

/*
 * Displays one month as a header row of weekday names above six rows of seven day cells. All the
 * cells are built once in the constructor, and showMonth redraws them from selectedDay.
 * selectedDay does two jobs: its month is the month shown, and tapping a cell replaces it with
 * that cell's date. The previous and next buttons shift it by a month and notify the month
 * listener; taps notify the day listener. Markers passed to setDaysWithEvents are kept and applied
 * again on every redraw.
 */
package com.ixlelix.stylishgirl.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One month: its name and year, buttons for the previous and the next month, and a grid of the
 * month's days. Tapping a day selects it; setDaysWithEvents colours the days.
 */
public class CalendarView extends LinearLayout {

	public interface OnMonthChangedListener {
		void onMonthChanged(CalendarView calendarView);
	}

	public interface OnSelectedDayChangedListener {
		void onSelectedDayChanged(CalendarView calendarView);
	}

	private Calendar selectedDay = Calendar.getInstance();
	private TextView title;
	/**
	 * 42 cells give six weeks, enough for any month: at most 6 leading cells plus 31 days is 37.
	 */
	private TextView[] days = new TextView[42];
	/**
	 * Starts empty so showMonth can loop over it before any markers are set.
	 */
	private CalendarDayMarker[] markers = new CalendarDayMarker[0];
	private OnMonthChangedListener monthListener;
	private OnSelectedDayChangedListener dayListener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.calendar, this, true);
		title = (TextView) findViewById(R.id.months);
		findViewById(R.id.previous).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				changeMonth(-1);
			}
		});
		findViewById(R.id.next).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				changeMonth(1);
			}
		});
		LinearLayout grid = (LinearLayout) findViewById(R.id.days);
		String[] names = new DateFormatSymbols().getShortWeekdays();
		int first = selectedDay.getFirstDayOfWeek();
		// Row -1 is the weekday header, so days holds only rows 0 to 5.
		for (int row = -1; row < 6; row++) {
			LinearLayout week = new LinearLayout(context);
			grid.addView(week, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			for (int col = 0; col < 7; col++) {
				TextView day = new TextView(context);
				day.setGravity(Gravity.CENTER);
				day.setPadding(0, 10, 0, 10);
				day.setTextColor(Color.BLACK);
				week.addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				if (row < 0) {
					// Calendar weekdays run 1 to 7 with Sunday as 1, matching the indexes of
					// getShortWeekdays. With first = 2 (Monday), col 0 gives (1+0)%7+1 = 2 and col
					// 6 gives (1+6)%7+1 = 1, Sunday.
					day.setText(names[(first - 1 + col) % 7 + 1]);
					continue;
				}
				day.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Cloned so later changes to selectedDay, such as changeMonth adding
						// months, do not alter the date stored in the cell.
						selectedDay = (Calendar) ((Calendar) v.getTag()).clone();
						if (dayListener != null) dayListener.onSelectedDayChanged(CalendarView.this);
					}
				});
				days[row * 7 + col] = day;
			}
		}
		showMonth();
	}

	public void setOnMonthChangedListener(OnMonthChangedListener listener) {
		monthListener = listener;
	}

	public void setOnSelectedDayChangedListener(OnSelectedDayChangedListener listener) {
		dayListener = listener;
	}

	public Calendar getSelectedDay() {
		return selectedDay;
	}

	/**
	 * Colours the shown month's days: the first marker of a day wins; null markers are skipped.
	 */
	public void setDaysWithEvents(CalendarDayMarker[] markers) {
		this.markers = markers;
		showMonth();
	}

	private void changeMonth(int step) {
		// add rolls the year over and clamps a day past the new month's end, e.g. January 31 plus
		// one month gives February 28 or 29.
		selectedDay.add(Calendar.MONTH, step);
		showMonth();
		if (monthListener != null) monthListener.onMonthChanged(this);
	}

	private void showMonth() {
		title.setText(new SimpleDateFormat("MMMM yyyy").format(selectedDay.getTime()));
		Calendar day = (Calendar) selectedDay.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		// Counts the cells before the 1st. e.g. with Sunday (1) as the first day and the 1st on a
		// Wednesday (4), (4-1+7)%7 = 3; the +7 keeps the result non-negative.
		int offset = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
		day.add(Calendar.DAY_OF_MONTH, -offset);
		// day walks forward one date per cell from the grid's first cell, which can lie in the
		// previous month.
		for (int i = 0; i < days.length; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
			TextView cell = days[i];
			// Cells outside the shown month are hidden but keep their space, so the columns stay
			// aligned.
			if (day.get(Calendar.MONTH) != selectedDay.get(Calendar.MONTH)) {
				cell.setVisibility(INVISIBLE);
				continue;
			}
			cell.setVisibility(VISIBLE);
			cell.setText(Integer.toString(day.get(Calendar.DAY_OF_MONTH)));
			// Each cell keeps its own copy of the date for its click handler, because day keeps
			// advancing.
			cell.setTag(day.clone());
			// Reset before the markers are checked, since a cell may still carry the previous
			// month's colour.
			cell.setBackgroundColor(Color.TRANSPARENT);
			cell.setTextColor(Color.BLACK);
			for (CalendarDayMarker marker : markers) {
				// Compares only year and day of year, so a marker's time of day does not matter.
				if (marker != null && marker.day != null
						&& marker.day.get(Calendar.YEAR) == day.get(Calendar.YEAR)
						&& marker.day.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
					cell.setBackgroundColor(marker.color);
					// e.g. pure red is 255+0+0 = 255, under 384, so the text turns white; light
					// grey at 200 each sums to 600 and keeps black text.
					if (Color.red(marker.color) + Color.green(marker.color) + Color.blue(marker.color) < 384) {
						cell.setTextColor(Color.WHITE);
					}
					// The first matching marker wins; later markers for the same day are ignored.
					break;
				}
			}
		}
	}
}

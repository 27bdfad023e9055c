package com.lorsatix.mthink.ui.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The schedule item of the compose screen: the start date and time and the end time. It starts
 * now, for an hour, and counts as set once a date or time has been applied.
 */
public class ItemComposeEvent extends TextView {
	public long startMillis = System.currentTimeMillis();
	public long endMillis = startMillis + 60 * 60 * 1000L;
	public boolean scheduled;

	public ItemComposeEvent(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStartDateTime(final long millis) {
		startMillis = millis;
		show();
	}

	public void setEndDateTime(final long millis) {
		endMillis = millis;
		show();
	}

	/** Moves start and end to that day; their times of day stay. */
	public void setDate(final int year, final int month, final int day) {
		startMillis = onDay(startMillis, year, month, day);
		endMillis = onDay(endMillis, year, month, day);
		show();
	}

	private static long onDay(final long millis, final int year, final int month, final int day) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		calendar.set(year, month, day);
		return calendar.getTimeInMillis();
	}

	private void show() {
		scheduled = true;
		setText(DateFormat.format("yyyy-MM-dd HH:mm", startMillis) + " - " + DateFormat.format("HH:mm", endMillis));
	}
}

/*
 * Keeps the user's own choices in a private SharedPreferences file, reading each value with its
 * default on every call and writing each change at once through put(). The do-not-disturb window
 * is held as two millisecond timestamps of which only the hour and minute count, and isQuietTime
 * combines the on switch with that window to tell whether a notification should be held back.
 */
package com.lorsatix.mthink.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * The user's own choices: notifications, do-not-disturb, feed preview and side-menu counts.
 */
public class UserSettings {
	private final SharedPreferences prefs;

	private UserSettings(final Context context) {
		prefs = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
	}

	public static UserSettings getInstance(final Context ctx) {
		// Each call builds a new wrapper; the values are shared through the preferences file, not
		// through the object.
		return new UserSettings(ctx.getApplicationContext());
	}

	/**
	 * Picks the editor method by the boxed type: Boolean and Long have their own branches and any
	 * other value is cast to Integer, so only boolean, long and int values may be passed. commit()
	 * writes synchronously before returning.
	 */
	private void put(final String key, final Object value) {
		final SharedPreferences.Editor editor = prefs.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putInt(key, (Integer) value);
		}
		editor.commit();
	}

	public boolean isNotificationEnabled() {
		return prefs.getBoolean("notification", true);
	}

	public void setNotificationEnabled(final boolean enabled) {
		put("notification", enabled);
	}

	public boolean isDoNotDisturbEnabled() {
		return prefs.getBoolean("dnd", false);
	}

	public void setDoNotDisturbEnabled(final boolean enabled) {
		put("dnd", enabled);
	}

	public long getDoNotDisturbFrom() {
		// 0 means no start time was chosen, and isQuietTime then reports no quiet time.
		return prefs.getLong("dndFrom", 0);
	}

	public void setDoNotDisturbFrom(final long time) {
		put("dndFrom", time);
	}

	public long getDoNotDisturbTo() {
		return prefs.getLong("dndTo", 0);
	}

	public void setDoNotDisturbTo(final long time) {
		put("dndTo", time);
	}

	public int getPreviewLines() {
		return prefs.getInt("previewLines", 3);
	}

	public void setPreviewLines(final int lines) {
		put("previewLines", lines);
	}

	public boolean isFeedShowAllWithChannel() {
		return prefs.getBoolean("feedShowAllWithChannel", false);
	}

	public void setFeedShowAllWithChannel(final boolean enabled) {
		put("feedShowAllWithChannel", enabled);
	}

	public int getGroupShowCount() {
		return prefs.getInt("groupShowCount", 5);
	}

	public void setGroupShowCount(final int count) {
		put("groupShowCount", count);
	}

	public int getChannelShowCount() {
		return prefs.getInt("channelShowCount", 5);
	}

	public void setChannelShowCount(final int count) {
		put("channelShowCount", count);
	}

	public int getLinkShowCount() {
		return prefs.getInt("linkShowCount", 5);
	}

	public void setLinkShowCount(final int count) {
		put("linkShowCount", count);
	}

	public int getNoticeShowCount() {
		return prefs.getInt("noticeShowCount", 5);
	}

	public void setNoticeShowCount(final int count) {
		put("noticeShowCount", count);
	}

	/**
	 * True when do-not-disturb is on and the time of day of now lies in from..to. A window whose
	 * end is earlier than its start runs across midnight.
	 */
	public boolean isQuietTime(final long now) {
		// An unset start or end counts as no window at all, even with the switch on.
		if (!isDoNotDisturbEnabled() || getDoNotDisturbFrom() == 0 || getDoNotDisturbTo() == 0) {
			return false;
		}
		final int time = minuteOfDay(now);
		final int from = minuteOfDay(getDoNotDisturbFrom());
		final int to = minuteOfDay(getDoNotDisturbTo());
		// Example: from 22:00 (1320) to 07:00 (420) wraps midnight, so 23:30 (1410) and 06:59
		// (419) are quiet while 07:00 is not, since the end is exclusive. Equal start and end give
		// an empty window.
		return from <= to ? (time >= from && time < to) : (time >= from || time < to);
	}

	private static int minuteOfDay(final long millis) {
		// Calendar.getInstance uses the device's default time zone, so the window follows the
		// local clock.
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}
}

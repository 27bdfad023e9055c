package com.lorsatix.mthink.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.TimePicker;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.log.AppLog;

import java.util.Calendar;

/**
 * Saves a value chosen for a settings row and shows it in the row: a count or preview lines from
 * a list dialog, or a do-not-disturb time from a time picker.
 */
class SettingValueListener implements DialogInterface.OnClickListener, TimePickerDialog.OnTimeSetListener {
	static final int[] PREVIEW_LINES = { R.string.settings_preview_1_line, R.string.settings_preview_2_line,
			R.string.settings_preview_3_line, R.string.settings_preview_4_line, R.string.settings_preview_5_line };
	private final SettingsFragment fragment;
	private final MenuModel.SettingItem item;

	SettingValueListener(final SettingsFragment fragment, final MenuModel.SettingItem item) {
		this.fragment = fragment;
		this.item = item;
	}

	/**
	 * The row with that id, or null when the screen has none.
	 */
	static MenuModel.SettingItem findRow(final SettingsFragment fragment, final int id) {
		for (int i = 0; i < fragment.adapter.getCount(); i++) {
			final MenuModel.SettingItem row = (MenuModel.SettingItem) fragment.adapter.getItem(i);
			if (row.id == id) {
				return row;
			}
		}
		return null;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final int count = which + 1;
		final Resources r = fragment.getResources();
		if (AppLog.enabled) { AppLog.debug("SettingValueListener", "onClick - row " + item.id + " = " + count); }
		switch (item.id) {
			case 8:
				fragment.settings.setPreviewLines(count);
				item.setValue(r.getString(PREVIEW_LINES[which]));
				break;
			case 9:
				fragment.settings.setGroupShowCount(count);
				item.setValue(r.getString(R.string.settings_side_menu_group_showcount_line, count));
				break;
			case 10:
				fragment.settings.setChannelShowCount(count);
				item.setValue(r.getString(R.string.settings_side_menu_channel_showcount_line, count));
				break;
			case 16:
				fragment.settings.setNoticeShowCount(count);
				item.setValue(r.getString(R.string.settings_side_menu_noti_showcount_line, count));
				break;
			default:
				fragment.settings.setLinkShowCount(count);
				item.setValue(r.getString(R.string.settings_side_menu_link_showcount_line, count));
				break;
		}
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
		final Calendar calendar = fragment.calendar;
		calendar.setTimeInMillis(item.time);
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		item.setTime(calendar.getTimeInMillis());
		// Both rows are saved, so the stored window is the one shown (the rows show a default
		// window while none is stored).
		fragment.settings.setDoNotDisturbFrom(findRow(fragment, 4).time);
		fragment.settings.setDoNotDisturbTo(findRow(fragment, 5).time);
		fragment.adapter.notifyDataSetChanged();
	}
}

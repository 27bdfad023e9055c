/*
 * Hosts the settings screen and carries out its row actions, becoming SettingsFragment's listener
 * as each such fragment attaches. Rows are looked up by id through SettingValueListener.findRow: 3
 * is the do-not-disturb switch, 4 and 5 are its from and to times, and 8 is the preview lines row.
 * Each action changes the stored setting and the shown row together and then has the fragment's
 * adapter redraw. The time pickers and the preview dialog pass the user's choice to a
 * SettingValueListener, which saves it.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.session.AppSession;
import com.lorsatix.mthink.settings.AppSettings;

import java.util.Calendar;

/**
 * Hosts SettingsFragment and carries out its rows: the profile page, notifications and
 * do-not-disturb (saved and shown), the notification center, preview lines and logout.
 */
public class SettingsActivity extends FragmentActivity implements SettingsFragment.SettingsFragmentListener {
	private static final String TAG = "SettingsActivity";

	public static void open(final Activity activity) {
		activity.startActivity(new Intent(activity, SettingsActivity.class));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start: after re-creation the fragment manager restores the fragment
		// itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, SettingsFragment.newInstance()).commit();
		}
	}

	@Override
	public void onAttachFragment(final Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof SettingsFragment) {
			((SettingsFragment) fragment).setListener(this);
		}
	}

	@Override
	public void onProfileClicked(final SettingsFragment fr) {
		// The page URL is the server URL plus /page/profile, with the signed-in user's id as the
		// userId value.
		TTTalkWebview.open(this, getString(R.string.settings_my_profile), AppSettings.getInstance(this).getServerUrl()
				+ "/page/profile?userId=" + AppSession.Login.getUserId());
	}

	@Override
	public void onNotificationClicked(final SettingsFragment fr) {
		// Stores the flipped flag first and then has the fragment show the new state.
		final boolean enabled = !fr.settings.isNotificationEnabled();
		fr.settings.setNotificationEnabled(enabled);
		fr.setNotificationEnabled(enabled);
	}

	@Override
	public void onNotificationCenterClicked(final SettingsFragment fr) {
		// Added over the settings list (not replacing it), so the settings rows are not built twice on back.
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NotificationFragment())
				.addToBackStack(null).commit();
	}

	@Override
	public void onDndClicked(final SettingsFragment fr) {
		final boolean enabled = !fr.settings.isDoNotDisturbEnabled();
		if (AppLog.enabled) { AppLog.debug(TAG, "onDndClicked - " + enabled); }
		fr.settings.setDoNotDisturbEnabled(enabled);
		// findRow returns null for a missing id, so rows 3, 4 and 5 must be on the screen here.
		SettingValueListener.findRow(fr, 3).setChecked(Boolean.valueOf(enabled));
		// The from/to rows need both do-not-disturb and notifications on.
		final boolean timesEnabled = enabled && fr.settings.isNotificationEnabled();
		// Example: turning do-not-disturb on while notifications are off gives false, so both time
		// rows are disabled.
		SettingValueListener.findRow(fr, 4).setEnabled(timesEnabled);
		SettingValueListener.findRow(fr, 5).setEnabled(timesEnabled);
		fr.adapter.notifyDataSetChanged();
	}

	@Override
	public void onDndFromClicked(final SettingsFragment fr) {
		showTimePicker(fr, SettingValueListener.findRow(fr, 4));
	}

	@Override
	public void onDndToClicked(final SettingsFragment fr) {
		showTimePicker(fr, SettingValueListener.findRow(fr, 5));
	}

	private void showTimePicker(final SettingsFragment fr, final MenuModel.SettingItem item) {
		// Seeds the picker with the row's stored hour and minute, using the fragment's shared
		// calendar for the conversion.
		fr.calendar.setTimeInMillis(item.time);
		// The true argument selects the 24-hour picker, and the picked time goes to
		// SettingValueListener.onTimeSet for this row.
		new TimePickerDialog(this, new SettingValueListener(fr, item), fr.calendar.get(Calendar.HOUR_OF_DAY),
				fr.calendar.get(Calendar.MINUTE), true).show();
	}

	@Override
	public void onPreviewClicked(final SettingsFragment fr) {
		final MenuModel.SettingItem item = SettingValueListener.findRow(fr, 8);
		// Labels follow PREVIEW_LINES order, so choice index i stands for i + 1 lines; for
		// example, the third label gives index 2 and a count of 3.
		final String[] labels = new String[SettingValueListener.PREVIEW_LINES.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = getString(SettingValueListener.PREVIEW_LINES[i]);
		}
		new AlertDialog.Builder(this).setTitle(item.title).setItems(labels, new SettingValueListener(fr, item)).show();
	}

	@Override
	public void onLogoutClicked(final SettingsFragment fr) {
		LoginActivity.logout(this, false);
	}
}

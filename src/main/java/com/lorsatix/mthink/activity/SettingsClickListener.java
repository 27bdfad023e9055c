package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.ui.dialog.ConfirmDialogs;

/**
 * Clicks of the settings screen: the title's back button leaves it, and the profile header asks
 * first whether to open the user's profile page (DialogConfirmNotifier).
 */
class SettingsClickListener implements View.OnClickListener {
	final SettingsFragment fragment;

	SettingsClickListener(final SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.title_left_button) {
			fragment.close();
			return;
		}
		if (AppLog.enabled) { AppLog.debug("SettingsClickListener", "onClick - profile"); }
		ConfirmDialogs.confirmCheck(fragment.activity, R.string.settings_profile_confirm, R.string.action_ok,
				R.string.cancel, new DialogConfirmNotifier(this));
	}
}

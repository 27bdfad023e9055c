/*
 * Dispatches a tap on a settings row by the row's id. Ids 0, 1, 3, 4, 5, 8 and 15 go to the
 * fragment's listener. Ids 9, 10, 16 and 17 open a choice from 1 to 5 that SettingValueListener
 * saves, 11 toggles the show-all switch in place, and 13 and 14 open server web pages. Any other
 * id does nothing.
 */
package com.lorsatix.mthink.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.settings.AppSettings;

/**
 * Runs the action of a settings row by its id. Disabled rows and the profile header do nothing
 * here; rows without a listener method (counts, the show-all switch, web pages) act on their own.
 */
class SettingsItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Labels of the count choice; index i saves the count i + 1, so picking "3" saves 3.
	 */
	private static final String[] COUNTS = { "1", "2", "3", "4", "5" };
	private final SettingsFragment fragment;

	SettingsItemClickListener(final SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final Object row = parent.getItemAtPosition(position);
		// Checks the type before the cast, so a row that is not a SettingItem, or a disabled row,
		// stops here without error.
		if (!(row instanceof MenuModel.SettingItem) || !((MenuModel.SettingItem) row).enabled) {
			return;
		}
		final MenuModel.SettingItem item = (MenuModel.SettingItem) row;
		final SettingsFragment.SettingsFragmentListener listener = fragment.listener;
		switch (item.id) {
			case 0: listener.onNotificationClicked(fragment); break;
			case 1: listener.onNotificationCenterClicked(fragment); break;
			case 3: listener.onDndClicked(fragment); break;
			case 4: listener.onDndFromClicked(fragment); break;
			case 5: listener.onDndToClicked(fragment); break;
			case 8: listener.onPreviewClicked(fragment); break;
			case 15: listener.onLogoutClicked(fragment); break;
			case 9:
			case 10:
			case 16:
			case 17:
				new AlertDialog.Builder(fragment.activity).setTitle(item.title)
						.setItems(COUNTS, new SettingValueListener(fragment, item)).show();
				break;
			case 11:
				// The new value is the opposite of the shown switch; it is saved first and then
				// shown, so the stored setting and the row agree.
				fragment.settings.setFeedShowAllWithChannel(!item.checked);
				item.setChecked(Boolean.valueOf(!item.checked));
				fragment.adapter.notifyDataSetChanged();
				break;
			case 13: openPage(item, "/page/program"); break;
			case 14: openPage(item, "/page/password"); break;
			default: break;
		}
	}

	/**
	 * The page opens at the server URL plus the given path, titled with the row's title.
	 */
	private void openPage(final MenuModel.SettingItem item, final String path) {
		TTTalkWebview.open(fragment.activity, item.title,
				AppSettings.getInstance(fragment.activity).getServerUrl() + path);
	}
}

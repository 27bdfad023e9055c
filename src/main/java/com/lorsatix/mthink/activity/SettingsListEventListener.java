package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.ui.adapter.ListViewAdapter;
import com.lorsatix.mthink.ui.view.ItemOrganizationObjective;

import java.util.Calendar;

/**
 * Binds a SettingItem to its row: the section header when the row opens a section, the title,
 * then by type the next icon (0), the value (1), the switch (2) or the time of day (3).
 */
class SettingsListEventListener implements ListViewAdapter.ListViewEventListener {
	private final SettingsFragment fragment;

	SettingsListEventListener(final SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public View getItemView(final ListViewAdapter adapter, final int position, final View convertView,
			final ViewGroup parent) {
		final View view;
		final SettingsFragment.ItemViewHolder holder;
		if (convertView == null) {
			view = fragment.mLayoutInflater.inflate(R.layout.item_setting, parent, false);
			holder = new SettingsFragment.ItemViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (SettingsFragment.ItemViewHolder) view.getTag();
		}
		final MenuModel.SettingItem item = (MenuModel.SettingItem) adapter.getItem(position);

		if (TextUtils.isEmpty(item.section)) {
			holder.sectionLayout.setVisibility(View.GONE);
		} else {
			holder.sectionLayout.setVisibility(View.VISIBLE);
			((ItemOrganizationObjective) holder.sectionLayout).setSectionTitle(item.section);
		}
		holder.itemText.setText(item.title);
		holder.itemSwitch.setVisibility(item.type == 2 ? View.VISIBLE : View.GONE);
		holder.itemSwitch.setChecked(item.checked);
		// The value layout holds the value text and the next icon.
		holder.valueLayout.setVisibility(item.type == 2 ? View.GONE : View.VISIBLE);
		if (item.type == 3) {
			fragment.calendar.setTimeInMillis(item.time);
			holder.valueText.setText(String.format("%02d:%02d", fragment.calendar.get(Calendar.HOUR_OF_DAY),
					fragment.calendar.get(Calendar.MINUTE)));
		} else {
			holder.valueText.setText(item.type == 1 ? item.value : null);
		}
		holder.itemText.setEnabled(item.enabled);
		holder.itemSwitch.setEnabled(item.enabled);
		holder.valueText.setEnabled(item.enabled);
		return view;
	}
}

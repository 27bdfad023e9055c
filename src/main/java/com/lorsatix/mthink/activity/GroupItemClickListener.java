package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Opens the group of a grid cell. The cell's context is the activity that holds the grid.
 */
class GroupItemClickListener implements View.OnClickListener {
	private final TTTalkContent.Group group;

	GroupItemClickListener(final GroupGridItemViewProvider provider, final TTTalkContent.Group group) {
		this.group = group;
	}

	@Override
	public void onClick(final View v) {
		GroupActivity.open((Activity) v.getContext(), group.groupId);
	}
}

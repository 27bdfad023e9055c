package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.ui.dialog.ConfirmDialogs;
import com.lorsatix.mthink.ui.menu.PopupMenu;

	class ReportMenuListener implements PopupMenu.PopupMenuListener {
		final FeedItemActions owner;

		ReportMenuListener(FeedItemActions owner) {
			this.owner = owner;
		}

		@Override
		public void onMenuItemSelected(PopupMenu selecedMenu, PopupMenu.PopupMenuItem selectedItem) {
			// Only the report item reacts, by opening a confirmation dialog. Every other item is
			// ignored.
			if (selectedItem.titleRes == R.string.action_report) {
				ConfirmDialogs.create(owner.host.activity, 0xFF0000FFL, R.string.app_report_info, new ReportConfirmListener(this)).show();
			}
		}
	}

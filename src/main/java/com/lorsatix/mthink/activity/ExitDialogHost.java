package com.lorsatix.mthink.activity;

import android.app.Dialog;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.ui.dialog.ConfirmDialogs;

/**
 * Asks before the main screen closes. One exit dialog at a time: it is held until dismissed.
 */
class ExitDialogHost {
	final DialogHolder activityHolder;

	ExitDialogHost(final DialogHolder activityHolder) {
		this.activityHolder = activityHolder;
	}

	void show() {
		if (activityHolder.dialog != null) {
			return;
		}
		final Dialog dialog = ConfirmDialogs.create(activityHolder.activity, 0xFF0000FFL, R.string.exit_confirm,
				new ExitDialogClickListener(this));
		dialog.setOnDismissListener(new DismissClearListener(activityHolder));
		activityHolder.dialog = dialog;
		dialog.show();
	}
}

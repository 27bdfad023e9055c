package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.ConfirmDialogs;

/**
 * Finishes the host's activity on the dialog's OK button; any other button only closes the dialog.
 */
class ExitDialogClickListener implements ConfirmDialogs.DialogButtonListener {
	private final ExitDialogHost owner;
	ExitDialogClickListener(final ExitDialogHost owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDialogButtonClick(final DialogInterface dialog, final int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			owner.activityHolder.activity.finish();
		}
	}
}

package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.ConfirmDialogs;

/**
 * Finishes the host's activity on any dialog button, since `which` is not checked.
 */
class ExitDialogClickListener implements ConfirmDialogs.DialogButtonListener {
	private final ExitDialogHost owner;
	ExitDialogClickListener(final ExitDialogHost owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDialogButtonClick(final DialogInterface dialog, final int which) {
		owner.activityHolder.activity.finish();
	}
}

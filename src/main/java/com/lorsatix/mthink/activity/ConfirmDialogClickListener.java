/*
 * Closes a confirm dialog and removes the host fragment's selected feed from its store for any
 * button; only the positive button also sends the fragment back through its listener.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.ConfirmDialogs;

class ConfirmDialogClickListener implements ConfirmDialogs.DialogButtonListener {
	private final ConfirmDialogHost owner;
	ConfirmDialogClickListener(final ConfirmDialogHost owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDialogButtonClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		owner.fragment.feedStore.remove(owner.fragment.selectedFeedId);
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (owner.fragment.listener != null) {
				owner.fragment.listener.onBack(owner.fragment);
			}
		}
	}
}

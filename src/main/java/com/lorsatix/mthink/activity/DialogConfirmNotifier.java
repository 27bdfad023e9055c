package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.ConfirmDialogs;

	class DialogConfirmNotifier implements ConfirmDialogs.DialogButtonListener {
		final SettingsClickListener owner;

		DialogConfirmNotifier(SettingsClickListener owner) {
			this.owner = owner;
		}

		@Override
		public void onDialogButtonClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Without a listener or on Cancel the dialog just closes. Otherwise the fragment
			// closes before the profile callback runs.
			if ((which == DialogInterface.BUTTON_POSITIVE) && (owner.fragment.listener != null)) {
				owner.fragment.close();
				owner.fragment.listener.onProfileClicked(owner.fragment);
			}
		}
	}

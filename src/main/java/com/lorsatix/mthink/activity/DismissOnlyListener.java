package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.ConfirmDialogs;

	class DismissOnlyListener implements ConfirmDialogs.DialogButtonListener {
		final SloLinkRunnable owner;

		DismissOnlyListener(SloLinkRunnable owner) {
			this.owner = owner;
		}

		@Override
		public void onDialogButtonClick(DialogInterface dialog, int which) {
			// Any button just closes the dialog. No other action follows.
			dialog.dismiss();
		}
	}

package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.ConfirmDialogs;

	class FinishSplashListener implements ConfirmDialogs.DialogButtonListener {
		final TTTalkMainSplash owner;

		FinishSplashListener(TTTalkMainSplash owner) {
			this.owner = owner;
		}

		@Override
		public void onDialogButtonClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Any button, not only the positive one, closes the dialog and ends the splash.
			owner.finish();
		}
	}

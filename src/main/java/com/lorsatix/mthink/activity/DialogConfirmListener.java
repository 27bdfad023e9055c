package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.net.AppUtils;
import com.lorsatix.mthink.session.AppSession;
import com.lorsatix.mthink.ui.dialog.ConfirmDialogs;

	/**
	 * Confirms a prompt from the main menu and, on the positive button, sends a request for the
	 * current user.
	 */
	class DialogConfirmListener implements ConfirmDialogs.DialogButtonListener {
		final TTTalkMainMenuListener owner;

		DialogConfirmListener(TTTalkMainMenuListener owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (which == DialogInterface.BUTTON_POSITIVE) {
				String session = AppSession.Login.getUserId();
				// Request code 1 carries the logged-in user id, and the handle is kept on the
				// activity.
				owner.activity.pendingRequest = AppUtils.sendRequest(owner.activity, 1, session,
						new RetryCodeCallback(DialogConfirmListener.this));
			}
		}
	}

package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.ConfirmDialogs;

	class FileOpenListener implements ConfirmDialogs.DialogButtonListener {
		final ChattActionListener owner;
		final TTTalkContent.ChatFile file;

		FileOpenListener(ChattActionListener owner, TTTalkContent.ChatFile file) {
			this.owner = owner;
			this.file = file;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// If the file cannot be opened locally, it is downloaded instead. The dialog
					// closes after either path.
					if (!owner.activity.fileHandler.open(file)) {
						owner.activity.fileHandler.download(file);
					}
				}
				dialog.dismiss();
			} catch (Exception e) {
				AppLog.error("ChattActivity", "onFile - open Exception=" + e.getMessage(), e);
			}
		}
	}

package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.os.Build;

import com.lorsatix.mthink.ui.dialog.ConfirmDialogs;

	class ExitAppListener implements ConfirmDialogs.DialogButtonListener {
		final AppExitController owner;

		ExitAppListener(AppExitController owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			owner.parent.activity.moveTaskToBack(true);
			// finishAndRemoveTask needs API 21. Below that the task is only moved back before the
			// kill.
			if (Build.VERSION.SDK_INT > 20) {
				owner.parent.activity.finishAndRemoveTask();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

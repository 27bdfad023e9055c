package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.os.Build;

import com.lorsatix.mthink.ui.dialog.ConfirmDialogs;

	class ExitAppAltListener implements ConfirmDialogs.DialogButtonListener {
		final AppExitController owner;

		ExitAppAltListener(AppExitController owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// finishAndRemoveTask needs API 21. Below that the task is only moved back before the
			// kill.
			owner.parent.activity.moveTaskToBack(true);
			if (Build.VERSION.SDK_INT > 20) {
				owner.parent.activity.finishAndRemoveTask();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.app.Dialog;

/**
 * An activity and the dialog it shows now, or null when none is shown.
 */
class DialogHolder {
	final Activity activity;
	Dialog dialog;

	DialogHolder(final Activity activity) {
		this.activity = activity;
	}
}

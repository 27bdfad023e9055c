package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

	class DismissClearListener implements DialogInterface.OnDismissListener {
		final DialogHolder owner;

		DismissClearListener(DialogHolder owner) {
			this.owner = owner;
		}

		@Override
		public void onDismiss(DialogInterface dlg) {
			// Dropping the reference marks that no dialog is currently held.
			owner.dialog = null;
		}
	}

package com.lorsatix.mthink.activity;

import android.app.Dialog;
import android.content.DialogInterface;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.ui.dialog.ConfirmDialogs;

/**
 * Asks about the fragment's selected feed, which its writer deleted. However the dialog closes,
 * the list is shown again from the store.
 */
class ConfirmDialogHost implements DialogInterface.OnDismissListener {
	final FeedFragment fragment;

	ConfirmDialogHost(final FeedFragment fragment) {
		this.fragment = fragment;
	}

	void show() {
		final Dialog dialog = ConfirmDialogs.create(fragment.requireActivity(), 0xFF0000FFL,
				R.string.message_feed_deleted, new ConfirmDialogClickListener(this));
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		fragment.showFeeds();
	}
}

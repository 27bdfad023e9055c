/*
 * Shows a poll as a dialog with one row per option and hands the picked option back to the
 * listener it was built with. Rows are added in the order of poll.options, so a row's position is
 * also that option's index in the list. Closing the dialog is reported as well: a cancel through
 * onCancel, and any close through onDismissed.
 */
package com.lorsatix.mthink.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Lists a poll's options with their vote counts and reports the picked option to its listener.
 */
class ActionDialog extends Dialog implements AdapterView.OnItemClickListener,
		DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
	/**
	 * The dialog's id and the poll come back with the pick, so one listener can serve several
	 * dialogs.
	 */
	interface ActionDialogListener {
		void onItemSelected(String dialogId, TTTalkContent.Poll poll, TTTalkContent.Poll.Option pollOption);
		void onCancel(ActionDialog dialog);
		void onDismissed(ActionDialog dialog);
	}

	private final String dialogId;
	private final TTTalkContent.Poll poll;
	private final ActionDialogListener listener;

	ActionDialog(final Context context, final String dialogId, final TTTalkContent.Poll poll,
			final ActionDialogListener listener) {
		super(context);
		this.dialogId = dialogId;
		this.poll = poll;
		this.listener = listener;
		setTitle(poll.title);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		for (final TTTalkContent.Poll.Option option : poll.options) {
			// An option titled "Yes" with a count of 3 reads "Yes (3)".
			adapter.add(option.getTitle() + " (" + option.count + ")");
		}
		final ListView list = new ListView(context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		setContentView(list);
		setOnCancelListener(this);
		setOnDismissListener(this);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The dialog closes before the pick is reported, so a pick also ends in onDismissed.
		dismiss();
		listener.onItemSelected(dialogId, poll, poll.options.get(position));
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		listener.onCancel(this);
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		listener.onDismissed(this);
	}
}

package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.store.TTTalkContent;

	class PollDetailListener implements ActionDialog.ActionDialogListener {
		final PollDetailActivity owner;

		PollDetailListener(PollDetailActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onItemSelected(String dialogId, TTTalkContent.Poll poll, TTTalkContent.Poll.Option pollOption) {
			// Picking an option opens that option's voter list, pushed over this screen.
			PollVoterListFragment joinDialog = PollVoterListFragment.newInstance(dialogId, poll.id, pollOption.id, pollOption.getTitle());
			joinDialog.setListener(new PollDetailCallback(this));
			owner.navigator.push(joinDialog, R.anim.slide_to_left, R.anim.slide_zoom_out);
		}

		@Override
		public void onCancel(ActionDialog dialog) {
			// Cancelling the action dialog leaves the whole activity, not just the dialog.
			owner.onBackPressed();
		}

		@Override
		public void onDismissed(ActionDialog dialog) {}
	}

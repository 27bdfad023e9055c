package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.log.AppLog;

/**
 * Returns from a poll option's voter list to the poll's options.
 */
class PollDetailCallback implements PollVoterListFragment.PollVoterListListener {
	private final PollDetailListener listener;

	PollDetailCallback(final PollDetailListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClose(final String dialogId) {
		AppLog.debug("PollDetailCallback", "onClose - dialogId=" + dialogId);
		listener.owner.onBackPressed();
	}
}

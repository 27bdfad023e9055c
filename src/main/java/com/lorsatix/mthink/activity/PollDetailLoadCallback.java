/*
 * Receives the answer to PollDetailActivity's /api/poll request. The parser turns the JSON's
 * "poll" object into a Poll kept in a field, and on success the activity shows it. A failed
 * request is only logged, so the title stays unset and no option dialog opens.
 */
package com.lorsatix.mthink.activity;

import org.json.JSONObject;

import com.lorsatix.mthink.feed.json.BaseParser;
import com.lorsatix.mthink.feed.json.HttpErrorInfo;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.util.HttpCallback;

/**
 * Shows the loaded poll on its detail screen.
 */
class PollDetailLoadCallback implements HttpCallback {
	private final PollDetailActivity activity;
	/**
	 * Written while parsing, and handed to the activity only when the result reports no error.
	 */
	private TTTalkContent.Poll poll;

	PollDetailLoadCallback(final PollDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHttpStart(final int requestCode, final String requestId) {
	}

	@Override
	public BaseParser buildHttpResult(final int requestCode, final String url, final String content) {
		return new BaseParser() {
			@Override
			protected void read(final JSONObject json) throws Exception {
				poll = TTTalkContent.Poll.fromJson(json.getJSONObject("poll"));
			}
		}.parse(content);
	}

	@Override
	public void onHttpSuccess(final int requestCode, final String url, final BaseParser result) {
		if (! result.hasError()) {
			activity.showPoll(poll);
		}
	}

	@Override
	public void onHttpError(final int requestCode, final int status, final HttpErrorInfo errorInfo) {
		AppLog.error("PollDetailActivity", "onHttpError - status=" + status);
	}
}

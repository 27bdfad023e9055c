/*
 * Collects the polls of an /api/polls answer for PollActivity. The parser turns each entry of
 * "list" into a Poll, and on success both the polls and their titles are appended to the activity
 * in answer order, which keeps the two lists aligned by position.
 */
package com.lorsatix.mthink.activity;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lorsatix.mthink.feed.json.BaseParser;
import com.lorsatix.mthink.feed.json.HttpErrorInfo;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.util.HttpCallback;

import java.util.ArrayList;

/**
 * Fills the poll list with the polls from the server.
 */
class PollListCallback implements HttpCallback {
	private final PollActivity activity;
	/**
	 * Polls read from the answer; they reach the activity only when the result reports no error.
	 */
	private final ArrayList<TTTalkContent.Poll> items = new ArrayList<TTTalkContent.Poll>();

	PollListCallback(final PollActivity activity) {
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
				final JSONArray list = json.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					items.add(TTTalkContent.Poll.fromJson(list.getJSONObject(i)));
				}
			}
		}.parse(content);
	}

	@Override
	public void onHttpSuccess(final int requestCode, final String url, final BaseParser result) {
		if (! result.hasError()) {
			// Polls first, then titles in the same loop order, so the title in row i belongs to
			// polls[i].
			activity.polls.addAll(items);
			for (final TTTalkContent.Poll poll : items) {
				activity.adapter.add(poll.title);
			}
		}
	}

	@Override
	public void onHttpError(final int requestCode, final int status, final HttpErrorInfo errorInfo) {
		AppLog.error("PollActivity", "onHttpError - status=" + status);
	}
}

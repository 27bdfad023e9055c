/*
 * Collects the voter names of a /api/poll/voters answer for PollVoterListFragment. The parser
 * reads the "name" of each entry of "list", and on success the names are added to the fragment's
 * adapter in answer order. An HTTP error is only logged, and the list stays empty.
 */
package com.lorsatix.mthink.activity;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lorsatix.mthink.feed.json.BaseParser;
import com.lorsatix.mthink.feed.json.HttpErrorInfo;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.util.HttpCallback;

import java.util.ArrayList;

/**
 * Fills the voter list with the names of the option's voters.
 */
class PollVoterCallback implements HttpCallback {
	private final PollVoterListFragment fragment;
	/**
	 * Names gathered while parsing, handed over only when the result reports no error.
	 */
	private final ArrayList<String> names = new ArrayList<String>();

	PollVoterCallback(final PollVoterListFragment fragment) {
		this.fragment = fragment;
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
					names.add(list.getJSONObject(i).getString("name"));
				}
			}
		}.parse(content);
	}

	@Override
	public void onHttpSuccess(final int requestCode, final String url, final BaseParser result) {
		if (! result.hasError()) {
			// The fragment creates its adapter before it starts this request, so the adapter is
			// there to fill.
			fragment.adapter.addAll(names);
		}
	}

	@Override
	public void onHttpError(final int requestCode, final int status, final HttpErrorInfo errorInfo) {
		AppLog.error("PollVoterListFragment", "onHttpError - status=" + status);
	}
}

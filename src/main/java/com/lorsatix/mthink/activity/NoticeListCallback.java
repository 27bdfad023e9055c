/*
 * Collects one page of notices for a NoticeListFragment. buildHttpResult parses the body into the
 * private items list and total. onHttpSuccess copies them into the fragment only when the parse
 * reported no error. Every outcome, success or failure, ends in done, which stops the refresh
 * spinner and removes the loading row.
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
 * Handles one page of notices: code 1 starts the list over with it, code 2 adds it at the end.
 */
class NoticeListCallback implements HttpCallback {
	private final NoticeListFragment fragment;
	/**
	 * Filled while parsing and read on success; requestNotices makes a new callback for each
	 * request, so items never carry over from another page.
	 */
	private final ArrayList<TTTalkContent.Notice> items = new ArrayList<TTTalkContent.Notice>();
	private int total;

	NoticeListCallback(final NoticeListFragment fragment) {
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
				// getJSONArray and getInt throw when list or total is missing.
				final JSONArray list = json.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					items.add(TTTalkContent.Notice.fromJson(list.getJSONObject(i)));
				}
				total = json.getInt("total");
			}
		}.parse(content);
	}

	@Override
	public void onHttpSuccess(final int requestCode, final String url, final BaseParser result) {
		if (! result.hasError()) {
			// Code 1 replaces the list and code 2 appends to it; for example, 20 shown plus a page
			// of 20 gives 40.
			if (requestCode == 1) {
				fragment.notices.clear();
			}
			fragment.notices.addAll(items);
			// hasMore compares this total with the number of notices held.
			fragment.total = total;
		}
		done();
	}

	@Override
	public void onHttpError(final int requestCode, final int status, final HttpErrorInfo errorInfo) {
		AppLog.error("NoticeListFragment", "onHttpError - requestCode=" + requestCode + ", status=" + status);
		done();
	}

	private void done() {
		fragment.swipeRefreshLayout.setRefreshing(false);
		// Clearing loading makes getItemCount one smaller, so the full notifyDataSetChanged that
		// follows drops the loading row.
		fragment.adapter.loading = false;
		fragment.adapter.notifyDataSetChanged();
	}
}

package com.lorsatix.mthink.activity;

import android.util.JsonReader;

import com.lorsatix.mthink.feed.json.BaseParser;
import com.lorsatix.mthink.feed.json.FeedResponseParser;
import com.lorsatix.mthink.feed.json.HttpErrorInfo;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.util.HttpCallback;

import java.io.StringReader;

/**
 * Puts the server's feed list into the fragment's feed store, behind the draft, and shows it.
 */
class FeedListCallback implements HttpCallback {
	private final FeedFragment fragment;

	FeedListCallback(final FeedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onHttpStart(final int requestCode, final String requestId) {
	}

	/** The streaming path, which also reads the server's delete mark (delYn). */
	@Override
	public BaseParser buildHttpResult(final int requestCode, final String url, final String content) {
		return new FeedResponseParser().parseFeedList(new JsonReader(new StringReader(content)));
	}

	@Override
	public void onHttpSuccess(final int requestCode, final String url, final BaseParser result) {
		fragment.feedStore.setFeeds(((FeedResponseParser) result).getFeeds());
		fragment.showFeeds();
	}

	@Override
	public void onHttpError(final int requestCode, final int status, final HttpErrorInfo errorInfo) {
		AppLog.error("FeedFragment", "reload - status=" + status + ", message=" + errorInfo.message);
	}
}

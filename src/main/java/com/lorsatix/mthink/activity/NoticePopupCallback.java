/*
 * Receives the answer to a notice request for NoticeActivity. buildHttpResult parses the JSON and
 * keeps its "notice" object in a field, and onHttpSuccess then puts that notice's content into the
 * activity's content text and makes it visible. The field is written by the parser and read by the
 * success handler, so success depends on the parse of the same answer having run first.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import org.json.JSONObject;

import com.lorsatix.mthink.feed.json.BaseParser;
import com.lorsatix.mthink.feed.json.HttpErrorInfo;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.util.HttpCallback;

/**
 * Shows the one notice of the notice popup.
 */
class NoticePopupCallback implements HttpCallback {
	private final NoticeActivity activity;
	/**
	 * Set while parsing and read only when the result reports no error.
	 */
	private TTTalkContent.Notice notice;

	NoticePopupCallback(final NoticeActivity activity) {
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
				notice = TTTalkContent.Notice.fromJson(json.getJSONObject("notice"));
			}
		}.parse(content);
	}

	@Override
	public void onHttpSuccess(final int requestCode, final String url, final BaseParser result) {
		// On an error result the content text is left exactly as it was.
		if (! result.hasError()) {
			activity.contentText.setText(notice.content);
			activity.contentText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHttpError(final int requestCode, final int status, final HttpErrorInfo errorInfo) {
		AppLog.error("NoticeActivity", "onHttpError - status=" + status);
	}
}

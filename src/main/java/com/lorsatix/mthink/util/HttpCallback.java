package com.lorsatix.mthink.util;

import com.lorsatix.mthink.feed.json.BaseParser;
import com.lorsatix.mthink.feed.json.HttpErrorInfo;

/**
 * The steps of one HttpRequest. buildHttpResult runs on the request's thread, for an HTTP 200
 * answer; onHttpSuccess and onHttpError run on the main thread (status -1: no answer).
 */
public interface HttpCallback {
	void onHttpStart(int requestCode, String requestId);

	BaseParser buildHttpResult(int requestCode, String url, String content);

	void onHttpSuccess(int requestCode, String url, BaseParser result);

	void onHttpError(int requestCode, int status, HttpErrorInfo errorInfo);
}

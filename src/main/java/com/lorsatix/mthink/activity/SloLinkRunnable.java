/*
 * Fetches a single log-on ticket and then runs a link. run requests /api/slo and uses the same
 * code both as the request code and as the "code" parameter. The parser saves the answer's
 * "ticket" in AppSettings, and onHttpSuccess then runs the wrapped link. When the request fails,
 * the user sees the server's message and the link is not run.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;

import com.lorsatix.mthink.feed.json.BaseParser;
import com.lorsatix.mthink.feed.json.HttpErrorInfo;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.ui.dialog.ConfirmDialogs;
import com.lorsatix.mthink.util.HttpCallback;
import com.lorsatix.mthink.util.HttpRequest;

import org.json.JSONObject;

/**
 * Single log-on: asks the server for a ticket for `code`, stores it and then runs the link. A
 * refused request shows the server's message and the link does not run.
 */
public class SloLinkRunnable implements Runnable, HttpCallback {
	private final Activity activity;
	private final int code;
	private final Runnable link;
	
	public SloLinkRunnable(final Activity activity, final int code, final Runnable link) {
		this.activity = activity;
		this.code = code;
		this.link = link;
	}
	
	@Override
	public void run() {
		HttpRequest.get(activity, code, "/api/slo", this, "code", String.valueOf(code));
	}
	
	@Override
	public void onHttpStart(final int requestCode, final String requestId) {
	}
	
	@Override
	public BaseParser buildHttpResult(final int requestCode, final String url, final String content) {
		return new BaseParser() {
			@Override
			protected void read(final JSONObject json) {
				// optString does not throw when "ticket" is missing, so the parse does not fail
				// because the ticket is absent.
				AppSettings.getInstance(activity).saveSloTicket(json.optString("ticket"));
			}
		}.parse(content);
	}
	
	@Override
	public void onHttpSuccess(final int requestCode, final String url, final BaseParser result) {
		// Runs the link without checking the result's error state, as long as the request itself
		// succeeded.
		link.run();
	}
	
	@Override
	public void onHttpError(final int requestCode, final int status, final HttpErrorInfo errorInfo) {
		AppLog.warn("SloLinkRunnable", "onHttpError - status=" + status);
		// Only the status goes to the log; the server's message is shown to the user in the
		// dialog.
		ConfirmDialogs.message(activity, errorInfo.message, new DismissOnlyListener(this));
	}
}

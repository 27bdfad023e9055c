/*
 * Sends one GET or POST to the configured server on a new thread and hands the outcome to an
 * HttpCallback. start builds a form-encoded query from the name/value pairs, calls onHttpStart on
 * the caller's thread and then starts the thread. run does the network work and builds the result
 * on that thread. It then posts one runnable to the main looper, which clears running and, unless
 * cancel was called, calls onHttpSuccess or onHttpError. The volatile running and cancelled flags
 * are the only state the two threads share.
 */
package com.lorsatix.mthink.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorsatix.mthink.feed.json.BaseParser;
import com.lorsatix.mthink.feed.json.HttpErrorInfo;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.settings.AppSettings;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * One request to the server on its own thread; the callback's results arrive on the main thread.
 * Callers keep the returned handle to cancel it or to see whether it still runs.
 */
public class HttpRequest implements Runnable {
	private static final String TAG = "HttpRequest";
	/**
	 * Bound to the main looper at construction, so results land on the main thread whichever
	 * thread created the request.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int requestCode;
	private final String url;
	private final String body;
	private final HttpCallback callback;
	/**
	 * Cleared on the main thread when the result is delivered and read from any thread through
	 * isRunning, hence volatile.
	 */
	private volatile boolean running = true;
	private volatile boolean cancelled = false;

	private HttpRequest(final int requestCode, final String url, final String body, final HttpCallback callback) {
		this.requestCode = requestCode;
		this.url = url;
		this.body = body;
		this.callback = callback;
	}

	public static HttpRequest get(final Context ctx, final int requestCode, final String path,
			final HttpCallback callback, final String... nameValuePairs) {
		return start(ctx, false, requestCode, path, callback, nameValuePairs);
	}

	public static HttpRequest post(final Context ctx, final int requestCode, final String path,
			final HttpCallback callback, final String... nameValuePairs) {
		return start(ctx, true, requestCode, path, callback, nameValuePairs);
	}

	private static HttpRequest start(final Context ctx, final boolean post, final int requestCode, final String path,
			final HttpCallback callback, final String[] nameValuePairs) {
		final AppSettings settings = AppSettings.getInstance(ctx);
		final StringBuilder query = new StringBuilder();
		boolean hasUser = false;
		// Pairs are read two at a time, and an odd trailing name with no value is dropped. A
		// caller-given userId, even with a null value, stops the stored one from being added.
		// Example: pair "filter","0" on path "/api/feeds" gives the server URL plus
		// "/api/feeds?filter=0&userId=" and the stored id for a GET.
		for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
			hasUser |= "userId".equals(nameValuePairs[i]);
			append(query, nameValuePairs[i], nameValuePairs[i + 1]);
		}
		if (!hasUser) {
			append(query, "userId", settings.getUserId());
		}
		final String url = settings.getServerUrl() + path;
		// A GET carries the query in its URL and has a null body, while a POST sends the query as
		// its body; run tells the two apart by body != null.
		final HttpRequest request = post ? new HttpRequest(requestCode, url, query.toString(), callback)
				: new HttpRequest(requestCode, url + "?" + query, null, callback);
		// Called before the thread starts, so onHttpStart always comes before the result
		// callbacks.
		callback.onHttpStart(requestCode, request.url);
		new Thread(request).start();
		return request;
	}

	private static void append(final StringBuilder query, final String name, final String value) {
		if (query.length() > 0) {
			query.append('&');
		}
		// Names and values are URL-encoded as UTF-8, and a null value becomes an empty one.
		query.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
	}

	public boolean isRunning() {
		return running && !cancelled;
	}

	/** No callback is made after cancel. */
	public void cancel() {
		// Only stops delivery: the thread and its connection go on, and the posted runnable
		// returns early without calling the callback.
		cancelled = true;
	}

	@Override
	public void run() {
		int status = -1;
		BaseParser result = null;
		HttpErrorInfo error = null;
		try {
			final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			status = connection.getResponseCode();
			final String content;
			// Statuses of 400 and up come with the error stream, which may be null; both cases end
			// as a string, empty when there is no stream.
			try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
				content = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			if (status == 200) {
				// Runs on this background thread. A null result with status 200 still counts as
				// success, since error stays null.
				result = callback.buildHttpResult(requestCode, url, content);
			} else {
				// The server tells its errors as {"error":{"code","message"}}.
				final BaseParser answer = new BaseParser().parse(content);
				// Uses the server's own error only when one was parsed with a code other than -1;
				// otherwise the HTTP status and the raw body become the error.
				error = answer.hasError() && answer.getErrorInfo().code != -1 ? answer.getErrorInfo()
						: new HttpErrorInfo(status, content);
			}
		} catch (final Exception e) {
			AppLog.error(TAG, "run - " + url + " Exception=" + e.getMessage(), e);
			// Failures to connect, write, read or parse all end here with status -1, the no-answer
			// status the callback is told about.
			status = -1;
			error = new HttpErrorInfo(-1, e.getMessage());
		}
		// Copied to final locals because status, result and error are reassigned above, and the
		// anonymous Runnable can capture only effectively final variables.
		final int httpStatus = status;
		final BaseParser httpResult = result;
		final HttpErrorInfo httpError = error;
		handler.post(new Runnable() {
			@Override
			public void run() {
				running = false;
				if (cancelled) {
					return;
				}
				if (httpError == null) {
					callback.onHttpSuccess(requestCode, url, httpResult);
				} else {
					callback.onHttpError(requestCode, httpStatus, httpError);
				}
			}
		});
	}
}

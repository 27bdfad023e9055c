package com.lorsatix.mthink.feed.json;

import com.lorsatix.mthink.log.AppLog;

import org.json.JSONObject;

/**
 * Base of the server answer parsers. An answer {"error":{"code","message"}} becomes the error;
 * any other answer goes to read(). A parse failure is an error with code -1.
 */
public class BaseParser {
	private static final String TAG = "BaseParser";
	private HttpErrorInfo errorInfo = null;

	public BaseParser parse(final String source) {
		try {
			final JSONObject json = new JSONObject(source);
			final JSONObject error = json.optJSONObject("error");
			if (error != null) {
				errorInfo = new HttpErrorInfo(error.optInt("code"), error.optString("message"));
			} else {
				read(json);
			}
		} catch (final Exception e) {
			handleException(e);
		}
		return this;
	}

	/** Reads an answer that is not an error. */
	protected void read(final JSONObject json) throws Exception {
	}

	public static <T extends BaseParser> T parse(final Class<T> type, final String source) {
		final T parser;
		try {
			parser = type.getDeclaredConstructor().newInstance();
		} catch (final ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
		parser.parse(source);
		return parser;
	}

	public boolean hasError() {
		return errorInfo != null;
	}

	public HttpErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void handleException(final Exception e) {
		AppLog.error(TAG, "parse - Exception=" + e.getMessage(), e);
		errorInfo = new HttpErrorInfo(-1, e.getMessage());
	}
}

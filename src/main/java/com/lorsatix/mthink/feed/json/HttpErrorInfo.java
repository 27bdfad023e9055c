package com.lorsatix.mthink.feed.json;

/** An error the server answered (its code and message), or code -1 when there was no answer. */
public class HttpErrorInfo {
	public int code;
	public String message;

	public HttpErrorInfo(final int code, final String message) {
		this.code = code;
		this.message = message;
	}
}

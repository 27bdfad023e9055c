/*
 * Checks that BaseParser turns a JSON body into a typed response that carries either its parsed
 * fields or error info, and that HttpRequest reports failed calls through the callback's
 * onHttpError. Recorder keeps the status and error it is handed. Each HTTP test polls until that
 * status leaves 0, which is the int default and so means no callback has run yet.
 */
package com.lorsatix.mthink.feed.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsatix.mthink.StubServer;
import com.lorsatix.mthink.util.HttpCallback;
import com.lorsatix.mthink.util.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerAnswerTest {
	@Test
	public void parsersReadErrorsAndAnswers() {
		final NotificationListResponse error = BaseParser.parse(NotificationListResponse.class,
				"{\"error\":{\"code\":404,\"message\":\"no such notice\"}}");
		assertTrue(error.hasError());
		assertEquals(404, error.getErrorInfo().code);
		assertEquals("no such notice", error.getErrorInfo().message);
		// A body that is not JSON still yields a response, with error code -1.
		assertEquals(-1, BaseParser.parse(NotificationPushResponse.class, "<html>").getErrorInfo().code);
		final NotificationPushResponse push = BaseParser.parse(NotificationPushResponse.class,
				"{\"items\":[],\"syncToken\":\"7\"}");
		assertFalse(push.hasError());
		assertEquals("7", push.getSyncToken());
	}

	/**
	 * Records callback results for assertions; when failing is set, building the result throws,
	 * which exercises how HttpRequest handles a callback exception.
	 */
	static class Recorder implements HttpCallback {
		final boolean failing;
		int status;
		HttpErrorInfo error;

		Recorder(final boolean failing) {
			this.failing = failing;
		}

		public void onHttpStart(final int requestCode, final String requestId) {
		}

		public BaseParser buildHttpResult(final int requestCode, final String url, final String content) {
			if (failing) {
				throw new IllegalStateException("boom");
			}
			// A null result still reaches onHttpSuccess, which sets status to 200 regardless of
			// the result.
			return null;
		}

		public void onHttpSuccess(final int requestCode, final String url, final BaseParser result) {
			status = 200;
		}

		/**
		 * Keeps the status argument by assigning to this.status, because the parameter shadows the
		 * field.
		 */
		public void onHttpError(final int requestCode, final int status, final HttpErrorInfo errorInfo) {
			this.status = status;
			error = errorInfo;
		}
	}

	@Test
	public void httpErrorsReachOnHttpError() throws Exception {
		StubServer.url();
		// nobody is signed in: the server refuses the call
		final Recorder refused = new Recorder(false);
		HttpRequest.get(RuntimeEnvironment.getApplication(), 7, "/api/unread", refused);
		// Blocks until one of the callbacks has set status.
		StubServer.await(() -> refused.status != 0);
		assertEquals(401, refused.status);
		assertEquals(401, refused.error.code);
		final Recorder failing = new Recorder(true);
		HttpRequest.get(RuntimeEnvironment.getApplication(), 8, "/page/ping", failing);
		StubServer.await(() -> failing.status != 0);
		// The exception thrown in buildHttpResult comes back as status -1, with its message
		// carried in the error info.
		assertEquals(-1, failing.status);
		assertEquals("boom", failing.error.message);
	}
}

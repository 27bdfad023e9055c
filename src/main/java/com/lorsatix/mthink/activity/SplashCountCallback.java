package com.lorsatix.mthink.activity;

import org.json.JSONObject;

import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.feed.json.BaseParser;
import com.lorsatix.mthink.feed.json.HttpErrorInfo;
import com.lorsatix.mthink.session.AppSession;
import com.lorsatix.mthink.util.HttpCallback;

	class SplashCountCallback implements HttpCallback {
		final TTTalkMainSplash owner;

		SplashCountCallback(TTTalkMainSplash owner) {
			this.owner = owner;
		}

		@Override
		public void onHttpError(int requestCode, int status, HttpErrorInfo error) {
			// An error still lets the splash continue. The unread counts are simply not updated
			// here.
			owner.proceed();
		}

		/**
		 * Nothing happens when the request starts. The splash moves on only through onHttpError or
		 * onHttpSuccess.
		 */
		@Override
		public void onHttpStart(int requestCode, String requestId) {}

		@Override
		public BaseParser buildHttpResult(int requestCode, String url, String resultBody) {
			// The counts are stored directly rather than parsed into a BaseParser, so this always
			// returns null.
			try {
				JSONObject counts = new JSONObject(resultBody);
				// Missing keys count as 0. A body that is not JSON lands in the catch and stores
				// nothing.
				int noticeUnreadCount = counts.optInt("notice", 0);
				int pollUnreadCount = counts.optInt("poll", 0);
				AppSession.UnreadCount unreadCount = AppSession.UnreadCount.getInstance();
				unreadCount.setNoticeUnreadCount(noticeUnreadCount);
				unreadCount.setPollUnreadCount(pollUnreadCount);
			} catch (Exception e) {
				AppLog.error("TTTalkMainSplash", "getNoticeUneradCount - Exception=" + e.getMessage(), e);
			}
			return null;
		}

		@Override
		public void onHttpSuccess(int requestCode, String url, BaseParser parsedResult) {
			owner.proceed();
		}
	}

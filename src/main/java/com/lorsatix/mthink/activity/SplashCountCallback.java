package com.lorsatix.mthink.activity;

import org.json.JSONObject;

import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.feed.json.BaseParser;
import com.lorsatix.mthink.feed.json.HttpErrorInfo;
import com.lorsatix.mthink.session.AppSession;
import com.lorsatix.mthink.util.HttpCallback;

	class SplashCountCallback implements HttpCallback {
		final TTTalkMainSplash owner;

		SplashCountCallback(TTTalkMainSplash out) {
			owner = out;
		}

		@Override
		public void onHttpError(int requestCode, int errorCode, HttpErrorInfo error) {
			// An error still lets the splash continue. The unread counts are simply not updated
			// here.
			owner.proceed();
		}

		/**
		 * Nothing happens when the request starts. The splash moves on only through onHttpError or
		 * onHttpSuccess.
		 */
		@Override
		public void onHttpStart(int requestCode, String responseBody) {}

		@Override
		public BaseParser buildHttpResult(int requestCode, String requestData, String resultBody) {
			BaseParser parsedResult;
			JSONObject getData;
			
			// The counts are stored directly rather than parsed into a BaseParser, so this always
			// returns null.
			parsedResult = null;
			try {
				getData = new JSONObject(resultBody);
				// Missing keys count as 0. A body that is not JSON lands in the catch and stores
				// nothing.
				int noticeUnreadCount = getData.optInt("notice", 0);
				int pollUnreadCount = getData.optInt("poll", 0);
				AppSession.UnreadCount userProfile = ((AppSession.UnreadCount) null).getInstance();
				userProfile.setNoticeUnreadCount(noticeUnreadCount);
				userProfile.setPollUnreadCount(pollUnreadCount);
			} catch (Exception e) {
				AppLog.error("TTTalkMainSplash", "getNoticeUneradCount - Exception=" + e.getMessage(), e);
			}
			return parsedResult;
		}

		@Override
		public void onHttpSuccess(int requestCode, String requestData, BaseParser parsedResult) {
			owner.proceed();
		}
	}

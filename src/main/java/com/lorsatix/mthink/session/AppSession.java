/*
 * Reads the signed-in state and account permissions from AppSettings on every call, with no
 * caching, and keeps the unread notice and poll counts in memory only. Session and AccountInfo are
 * reached through the static session and accountInfo fields, Login through static methods, and
 * UnreadCount through one instance that clear() replaces.
 */
package com.lorsatix.mthink.session;

import android.text.TextUtils;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.settings.AppSettings;

/**
 * The signed-in session as the sign-in stored it, and the unread counts kept in memory.
 */
public class AppSession {
	public static Session session = new Session();
	public static AccountInfo accountInfo = new AccountInfo();

	/**
	 * Goes through the application context held by TTTalkApplication, so the static code here
	 * needs no caller context.
	 */
	static AppSettings settings() {
		return AppSettings.getInstance(TTTalkApplication.context);
	}

	public static class Session {
		public boolean isSignedIn() {
			// A missing or empty stored user id counts as signed out.
			return !TextUtils.isEmpty(settings().getUserId());
		}
	}

	public static class AccountInfo {
		public boolean showBadge() {
			// Each flag is true only when the sign-in answer stored the text "1" for that key.
			return settings().flag("badge");
		}

		public boolean allowsMemberSearch() {
			return settings().flag("memberSearch");
		}

		public boolean isGroupOnly() {
			return settings().flag("groupOnly");
		}

		public static boolean canChangePassword() {
			return settings().flag("changePassword");
		}
	}

	public static class Login {
		public static String getUserId() {
			return settings().getUserId();
		}

		public static boolean isVisitor() {
			return settings().flag("visitor");
		}
	}

	/** Unread notice and poll counts; clear() forgets them at sign-out. */
	public static class UnreadCount {
		private static UnreadCount instance = new UnreadCount();
		private int noticeUnreadCount;
		private int pollUnreadCount;

		public static UnreadCount getInstance() {
			return instance;
		}

		public static void clear() {
			// Swaps in a fresh instance rather than zeroing the fields, so a reference taken
			// before still shows the old counts.
			instance = new UnreadCount();
		}

		public int getNoticeUnreadCount() {
			return noticeUnreadCount;
		}

		public void setNoticeUnreadCount(final int count) {
			noticeUnreadCount = count;
		}

		public int getPollUnreadCount() {
			return pollUnreadCount;
		}

		public void setPollUnreadCount(final int count) {
			pollUnreadCount = count;
		}
	}
}

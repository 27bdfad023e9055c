package com.lorsatix.mthink.settings;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * App-wide settings: the server address, what the last sign-in answered, the push sync token, the
 * single log-on ticket and the newest chatbot message received. Values are read from the
 * preferences on every call.
 */
public class AppSettings {
	private static final String SERVER_URL = "serverUrl";
	private static final String LOGIN = "login.";
	private static AppSettings instance;
	private final Context context;
	private final SharedPreferences prefs;

	private AppSettings(final Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
	}

	public static synchronized AppSettings getInstance(final Context ctx) {
		final Context app = ctx.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new AppSettings(app);
		}
		return instance;
	}

	public static AppSettings from(final Context ctx) {
		return getInstance(ctx);
	}

	public String getServerUrl() {
		return prefs.getString(SERVER_URL, "http://localhost:8765");
	}

	public void setServerUrl(final String url) {
		prefs.edit().putString(SERVER_URL, url).commit();
	}

	/** Keeps every key of the sign-in answer as text. */
	public void saveLogin(final JSONObject answer) {
		final SharedPreferences.Editor editor = prefs.edit();
		for (final Iterator<String> keys = answer.keys(); keys.hasNext();) {
			final String key = keys.next();
			editor.putString(LOGIN + key, answer.optString(key));
		}
		editor.commit();
	}

	/** Forgets the sign-in and all that belonged to it; the server address stays. */
	public void clearLogin() {
		final String url = getServerUrl();
		prefs.edit().clear().putString(SERVER_URL, url).commit();
	}

	private String login(final String key) {
		return prefs.getString(LOGIN + key, null);
	}

	public String getUserId() {
		return login("userId");
	}

	public String getGroupId() {
		return login("groupId");
	}

	/** True when the sign-in answered "1" for the key (visitor, groupOnly, badge, ...). */
	public boolean flag(final String key) {
		return "1".equals(login(key));
	}

	public String getChannelMenuTitle() {
		return login("channelMenuTitle");
	}

	public String getNoticeMenuTitle() {
		return login("noticeMenuTitle");
	}

	public String getLinkMenuTitle() {
		return login("linkMenuTitle");
	}

	/** Nothing is cached: every getter reads the stored value. */
	public void reload() {
	}

	public SharedPreferences.Editor edit() {
		return prefs.edit();
	}

	public void saveSyncToken(final SharedPreferences.Editor editor, final String token) {
		editor.putString("syncToken", token);
	}

	public String getSyncToken() {
		return prefs.getString("syncToken", "");
	}

	public void commit(final SharedPreferences.Editor editor) {
		editor.commit();
	}

	public void saveSloTicket(final String ticket) {
		prefs.edit().putString("sloTicket", ticket).commit();
	}

	public String getSloTicket() {
		return prefs.getString("sloTicket", null);
	}

	/** The newest chatbot message id ever received for the user, 0 for none. */
	public long getChatbotLastId(final String userId) {
		return prefs.getLong("chatbotLastId." + userId, 0);
	}

	public void saveChatbotLastId(final String userId, final long id) {
		prefs.edit().putLong("chatbotLastId." + userId, id).commit();
	}
}

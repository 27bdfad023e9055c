/*
 * Parses a push-sync answer. read() collects each element of the "items" array as a notification
 * item and keeps the "syncToken" value, and callers read both after a parse that has no error.
 */
package com.lorsatix.mthink.feed.json;

import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The answer of /api/push: the notifications after the sync token, and the new token. */
public class NotificationPushResponse extends BaseParser {
	private final ArrayList<TTTalkContent.NotificationItem> items = new ArrayList<>();
	/**
	 * Stays null when the answer was an error or failed to parse, because read() never runs then.
	 */
	private String syncToken = null;

	@Override
	protected void read(final JSONObject json) throws Exception {
		final JSONArray array = json.getJSONArray("items");
		for (int i = 0; i < array.length(); i++) {
			items.add(TTTalkContent.NotificationItem.fromJson(array.getJSONObject(i)));
		}
		// optString yields an empty string when the key is absent, so a successful read never
		// leaves the token null.
		syncToken = json.optString("syncToken");
	}

	public ArrayList<TTTalkContent.NotificationItem> getItems() {
		return items;
	}

	public String getSyncToken() {
		return syncToken;
	}
}

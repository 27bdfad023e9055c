/*
 * Turns a non-error server answer into notification items: read() converts each element of the
 * "items" array into an item owned by the signed-in user, and callers then take the list or test
 * it for emptiness.
 */
package com.lorsatix.mthink.feed.json;

import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The answer of /api/notifications: the signed-in user's notifications. */
public class NotificationListResponse extends BaseParser {
	private final ArrayList<TTTalkContent.NotificationItem> items = new ArrayList<>();

	@Override
	protected void read(final JSONObject json) throws Exception {
		// getJSONArray throws when "items" is missing, and BaseParser.parse then records an error
		// with code -1 rather than leaving an empty list.
		final JSONArray array = json.getJSONArray("items");
		for (int i = 0; i < array.length(); i++) {
			items.add(TTTalkContent.NotificationItem.fromJson(array.getJSONObject(i)));
		}
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public ArrayList<TTTalkContent.NotificationItem> getItems() {
		return items;
	}
}

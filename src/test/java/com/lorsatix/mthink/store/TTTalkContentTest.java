/*
 * Exercises the TTTalkContent stores. NotificationStore lookups are scoped to the signed-in user,
 * while findById is not. FeedStore merges server feeds with a single draft. ContentStore and
 * MemberStore are filled by signing in against the stub server, and formatDate packs a time into a
 * number. signInLocally stores only a userId in AppSettings, so the notification and feed stores
 * can see a current user without any server call.
 */
package com.lorsatix.mthink.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.lorsatix.mthink.StubServer;
import com.lorsatix.mthink.feed.json.BaseParser;
import com.lorsatix.mthink.feed.json.NotificationListResponse;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.store.TTTalkContent.Feed;
import com.lorsatix.mthink.store.TTTalkContent.NotificationItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTTalkContentTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	private void signInLocally(final String userId) throws Exception {
		AppSettings.getInstance(ctx).saveLogin(new JSONObject().put("userId", userId));
	}

	/**
	 * Builds the JSON by plain concatenation with no escaping, so the arguments must not contain
	 * quotes.
	 */
	private static String item(final String pushId, final int category, final String idKey, final long regDate) {
		return "{\"pushId\":\"" + pushId + "\",\"category\":" + category + ",\"idKey\":\"" + idKey
				+ "\",\"regDate\":" + regDate + "}";
	}

	@Test
	public void notificationStoreFindsByCategoryAndKeyAndListsNewestFirst() throws Exception {
		// n9 is saved under u2 before the switch to u1, so it is stored but belongs to another
		// user.
		signInLocally("u2");
		BaseParser.parse(NotificationListResponse.class, "{\"items\":[" + item("n9", 1, "k2", 500) + "]}")
				.getItems().get(0).save(ctx);
		signInLocally("u1");
		for (final NotificationItem item : BaseParser.parse(NotificationListResponse.class,
				"{\"items\":[" + item("n1", 1, "k1", 100) + "," + item("n2", 2, "k1", 300) + "]}").getItems()) {
			item.save(ctx);
		}
		final TTTalkContent.NotificationStore store = new TTTalkContent.NotificationStore(ctx);
		// n1 matches because it has category 1 and key k1; n2 shares the key but has category 2.
		assertEquals("n1", store.findItem(1, "k1").pushId);
		assertNull(store.findItem(1, "k2")); // another user's
		final NotificationItem again = NotificationItem.fromJson(new JSONObject(item("n3", 2, "k1", 400)));
		final NotificationItem other = NotificationItem.fromJson(new JSONObject(item("n4", 3, "k1", 400)));
		// again repeats the category and key of the stored n2 (2, k1), so it is not saved; other
		// uses category 3 and has no match.
		assertFalse(again.shouldSave(ctx));
		assertTrue(other.shouldSave(ctx));
		final List<String> ids = new ArrayList<>();
		for (final NotificationItem item : store.loadItems("u1")) {
			ids.add(item.pushId);
		}
		// n2 (regDate 300) comes before n1 (100), and u2's n9 is left out.
		assertEquals(List.of("n2", "n1"), ids);
		// findById ignores the signed-in user and returns u2's item while u1 is signed in.
		assertEquals("u2", store.findById("n9").ownerId);
	}

	@Test
	public void feedStoreListsOneDraftFirstAndRemoves() throws Exception {
		signInLocally("u1");
		final TTTalkContent.FeedStore store = new TTTalkContent.FeedStore(ctx);
		final Feed server = new Feed();
		server.feedId = "1001";
		store.setFeeds(List.of(server));
		store.saveDraft("first");
		final Feed draft = store.saveDraft("second");
		final List<Feed> list = store.list();
		assertEquals(2, list.size());
		// Of the two drafts only the later one is listed, and it comes first with status 2.
		assertEquals(2, list.get(0).status);
		assertEquals("second", list.get(0).contentText);
		assertEquals(server, list.get(1));
		store.remove(draft.id);
		assertEquals(List.of(server), store.list());
		// A fresh FeedStore on the same context lists nothing, so the feeds and draft above live
		// only in this instance.
		assertTrue(new TTTalkContent.FeedStore(ctx).list().isEmpty());
		// Server feeds are removed by their feedId, in the same way drafts are removed by their
		// id.
		store.remove("1001");
		assertTrue(store.list().isEmpty());
	}

	/**
	 * Drains the cursor and closes it, so callers need not close it themselves.
	 */
	private static List<String> userIds(final Cursor cursor) {
		final List<String> ids = new ArrayList<>();
		while (cursor.moveToNext()) {
			ids.add(TTTalkContent.MemberStore.fromCursor(cursor).userId);
		}
		cursor.close();
		return ids;
	}

	@Test
	public void syncFillsLookupsAndMembers() throws Exception {
		StubServer.signIn("u1", "pw1");
		final TTTalkContent.ContentStore store = TTTalkContent.ContentStore.getInstance();
		assertEquals("Project Alpha", store.getGroup(100).name);
		// getGroup accepts the id as an int or as a String.
		assertEquals(20, store.getGroup("200").type);
		assertNull(store.getGroup(201)); // not a group of u1
		assertEquals("Ben Kim", store.getUserProfile("u2").name);
		// getChannel resolves both by key ("news") and by id ("c2").
		assertEquals("c1", store.getChannel("news").id);
		assertEquals("tech", store.getChannel("c2").key);
		final TTTalkContent.MemberStore members = new TTTalkContent.MemberStore(ctx);
		// The boolean decides whether the signed-in user u1 is included in the results.
		assertEquals(List.of("u1", "u3", "u4"), userIds(members.search("a", true)));
		assertEquals(List.of("u3", "u4"), userIds(members.search("a", false)));
		// Only members of group 201 are searched, and group 101 has no member matching "moon".
		assertEquals(List.of("u3"), userIds(members.searchInGroup(201, null, "moon")));
		assertTrue(userIds(members.searchInGroup(101, null, "moon")).isEmpty());
	}

	@Test
	public void formatDateGivesTheMinuteAsNumber() {
		final Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, and the seconds are left from the current time, which
		// does not matter because the result stops at the minute: 2024, month 3, day 05, 14:07
		// becomes 202403051407.
		calendar.set(2024, Calendar.MARCH, 5, 14, 7);
		assertEquals(202403051407L, TTTalkContent.formatDate(calendar.getTimeInMillis()));
		// A time of 0 gives 0 rather than a formatted epoch date.
		assertEquals(0, TTTalkContent.formatDate(0));
	}
}

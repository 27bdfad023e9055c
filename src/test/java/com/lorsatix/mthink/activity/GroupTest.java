/*
 * Checks the group grid, a group's menu panel, member search and leaving a group, against the stub
 * server with users u1 and u4. openGroupWithUnread and inviteMembers walk the screens a user
 * would: the grid, a group opened from a cell, then the member list shown through the panel's
 * invite entry. assertSearch then checks that a query narrows that list to one row and that
 * clearing the query brings every row back. Each test signs in first so the store holds the user's
 * groups.
 */
package com.lorsatix.mthink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatix.mthink.StubServer;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.store.TTTalkContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The group list, a group's menu panel and its member list.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
	/** Opens the group list, checks each cell's text against the stored group, and opens the first with unread feeds. */
	private static GroupActivity openGroupWithUnread(final boolean badge) {
		// An empty Intent, without a groupId, opens the list of groups.
		final GroupActivity list = Robolectric.buildActivity(GroupActivity.class, new Intent()).setup().get();
		final GridView grid = list.findViewById(R.id.group_grid);
		View opened = null;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			final TTTalkContent.Group group = (TTTalkContent.Group) grid.getAdapter().getItem(i);
			final View cell = grid.getAdapter().getView(i, null, grid);
			final String text = ((TextView) cell.findViewById(R.id.group_name)).getText().toString();
			// With badge on, a group with unread feeds shows its count after the name: name Design
			// with 3 unread gives Design(3). Without badge, or with no unread feeds, only the name
			// shows.
			assertEquals((badge && group.unreadCount > 0) ? group.name + "(" + group.unreadCount + ")" : group.name, text);
			if ((opened == null) && (group.unreadCount > 0)) {
				opened = cell;
			}
		}
		// Opens the first group with unread feeds, which the test data must contain. The click
		// only starts an intent, and the next line builds that intent into a real activity.
		opened.performClick();
		return Robolectric.buildActivity(GroupActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** Shows the group menu panel and chooses invite, which hides the panel and shows the member list. */
	private static ListView inviteMembers(final GroupActivity group) {
		final View panel = group.findViewById(R.id.group_menu_panel);
		group.findViewById(R.id.title_right_button).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		group.findViewById(R.id.btn_group_menu_03).performClick();
		// Idles a second of looper time so delayed work that hides the panel runs before the
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, panel.getVisibility());
		return group.findViewById(R.id.member_list);
	}

	private static void assertSearch(final GroupActivity group, final ListView members, final String query) {
		final int all = members.getAdapter().getCount();
		final EditText searchBox = group.findViewById(R.id.search_box);
		searchBox.setText(query);
		// The query must narrow the list to a single member, and clearing it must restore the full
		// count.
		assertEquals(1, members.getAdapter().getCount());
		searchBox.setText("");
		assertEquals(all, members.getAdapter().getCount());
		// More than one member, so the one-row result really comes from filtering.
		assertTrue(all > 1);
	}

	@Test
	public void groupListShowsUnreadCountsAndOpensAGroupWhoseMembersFilter() throws Exception {
		StubServer.signIn("u1", "pw1");
		final GroupActivity group = openGroupWithUnread(true);
		final ListView members = inviteMembers(group);
		assertSearch(group, members, "ben");
	}

	@Test
	public void withoutBadgeNoCountsAndWithoutMemberSearchTheStoreIsQueried() throws Exception {
		StubServer.signIn("u4", "pw4");
		final GroupActivity group = openGroupWithUnread(false);
		final ListView members = inviteMembers(group);
		// Waits until the member list has no footer views before searching it.
		StubServer.await(() -> members.getFooterViewsCount() == 0);
		assertSearch(group, members, "park");
	}

	@Test
	public void favouriteIsKeptAndWithdrawLeavesAndClosesTheGroup() throws Exception {
		StubServer.signIn("u4", "pw4");
		// The controller is kept so the grid can be paused while the group is open and resumed
		// afterwards.
		final ActivityController<GroupActivity> list = Robolectric.buildActivity(GroupActivity.class, new Intent()).setup();
		final GridView grid = (GridView) list.get().findViewById(R.id.group_grid);
		assertTrue(groupIds(grid).contains(101));
		list.pause();
		final GroupActivity group = Robolectric.buildActivity(GroupActivity.class,
				new Intent().putExtra("groupId", 101)).setup().get();
		final TTTalkContent.ContentStore store = TTTalkContent.ContentStore.getInstance();
		// Only a change of the flag is checked, so the test holds whichever state the data starts
		// in.
		final boolean favorite = store.getGroup(101).favorite;
		group.findViewById(R.id.btn_group_menu_01).performClick();
		StubServer.await(() -> store.getGroup(101).favorite != favorite);
		// Menu entry 04 leaves the group once the dialog's positive button confirms it.
		group.findViewById(R.id.btn_group_menu_04).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Leaving finishes the group screen and drops group 101 from the store.
		StubServer.await(group::isFinishing);
		assertNull(store.getGroup(101));
		// the grid shown again no longer lists the group left
		list.resume();
		assertFalse(groupIds(grid).contains(101));
	}

	/**
	 * Lists the group ids of the grid's cells in order, read from the adapter's items.
	 */
	private static List<Integer> groupIds(final GridView grid) {
		final ArrayList<Integer> ids = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			ids.add(((TTTalkContent.Group) grid.getAdapter().getItem(i)).groupId);
		}
		return ids;
	}
}

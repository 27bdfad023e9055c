/*
 * Runs TTTalkMainActivity under Robolectric after a StubServer sign-in, then clicks side-menu rows
 * by their text and checks what each click did. A click either changes the feed fragment's filter
 * or starts an activity, which is read back from the shadow's queue of started intents. start sets
 * the shared `main` field that select and nextStarted read, so every test calls start first.
 * Expected values such as the unread count are fetched from the stub with StubServer.request
 * instead of being fixed numbers.
 */
package com.lorsatix.mthink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;

import com.lorsatix.mthink.StubServer;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.session.AppSession;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The main screen and its side menu, through MenuView and TTTalkMainMenuListener.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Set by start and used by select and nextStarted.
	 */
	private TTTalkMainActivity main;

	/**
	 * setup() takes the activity through create, start and resume. The test then waits until the
	 * menu adapter has more than 12 rows, so select does not search a menu that is only partly
	 * filled.
	 */
	private TTTalkMainActivity start(final String userId, final String password) throws Exception {
		StubServer.signIn(userId, password);
		main = Robolectric.buildActivity(TTTalkMainActivity.class).setup().get();
		StubServer.await(() -> main.menuView.getCount() > 12);
		return main;
	}

	/**
	 * Clicks the first row whose text starts with the prefix, so a short prefix picks the earliest
	 * row that matches. The cast assumes every item is a String. If no row matches, the
	 * AssertionError names the prefix.
	 */
	private void select(final String text) {
		for (int i = 0; i < main.menuView.getCount(); i++) {
			if (((String) main.menuView.getItemAtPosition(i)).startsWith(text)) {
				main.menuView.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no menu row " + text);
	}

	/**
	 * Each call takes one intent off the queue. It returns the class name of an explicit intent,
	 * the data string of an implicit one (such as a browser URL), or null if nothing was started.
	 */
	private String nextStarted() {
		final Intent next = shadowOf(main).getNextStartedActivity();
		return (next == null) ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
	}

	@Test
	public void unreadMenuReloadsTheFeedWithUnreadFeedsAndSettingsOpensSettings() throws Exception {
		start("u1", "pw1");
		final FeedFragment feed = (FeedFragment) main.pagerAdapter.getItem(main.getTabPosition(0));
		// The expected size is the length of the stub's own list for filter=2, queried directly.
		final int unread = new JSONObject(StubServer.request("/api/feeds?userId=u1&filter=2", null)).getJSONArray("list").length();
		select("Unread");
		assertEquals(2, feed.getFilter());
		StubServer.await(() -> feed.feeds.size() == unread);
		for (final TTTalkContent.Feed item : feed.feeds) {
			assertFalse(item.read);
		}
		select("Settings");
		assertEquals(SettingsActivity.class.getName(), nextStarted());
	}

	@Test
	public void linksChannelsAndLogoutRouteByType() throws Exception {
		start("u1", "pw1");
		select("Notices");
		assertEquals(NoticeActivity.class.getName(), nextStarted());
		final TTTalkContent.Channel news = TTTalkContent.ContentStore.getInstance().getChannel("c1");
		// The drawer opens without animation, so the only slide the test waits for is the later
		// close.
		main.drawer.openDrawer(GravityCompat.START, false);
		select(news.name);
		// A channel of this kind refilters the first tab's feed instead of starting an activity.
		assertEquals(5, ((FeedFragment) main.pagerAdapter.getItem(0)).getFilter());
		assertNull(nextStarted());
		// The task posted 350 ms later closes the drawer; its slide ends as the host scrolls it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
		// After the delayed close, a further second of idling and an explicit computeScroll let
		// the drawer finish its slide before the looper is drained.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.drawer.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.drawer.isDrawerOpen(GravityCompat.START));
		select(TTTalkContent.ContentStore.getInstance().getChannel("c3").name);
		final Intent events = shadowOf(main).getNextStartedActivity();
		assertEquals(ChannelActivity.class.getName(), events.getComponent().getClassName());
		// A channel's feed screen offers no write buttons.
		assertEquals(View.GONE, Robolectric.buildActivity(ChannelActivity.class, events).setup().get()
				.findViewById(R.id.feed_write_buttons).getVisibility());

		// Every configured menu is clicked by its title. Types 30, 40 and 999 check the intent
		// they start. Other types are clicked and their intent is dropped, which keeps it out of
		// later checks.
		final org.json.JSONArray menus = TTTalkContent.ContentStore.getInstance().getMenus();
		for (int i = 0; i < menus.length(); i++) {
			final JSONObject menu = menus.getJSONObject(i);
			select(menu.getString("title"));
			final Intent next = shadowOf(main).getNextStartedActivity();
			switch (menu.getInt("linkType")) {
				case 30:
					assertEquals(menu.getString("linkText"), next.getDataString());
					break;
				case 40:
					// No such application here: its fallback page opens in the browser.
					assertEquals(menu.getString("fallbackUrl"), next.getDataString());
					break;
				case 999:
					assertEquals(NoticeActivity.class.getName(), next.getComponent().getClassName());
					break;
				default:
					break;
			}
		}

		// The single log-on link opens its page once the server answers.
		StubServer.await(() -> {
			// Each poll takes one intent and discards it unless its EXTRA_URL starts with
			// SLO_SCHEME. String.valueOf turns a missing extra into "null", so startsWith never
			// sees null.
			final Intent next = shadowOf(main).getNextStartedActivity();
			return (next != null) && String.valueOf(next.getStringExtra(TTTalkWebview.EXTRA_URL)).startsWith(TTTalkWebview.SLO_SCHEME);
		});
		select("Log out");
		// Cancelling the confirmation must start nothing and leave the session signed in.
		// Confirming it must start LoginActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StubServer.await(() -> true);
		assertNull(nextStarted());
		assertTrue(AppSession.session.isSignedIn());
		select("Log out");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StubServer.await(() -> true);
		assertEquals(LoginActivity.class.getName(), nextStarted());
	}

	@Test
	public void linksThatNoAppOpensLeaveTheMainScreenRunning() throws Exception {
		start("u1", "pw1");
		// Nothing here opens a page: the application link's fallback and the browser link both fail.
		shadowOf(main.getApplication()).checkActivities(true);
		select("Mail app");
		select("Help desk");
		assertNull(nextStarted());
		assertFalse(main.isFinishing());
	}

	@Test
	public void restrictedLogoutDoesNothingAndBackAsksOnceBeforeExit() throws Exception {
		// For this user the logout row shows no dialog at all.
		start("u5", "pw5");
		select("Log out");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		main.onBackPressed();
		final AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(exit);
		// A second back press while the exit dialog is showing must not create another dialog.
		main.onBackPressed();
		assertSame(exit, ShadowAlertDialog.getLatestAlertDialog());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StubServer.await(() -> true);
		assertFalse(main.isFinishing());
		// After the first dialog is cancelled, back builds a new dialog, and confirming that one
		// finishes the activity.
		main.onBackPressed();
		final AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(exit, again);
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StubServer.await(() -> true);
		assertTrue(main.isFinishing());
	}
}

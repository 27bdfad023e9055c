/*
 * Checks the main screen's feed page and the compose screen against the stub server's data.
 * startMain opens the main activity and takes the feed fragment of its first tab. screen holds
 * whichever activity is being driven, either main or a GroupActivity. compose reads that
 * activity's top fragment, so a test must set screen before calling compose. Dialogs and posted
 * results are reached by idling the main looper or through StubServer.await.
 */
package com.lorsatix.mthink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.JsonReader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorsatix.mthink.StubServer;
import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.feed.json.FeedResponseParser;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.ItemComposeEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The feed page of the main screen, its new feed button and the compose screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {
	/**
	 * Kept so a test can pause and resume the main activity to make the feed page load again.
	 */
	private ActivityController<TTTalkMainActivity> controller;
	private TTTalkMainActivity main;
	private FragmentActivity screen;

	private FeedFragment startMain() {
		controller = Robolectric.buildActivity(TTTalkMainActivity.class).setup();
		main = controller.get();
		screen = main;
		// getTabPosition maps tab 0 to its pager position, and the pager adapter hands back that
		// page's fragment.
		return (FeedFragment) main.pagerAdapter.getItem(main.getTabPosition(0));
	}

	private static ArrayList<String> ids(final ArrayList<TTTalkContent.Feed> feeds) {
		final ArrayList<String> ids = new ArrayList<String>();
		for (final TTTalkContent.Feed feed : feeds) {
			ids.add(feed.feedId);
		}
		return ids;
	}

	private static String text(final View row, final int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The screen's top fragment: the compose screen while it is open. */
	private Fragment compose() {
		return screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	@Test
	public void feedPageShowsTheServersFeedsAsTheParserBuildsThem() throws Exception {
		StubServer.signIn("u1", "pw1");
		final FeedFragment feed = startMain();
		final FeedResponseParser parser = new FeedResponseParser();
		// Parses the feed list the page asks for with the app's own parser, so the expected ids
		// and their order come from the server's answer as the app reads it.
		parser.parseFeedList(new JsonReader(new StringReader(StubServer.request("/api/feeds?userId=u1&filter=0", null))));
		// Compares id lists in order rather than feed objects, waiting until the page's load has
		// landed.
		StubServer.await(() -> ids(feed.feeds).equals(ids(parser.getFeeds())));

		final ListView list = feed.rootView.findViewById(R.id.feed_list);
		// The row of feed 1005 is built straight from the adapter, wherever that feed sits in the
		// list.
		final View shared = list.getAdapter().getView(ids(feed.feeds).indexOf("1005"), null, list);
		assertEquals("Cara Moon", text(shared, R.id.feed_owner_name));
		assertEquals("Shared from Company News", text(shared, R.id.feed_share));
		assertEquals("Results are up this quarter.", text(shared, R.id.feed_content));

		// A feed its writer deleted leaves the list through its dialog.
		final int deleted = ids(feed.feeds).indexOf("1006");
		// Clicking the deleted feed opens a dialog, and its negative button removes the feed from
		// the list.
		list.performItemClick(null, deleted, deleted);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one feed fewer than the parsed list: only 1006 is gone.
		assertEquals(parser.getFeeds().size() - 1, feed.feeds.size());
		assertEquals(-1, ids(feed.feeds).indexOf("1006"));

		// Channel feeds are in "all" only while the setting is on: back on the main screen the
		// feed loads again with it, and the removed feed stays out.
		assertEquals(-1, ids(feed.feeds).indexOf("1003"));
		UserSettings.getInstance(TTTalkApplication.context).setFeedShowAllWithChannel(true);
		final ArrayList<TTTalkContent.Feed> before = feed.feeds;
		// Pausing and resuming makes the page load again. The wait relies on the reload putting a
		// new list object in feeds, compared by reference with before.
		controller.pause().resume();
		StubServer.await(() -> feed.feeds != before);
		assertTrue(ids(feed.feeds).containsAll(Arrays.asList("1003", "1004", "1011")));
		assertEquals(-1, ids(feed.feeds).indexOf("1006"));
	}

	@Test
	public void withADraftNewFeedAsksAndCancelRemovesTheDraftAndOpensCompose() throws Exception {
		StubServer.signIn("u1", "pw1");
		final TTTalkContent.FeedStore store = new TTTalkContent.FeedStore(TTTalkApplication.context);
		store.saveDraft("Half a thought");
		startMain();
		// With a saved draft, the floating button asks first. The negative button throws the draft
		// away, leaving the store empty, and still opens an empty compose screen.
		main.fab.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(store.list().isEmpty());
		assertTrue(compose() instanceof EventEditFragment);
		assertEquals("", ((EditText) compose().getView().findViewById(R.id.compose_content)).getText().toString());
	}

	@Test
	public void composeKeepsUnpostedTextAsDraftAndPostsItToTheGroupWithThePickedDate() throws Exception {
		StubServer.signIn("u3", "pw3");
		// Design Team (201) has no feeds before this test posts one: new feed works on an empty list.
		screen = Robolectric.buildActivity(GroupActivity.class,
				new Intent(TTTalkApplication.context, GroupActivity.class).putExtra("groupId", 201)).setup().get();
		// In GroupActivity the fragment at android.R.id.content is the group's FeedFragment, and
		// the compose screen takes its place there while open.
		final FeedFragment feed = (FeedFragment) compose();
		final View newFeed = feed.rootView.findViewById(R.id.new_feed_button);
		// No draft exists yet, so no dialog comes up and compose opens at once.
		newFeed.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The server refuses an empty feed, and the user sees why.
		compose().getView().findViewById(R.id.title_right_button).performClick();
		// The title's right button posts, and this toast text is what comes back for empty
		// content.
		StubServer.await(() -> "content is empty".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) compose().getView().findViewById(R.id.compose_content)).setText("Lunch at noon");
		// The left button leaves compose with the text unposted. The wait is for a first feed row
		// with status 2, which the final check tells apart from the posted feed.
		compose().getView().findViewById(R.id.title_left_button).performClick();
		StubServer.await(() -> !feed.feeds.isEmpty() && feed.feeds.get(0).status == 2);

		newFeed.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A draft now exists, so the dialog comes up again, and its positive button reopens
		// compose with the draft's text.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final View view = compose().getView();
		assertEquals("Lunch at noon", ((EditText) view.findViewById(R.id.compose_content)).getText().toString());

		// A later date keeps the schedule's time of day.
		final ItemComposeEvent event = view.findViewById(R.id.compose_event);
		final Calendar start = Calendar.getInstance();
		start.setTimeInMillis(event.startMillis);
		final int year = start.get(Calendar.YEAR) + 1;
		event.performClick();
		// The date dialog's content holds a layout whose first child is the DatePicker; the test
		// confirms by clicking the second view of its second child.
		final ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		((DatePicker) picker.getChildAt(0)).updateDate(year, 5, 15);
		((ViewGroup) picker.getChildAt(1)).getChildAt(1).performClick();
		// Calendar.set(year, month, day) keeps the time of day, and month 5 is June because
		// Calendar counts months from 0. A schedule at 09:30 is therefore expected at 09:30 on 15
		// June of the next year.
		start.set(year, 5, 15);
		assertEquals(start.getTimeInMillis(), event.startMillis);

		view.findViewById(R.id.title_right_button).performClick();
		// Posting closes compose, so the group's feed fragment is on top again, and the posted
		// feed, no longer status 2, leads the list.
		StubServer.await(() -> compose() == feed && !feed.feeds.isEmpty() && "Lunch at noon".equals(feed.feeds.get(0).contentText)
				&& feed.feeds.get(0).status != 2);
		// The posted feed keeps the start date picked above.
		assertEquals(event.startMillis, feed.feeds.get(0).startDate);
	}
}

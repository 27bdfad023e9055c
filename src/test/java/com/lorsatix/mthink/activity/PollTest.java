/*
 * Goes from the poll list, to the first poll's option dialog, to the voter list of its first
 * option, and back again. The poll, its options and the voter names are all fetched from
 * StubServer, so every assertion follows the stub's data. The options appear in an ActionDialog
 * over PollDetailActivity, and picking an option pushes PollVoterListFragment into that activity's
 * container.
 */
package com.lorsatix.mthink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatix.mthink.StubServer;
import com.lorsatix.mthink.hit.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The poll list, a poll's options and an option's voters.
 */
@RunWith(RobolectricTestRunner.class)
public class PollTest {
	@Test
	public void optionVotersAndCancel() throws Exception {
		StubServer.signIn("u3", "pw3");
		final PollActivity polls = Robolectric.buildActivity(PollActivity.class, new Intent()).setup().get();
		final ListView list = polls.findViewById(R.id.poll_list);
		StubServer.await(() -> list.getAdapter().getCount() > 0);
		// The list adapter's first item is expected to equal the title of the stub's first poll.
		final JSONObject poll = new JSONObject(StubServer.request("/api/polls?userId=u3", null)).getJSONArray("list").getJSONObject(0);
		assertEquals(poll.getString("title"), list.getAdapter().getItem(0));

		list.performItemClick(null, 0, 0);
		final PollDetailActivity detail = Robolectric.buildActivity(PollDetailActivity.class,
				shadowOf(polls).getNextStartedActivity()).setup().get();
		// PollDetailActivity shows its options in a dialog, so the test waits until the latest
		// dialog is an ActionDialog.
		StubServer.await(() -> ShadowDialog.getLatestDialog() instanceof ActionDialog);
		final ActionDialog dialog = (ActionDialog) ShadowDialog.getLatestDialog();
		// The option list is the only child the test reads from the dialog's content frame.
		final ListView options = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		final JSONObject option = poll.getJSONArray("options").getJSONObject(0);
		// An option row reads "title (count)". For example, an option titled Yes with 4 votes
		// shows as "Yes (4)".
		assertEquals(option.getString("title") + " (" + option.getInt("count") + ")", options.getAdapter().getItem(0));

		// Picking the option pushes its voter list, titled with the option.
		options.performItemClick(null, 0, 0);
		// Idling runs the fragment transaction that the click posted, so the voter fragment can be
		// found in the container.
		shadowOf(Looper.getMainLooper()).idle();
		final PollVoterListFragment voters = (PollVoterListFragment) detail.getSupportFragmentManager()
				.findFragmentById(R.id.poll_detail_container);
		StubServer.await(() -> voters.adapter.getCount() > 0);
		assertEquals(option.getString("title"),
				((TextView) voters.getView().findViewById(R.id.title_title_text)).getText().toString());
		// Voter names are compared in order against the stub's list for this poll and option.
		final JSONArray names = new JSONObject(StubServer.request("/api/poll/voters?userId=u3&pollId=" + poll.getInt("id")
				+ "&optionId=" + option.getInt("id"), null)).getJSONArray("list");
		assertEquals(names.length(), voters.adapter.getCount());
		for (int i = 0; i < names.length(); i++) {
			assertEquals(names.getJSONObject(i).getString("name"), voters.adapter.getItem(i));
		}

		// Back from the voters shows the options again; cancelling them leaves the poll screen.
		voters.getView().findViewById(R.id.title_left_button).performClick();
		// The title bar's back button removes the voters but leaves the option dialog showing.
		// Cancelling the dialog then finishes the detail activity once the looper is idle.
		assertTrue(dialog.isShowing());
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(detail.isFinishing());
	}
}

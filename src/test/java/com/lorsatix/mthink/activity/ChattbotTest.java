/*
 * Checks that deleting a chat message through its long-press popup removes it from the screen and
 * from the stored messages. It also checks that starting the chat screen again does not bring the
 * message back from the server. Each start waits until its chatRequest no longer runs before
 * reading messages.
 */
package com.lorsatix.mthink.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.lorsatix.mthink.StubServer;
import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.store.TTTalkContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChattbotTest {
	/**
	 * Maps messages to their ids in list order, so expected and actual lists compare by id.
	 */
	private static List<Long> ids(final List<TTTalkContent.ChatMessage> messages) {
		final ArrayList<Long> ids = new ArrayList<>();
		for (final TTTalkContent.ChatMessage message : messages) {
			ids.add(message.id);
		}
		return ids;
	}

	@Test
	public void deletingThroughThePopupRemovesTheMessageAndOnlyNewerOnesAreFetchedAgain() throws Exception {
		StubServer.signIn("u1", "pw1");
		final ChattbotActivity first = Robolectric.buildActivity(ChattbotActivity.class).setup().get();
		StubServer.await(() -> !first.chatRequest.isRunning());
		// The stub server's data for u1 gives messages 1, 2, 4 and 5, in this order.
		assertEquals(List.of(1L, 2L, 4L, 5L), ids(first.messages));

		// long press on the oldest message, then "Delete" in the popup
		final ListView list = first.findViewById(R.id.chattbot_list);
		list.getOnItemLongClickListener().onItemLongClick(list, first.adapter.getView(0, null, list), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(List.of(2L, 4L, 5L), ids(first.messages));
		assertEquals(3, list.getAdapter().getCount());
		// ChatMessage.load reads the stored messages for u1, which must match the screen after the
		// delete.
		assertEquals(List.of(2L, 4L, 5L), ids(TTTalkContent.ChatMessage.load(TTTalkApplication.context, "u1")));

		// a second start asks only for messages after the last kept one: the deleted one stays gone
		final ChattbotActivity second = Robolectric.buildActivity(ChattbotActivity.class).setup().get();
		StubServer.await(() -> !second.chatRequest.isRunning());
		assertEquals(List.of(2L, 4L, 5L), ids(second.messages));
		assertEquals(List.of(2L, 4L, 5L), ids(TTTalkContent.ChatMessage.load(TTTalkApplication.context, "u1")));

		// the newest deleted stays gone too
		final ListView secondList = second.findViewById(R.id.chattbot_list);
		// Row 2 is message 5, newer than the last kept message 4. The third start therefore checks
		// that the deletion is not undone when newer messages are fetched.
		secondList.getOnItemLongClickListener().onItemLongClick(secondList, second.adapter.getView(2, null, secondList), 2, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		final ChattbotActivity third = Robolectric.buildActivity(ChattbotActivity.class).setup().get();
		StubServer.await(() -> !third.chatRequest.isRunning());
		assertEquals(List.of(2L, 4L), ids(third.messages));
	}
}

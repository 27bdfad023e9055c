/*
 * Checks that the channel screen's edit mode saves a reordered channel list and that the main
 * screen's menu follows it, and how ChannelOrderStore sorts channels against an order. Both tests
 * first sign in as u1 against the stub server, so the content store holds that user's channels.
 */
package com.lorsatix.mthink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.lorsatix.mthink.StubServer;
import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.ChannelOrderStore;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.store.TTTalkContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The channel list's edit mode and the saved channel order.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
	/**
	 * Returns the index of the first menu row whose text starts with the given text. Rows are cast
	 * to String, and a missing row fails the test.
	 */
	private static int row(final TTTalkMainActivity main, final String text) {
		for (int i = 0; i < main.menuView.getCount(); i++) {
			if (((String) main.menuView.getItemAtPosition(i)).startsWith(text)) {
				return i;
			}
		}
		throw new AssertionError("no menu row " + text);
	}

	@Test
	public void movingAChannelAndLeavingEditModeSavesTheOrderTheDrawerShows() throws Exception {
		StubServer.signIn("u1", "pw1");
		final ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		final ChannelListFragment list = (ChannelListFragment) activity.getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		final TTTalkContent.Channel first = list.channels.get(0);
		final TTTalkContent.Channel second = list.channels.get(1);
		// The title's right button toggles edit mode. Moving row 0 down and toggling again should
		// leave the first two channels swapped and saved.
		activity.findViewById(R.id.title_right_button).performClick();
		assertTrue(list.editing);
		final ListView channels = activity.findViewById(R.id.channel_list);
		channels.getAdapter().getView(0, null, channels).findViewById(R.id.channel_down).performClick();
		activity.findViewById(R.id.title_right_button).performClick();
		assertFalse(list.editing);

		// A new ChannelOrderStore reads the saved order back, so this checks what was stored
		// rather than what the fragment holds.
		final List<TTTalkContent.Channel> saved = new ChannelOrderStore(activity)
				.sort(TTTalkContent.ContentStore.getInstance().getChannels());
		assertEquals(Arrays.asList(second.id, first.id), Arrays.asList(saved.get(0).id, saved.get(1).id));
		final TTTalkMainActivity main = Robolectric.buildActivity(TTTalkMainActivity.class).setup().get();
		// Waits until the menu has more than 12 rows before looking up the channel names in it.
		StubServer.await(() -> main.menuView.getCount() > 12);
		assertTrue(row(main, second.name) < row(main, first.name));
	}

	@Test
	public void channelsOutsideTheOrderComeLastAndOnlyASavedOrderIsReadBack() throws Exception {
		StubServer.signIn("u1", "pw1");
		final ArrayList<TTTalkContent.Channel> all = TTTalkContent.ContentStore.getInstance().getChannels();
		final ChannelOrderStore store = new ChannelOrderStore(TTTalkApplication.context);
		store.setOrder(Arrays.asList(all.get(2), all.get(0)));
		// Channels named in the order come first, in its sequence, and the rest keep their
		// original order: order [2, 0] over [0, 1, 2, 3] gives [2, 0, 1, 3].
		assertEquals(Arrays.asList(all.get(2), all.get(0), all.get(1), all.get(3)), store.sort(all));
		// A fresh store returns the list unchanged, so the test expects setOrder alone not to be
		// read back by another instance.
		assertEquals(all, new ChannelOrderStore(TTTalkApplication.context).sort(all));
	}
}

/*
 * Parses the same feed JSON with FeedResponseParser's streaming path and its org.json path, and
 * applies every assertion to both results. Recipient names, channel ids and owner names come from
 * the signed-in user's lookups, so sign-in runs before each test. The tests cover dropping the
 * owner from recipients, dropping places, and taking share details from an embedded source feed.
 */
package com.lorsatix.mthink.feed.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.JsonReader;

import com.lorsatix.mthink.StubServer;
import com.lorsatix.mthink.store.TTTalkContent.Feed;
import com.lorsatix.mthink.store.TTTalkContent.FeedRecipient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules both public paths of FeedResponseParser rest on, with the signed-in user's lookups.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedResponseParserTest {
	/**
	 * The parser's lookups use the signed-in user, so u1 must be signed in before any parse.
	 */
	@Before
	public void signIn() throws Exception {
		StubServer.signIn("u1", "pw1");
	}

	/** The feeds of {"list":[items]} (' for ") by the streaming path, then by the org.json path. */
	private static List<ArrayList<Feed>> both(final String items) {
		// Single quotes become double quotes, so {'a':1} becomes {"a":1}. Each parser gets a fresh
		// instance, and the streaming result comes first in the list.
		final String json = "{\"list\":[" + items.replace('\'', '"') + "]}";
		final FeedResponseParser streaming = new FeedResponseParser();
		streaming.parseFeedList(new JsonReader(new StringReader(json)));
		final FeedResponseParser tree = new FeedResponseParser();
		tree.parse(json);
		return Arrays.asList(streaming.getFeeds(), tree.getFeeds());
	}

	/** A share by u3 whose embedded source is `source` (' for "). */
	private static String share(final String source) {
		// The source is quoted as a JSON string, so it arrives as the text of feedContent and not
		// as a nested object.
		return "{'feedType':3,'feedId':'S','regUserId':'u3','feedContent':" + JSONObject.quote(source.replace('\'', '"')) + "}";
	}

	@Test
	public void ownerIsDroppedFromTheRecipientsOfUserFeedsAndShares() {
		// The recipients are u2, the owner u1, and group 100. For feed types 1 and 3, two
		// recipients must remain after u1 is dropped, with names taken from local data.
		final String recipients = "'feedShareList':[{'shareType':'U','userGrpId':'u2'},{'shareType':'U','userGrpId':'u1'},"
				+ "{'shareType':'G','userGrpId':'100'}]";
		for (final ArrayList<Feed> feeds : both("{'feedType':1,'regUserId':'u1'," + recipients + "},"
				+ "{'feedType':3,'regUserId':'u1'," + recipients + "}")) {
			assertEquals(2, feeds.size());
			for (final Feed feed : feeds) {
				final List<FeedRecipient> kept = feed.recipients;
				assertEquals(2, kept.size());
				assertEquals("Ben Kim", kept.get(0).name);
				assertEquals("Project Alpha", kept.get(1).name);
			}
		}
	}

	@Test
	public void invalidPlacesAndChannelPlacesAreDropped() {
		final String place = "'files':[{'contentType':50,'fileId':'p'},{'contentType':10,'fileId':'f'}]";
		for (final ArrayList<Feed> feeds : both(
				"{'feedType':1,'regUserId':'u2','gpsInfo':{'latitude':37.5,'longitude':126.9}," + place + "},"
				+ "{'feedType':1,'regUserId':'u2','gpsInfo':{'latitude':0,'longitude':126.9}," + place + "},"
				+ "{'feedType':2,'chnlId':'c1','gpsInfo':{'latitude':37.5,'longitude':126.9}," + place + "}")) {
			assertEquals(37.5, feeds.get(0).getPlace().latitude, 0);
			assertNull(feeds.get(1).getPlace());
			assertNull(feeds.get(2).getPlace());
			// On the channel feed only one of the two file entries remains.
			assertEquals(1, feeds.get(2).getFiles().size());
		}
	}

	/** A local channel or profile gives the share's owner (the channel by its key gives its id), else the source's own fields. */
	@Test
	public void shareInfoComesFromTheSourceWithLocalNamesFirstAndABadSourceLeavesNone() {
		for (final ArrayList<Feed> feeds : both(share("{'feedType':1,'feedId':'A','regUserId':'u2','feedContent':'Hi #all'}")
				+ "," + share("{'feedType':2,'feedId':'B','chnlId':'news','regUserName':'Wire','htmlYn':1,'feedContent':'<b>News</b>'}")
				+ "," + share("{'feedType':2,'feedId':'C','chnlId':'c9','regUserName':'Far away'}")
				+ "," + "{'feedType':3,'feedId':'D','regUserId':'u3','feedContent':'{not json'}")) {
			// A: owner u2 with the local profile name, share type 0. B: source channel key news
			// maps to local id c1, and the HTML text becomes plain. C: unknown channel c9 keeps
			// the source's own name, with null text. D: unparsable content leaves no share id, but
			// the feed itself is kept.
			assertEquals(Arrays.asList("A", "0", "u2", "Ben Kim", "Hi #all"), info(feeds.get(0)));
			assertEquals(Arrays.asList("B", "1", "c1", "Company News", "News"), info(feeds.get(1)));
			assertEquals(Arrays.asList("C", "1", "c9", "Far away", null), info(feeds.get(2)));
			assertEquals("D", feeds.get(3).feedId);
			assertNull(feeds.get(3).shareFeedId);
		}
	}

	/**
	 * String.valueOf lets shareType be compared as "0" or "1" next to the string fields.
	 */
	private static List<String> info(final Feed feed) {
		return Arrays.asList(feed.shareFeedId, String.valueOf(feed.shareType), feed.shareOwnerId, feed.shareOwnerName,
				feed.contentText);
	}
}

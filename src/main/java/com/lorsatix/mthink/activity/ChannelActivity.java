/*
 * Starts either the channel list or one channel's feed, depending on the intent's extras: type 1
 * picks the list, and any other type picks the feed of the "key" extra. open and openWithType
 * build those two intents. Both fragments report back here: a back press finishes the activity,
 * and a write request opens the feed's compose screen.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * One channel's feed, or (type 1) the list of all channels.
 */
public class ChannelActivity extends FragmentActivity implements FeedFragment.FeedFragmentListener,
		ChannelListFragment.ChannelListFragmentListener {

	public static void open(final Activity activity, final String key) {
		activity.startActivity(new Intent(activity, ChannelActivity.class).putExtra("key", key));
	}

	public static void openWithType(final Activity activity, final int type) {
		activity.startActivity(new Intent(activity, ChannelActivity.class).putExtra("type", type));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fragments are added only on first creation; after a restore the fragment manager brings
		// back the one already shown, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			if (getIntent().getIntExtra("type", 0) == 1) {
				final ChannelListFragment list = new ChannelListFragment();
				list.listener = this;
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
			} else {
				// Filter 5 with group id 0 makes a channel feed; with no "key" extra the channel
				// stays unset.
				final FeedFragment feed = FeedFragment.newInstance(5, 0, getIntent().getStringExtra("key"));
				feed.setListener(this);
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commit();
			}
		}
	}

	@Override
	public void onBack(final ChannelListFragment fr) {
		finish();
	}

	@Override
	public void onBack(final FeedFragment fr) {
		finish();
	}

	@Override
	public void onWriteFeed(final FeedFragment fr, final String feedId) {
		// The feed id goes unused: startNewFeed opens the compose screen over this activity, with
		// the saved draft if there is one.
		fr.startNewFeed();
	}

	// A channel feed has no group menu.
	@Override
	public void onFavoriteMenu(final FeedFragment fr, final String feedId) {
	}

	@Override
	public void onNotificationMenu(final FeedFragment fr, final String feedId) {
	}

	@Override
	public void onInviteMenu(final FeedFragment fr, final String feedId) {
	}

	@Override
	public void onWithdrawMenu(final FeedFragment fr, final String feedId) {
	}

	@Override
	public void onChangeMenu(final FeedFragment fr, final String feedId) {
	}
}

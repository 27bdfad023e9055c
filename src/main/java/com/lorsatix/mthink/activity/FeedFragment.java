package com.lorsatix.mthink.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.ListViewAdapter;
import com.lorsatix.mthink.util.HttpRequest;

import java.util.ArrayList;

/**
 * The feed page (view type 0): the feeds of a filter, a channel or a group from the server, behind
 * the user's draft. A group or channel feed has the title bar and the write buttons; a group feed
 * also has the group menu panel, which its activity shows and hides.
 */
public class FeedFragment extends MenuModel implements ListViewAdapter.ListViewEventListener,
		AdapterView.OnItemClickListener {
	public interface FeedFragmentListener {
		void onWriteFeed(FeedFragment fr, String feedId);

		void onBack(FeedFragment fr);

		void onFavoriteMenu(FeedFragment fr, String feedId);

		void onNotificationMenu(FeedFragment fr, String feedId);

		void onInviteMenu(FeedFragment fr, String feedId);

		void onWithdrawMenu(FeedFragment fr, String feedId);

		void onChangeMenu(FeedFragment fr, String feedId);
	}

	FeedFragmentListener listener;
	/** The group id (as text) of a group feed, the channel key of a channel feed, else null. */
	String feedId;
	ArrayList<TTTalkContent.Feed> feeds = new ArrayList<TTTalkContent.Feed>();
	View rootView;
	Context context;
	TTTalkContent.FeedStore feedStore;
	String selectedFeedId;
	private int filter;
	private int groupId;
	private TTTalkContent.Channel channel;
	private ListViewAdapter adapter;
	private HttpRequest feedRequest;

	public static FeedFragment newInstance(final int filter, final int groupId, final String channelKey) {
		final FeedFragment fragment = new FeedFragment();
		fragment.filter = filter;
		fragment.groupId = groupId;
		fragment.feedId = (groupId != 0) ? String.valueOf(groupId) : channelKey;
		if (channelKey != null) {
			fragment.setChannel(TTTalkContent.ContentStore.getInstance().getChannel(channelKey));
		}
		return fragment;
	}

	@Override
	public int getViewType() {
		return 0;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		context = getActivity();
		feedStore = new TTTalkContent.FeedStore(context);
		rootView = inflater.inflate(R.layout.feed_fragment, container, false);
		final FeedButtonClickListener buttonListener = new FeedButtonClickListener(this);
		final int[] buttonIds = { R.id.title_left_button, R.id.new_feed_button, R.id.write_feed_button,
				R.id.btn_group_menu_01, R.id.btn_group_menu_02, R.id.btn_group_menu_03, R.id.btn_group_menu_04,
				R.id.btn_group_menu_05 };
		// The group menu buttons carry their action as tags: 8 favourite, 1 notifications, 3 invite,
		// 4 withdraw, 5 change group.
		final int[] menuTags = { 8, 1, 3, 4, 5 };
		for (int i = 0; i < buttonIds.length; i++) {
			final View button = rootView.findViewById(buttonIds[i]);
			button.setOnClickListener(buttonListener);
			if (i >= 3) {
				button.setTag(Integer.valueOf(menuTags[i - 3]));
			}
		}

		// In the main screen the activity has its own title bar and new feed button.
		final TTTalkContent.Group group = TTTalkContent.ContentStore.getInstance().getGroup(groupId);
		rootView.findViewById(R.id.feed_header).setVisibility(
				(groupId != 0 || channel != null) ? View.VISIBLE : View.GONE);
		rootView.findViewById(R.id.title_right_button).setVisibility((groupId != 0) ? View.VISIBLE : View.GONE);
		// As the main screen hides its new feed button in channel mode, a channel's feed has no write buttons.
		rootView.findViewById(R.id.feed_write_buttons).setVisibility((channel != null) ? View.GONE : View.VISIBLE);
		((TextView) rootView.findViewById(R.id.title_title_text)).setText(
				(group != null) ? group.name : (channel != null) ? channel.name : null);

		final ListView listView = rootView.findViewById(R.id.feed_list);
		adapter = new ListViewAdapter(context, feeds, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		showFeeds();
		reload();
		return rootView;
	}

	/**
	 * Asks the server for the feeds again. Before the view exists nothing is asked: making the view
	 * loads them.
	 */
	public void reload() {
		if (rootView == null) {
			return;
		}
		// A newer request replaces one still running, so an older filter's answer never lands last.
		if (feedRequest != null) {
			feedRequest.cancel();
		}
		feedRequest = HttpRequest.get(context, 0, "/api/feeds", new FeedListCallback(this),
				"filter", String.valueOf(filter),
				"channelId", (filter == 5 && channel != null) ? channel.id : "",
				"groupId", (groupId != 0) ? String.valueOf(groupId) : "",
				"withChannel", UserSettings.getInstance(context).isFeedShowAllWithChannel() ? "1" : "0");
	}

	/** Shows the store's list: the draft first, then the feeds last loaded. */
	void showFeeds() {
		feeds = feedStore.list();
		adapter.setItems(feeds);
	}

	@Override
	public View getItemView(final ListViewAdapter adapter, final int position, final View convertView,
			final ViewGroup parent) {
		final View row = (convertView != null) ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_feed, parent, false);
		final TTTalkContent.Feed feed = (TTTalkContent.Feed) adapter.getItem(position);
		ImageLoader.loadCircle(ImageLoader.with(this), feed.ownerPhoto,
				(ImageView) row.findViewById(R.id.feed_owner_photo));
		((TextView) row.findViewById(R.id.feed_owner_name)).setText(feed.ownerName);
		// A draft says so; a shared feed names whose feed it shares.
		((TextView) row.findViewById(R.id.feed_share)).setText((feed.status == 2) ? getString(R.string.feed_draft)
				: (feed.shareFeedId != null) ? getString(R.string.feed_shared_from, feed.shareOwnerName) : null);
		final TextView content = row.findViewById(R.id.feed_content);
		content.setMaxLines(UserSettings.getInstance(context).getPreviewLines());
		content.setText(feed.contentText);
		return row;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final TTTalkContent.Feed feed = feeds.get(position);
		// A feed its writer deleted (deleteFlag 2) asks to be removed from the list.
		if (feed.deleteFlag == 2) {
			selectedFeedId = feed.id;
			new ConfirmDialogHost(this).show();
		}
	}

	/**
	 * Opens the compose screen over the whole activity, with the saved draft's text if there is one.
	 */
	public void startNewFeed() {
		final ArrayList<TTTalkContent.Feed> list = feedStore.list();
		final TTTalkContent.Feed draft = (!list.isEmpty() && list.get(0).status == 2) ? list.get(0) : null;
		requireActivity().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, EventEditFragment.newInstance(this, draft)).addToBackStack(null).commit();
	}

	public void setListener(final FeedFragmentListener listener) {
		this.listener = listener;
	}

	public int getFilter() {
		return filter;
	}

	public void setFilter(final int filter) {
		this.filter = filter;
	}

	/** Shows that channel's feeds (filter 5). */
	public void setChannel(final TTTalkContent.Channel channel) {
		this.channel = channel;
		filter = 5;
	}

	public String getChannelKey() {
		return (channel != null) ? channel.key : null;
	}

	public int getGroupId() {
		return groupId;
	}
}

package com.lorsatix.mthink.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.TabView;

import java.util.ArrayList;

/**
 * The main screen: a title bar, the pages (the feed first) with their tabs, the side menu in a
 * drawer and the new feed button. Back asks before the app closes.
 */
public class TTTalkMainActivity extends FragmentActivity {
	Context context;
	View fab;
	TabView tabView;
	DrawerLayout drawer;
	MainPagerAdapter pagerAdapter;
	MenuView menuView;
	private TextView titleText;
	private ExitDialogHost exitDialogHost;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		drawer = findViewById(R.id.drawer);
		titleText = findViewById(R.id.title_title_text);
		final TextView menuButton = findViewById(R.id.title_left_button);
		menuButton.setText(R.string.menu);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				drawer.openDrawer(GravityCompat.START);
			}
		});
		findViewById(R.id.title_right_button).setVisibility(View.INVISIBLE);

		final FeedFragment feed = FeedFragment.newInstance(0, 0, null);
		final ArrayList<MenuModel> pages = new ArrayList<MenuModel>();
		pages.add(feed);
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), pages);
		final ViewPager pager = findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		tabView = findViewById(R.id.tab_view);
		tabView.setPager(pager);

		fab = findViewById(R.id.new_feed_button);
		fab.setOnClickListener(new FeedButtonClickListener(feed));
		menuView = findViewById(R.id.menu_view);
		menuView.setMenuItemListener(new TTTalkMainMenuListener(this));
		exitDialogHost = new ExitDialogHost(new DialogHolder(this));
		applyFeedFilter(this, feed);
		// The start-up data (groups, channels, members, menus) is fetched at every start.
		TTTalkContent.ContentStore.sync(this, new Runnable() {
			@Override
			public void run() {
				menuView.refresh();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		menuView.refresh();
		// Back from the settings, the feed shows what they now say.
		pagerAdapter.refresh();
	}

	@Override
	public void onBackPressed() {
		// A screen opened over the pages (the compose screen) closes first.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			super.onBackPressed();
		} else if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.close();
		} else {
			exitDialogHost.show();
		}
	}

	/**
	 * The position of the page whose view type is `type`, or -1.
	 */
	int getTabPosition(final int type) {
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			if (pagerAdapter.getItem(i).getViewType() == type) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Titles the screen after the feed's filter: 0 all, 1 sent, 2 unread, 3 bookmark.
	 */
	static void applyFeedFilter(final TTTalkMainActivity activity, final FeedFragment fragment) {
		final int[] titles = { R.string.menu_feed_all, R.string.menu_feed_sent, R.string.menu_feed_unread,
				R.string.menu_feed_bookmark };
		activity.titleText.setText(titles[fragment.getFilter()]);
	}

	/**
	 * Shows only the feeds of that channel (filter 5) on the feed page, titled with the channel.
	 */
	static void addChannelFilter(final TTTalkMainActivity activity, final String channelId) {
		final FeedFragment fragment = (FeedFragment) activity.pagerAdapter.getItem(activity.getTabPosition(0));
		fragment.setFilter(5);
		final TTTalkContent.Channel channel = TTTalkContent.ContentStore.getInstance().getChannel(channelId);
		activity.titleText.setText((channel != null) ? channel.name : channelId);
	}

	static class MainPagerAdapter extends FragmentPagerAdapter {
		private final ArrayList<MenuModel> pages;

		MainPagerAdapter(final FragmentManager manager, final ArrayList<MenuModel> pages) {
			super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			this.pages = pages;
		}

		@Override
		public MenuModel getItem(final int position) {
			return pages.get(position);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public CharSequence getPageTitle(final int position) {
			return TTTalkApplication.context.getString(R.string.tab_feed);
		}

		/**
		 * Loads the feed pages again from the server.
		 */
		void refresh() {
			for (final MenuModel page : pages) {
				if (page instanceof FeedFragment) {
					((FeedFragment) page).reload();
				}
			}
			notifyDataSetChanged();
		}
	}
}

/*
 * Builds the side menu as two parallel lists: rows holds the object behind each position and texts
 * holds the label the ArrayAdapter shows, and add appends to both together. refresh rebuilds
 * everything in a fixed order from the content store, the app and user settings and the unread
 * counts, then sets a new adapter. onItemClick maps a tapped position back to its row and
 * dispatches to the MenuItemListener by the row's type. Section-title strings match no branch and
 * cause no call.
 */
package com.lorsatix.mthink.activity;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorsatix.mthink.common.ChannelOrderStore;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.session.AppSession;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu: feed menus, groups, channels, notices, links, extend menus, settings and logout.
 * Each section shows at most the count the user settings keep for it.
 */
public class MenuView extends ListView implements AdapterView.OnItemClickListener {
	public interface MenuItemListener {
		void onMenuItemSelected(MenuView view, View target, MenuModel.MenuItem menuItem);
		void onGroupSelected(MenuView view, int groupId);
		void onGroupItemSelected(MenuView view, TTTalkContent.Group group);
		void onChannelItemSelected(MenuView view, TTTalkContent.Channel channel);
		void onAllChannelsSelected(MenuView view);
		void onMenuSectionSelected(MenuView view, MenuModel.MenuItem menuItem);
		void onExtendMenuSelected(MenuView view, int menuId);
	}

	/**
	 * The row that opens every channel. Section headers are plain strings and do nothing.
	 */
	private static final Object ALL_CHANNELS = new Object();

	/**
	 * Index i of rows and index i of texts describe the same list position, and onItemClick relies
	 * on that.
	 */
	private final ArrayList<Object> rows = new ArrayList<Object>();
	private final ArrayList<String> texts = new ArrayList<String>();
	/**
	 * May stay null, and clicks are then ignored.
	 */
	private MenuItemListener listener;

	public MenuView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}

	public void setMenuItemListener(final MenuItemListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds the rows again from the store, the settings and the unread counts.
	 */
	public void refresh() {
		// Both lists are cleared first so that a repeated refresh does not append a second menu.
		rows.clear();
		texts.clear();
		final Resources r = getResources();
		final AppSettings appSettings = AppSettings.getInstance(getContext());
		final UserSettings userSettings = UserSettings.getInstance(getContext());
		final TTTalkContent.ContentStore store = TTTalkContent.ContentStore.getInstance();
		final AppSession.UnreadCount unread = AppSession.UnreadCount.getInstance();

		add(new MenuModel.MenuItem(0, 0, r.getString(R.string.menu_feed_all)), null);
		add(new MenuModel.MenuItem(0, 1, r.getString(R.string.menu_feed_unread)), null);
		add(new MenuModel.MenuItem(0, 2, r.getString(R.string.menu_feed_sent)), null);
		add(new MenuModel.MenuItem(0, 3, r.getString(R.string.menu_feed_bookmark)), null);
		// Only the poll and notice rows carry an unread count in their label, as the title
		// followed by " (3)" for 3 unread.
		add(new MenuModel.MenuItem(0, 4, r.getString(R.string.menu_poll)), withCount(r, R.string.menu_poll, unread.getPollUnreadCount()));
		add(new MenuModel.MenuItem(0, 5, r.getString(R.string.menu_notice)), withCount(r, R.string.menu_notice, unread.getNoticeUnreadCount()));

		add(new MenuModel.MenuItem(2, 0, r.getString(R.string.menu_groups)), null);
		// Groups keep the store's order, while channels are first sorted by ChannelOrderStore.
		for (final TTTalkContent.Group group : first(store.getGroups(), userSettings.getGroupShowCount())) {
			add(group, group.name);
		}

		// The channel title is a plain String row, which shows its own text and does nothing when
		// tapped.
		add(appSettings.getChannelMenuTitle(), null);
		for (final TTTalkContent.Channel channel : first(ChannelOrderStore.get(getContext()).sort(store.getChannels()),
				userSettings.getChannelShowCount())) {
			add(channel, channel.name);
		}
		// The all-channels row follows the channels however many of them were cut off.
		add(ALL_CHANNELS, r.getString(R.string.menu_all_channels));

		// Both link sections scan the same menus array, and addLinks splits it by linkType.
		addLinks(store.getMenus(), appSettings.getNoticeMenuTitle(), true, userSettings.getNoticeShowCount());
		addLinks(store.getMenus(), appSettings.getLinkMenuTitle(), false, userSettings.getLinkShowCount());

		final JSONArray extendMenus = store.getExtendMenus();
		for (int i = 0; i < extendMenus.length(); i++) {
			final JSONObject menu = extendMenus.optJSONObject(i);
			// Each extend menu is stored as its Integer menuId, which onItemClick recognises by
			// type; a missing menuId gives 0 and a missing title "" through optInt and optString.
			add(Integer.valueOf(menu.optInt("menuId")), menu.optString("title"));
		}

		add(new MenuModel.MenuItem(10, 0, r.getString(R.string.menu_settings)), null);
		add(new MenuModel.MenuItem(11, 0, r.getString(R.string.menu_logout)), null);
		// A new adapter over texts is set each time; rows is not given to it, so the two lists
		// must stay in the same order.
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, texts));
	}

	/**
	 * The notice section holds the link rows of type 999, the link section the others. A section
	 * whose title is empty is left out.
	 */
	private void addLinks(final JSONArray menus, final String title, final boolean notices, final int count) {
		// TextUtils.isEmpty is also true for null, so a missing title skips the whole section,
		// header included.
		if (TextUtils.isEmpty(title)) {
			return;
		}
		add(title, null);
		int added = 0;
		// count caps the rows added, not the entries scanned: with count 2 and notices true, the
		// loop passes over other entries until two of type 999 are added or the array ends. A
		// count of 0 or less leaves just the header.
		for (int i = 0; (i < menus.length()) && (added < count); i++) {
			final JSONObject menu = menus.optJSONObject(i);
			final int linkType = menu.optInt("linkType");
			// Comparing the two booleans picks the side: notices true keeps only linkType 999, and
			// false keeps every other type, including 0 for a missing linkType.
			if ((linkType == 999) == notices) {
				add(new MenuModel.LinkMenuItem(menu.optInt("menuId"), menu.optString("title"), linkType,
						menu.optString("linkText"), menu.optString("fallbackUrl"), menu.optString("extra")), null);
				added++;
			}
		}
	}

	private void add(final Object row, final String text) {
		rows.add(row);
		// With no text given, a MenuItem shows its title and any other row shows
		// String.valueOf(row), which for a String header is the header itself.
		texts.add(text != null ? text : (row instanceof MenuModel.MenuItem) ? ((MenuModel.MenuItem) row).title : String.valueOf(row));
	}

	private static String withCount(final Resources r, final int title, final int count) {
		// A count of 0 or less shows the bare title.
		return (count > 0) ? r.getString(title) + " (" + count + ")" : r.getString(title);
	}

	private static <T> List<T> first(final List<T> items, final int count) {
		// Returns a view over the first count items; for example, 5 groups with count 3 gives
		// items 0 to 2, and a count above the size gives all of them. A negative count makes
		// subList throw.
		return items.subList(0, Math.min(count, items.size()));
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// position indexes rows directly, which matches because the adapter shows texts with the
		// same length and order.
		final Object row = rows.get(position);
		if (listener == null) {
			return;
		}
		if (row instanceof MenuModel.MenuItem) {
			final MenuModel.MenuItem item = (MenuModel.MenuItem) row;
			// itemType 2, the groups header, goes to onMenuSectionSelected; every other MenuItem,
			// link rows included, goes to onMenuItemSelected with the clicked view.
			if (item.itemType == 2) {
				listener.onMenuSectionSelected(this, item);
			} else {
				listener.onMenuItemSelected(this, view, item);
			}
		} else if (row instanceof TTTalkContent.Group) {
			final TTTalkContent.Group group = (TTTalkContent.Group) row;
			// The signed-in user's own group has its own callback.
			if (String.valueOf(group.groupId).equals(AppSettings.getInstance(getContext()).getGroupId())) {
				// This matches only when the stored id is exactly the decimal groupId, such as
				// "42"; a null or padded stored id falls through to onGroupItemSelected.
				listener.onGroupSelected(this, group.groupId);
			} else {
				listener.onGroupItemSelected(this, group);
			}
		} else if (row instanceof TTTalkContent.Channel) {
			listener.onChannelItemSelected(this, (TTTalkContent.Channel) row);
		} else if (row instanceof Integer) {
			listener.onExtendMenuSelected(this, (Integer) row);
		} else if (row == ALL_CHANNELS) {
			listener.onAllChannelsSelected(this);
		}
	}
}

package com.lorsatix.mthink.activity;

import androidx.fragment.app.Fragment;

/**
 * Base of the pages a menu can show, and the rows of the side menu and of the settings list.
 */
public abstract class MenuModel extends Fragment {
	/**
	 * The page's type, as the main screen's getTabPosition looks it up (0 is the feed).
	 */
	public abstract int getViewType();

	public boolean isEnabledItem() {
		return true;
	}

	/**
	 * A side menu row. itemType 0 feed menus (menuId 0 all, 1 unread, 2 sent, 3 bookmark, 4 polls,
	 * 5 notices), 2 the groups section, 10 settings, 11 logout, 13 links.
	 */
	public static class MenuItem {
		public int itemType;
		public int menuId;
		public String title;
		public String linkText;
		public String fallbackUrl;

		public MenuItem(final int itemType, final int menuId, final String title) {
			this.itemType = itemType;
			this.menuId = menuId;
			this.title = title;
		}
	}

	/**
	 * A link row from the server: linkType 10 web page, 30 browser, 40 application, 999 notice popup.
	 */
	public static class LinkMenuItem extends MenuItem {
		public int linkType;
		public String extra;

		public LinkMenuItem(final int menuId, final String title, final int linkType, final String linkText,
				final String fallbackUrl, final String extra) {
			super(13, menuId, title);
			this.linkType = linkType;
			this.linkText = linkText;
			this.fallbackUrl = fallbackUrl;
			this.extra = extra;
		}
	}

	/**
	 * A settings row. type 0 plain with the next icon, 1 a value, 2 a switch, 3 a time.
	 */
	public static class SettingItem {
		public int type;
		public int id;
		public String title;
		public String value;
		public String section;
		public boolean checked;
		public boolean enabled = true;
		public long time;

		public SettingItem(final int type, final int id, final String title) {
			this.type = type;
			this.id = id;
			this.title = title;
		}

		public void setValue(final String value) {
			this.value = value;
		}

		public void setChecked(final Boolean checked) {
			this.checked = checked;
		}

		public void setEnabled(final boolean enabled) {
			this.enabled = enabled;
		}

		public void setTime(final long time) {
			this.time = time;
		}
	}
}

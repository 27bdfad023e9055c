/*
 * Handles each kind of drawer selection: plain menu items branch first on item type and then on
 * menu or link id, while groups, channels, sections, extended menus and the all-channels entry
 * open their own screens. A menu item of type 0 first sets the floating action button, hidden for
 * menu ids 2 and 3 and shown for the rest. Feed-type items change the filter of the feed fragment
 * in the pager at the tab position for 0 and select that tab; link items open a web view, another
 * app, a notice popup or a browser. The listener keeps no state besides the activity it drives.
 */
package com.lorsatix.mthink.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.session.AppSession;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.ConfirmDialogs;
import com.lorsatix.mthink.util.AppUtils;
import com.lorsatix.mthink.util.SessionGuard;

/**
 * Routes drawer menu selections from MenuView to screens of the owning main activity. Several
 * branches close the drawer, at once or in a task posted 350 ms later, only when the package name
 * does not contain the "cu" package string.
 */
class TTTalkMainMenuListener implements MenuView.MenuItemListener {
	/**
	 * The owning activity, whose fab, drawer, tab view and pager adapter the handlers change.
	 */
	private final TTTalkMainActivity activity;
	
	TTTalkMainMenuListener(final TTTalkMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onMenuItemSelected(final MenuView view, final View target, final MenuModel.MenuItem menuItem) {
		// This runs before the type switch, so the fab is already set when a feed filter changes
		// below.
		if (menuItem.itemType == 0) {
			switch (menuItem.menuId) {
				case 2:
				case 3:
					// 보낸함, 즐겨찾기함에서는 fab 버튼 숨김
					activity.fab.setVisibility(View.GONE);
					break;
					
				default:
					activity.fab.setVisibility(View.VISIBLE);
					break;
			}
		}
		
		if (AppLog.enabled) {
			AppLog.debug("TTTalkMainActivity", "onItemSelected - menuItem.m_ItemMenuId = " + menuItem.menuId 
					+ ", menuItem.m_ItemType= " + menuItem.itemType);
		}
		
		// Types 10, 11, 13 and 0 have their own branches; any other type only closes the drawer.
		switch (menuItem.itemType) {
			case 10: { // settings
				SettingsActivity.open(activity);
				if (! activity.getPackageName().contains("com.lorsatix.mthink.cu")) {
					// The close is posted to the tab view's message queue to run 350 ms after
					// settings is opened.
					activity.tabView.postDelayed(new Runnable() {
						public void run() {
							activity.drawer.close();
						}
					}, 350);
				}
				break;
			}
			
			case 11: { // logout
				if (! activity.getPackageName().contains("com.lorsatix.mthink.cu")) {
					activity.drawer.close();
				}
				
				// A restricted session ends the handler after the drawer close and before any
				// dialog.
				if (SessionGuard.isRestricted(activity.context)) {
					return;
				}
				
				// The general logout text is used only for a signed-in account that is not
				// group-only; otherwise the group-only text is used.
				final int logoutMessage = (AppSession.session.isSignedIn() && (AppSession.accountInfo.isGroupOnly() == false)) 
						? R.string.settings_notification_logout_info : R.string.onlyGroup_settings_notification_logout_info;
				// The dialog's button listener is the inner class below, which logs out only on
				// the positive button.
				final Dialog dialog = ConfirmDialogs.create(activity, 0xFF0000FFL, logoutMessage, 
						new DialogConfirmListener());
				dialog.show();
				break;
			}
			
			case 13: { // link
				// 메뉴 탭으로 변경시 메뉴 자동 접힘 처리
				if (! activity.getPackageName().contains("com.lorsatix.mthink.cu")) {
					activity.drawer.close();
				}
				
				// A type 13 item must be a LinkMenuItem or this cast throws.
				final MenuModel.LinkMenuItem linkMenuItem = ((MenuModel.LinkMenuItem) menuItem);
				switch (linkMenuItem.linkType) {
					case 10: {
						// 메뉴를 WebView 로 연결
						if (menuItem.linkText.startsWith(TTTalkWebview.SLO_SCHEME)) {
							AppUtils.runSlo(activity, 0, new Runnable() {
								@Override
								public void run() {
									TTTalkWebview.open(activity, menuItem.title, menuItem.linkText);
								}
							});
						} else {
							TTTalkWebview.open(activity, menuItem.title, menuItem.linkText);
						}
						break;
					}
					
					case 40: {
						// m_LinkText로 입력된 값은 안드로이드 패키지명을 넣어준다.
						AppLog.debug("TTTalkMainActivity", "[LINK_TYPE_APPLICATION] - menuItem.m_LinkText=" + menuItem.linkText);
						try {
							final PackageManager manager = activity.getPackageManager();
							
							Intent intent = null;
							try {
								// The leanback launch intent is tried first on API 21 and up; a
								// NoSuchMethodError is swallowed so that the normal launch intent
								// is used instead.
								if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
									intent = manager.getLeanbackLaunchIntentForPackage(menuItem.linkText);
								}
							} catch (final NoSuchMethodError e) {
							}
							if (intent == null) {
								intent = manager.getLaunchIntentForPackage(menuItem.linkText);
							}
							if (intent != null) {
								// NEW_TASK starts the other app in its own task rather than on
								// this activity's back stack.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
								activity.startActivity(intent);
							} else {
								// With no launch intent, meaning the package is not installed or
								// has no launcher activity, the item's fallback URL is opened
								// instead.
								intent = new Intent(Intent.ACTION_VIEW, Uri.parse(menuItem.fallbackUrl));
								activity.startActivity(intent);
							}
						} catch (final Exception e) {
							AppLog.error("TTTalkMainActivity", "[LINK_TYPE_APPLICATION] - Exception=" + e.getMessage(), e);
							// The fallback page may be what failed: failing again, it is only logged.
							try {
								final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(menuItem.fallbackUrl));
								activity.startActivity(intent);
							} catch (final Exception fallbackError) {
								AppLog.error("TTTalkMainActivity", "[LINK_TYPE_APPLICATION] - fallback Exception=" + fallbackError.getMessage(), fallbackError);
							}
						}
						break;
					}
					
					// Link type 999 opens the notice popup with the item's title and extra, not
					// its link text.
					case 999: {
						NoticeActivity.openPopup(activity, linkMenuItem.title, linkMenuItem.extra);
						break;
					}
						
					case 30: {
						// m_LinkText로 입력된 값은 기본 브라우저로 열리게 된다. (URL)
						AppLog.debug("TTTalkMainActivity", "[LINK_TYPE_BROWSER] - menuItem.m_LinkText=" + menuItem.linkText);
						// If no app handles the URL, the ActivityNotFoundException is only logged.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkMenuItem.linkText));
						try {
							activity.startActivity(intent);
						} catch (final ActivityNotFoundException e) {
							AppLog.error("TTTalkMainActivity", "[LINK_TYPE_BROWSER] - Exception=" + e.getMessage(), e);
						}
						break;
					}
					
					// Unknown link types do nothing beyond the drawer close above.
					default: {
						break;
					}
				}
				break;
			}
			
			case 0: { // feed
				// Every feed menu acts on the fragment in the pager at the tab position for 0.
				final int feedPosition = activity.getTabPosition(0);
				switch (menuItem.menuId) {
					case 0: {
						if (AppLog.enabled) {
							AppLog.debug("TTTalkMainActivity", "onItemSelected - [MENU_ID_FEED_ALL]");
						}
						final FeedFragment fragment = (FeedFragment) activity.pagerAdapter.getItem(feedPosition);
						// The filter is set and the pager refreshed only when the filter differs;
						// choosing the current filter only reselects the tab. Menu ids 0, 1, 2 and
						// 3 map to filters 0, 2, 1 and 3.
						if (fragment.getFilter() != 0) {
							fragment.setFilter(0);
							TTTalkMainActivity.applyFeedFilter(activity, fragment);
							
							activity.tabView.selectTab(feedPosition, true);
							activity.pagerAdapter.refresh();
						} else {
							activity.tabView.selectTab(feedPosition, true);
						}
						// These four cases close the drawer at once, whatever the package name.
						activity.drawer.close();
						break;
					}

					case 1: {
						if (AppLog.enabled) {
							AppLog.debug("TTTalkMainActivity", "onItemSelected - [MENU_ID_FEED_UNREAD]");
						}
						final FeedFragment fragment = (FeedFragment) activity.pagerAdapter.getItem(feedPosition);
						if (fragment.getFilter() != 2) {
							fragment.setFilter(2);
							TTTalkMainActivity.applyFeedFilter(activity, fragment);
							
							activity.tabView.selectTab(feedPosition, true);
							activity.pagerAdapter.refresh();
						} else {
							activity.tabView.selectTab(feedPosition, true);
						}
						activity.drawer.close();
						break;
					}

					case 2: {
						if (AppLog.enabled) {
							AppLog.debug("TTTalkMainActivity", "onItemSelected - [MENU_ID_FEED_SENT]");
						}
						final FeedFragment fragment = (FeedFragment) activity.pagerAdapter.getItem(feedPosition);
						if (fragment.getFilter() != 1) {
							fragment.setFilter(1);
							TTTalkMainActivity.applyFeedFilter(activity, fragment);
							
							activity.tabView.selectTab(feedPosition, true);
							activity.pagerAdapter.refresh();
						} else {
							activity.tabView.selectTab(feedPosition, true);
						}
						activity.drawer.close();
						break;
					}

					case 3: {
						if (AppLog.enabled) {
							AppLog.debug("TTTalkMainActivity", "onItemSelected - [MENU_ID_FEED_BOOKMARK]");
						}
						final FeedFragment fragment = (FeedFragment) activity.pagerAdapter.getItem(feedPosition);
						if (fragment.getFilter() != 3) {
							fragment.setFilter(3);
							TTTalkMainActivity.applyFeedFilter(activity, fragment);
							
							activity.tabView.selectTab(feedPosition, true);
							activity.pagerAdapter.refresh();
						} else {
							activity.tabView.selectTab(feedPosition, true);
						}
						activity.drawer.close();
						break;
					}
					
					// Menu ids other than 4 and 5 open nothing here.
					default: {
						if (! activity.getPackageName().contains("com.lorsatix.mthink.cu")) {
							activity.drawer.close();
						}
						
						switch (menuItem.menuId) {
							case 4: {
								if (AppLog.enabled) {
									AppLog.debug("TTTalkMainActivity", "onItemSelected - [MENU_ID_SURVER]");
								}
								PollActivity.open(activity);
								break;
							}
							case 5: {
								if (AppLog.enabled) {
									AppLog.debug("TTTalkMainActivity", "onItemSelected - [MENU_ID_NOTICE]");
								}
								NoticeActivity.open(activity);
								break;
							}
						}
						break;
					}
				}// switch - feed - end...
				break;
			}
			
			default: {
				activity.drawer.close();
				break;
			}
		}// switch - end...
	}
	
	/**
	 * The OK button logs out; any other button only closes the dialog. The flag passed is whether
	 * the package name contains the "cu" string.
	 */
	private final class DialogConfirmListener implements ConfirmDialogs.DialogButtonListener {
		@Override
		public void onDialogButtonClick(final DialogInterface dialog, final int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				LoginActivity.logout(activity, activity.getPackageName().contains("com.lorsatix.mthink.cu"));
			}
		}
	}//[INNER_CLASS] - DialogConfirmListener - end...
	
	@Override
	public void onGroupSelected(final MenuView view, final int groupId) {
		GroupActivity.open(activity, groupId);
		if (! activity.getPackageName().contains("com.lorsatix.mthink.cu")) {
			activity.tabView.postDelayed(new Runnable() {
				public void run() {
					activity.drawer.close();
				}
			}, 350);
		}
	}
	
	@Override
	public void onGroupItemSelected(final MenuView view, final TTTalkContent.Group group) {
		// This works the same as onGroupSelected, with the id read from the group object.
		GroupActivity.open(activity, group.groupId);
		if (! activity.getPackageName().contains("com.lorsatix.mthink.cu")) {
			activity.tabView.postDelayed(new Runnable() {
				public void run() {
					activity.drawer.close();
				}
			}, 350);
		}
	}
	
	@Override
	public void onChannelItemSelected(final MenuView view, final TTTalkContent.Channel channel) {
		// 채널 탭 - 채널 내 피드 데이터 표시 처리 
		if ((channel.type == 1) && channel.enabled) {
			final int tabPos = activity.getTabPosition(0);
			final FeedFragment fragment = (FeedFragment) activity.pagerAdapter.getItem(tabPos);
			// When the feed fragment is not yet on filter 5, the channel is set and the pager
			// refreshed; the fab shows only for one specific package name.
			if (fragment.getFilter() != 5) {
				String packageName = activity.getPackageName();
				if (packageName.equals("com.lorsatix.partner")) {
					activity.fab.setVisibility(View.VISIBLE);
				} else {
					activity.fab.setVisibility(View.GONE);
				}
				
				fragment.setChannel(channel);
				TTTalkMainActivity.addChannelFilter(activity, channel.id);
				activity.tabView.selectTab(tabPos, true);
				activity.pagerAdapter.refresh();
			} else {
				activity.fab.setVisibility(View.GONE);
				
				final String channelKey = fragment.getChannelKey();
				// When already on filter 5, a null key or the same channel only reselects the tab;
				// a different key switches the channel and refreshes the pager.
				if ((channelKey == null) || channelKey.equals(channel.key)) {
					activity.tabView.selectTab(tabPos, true);	
				} else {
					fragment.setChannel(channel);
					TTTalkMainActivity.addChannelFilter(activity, channel.id);
					activity.tabView.selectTab(tabPos, true);
					activity.pagerAdapter.refresh();
				}
			}	
		} else {
			// 그 외 채널은 채널 화면으로 연다
			ChannelActivity.open(activity, channel.key);
		}
		
		// Unlike the other handlers, this delayed drawer close runs whatever the package name.
		activity.tabView.postDelayed(new Runnable() {
			public void run() {
				activity.drawer.close();
			}
		}, 350);
	}
	
	@Override
	public void onAllChannelsSelected(final MenuView view) {
		// Opens the channel screen with type 1 rather than with a single channel key.
		ChannelActivity.openWithType(activity, 1);
		if (! activity.getPackageName().contains("com.lorsatix.mthink.cu")) {
			activity.tabView.postDelayed(new Runnable() {
				public void run() {
					activity.drawer.close();
				}
			}, 350);
		}
	}
	
	@Override
	public void onMenuSectionSelected(final MenuView view, final MenuModel.MenuItem menuItem) {
		final int itemType = menuItem.itemType;
		// Only item types 2 and 6 open the group list; other sections only schedule the drawer
		// close.
		if (itemType == 2 || itemType == 6) {
			GroupActivity.openList(activity);
		}
		if (! activity.getPackageName().contains("com.lorsatix.mthink.cu")) {
			activity.tabView.postDelayed(new Runnable() {
				public void run() {
					activity.drawer.close();
				}
			}, 350);
		}
	}
	
	@Override
	public void onExtendMenuSelected(final MenuView view, final int menuId) {
		// Passes the menu id straight to the extended menu screen.
		ExtendMenuActivity.open(activity, menuId);
		if (! activity.getPackageName().contains("com.lorsatix.mthink.cu")) {
			activity.tabView.postDelayed(new Runnable() {
				public void run() {
					activity.drawer.close();
				}
			}, 350);
		}
	}
}// class - TTTalkMainMenuListener - end...

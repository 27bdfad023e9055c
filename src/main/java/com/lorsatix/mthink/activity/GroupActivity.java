/*
 * Shows either one group's feed or, when started without a group id, the grid of the user's
 * groups, and carries out the group menu's actions. open puts the id in the intent extra that
 * onCreate reads back. The fragment is added only on a fresh start and is tagged "main", so
 * onStart can find it again after recreation and wire up the panel and the listener. Each menu
 * action hides the panel first. Favourite and notifications send the negation of the group's
 * stored flag, while withdraw first asks for confirmation. The activity is the HTTP callback for
 * all three requests and tells them apart by request code in onHttpSuccess.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorsatix.mthink.feed.json.BaseParser;
import com.lorsatix.mthink.feed.json.HttpErrorInfo;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.ConfirmDialogs;
import com.lorsatix.mthink.util.HttpCallback;
import com.lorsatix.mthink.util.HttpRequest;

/**
 * One group's feed with the group menu panel, or the grid of the user's groups. The group menu
 * requests use the menu's tag (8 favourite, 1 notifications, 4 withdraw) as their request code.
 */
public class GroupActivity extends FragmentActivity implements FeedFragment.FeedFragmentListener,
		HttpCallback, ConfirmDialogs.DialogButtonListener {
	final HideAnimationHost panel = new HideAnimationHost(this);
	/**
	 * 0 means no group, and onCreate then shows the group grid instead of a feed.
	 */
	int groupId;

	public static void open(final Activity activity, final int groupId) {
		activity.startActivity(new Intent(activity, GroupActivity.class).putExtra("groupId", groupId));
	}

	public static void openList(final Activity activity) {
		activity.startActivity(new Intent(activity, GroupActivity.class));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupId = getIntent().getIntExtra("groupId", 0);
		// On recreation the fragment manager restores the "main" fragment itself, so adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			final Fragment fragment = (groupId != 0) ? FeedFragment.newInstance(0, groupId, null)
					: new GroupGridFragment();
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "main").commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The feed's view exists from here on: its title bar's right button shows or hides the menu panel.
		final Fragment fragment = getSupportFragmentManager().findFragmentByTag("main");
		if (fragment instanceof FeedFragment) {
			final FeedFragment feed = (FeedFragment) fragment;
			feed.setListener(this);
			// targetView must be set here before the button is clicked or any menu callback calls
			// panel.hide().
			panel.targetView = feed.rootView.findViewById(R.id.group_menu_panel);
			feed.rootView.findViewById(R.id.title_right_button).setOnClickListener(panel);
		}
	}

	/**
	 * Posts groupId, action and value as name/value pairs to /api/group, with this activity as
	 * callback; true is sent as "1", false as "0".
	 */
	private void sendGroupAction(final int requestCode, final String action, final boolean value) {
		HttpRequest.post(this, requestCode, "/api/group", this, "groupId", String.valueOf(groupId),
				"action", action, "value", value ? "1" : "0");
	}

	@Override
	public void onWriteFeed(final FeedFragment fr, final String feedId) {
		fr.startNewFeed();
	}

	@Override
	public void onBack(final FeedFragment fr) {
		finish();
	}

	@Override
	public void onFavoriteMenu(final FeedFragment fr, final String feedId) {
		panel.hide();
		// Sends the opposite of the stored flag, so a favourite group asks for value 0 and a plain
		// one for 1; the stored flag flips only in onHttpSuccess, not here.
		sendGroupAction(8, "favorite", ! TTTalkContent.ContentStore.getInstance().getGroup(groupId).favorite);
	}

	@Override
	public void onNotificationMenu(final FeedFragment fr, final String feedId) {
		panel.hide();
		sendGroupAction(1, "notify", ! TTTalkContent.ContentStore.getInstance().getGroup(groupId).notify);
	}

	@Override
	public void onInviteMenu(final FeedFragment fr, final String feedId) {
		panel.hide();
		// The feed is hidden rather than removed, and the transaction goes on the back stack, so
		// Back removes the member list and shows the same feed again.
		getSupportFragmentManager().beginTransaction().hide(fr)
				.add(android.R.id.content, MemberListFragment.newInstance(groupId)).addToBackStack(null).commit();
	}

	@Override
	public void onWithdrawMenu(final FeedFragment fr, final String feedId) {
		panel.hide();
		ConfirmDialogs.confirmCheck(this, R.string.gc_withdraw_confirm, R.string.action_ok, R.string.cancel, this);
	}

	@Override
	public void onChangeMenu(final FeedFragment fr, final String feedId) {
		panel.hide();
		// Starts a second GroupActivity with no groupId extra, which shows the grid; this group
		// stays below it on the back stack.
		openList(this);
	}

	@Override
	public void onDialogButtonClick(final DialogInterface dialog, final int which) {
		// Only the positive button withdraws; any other button leads to no request.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			sendGroupAction(4, "withdraw", true);
		}
	}

	@Override
	public void onHttpStart(final int requestCode, final String requestId) {
	}

	@Override
	public BaseParser buildHttpResult(final int requestCode, final String url, final String content) {
		return new BaseParser().parse(content);
	}

	@Override
	public void onHttpSuccess(final int requestCode, final String url, final BaseParser result) {
		final TTTalkContent.Group group = TTTalkContent.ContentStore.getInstance().getGroup(groupId);
		// Request code 8 is favourite and 1 is notifications; any other code, which can only be 4
		// here, is the withdraw.
		if (requestCode == 8) {
			group.favorite = ! group.favorite;
		} else if (requestCode == 1) {
			group.notify = ! group.notify;
		} else {
			// Withdrawn: the stored groups are loaded again without this one, then the group closes.
			TTTalkContent.ContentStore.sync(this, new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
	}

	@Override
	public void onHttpError(final int requestCode, final int status, final HttpErrorInfo errorInfo) {
		// Failures are only logged, so the stored flags stay as they were, and after a failed
		// withdraw the group stays open.
		AppLog.error("GroupActivity", "onHttpError - requestCode=" + requestCode + ", status=" + status);
	}
}

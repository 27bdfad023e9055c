/*
 * Dispatches clicks on a feed screen's buttons by view id: the write and new-feed buttons start
 * composing, the title-left button goes back, and the five group menu buttons route to the
 * fragment's listener by the integer stored in their tag. A new feed first checks whether the
 * first feed in the list has status 2, and if so asks in a dialog before starting.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.view.View;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.ConfirmDialogs;

class FeedButtonClickListener implements View.OnClickListener {
	private final FeedFragment fragment;
	
	FeedButtonClickListener(final FeedFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(final View v) {
		final int buttonId = v.getId();
		if (buttonId == R.id.write_feed_button) {
			if (fragment.listener != null) {
				fragment.listener.onWriteFeed(fragment, fragment.feedId);
			}
		} else if (buttonId == R.id.new_feed_button) {
			final TTTalkContent.Feed first = fragment.feeds.isEmpty() ? null : fragment.feeds.get(0);
			if (first != null && first.status == 2) {
				// 임시 저장 중인 피드가 있으면 이어서 작성할지 확인
				fragment.rootView.postDelayed(new Runnable() {
					public void run() {
						ConfirmDialogs.confirmCheck(
								fragment.context,
								R.string.message_confirm_feed_cont,
								R.string.cont,
								R.string.cancel,
								new ConfirmDialogs.DialogButtonListener() {
									@Override
									public void onDialogButtonClick(
											final DialogInterface dialog,
											final int which) {
										// Any button other than the positive one dismisses the
										// dialog and removes that first feed; either way a new
										// feed is then started.
										if (which != DialogInterface.BUTTON_POSITIVE) {
											dialog.dismiss();
											fragment.feedStore
													.remove(first.id);
										}
										fragment.startNewFeed();
									}
								});
					}
				}, // new run
						0);
			} else {
				fragment.startNewFeed();
			}
		} else {
			if (fragment.listener != null) {
				if (buttonId == R.id.title_left_button) {
					fragment.listener.onBack(fragment);
				} else if (buttonId == R.id.btn_group_menu_01
						|| buttonId == R.id.btn_group_menu_02
						|| buttonId == R.id.btn_group_menu_03
						|| buttonId == R.id.btn_group_menu_04
						|| buttonId == R.id.btn_group_menu_05) {
					// The tag must be an Integer or this cast throws; a null tag or any value
					// other than 8, 1, 3, 4 and 5 does nothing.
					Integer menuIndex = (Integer) v
							.getTag();
					if (menuIndex != null) {
						switch (menuIndex) {
						case 8:
							fragment.listener.onFavoriteMenu(
									fragment,
									fragment.feedId);
							break;
						case 1:
							fragment.listener.onNotificationMenu(
									fragment,
									fragment.feedId);
							break;
						case 3:
							fragment.listener.onInviteMenu(
									fragment,
									fragment.feedId);
							break;
						case 4:
							fragment.listener.onWithdrawMenu(
									fragment,
									fragment.feedId);
							break;
						case 5:
							fragment.listener.onChangeMenu(
									fragment,
									fragment.feedId);
							break;
						}// ~switch
					}// ~if
				} // ~else if
			}
		}
	}
}

package com.lorsatix.mthink.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorsatix.mthink.log.AppLog;

	class NoticeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		final NoticeListFragment owner;

		NoticeRefreshListener(NoticeListFragment owner) {
			this.owner = owner;
		}

		@Override
		public void onRefresh() {
			if (AppLog.enabled) {
				AppLog.debug("NoticeListFragment", "onRefresh - isRefreshing=" + owner.swipeRefreshLayout.isRefreshing());
			}
			// Skip while a load is running, so this listener never starts a second request.
			if (owner.isLoading()) {
				return;
			}
			owner.swipeRefreshLayout.setRefreshing(true);
			// Page 1 starts the list over, unlike load-more, which asks for the next page.
			owner.noticeRequest = owner.requestNotices(1, 1);
		}
	}

package com.lorsatix.mthink.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.ui.view.recycler.parallax.RecyclerLoadMore;

	class NoticeLoadMoreListener implements RecyclerLoadMore.OnLoadMoreListener {
		final NoticeListFragment owner;

		NoticeLoadMoreListener(NoticeListFragment owner) {
			this.owner = owner;
		}

		@Override
		public boolean onLoadMore(RecyclerView recyclerView) {
			// Loads one page at a time, and none once hasMore is false.
			if (owner.hasMore() && !owner.isLoading()) {
				owner.adapter.showLoadMore();
				int itemCount = owner.notices.size();
				int pageItemCount = 20;
				// Integer division: 45 loaded items at 20 per page gives 2, so the request below
				// asks for page 3.
				int pageCurrent = itemCount / pageItemCount;
				if (AppLog.enabled) {
					AppLog.verbose(
						"NoticeListFragment",
						"onLoadMore - [REQ_CODE_NOTICE_MORE] " +
						"ItemCount=" + owner.notices.size() + ", " +
						"PageCount=" + pageItemCount + ", " +
						"pageCurrent=" + pageCurrent
					);
				}
				owner.noticeRequest = owner.requestNotices(2, (pageCurrent + 1));
				return true;
			}
			return false;
		}
	}

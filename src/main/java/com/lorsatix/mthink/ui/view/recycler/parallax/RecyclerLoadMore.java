package com.lorsatix.mthink.ui.view.recycler.parallax;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener of a linear list that asks its listener for more items once the last item is shown.
 */
public class RecyclerLoadMore extends RecyclerView.OnScrollListener {
	public interface OnLoadMoreListener {
		/** Returns true when a load was started. */
		boolean onLoadMore(RecyclerView recyclerView);
	}

	private final OnLoadMoreListener listener;

	public RecyclerLoadMore(final OnLoadMoreListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
		final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
		final int count = manager.getItemCount();
		if ((count > 0) && (manager.findLastVisibleItemPosition() == count - 1)) {
			listener.onLoadMore(recyclerView);
		}
	}
}

/*
 * Pages notices into a RecyclerView. notices and total are owned here but written by
 * NoticeListCallback. NoticeAdapter shows every notice and, while loading is set, one progress row
 * at the end. Page 1 loads as soon as the view is made, through the same refresh listener a swipe
 * uses, and a RecyclerLoadMore scroll listener is attached for later pages. noticeRequest, when
 * set, is the request that isLoading checks and onDestroy cancels.
 */
package com.lorsatix.mthink.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.recycler.parallax.RecyclerLoadMore;
import com.lorsatix.mthink.util.HttpRequest;

import java.util.ArrayList;

/**
 * The notice list, 20 notices a page: page 1 on start and on refresh, the next page at the end of
 * the list. A tapped notice opens its content.
 */
public class NoticeListFragment extends Fragment {
	final ArrayList<TTTalkContent.Notice> notices = new ArrayList<TTTalkContent.Notice>();
	/**
	 * Created together with the fragment rather than its view, so it exists as soon as the
	 * fragment does; NoticeActivity reads it right after adding the fragment.
	 */
	final NoticeAdapter adapter = new NoticeAdapter();
	final NoticeRefreshListener refreshListener = new NoticeRefreshListener(this);
	SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * null until a request is stored here, and both isLoading and onDestroy check for that.
	 */
	HttpRequest noticeRequest;
	// All notices on the server, from the last answer.
	int total;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_notice_list, container, false);
		swipeRefreshLayout = view.findViewById(R.id.notice_refresh);
		swipeRefreshLayout.setOnRefreshListener(refreshListener);
		final RecyclerView list = view.findViewById(R.id.notice_list);
		list.setLayoutManager(new LinearLayoutManager(getContext()));
		list.setAdapter(adapter);
		list.addOnScrollListener(new RecyclerLoadMore(new NoticeLoadMoreListener(this)));
		// Triggers the first load as a refresh each time the view is made, including for a
		// restored fragment.
		refreshListener.onRefresh();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (noticeRequest != null) {
			// Cancels the request in noticeRequest when the fragment is destroyed; if none was
			// stored, nothing is done.
			noticeRequest.cancel();
		}
	}

	/** Type 1 starts the list over, type 2 adds the page to it. */
	HttpRequest requestNotices(final int type, final int page) {
		// type is passed as the request code, which NoticeListCallback reads to replace or append,
		// and each call gets a new callback.
		return HttpRequest.get(getContext(), type, "/api/notices", new NoticeListCallback(this),
				"page", String.valueOf(page));
	}

	boolean hasMore() {
		// For example, 40 shown of a total of 45 means there are more; before the first answer
		// total is 0, so there are none.
		return notices.size() < total;
	}

	boolean isLoading() {
		// A finished request that is still stored here no longer counts as loading.
		return (noticeRequest != null) && noticeRequest.isRunning();
	}

	class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
		// A loading row follows the notices while the next page is asked for.
		boolean loading;

		void showLoadMore() {
			loading = true;
			// The loading row sits at position notices.size(), right after the last notice;
			// loading is set first so getItemCount already counts it.
			notifyItemInserted(notices.size());
		}

		void reload() {
			refreshListener.onRefresh();
		}

		@Override
		public int getItemCount() {
			// With 20 notices and loading set there are 21 rows, and the last one is the progress
			// row.
			return notices.size() + (loading ? 1 : 0);
		}

		@Override
		public int getItemViewType(final int position) {
			// Type 0 is a notice, and type 1 is the progress row at position notices.size().
			return (position < notices.size()) ? 0 : 1;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			// Type 0 needs item_notice's root to be a TextView, since onBindViewHolder casts it.
			final View view = (viewType == 0)
					? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice, parent, false)
					: new ProgressBar(parent.getContext());
			return new RecyclerView.ViewHolder(view) {};
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			// The progress row needs no binding.
			if (position < notices.size()) {
				final TTTalkContent.Notice notice = notices.get(position);
				final TextView text = (TextView) holder.itemView;
				text.setText(notice.title);
				// Unread notices are bold; the typeface is set in both cases, so a recycled row
				// does not keep the old style.
				text.setTypeface(null, notice.read ? Typeface.NORMAL : Typeface.BOLD);
				// The notice goes on the view's tag for onClick, so a recycled view always points
				// at the notice it currently shows.
				text.setTag(notice);
				text.setOnClickListener(this);
			}
		}

		@Override
		public void onClick(final View v) {
			final TTTalkContent.Notice notice = (TTTalkContent.Notice) v.getTag();
			// The notice id is passed as the popup's noticeId extra, as a string.
			NoticeActivity.openPopup(getActivity(), notice.title, String.valueOf(notice.id));
		}
	}
}

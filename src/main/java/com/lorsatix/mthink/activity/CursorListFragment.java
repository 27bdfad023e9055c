/*
 * Base for lists whose rows come from query(), which runs on a background thread, and are drawn by
 * bindRow. load must be called once listView is set: it adds the loading footer, attaches an empty
 * adapter, and then swaps in the cursor on the main thread. refreshView changes the footer to the
 * empty message once the adapter has no rows.
 */
package com.lorsatix.mthink.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorsatix.mthink.hit.R;

/**
 * A list whose rows come from a cursor loaded on a background thread. The footer tells that the
 * rows are loading, or that there are none.
 */
abstract class CursorListFragment extends Fragment {
	ListView listView;
	TextView footerView;
	ItemAdapter cursorAdapter;

	abstract Cursor query();

	abstract void bindRow(View view, Cursor cursor);

	static class ItemAdapter extends CursorAdapter {
		final CursorListFragment outer;

		ItemAdapter(final CursorListFragment outer) {
			super(outer.getActivity(), null, 0);
			this.outer = outer;
		}

		@Override
		public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
			return LayoutInflater.from(context).inflate(R.layout.item_list_row, parent, false);
		}

		@Override
		public void bindView(final View view, final Context context, final Cursor cursor) {
			outer.bindRow(view, cursor);
		}
	}

	void load() {
		footerView = new TextView(getActivity());
		footerView.setText(R.string.gc_list_loading);
		listView.addFooterView(footerView, null, false);
		cursorAdapter = new ItemAdapter(this);
		listView.setAdapter(cursorAdapter);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Cursor cursor = query();
				// Asking for the count makes a lazily filled cursor, such as a SQLite one, do its
				// query work here rather than on the main thread.
				cursor.getCount();
				main.post(new Runnable() {
					@Override
					public void run() {
						cursorAdapter.changeCursor(cursor);
					}
				});
				// Both posts go to the main looper in this order, so this one runs after the
				// adapter already holds the cursor.
				main.post(new LoadCompleteRunnable(cursorAdapter, cursor));
			}
		}).start();
	}

	void refreshView() {
		if (cursorAdapter.isEmpty()) {
			footerView.setText(R.string.gc_list_empty);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (cursorAdapter != null) {
			// changeCursor closes the old cursor, so leaving the view releases it.
			cursorAdapter.changeCursor(null);
		}
	}
}

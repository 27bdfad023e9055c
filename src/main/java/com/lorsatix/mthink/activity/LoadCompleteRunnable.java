package com.lorsatix.mthink.activity;

import android.database.Cursor;

	class LoadCompleteRunnable implements Runnable {
		final Cursor cursor;
		final CursorListFragment.ItemAdapter owner;

		LoadCompleteRunnable(CursorListFragment.ItemAdapter owner, Cursor cursor) {
			this.owner = owner;
			this.cursor = cursor;
		}

		@Override
		public void run() {
			owner.notifyDataSetChanged();
			owner.outer.refreshView();
			int rowCount = cursor.getCount();
			// The footer is removed only once rows exist. An empty cursor keeps it.
			if (rowCount > 0) {
				if (owner.outer.listView.getFooterViewsCount() > 0) {
					owner.outer.listView.removeFooterView(owner.outer.footerView);
				}
			}
		}
	}

/*
 * Holds the row listener for an adapter built by createAdapter. The listener must be set before
 * createAdapter, since the adapter keeps the listener it was given and later calls here do not
 * reach it.
 */
package com.lorsatix.mthink.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.lorsatix.mthink.ui.adapter.ListViewAdapter;

import java.util.List;

/**
 * A ListView whose adapter makes each row through the listener set here.
 */
public class UiListView extends ListView {
	private ListViewAdapter.ListViewEventListener eventListener = null;

	public UiListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnGetListViewEventListener(final ListViewAdapter.ListViewEventListener listener) {
		this.eventListener = listener;
	}

	public ListViewAdapter createAdapter(final Context context, final List<?> items) {
		return new ListViewAdapter(context, items, eventListener);
	}
}

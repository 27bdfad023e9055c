/*
 * Binds the notification center's NotificationItem list to rows of the platform two-line list
 * item, with the title on the first line and the message on the second. Callers change the item
 * list and then call refresh so the rows are drawn again.
 */
package com.lorsatix.mthink.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.ListViewAdapter;

import java.util.List;

/**
 * Rows of the notification center: each notification's title over its message.
 */
class NotificationListAdapter extends ListViewAdapter {
	NotificationListAdapter(final Context context, final List<TTTalkContent.NotificationItem> items) {
		super(context, items, new ListViewAdapter.ListViewEventListener() {
			@Override
			public View getItemView(final ListViewAdapter adapter, final int position, final View convertView,
					final ViewGroup parent) {
				// Reuses a recycled row when the list offers one and inflates a new
				// simple_list_item_2 only otherwise.
				final View view = (convertView != null) ? convertView
						: LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
				final TTTalkContent.NotificationItem item = (TTTalkContent.NotificationItem) adapter.getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(item.title);
				((TextView) view.findViewById(android.R.id.text2)).setText(item.message);
				return view;
			}
		});
	}

	/**
	 * Call after the item list has changed so the list view rebinds every row.
	 */
	void refresh() {
		notifyDataSetChanged();
	}
}

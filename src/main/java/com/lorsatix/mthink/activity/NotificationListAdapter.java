package com.lorsatix.mthink.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.List;

/**
 * Rows of the notification center: each notification's title over its message.
 */
class NotificationListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<TTTalkContent.NotificationItem> items;

	NotificationListAdapter(final LayoutInflater inflater, final List<TTTalkContent.NotificationItem> items) {
		this.inflater = inflater;
		this.items = items;
	}

	void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final View view = (convertView != null) ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		final TTTalkContent.NotificationItem item = items.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(item.title);
		((TextView) view.findViewById(android.R.id.text2)).setText(item.message);
		return view;
	}
}

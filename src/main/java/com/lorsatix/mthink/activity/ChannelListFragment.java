/*
 * Lists the channels, sorted by ChannelOrderStore, in a working copy and lets the user open a
 * channel or, in edit mode, move it up or down. Each row and its two arrow buttons carry their
 * position as a tag, and onClick acts on that position in the copy. Moves change only the copy;
 * applyOrder writes it to ChannelOrderStore. After any click, and whenever edit mode changes, the
 * adapter redraws so the arrows and the order match the current state.
 */
package com.lorsatix.mthink.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorsatix.mthink.common.ChannelOrderStore;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.ListViewAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * All channels in the saved order. A channel opens its feed; in edit mode (the title bar's right
 * button) the rows move up and down instead.
 */
public class ChannelListFragment extends Fragment implements ListViewAdapter.ListViewEventListener,
		View.OnClickListener {
	public interface ChannelListFragmentListener {
		void onBack(ChannelListFragment fr);
	}

	ChannelListFragmentListener listener;
	/**
	 * A new list over the sorted channels, so swapping rows leaves the store's channel list as it
	 * was.
	 */
	ArrayList<TTTalkContent.Channel> channels;
	boolean editing;
	Context context;
	private Button rightButton;
	private ListViewAdapter adapter;

	/**
	 * Needs rightButton and adapter, which exist only after onCreateView; the redraw makes
	 * getItemView show or hide the arrows for the new mode.
	 */
	static void setEditing(final ChannelListFragment fragment, final boolean editing) {
		fragment.editing = editing;
		fragment.rightButton.setText(editing ? R.string.gc_done : R.string.gc_edit);
		fragment.adapter.notifyDataSetChanged();
	}

	/** Makes the shown order the order to save. */
	void applyOrder() {
		ChannelOrderStore.get(context).setOrder(channels);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		context = getActivity();
		final View view = inflater.inflate(R.layout.fragment_channel_list, container, false);
		channels = new ArrayList<TTTalkContent.Channel>(ChannelOrderStore.get(context)
				.sort(TTTalkContent.ContentStore.getInstance().getChannels()));
		((TextView) view.findViewById(R.id.title_title_text))
				.setText(AppSettings.getInstance(context).getChannelMenuTitle());
		final ChannelListClickListener titleListener = new ChannelListClickListener(this);
		view.findViewById(R.id.title_left_button).setOnClickListener(titleListener);
		rightButton = view.findViewById(R.id.title_right_button);
		rightButton.setOnClickListener(titleListener);
		adapter = new ListViewAdapter(context, channels, this);
		((ListView) view.findViewById(R.id.channel_list)).setAdapter(adapter);
		setEditing(this, false);
		return view;
	}

	@Override
	public View getItemView(final ListViewAdapter adapter, final int position, final View convertView,
			final ViewGroup parent) {
		final View row = (convertView != null) ? convertView
				: getLayoutInflater().inflate(R.layout.item_channel, parent, false);
		((TextView) row.findViewById(R.id.channel_name)).setText(channels.get(position).name);
		for (final int id : new int[] { R.id.channel_up, R.id.channel_down }) {
			final View button = row.findViewById(id);
			button.setVisibility(editing ? View.VISIBLE : View.GONE);
			// Tags are written on every bind because a recycled row still holds the position it
			// showed before.
			button.setTag(position);
			button.setOnClickListener(this);
		}
		row.setTag(position);
		row.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(final View v) {
		final int position = (Integer) v.getTag();
		// Example: with A, B, C, pressing up on position 2 gives A, C, B; up on position 0 and
		// down on the last row change nothing.
		if (v.getId() == R.id.channel_up) {
			if (position > 0) {
				Collections.swap(channels, position, position - 1);
			}
		} else if (v.getId() == R.id.channel_down) {
			if (position < channels.size() - 1) {
				Collections.swap(channels, position, position + 1);
			}
		} else if (! editing) {
			ChannelActivity.open(getActivity(), channels.get(position).key);
		}
		adapter.notifyDataSetChanged();
	}
}

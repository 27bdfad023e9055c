/*
 * Shows who voted for one poll option. newInstance packs the dialog id, poll id, option id and
 * title into the arguments. onCreateView titles the screen, builds an empty list and requests
 * /api/poll/voters for that poll and option, and PollVoterCallback fills the list. The back button
 * passes the dialog id to the listener, which must be set through setListener before the button is
 * tapped.
 */
package com.lorsatix.mthink.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.util.HttpRequest;

/**
 * The voters of one poll option, titled with the option; back returns to the listener.
 */
public class PollVoterListFragment extends Fragment {
	/**
	 * Told when the voter list wants to close, with the dialog id the fragment was created for.
	 */
	interface PollVoterListListener {
		void onClose(String dialogId);
	}

	PollVoterListListener listener;
	ArrayAdapter<String> adapter;

	/**
	 * The values go in the arguments Bundle because a re-created fragment keeps its arguments but
	 * not its fields.
	 */
	static PollVoterListFragment newInstance(final String dialogId, final int pollId, final int optionId,
			final String title) {
		final Bundle args = new Bundle();
		args.putString("dialogId", dialogId);
		args.putInt("pollId", pollId);
		args.putInt("optionId", optionId);
		args.putString("title", title);
		final PollVoterListFragment fragment = new PollVoterListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	void setListener(final PollVoterListListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final Bundle args = requireArguments();
		final View view = inflater.inflate(R.layout.poll_list, container, false);
		((TextView) view.findViewById(R.id.title_title_text)).setText(args.getString("title"));
		view.findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				listener.onClose(args.getString("dialogId"));
			}
		});
		view.findViewById(R.id.title_right_button).setVisibility(View.GONE);
		// Created before the request below so that the callback always has an adapter to fill.
		adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1);
		((ListView) view.findViewById(R.id.poll_list)).setAdapter(adapter);
		HttpRequest.get(getContext(), 0, "/api/poll/voters", new PollVoterCallback(this),
				"pollId", String.valueOf(args.getInt("pollId")), "optionId", String.valueOf(args.getInt("optionId")));
		return view;
	}
}

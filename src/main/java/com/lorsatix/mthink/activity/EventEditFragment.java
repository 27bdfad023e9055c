/*
 * The compose screen opened by FeedFragment.startNewFeed, filled with a draft's text when one is
 * given. The post button sends the text, the owner's group id and any picked schedule; on success
 * FeedPostCallback sets posted and closes the screen. Every close, posted or not, ends in
 * onDestroyView, which keeps unposted non-empty text as the draft and reloads the owner's feeds.
 */
package com.lorsatix.mthink.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.ItemComposeEvent;
import com.lorsatix.mthink.ui.view.material.app.DialogDatePicker;
import com.lorsatix.mthink.util.HttpRequest;

import java.util.Calendar;

/**
 * The compose screen of a new feed: its text and an optional schedule, posted to the server.
 * Leaving it without posting keeps the text as the draft; either way the feed list loads again.
 */
public class EventEditFragment extends Fragment implements View.OnClickListener {
	FeedFragment owner;
	TTTalkContent.Feed draft;
	/**
	 * Set by FeedPostCallback on success; it stops onDestroyView from saving the posted text as a
	 * draft.
	 */
	boolean posted;
	private EditText contentView;
	private ItemComposeEvent event;

	static EventEditFragment newInstance(final FeedFragment owner, final TTTalkContent.Feed draft) {
		final EventEditFragment fragment = new EventEditFragment();
		fragment.owner = owner;
		fragment.draft = draft;
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.event_edit_fragment, container, false);
		((TextView) view.findViewById(R.id.title_title_text)).setText(R.string.new_feed);
		final TextView postButton = view.findViewById(R.id.title_right_button);
		postButton.setText(R.string.feed_post);
		postButton.setOnClickListener(this);
		view.findViewById(R.id.title_left_button).setOnClickListener(this);
		contentView = view.findViewById(R.id.compose_content);
		if (draft != null) {
			contentView.setText(draft.contentText);
		}
		event = view.findViewById(R.id.compose_event);
		event.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		if (id == R.id.title_left_button) {
			// Popping the back stack closes this screen, and onDestroyView then saves any unposted
			// text.
			getParentFragmentManager().popBackStack();
		} else if (id == R.id.title_right_button) {
			// The schedule is sent only once a date has been picked.
			HttpRequest.post(getActivity(), 0, "/api/feeds", new FeedPostCallback(this),
					"content", contentView.getText().toString(),
					"groupId", (owner.getGroupId() != 0) ? String.valueOf(owner.getGroupId()) : "",
					"startDate", event.scheduled ? String.valueOf(event.startMillis) : "",
					"endDate", event.scheduled ? String.valueOf(event.endMillis) : "");
		} else {
			// Only the schedule view reaches this branch; the picker opens on the day of
			// event.startMillis, and Calendar.MONTH counts from zero.
			final Calendar date = Calendar.getInstance();
			date.setTimeInMillis(event.startMillis);
			new DialogDatePicker(getActivity(), date.get(Calendar.YEAR), date.get(Calendar.MONTH),
					date.get(Calendar.DATE), new DatePickerDialogListener(this, event)).show();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		final String text = contentView.getText().toString();
		// Example: leaving with "Lunch at noon" unposted saves that text as the draft; leaving
		// with empty text, or after a post, saves nothing.
		if (!posted && !TextUtils.isEmpty(text)) {
			owner.feedStore.saveDraft(text);
		}
		// This runs on every close, so the feed list also picks up a new post.
		owner.reload();
	}
}

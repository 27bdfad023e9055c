package com.lorsatix.mthink.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.util.HttpRequest;

/**
 * One poll (extra "pollId"): its options in an ActionDialog; an option's voter list is pushed over it.
 */
public class PollDetailActivity extends FragmentActivity {
	FragmentNavigator navigator;
	ActionDialog dialog;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poll_detail);
		findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});
		findViewById(R.id.title_right_button).setVisibility(View.GONE);
		navigator = new FragmentNavigator(getSupportFragmentManager(), R.id.poll_detail_container);
		// The server marks the poll opened for this user.
		HttpRequest.get(this, 0, "/api/poll", new PollDetailLoadCallback(this),
				"id", String.valueOf(getIntent().getIntExtra("pollId", 0)));
	}

	void showPoll(final TTTalkContent.Poll poll) {
		((TextView) findViewById(R.id.title_title_text)).setText(poll.title);
		dialog = new ActionDialog(this, "poll", poll, new PollDetailListener(this));
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// Back from a voter list shows the poll's options again; otherwise it leaves the screen.
		if (navigator.pop()) {
			dialog.show();
		} else {
			super.onBackPressed();
		}
	}
}

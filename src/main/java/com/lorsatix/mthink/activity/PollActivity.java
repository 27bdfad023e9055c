/*
 * Lists the server's polls by title and opens a tapped poll in PollDetailActivity. onCreate sets
 * up the title bar and an empty list, then requests /api/polls with request code 0.
 * PollListCallback appends to both polls and adapter in the same order, so a row's position also
 * indexes the Poll it shows.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.util.HttpRequest;

import java.util.ArrayList;

/**
 * The polls from the server; a tapped poll opens in PollDetailActivity.
 */
public class PollActivity extends FragmentActivity implements AdapterView.OnItemClickListener {
	/**
	 * Poll objects kept parallel to the adapter's titles: row i shows polls[i].
	 */
	final ArrayList<TTTalkContent.Poll> polls = new ArrayList<TTTalkContent.Poll>();
	ArrayAdapter<String> adapter;

	public static void open(final Activity activity) {
		activity.startActivity(new Intent(activity, PollActivity.class));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poll_list);
		((TextView) findViewById(R.id.title_title_text)).setText(R.string.poll_title);
		findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});
		findViewById(R.id.title_right_button).setVisibility(View.GONE);
		// Starts empty, and titles arrive only when PollListCallback succeeds.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		final ListView list = findViewById(R.id.poll_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		HttpRequest.get(this, 0, "/api/polls", new PollListCallback(this));
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Sends the tapped poll's id under the extra "pollId", which PollDetailActivity reads with
		// a default of 0.
		startActivity(new Intent(this, PollDetailActivity.class).putExtra("pollId", polls.get(position).id));
	}
}

/*
 * Runs in one of two modes, chosen by the noticeId extra. openPopup sets that extra, and onCreate
 * then shows the given title and fetches that one notice with a NoticePopupCallback, without ever
 * creating the list. open leaves the extra out, and onCreate adds a NoticeListFragment unless the
 * fragment manager already restored one. It keeps that fragment's adapter so that onRestart can
 * post a reload of the list.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.util.HttpRequest;

/**
 * The notice screen: the notice list, or, opened with a notice id (openPopup), just that notice.
 */
public class NoticeActivity extends FragmentActivity {
	/**
	 * Set only in list mode; it stays null in popup mode, which is how onRestart tells the two
	 * modes apart.
	 */
	NoticeListFragment.NoticeAdapter noticeAdapter;
	TextView contentText;

	public static void open(final Activity activity) {
		activity.startActivity(new Intent(activity, NoticeActivity.class));
	}

	public static void openPopup(final Activity activity, final String title, final String extra) {
		activity.startActivity(new Intent(activity, NoticeActivity.class)
				.putExtra("title", title).putExtra("noticeId", extra));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});
		// Neither mode uses the title bar's right button.
		findViewById(R.id.title_right_button).setVisibility(View.GONE);
		final TextView titleText = findViewById(R.id.title_title_text);
		final String noticeId = getIntent().getStringExtra("noticeId");
		if (noticeId != null) {
			// The popup: the one notice, which the server marks read for this user.
			titleText.setText(getIntent().getStringExtra("title"));
			contentText = findViewById(R.id.notice_content);
			// Returns before the list is set up, so the popup has no fragment and noticeAdapter
			// stays null.
			HttpRequest.get(this, 0, "/api/notice", new NoticePopupCallback(this), "id", noticeId);
			return;
		}
		titleText.setText(R.string.notice_title);
		final FragmentManager manager = getSupportFragmentManager();
		// After recreation the restored fragment is reused instead of adding a second one.
		NoticeListFragment fragment = (NoticeListFragment) manager.findFragmentById(R.id.notice_container);
		if (fragment == null) {
			fragment = new NoticeListFragment();
			manager.beginTransaction().add(R.id.notice_container, fragment).commit();
		}
		// fragment.adapter is a final field created together with the fragment, so it can be read
		// here even though the fragment's view is not made yet.
		noticeAdapter = fragment.adapter;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from an opened notice: its read state changed, so the list loads again.
		if (noticeAdapter != null) {
			// The reload runs later through the container view's message queue, not inside
			// onRestart itself.
			findViewById(R.id.notice_container).post(new NoticeRefreshRunnable(this));
		}
	}
}

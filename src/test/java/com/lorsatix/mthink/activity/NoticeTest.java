package com.lorsatix.mthink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.StubServer;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.util.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The notice list by pages of 20, its refresh, and the notice popup.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	private static JSONArray page(final int page) throws Exception {
		return new JSONObject(StubServer.request("/api/notices?userId=u2&page=" + page, null)).getJSONArray("list");
	}

	private static NoticeListFragment fragment(final NoticeActivity activity) {
		return (NoticeListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.notice_container);
	}

	@Test
	public void listPagesPopupAndRefresh() throws Exception {
		StubServer.signIn("u2", "pw2");
		final ActivityController<NoticeActivity> controller = Robolectric.buildActivity(NoticeActivity.class, new Intent()).setup();
		final NoticeListFragment fragment = fragment(controller.get());
		StubServer.await(() -> fragment.notices.size() == 20);
		final RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.notice_list);
		StubServer.await(() -> list.getChildCount() > 0);
		final TextView first = (TextView) list.getChildAt(0);
		assertEquals(page(1).getJSONObject(0).getString("title"), first.getText().toString());

		// A tapped notice opens the popup, which shows its content and marks it read.
		first.performClick();
		final Intent popup = shadowOf(controller.get()).getNextStartedActivity();
		final NoticeActivity shown = Robolectric.buildActivity(NoticeActivity.class, popup).setup().get();
		final TextView content = shown.findViewById(R.id.notice_content);
		StubServer.await(() -> content.getText().length() > 0);
		assertEquals(fragment.notices.get(0).content, content.getText().toString());
		assertEquals(fragment.notices.get(0).title, ((TextView) shown.findViewById(R.id.title_title_text)).getText().toString());

		// Scrolling to the end shows the loading row and loads page 2.
		list.scrollBy(0, 100000);
		assertEquals(21, list.getAdapter().getItemCount());
		StubServer.await(() -> !fragment.isLoading());
		assertEquals(20 + page(2).length(), fragment.notices.size());

		// Returning to the list reloads it from page 1, with the opened notice now read.
		controller.pause().stop().restart();
		StubServer.await(() -> fragment.notices.size() == 20);
		assertTrue(fragment.notices.get(0).read);

		// A refresh while one runs starts no second request.
		fragment.refreshListener.onRefresh();
		final HttpRequest running = fragment.noticeRequest;
		fragment.refreshListener.onRefresh();
		assertSame(running, fragment.noticeRequest);
		StubServer.await(() -> !fragment.isLoading());
		assertEquals(20, fragment.notices.size());
	}

	@Test
	public void loadMoreRules() throws Exception {
		StubServer.signIn("u2", "pw2");
		final NoticeListFragment fragment = fragment(Robolectric.buildActivity(NoticeActivity.class, new Intent()).setup().get());
		final NoticeLoadMoreListener more = new NoticeLoadMoreListener(fragment);
		StubServer.await(() -> fragment.notices.size() == 20);

		// 20 loaded items ask for page 2; a second call while it loads is skipped.
		assertTrue(fragment.hasMore());
		assertTrue(more.onLoadMore(null));
		final HttpRequest running = fragment.noticeRequest;
		assertFalse(more.onLoadMore(null));
		assertSame(running, fragment.noticeRequest);
		StubServer.await(() -> !fragment.isLoading());
		final JSONArray second = page(2);
		for (int i = 0; i < second.length(); i++) {
			assertEquals(second.getJSONObject(i).getInt("id"), fragment.notices.get(20 + i).id);
		}

		// The last page loaded: no more pages, no request.
		assertEquals(fragment.total, fragment.notices.size());
		assertFalse(fragment.hasMore());
		assertFalse(more.onLoadMore(null));
		assertFalse(fragment.isLoading());
	}
}

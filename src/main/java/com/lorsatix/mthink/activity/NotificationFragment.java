package com.lorsatix.mthink.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.session.AppSession;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewFinder;
import com.lorsatix.mthink.util.HttpRequest;

import java.util.ArrayList;

/**
 * The notification center: the signed-in user's stored notifications. Opening it fetches the
 * list (code 0) and pulling it down runs the push sync (code 3), both through
 * NotificationSyncCallback.
 */
public class NotificationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	private static final String TAG = "NotificationFragment";

	Context context = null;
	TTTalkContent.NotificationStore store = null;
	final ArrayList<TTTalkContent.NotificationItem> items = new ArrayList<TTTalkContent.NotificationItem>();
	String ownerId = null;
	NotificationListAdapter adapter = null;
	SwipeRefreshLayout refreshLayout = null;
	/** The idKey of a poll push already opened; the push sync saves that item as read. */
	String pendingPushId = null;
	HttpRequest request = null;
	private final NotificationSyncCallback callback = new NotificationSyncCallback(this);
	private View emptyText = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = requireContext();
		store = new TTTalkContent.NotificationStore(context);
		ownerId = AppSession.Login.getUserId();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.notification_fragment, container, false);
		refreshLayout = (SwipeRefreshLayout) ViewFinder.find(view, R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		emptyText = ViewFinder.find(view, R.id.notification_empty_text);
		adapter = new NotificationListAdapter(context, items);
		((ListView) ViewFinder.find(view, R.id.list_view)).setAdapter(adapter);
		items.addAll(store.loadItems(ownerId));
		refreshUi();
		request = HttpRequest.get(context, 0, "/api/notifications", callback);
		return view;
	}

	@Override
	public void onRefresh() {
		if (AppLog.enabled) { AppLog.debug(TAG, "onRefresh - push sync"); }
		request = HttpRequest.get(context, 3, "/api/push", callback, "token",
				AppSettings.getInstance(context).getSyncToken());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The callback touches this view, so no answer may arrive once it is gone.
		request.cancel();
	}

	/**
	 * Shows the empty text while there is no notification.
	 */
	void refreshUi() {
		emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
	}
}

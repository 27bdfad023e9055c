package com.lorsatix.mthink.activity;

import android.widget.Toast;

import com.lorsatix.mthink.feed.json.BaseParser;
import com.lorsatix.mthink.feed.json.HttpErrorInfo;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.util.HttpCallback;

/**
 * A posted feed closes the compose screen; the draft it continued is gone with it. A refused one
 * shows the server's message.
 */
class FeedPostCallback implements HttpCallback {
	private final EventEditFragment fragment;

	FeedPostCallback(final EventEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onHttpStart(final int requestCode, final String requestId) {
	}

	@Override
	public BaseParser buildHttpResult(final int requestCode, final String url, final String content) {
		// The answer holds only the new feed's id, which the list reload brings anyway.
		return null;
	}

	@Override
	public void onHttpSuccess(final int requestCode, final String url, final BaseParser result) {
		fragment.posted = true;
		if (fragment.draft != null) {
			fragment.owner.feedStore.remove(fragment.draft.id);
		}
		fragment.getParentFragmentManager().popBackStack();
	}

	@Override
	public void onHttpError(final int requestCode, final int status, final HttpErrorInfo errorInfo) {
		AppLog.error("EventEditFragment", "post - status=" + status + ", message=" + errorInfo.message);
		Toast.makeText(fragment.getActivity(), errorInfo.message, Toast.LENGTH_SHORT).show();
	}
}

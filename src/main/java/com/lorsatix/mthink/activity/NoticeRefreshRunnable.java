/*
 * Reloads the notice adapter of the given activity each time it runs.
 */
package com.lorsatix.mthink.activity;

class NoticeRefreshRunnable implements Runnable {
	private final NoticeActivity activity;
	NoticeRefreshRunnable(final NoticeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.noticeAdapter.reload();
	}
}

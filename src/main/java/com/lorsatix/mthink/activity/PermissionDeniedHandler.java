package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

	class PermissionDeniedHandler extends PermissionHandler {
		final FeedItemActions owner;

		PermissionDeniedHandler(FeedItemActions owner) {
			this.owner = owner;
		}

		@Override
		public void onGranted() {}
	}

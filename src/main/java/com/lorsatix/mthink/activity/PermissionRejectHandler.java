package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

	class PermissionRejectHandler extends PermissionHandler {
		final PermissionCheckTask owner;

		PermissionRejectHandler(PermissionCheckTask owner) {
			this.owner = owner;
		}

		/**
		 * Nothing runs here when the permission is granted.
		 */
		@Override
		public void onGranted() {}
	}

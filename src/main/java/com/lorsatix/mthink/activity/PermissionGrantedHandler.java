package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

	class PermissionGrantedHandler extends PermissionHandler {
		final PermissionRequestTask owner;

		PermissionGrantedHandler(PermissionRequestTask owner) {
			this.owner = owner;
		}

		/**
		 * Nothing runs here when the permission is granted.
		 */
		@Override
		public void onGranted() {}
	}

package com.lorsatix.mthink.util;

import android.content.Context;

import com.lorsatix.mthink.settings.AppSettings;

public class SessionGuard {
	/** True when the server marked the signed-in account restricted. */
	public static boolean isRestricted(final Context ctx) {
		return AppSettings.getInstance(ctx).flag("restricted");
	}
}

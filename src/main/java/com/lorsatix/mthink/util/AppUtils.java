package com.lorsatix.mthink.util;

import android.app.Activity;

import com.lorsatix.mthink.activity.SloLinkRunnable;

public class AppUtils {
	public static String toImageUrl(final String imageId) {
		return com.lorsatix.mthink.net.AppUtils.getPhotoUrl(imageId);
	}

	/** Signs on to the linked page (single log-on), then runs runnable. */
	public static void runSlo(final Activity activity, final int code, final Runnable runnable) {
		new SloLinkRunnable(activity, code, runnable).run();
	}
}

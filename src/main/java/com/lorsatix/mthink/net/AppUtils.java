package com.lorsatix.mthink.net;

import android.text.TextUtils;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.settings.AppSettings;

public class AppUtils {
	/** The server's url of an image id; a photo the server already gave as a whole url is kept. */
	public static String getPhotoUrl(final String photo) {
		if (TextUtils.isEmpty(photo)) {
			return null;
		}
		if (photo.startsWith("http")) {
			return photo;
		}
		return AppSettings.getInstance(TTTalkApplication.context).getServerUrl() + "/image/" + photo;
	}
}

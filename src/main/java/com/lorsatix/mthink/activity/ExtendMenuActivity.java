package com.lorsatix.mthink.activity;

import android.app.Activity;

import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The page of a server-defined extend menu, shown the way TTTalkWebview shows pages.
 */
public class ExtendMenuActivity extends TTTalkWebview {
	public static void open(final Activity activity, final int menuId) {
		// The menu's title and url come from the extend menus kept at sign-in or start.
		final JSONArray menus = TTTalkContent.ContentStore.getInstance().getExtendMenus();
		for (int i = 0; i < menus.length(); i++) {
			final JSONObject menu = menus.optJSONObject(i);
			if (menu.optInt("menuId") == menuId) {
				activity.startActivity(intent(activity, ExtendMenuActivity.class, menu.optString("title"),
						menu.optString("url")));
				return;
			}
		}
		AppLog.warn("ExtendMenuActivity", "open - no extend menu " + menuId);
	}
}

/*
 * Handles HTTP responses for a notification screen, telling two requests apart by request code.
 * For code 0, building the result inserts into the content provider each listed notification not
 * already stored, matched by category and key, and success reloads the list. For code 3, success
 * stops the refresh spinner, shows or saves pushed items, stores the returned sync token and
 * reloads the list; an error with code 3 only stops the spinner. Other codes build a null result.
 */
package com.lorsatix.mthink.activity;

import android.content.ContentProviderOperation;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.util.HttpCallback;
import com.lorsatix.mthink.feed.json.BaseParser;
import com.lorsatix.mthink.feed.json.HttpErrorInfo;
import com.lorsatix.mthink.feed.json.NotificationListResponse;
import com.lorsatix.mthink.feed.json.NotificationPushResponse;

import java.util.ArrayList;

class NotificationSyncCallback implements HttpCallback {
	private final NotificationFragment fragment;
	NotificationSyncCallback(final NotificationFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onHttpStart(final int requestCode, final String requestId) {
	}
	
	@Override
	public BaseParser buildHttpResult(final int requestCode,
			final String url, final String content) {
		BaseParser ret = null;
		if (requestCode == 0) {
			final NotificationListResponse response = BaseParser.parse(
					NotificationListResponse.class, content);
			if ((! response.hasError()) && (! response.isEmpty())) {
				try {
					// insert only items that are not stored yet
					final ArrayList<ContentProviderOperation> operations = 
							new ArrayList<ContentProviderOperation>();
					TTTalkContent.NotificationItem found;
					for (final TTTalkContent.NotificationItem item : response.getItems()) {
						found = fragment.store.findItem(
								item.category, 
								item.idKey);
						// For example, with three items of which one already matches by category
						// and key, two insert operations are queued.
						if (found == null) {
							final ContentProviderOperation operation = 
									ContentProviderOperation.newInsert(TTTalkContent.NotificationItem.CONTENT_URI)
									.withValues(item.toContentValues()).build();
							operations.add(operation);
						}
					}
					
					if (! operations.isEmpty()) {
						fragment.context.getContentResolver()
								.applyBatch(TTTalkContent.AUTHORITY, operations);
					}
				} catch (final Exception e) {
					AppLog.error("NotificationFragment", "onHttpSendResponse - Exception=" 
							+ e.getMessage(), e);
				}
			}
			ret = response;
		} else if (requestCode == 3) {
			ret = BaseParser.parse(NotificationPushResponse.class, content);
		}
		return ret;
	}
	
	@Override
	public void onHttpSuccess(final int requestCode, 
			final String url, final BaseParser result) {
		if (requestCode == 0) {
			final NotificationListResponse response = (NotificationListResponse) result;
			// The list is reloaded only when the response has items and no error, so an empty
			// reply keeps what is shown.
			if ((! response.hasError()) && (! response.isEmpty())) {
				fragment.items.clear();
				fragment.items.addAll(fragment.store.loadItems(fragment.ownerId));
				fragment.adapter.refresh();
			}
		} else if (requestCode == 3) {
			if (fragment.refreshLayout != null) {
				fragment.refreshLayout.setRefreshing(false);
			}
			
			final NotificationPushResponse response = (NotificationPushResponse) result;
			for (final TTTalkContent.NotificationItem noti : response.getItems()) {
				// An item whose push id is already stored is not saved again; it is shown only
				// when marked pushed.
				final TTTalkContent existPush = fragment.store.findById(noti.pushId);
				if (existPush != null) {
					AppLog.debug("NotificationFragment", "noti item isExistPush - " + noti.toContentValues().toString() );
					if(noti.pushed) {
						existPush.showPush(fragment.context);
					}
				} else {
					if(!noti.pushed && noti.shouldSave(fragment.context)) {
						// When the pending push id equals this category 5 item's key, the item is
						// saved as read and the pending id is cleared, so it matches only once.
						if(!TextUtils.isEmpty(fragment.pendingPushId) && noti.category == 5 && fragment.pendingPushId.equals(noti.idKey)){
							noti.read = true;
							fragment.pendingPushId = null;
						}
						noti.save(fragment.context);
						
						AppLog.debug("NotificationFragment", "noti.save pushID - " + noti.pushId + ", mIsRead" +noti.read  + ", mIdKey" + noti.idKey);
					}
				}
			}
			
			// The sync token is saved through the settings editor and committed after the loop,
			// whatever items came back.
			final AppSettings settings = AppSettings.from(fragment.context);
			final SharedPreferences.Editor editor = settings.edit();
			settings.saveSyncToken(editor, response.getSyncToken());
			settings.commit(editor);
			
			fragment.items.clear();
			fragment.items.addAll(fragment.store.loadItems(fragment.ownerId));
			fragment.adapter.refresh();
		}
		// This runs for every request code, including codes with no branch above.
		fragment.refreshUi();
	}
	
	@Override
	public void onHttpError(final int requestCode, final int status, 
			final HttpErrorInfo errorInfo) {
		if (requestCode == 3) {
			if(fragment.refreshLayout != null){
				fragment.refreshLayout.setRefreshing(false);
			}
		}
	}
}

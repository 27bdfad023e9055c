/*
 * Acts on the popup menu shown for one chat message: choosing delete removes the message from
 * storage, then from the activity's in-memory list, then refreshes the adapter so the row
 * disappears.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class ChattbotDeleteMenuListener implements PopupMenu.PopupMenuListener {
	private final ChattbotItemLongClickListener owner;
	private final TTTalkContent.ChatMessage item;
	
	ChattbotDeleteMenuListener(final ChattbotItemLongClickListener owner, final TTTalkContent.ChatMessage item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onPopupItemSelected(final PopupMenu menu, final PopupMenu.PopupMenuItem menuItem) {
		try {
			if (menuItem.id == R.string.action_delete) {
				// If the stored delete throws, the list and adapter are left unchanged and the
				// error is only logged.
				item.delete(owner.activity);
				owner.activity.messages.remove(item);
				owner.activity.adapter.notifyDataSetChanged();
			}
			
		} catch (final Exception e) {
			AppLog.error("ChattbotActivity", "onLongClick.onSelected - menu selected, Exception=" + e.getMessage(), e);
		}
	}
}

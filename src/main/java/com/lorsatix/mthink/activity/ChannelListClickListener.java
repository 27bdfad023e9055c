/*
 * Handles the two title-bar buttons of a channel list screen: the left one hands control back to
 * the fragment's listener, and the right one toggles edit mode, first applying and saving the
 * channel order when it leaves edit mode with a non-empty list.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.common.ChannelOrderStore;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.log.AppLog;

class ChannelListClickListener implements View.OnClickListener {
	private final ChannelListFragment fragment;
	
	ChannelListClickListener(final ChannelListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.title_left_button: {
				if (fragment.listener != null) {
					fragment.listener.onBack(fragment);
				}
			}
			break;
			
			case R.id.title_right_button: {
				if ((! fragment.channels.isEmpty()) && fragment.editing) {
					try {
						fragment.applyOrder();
						ChannelOrderStore.get(fragment.context).save();
					} catch (final Exception e) {
						AppLog.error("ChannelListFragment", "onClick.applyChannelOrder - Exception=" + e.getMessage(), e);
					}
				}
				// This runs even when applying or saving threw, so the mode still flips.
				ChannelListFragment.setEditing(fragment, ! fragment.editing);
			}
			break;
			
			default: {
				break;
			}
		}
	}
}

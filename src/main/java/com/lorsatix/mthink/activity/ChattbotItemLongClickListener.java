package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.ui.popup.PopupMenu;

/**
 * A long press on a chatbot message opens a popup menu whose delete item removes that message.
 */
class ChattbotItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ChattbotActivity activity;
	
	ChattbotItemLongClickListener(final ChattbotActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final PopupMenu menu = new PopupMenu();
		menu.add(R.string.action_delete);
		menu.setListener(new ChattbotDeleteMenuListener(this, activity.adapter.getItem(position)));
		menu.show(view);
		return true;
	}
}

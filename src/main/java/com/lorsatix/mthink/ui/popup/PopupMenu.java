/*
 * Collects menu items, then shows their titles as a list dialog anchored only by the anchor's
 * context. The tapped row index picks the item, which is passed to the listener.
 */
package com.lorsatix.mthink.ui.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

/**
 * A plain popup menu: its items are listed in a dialog, and the picked one goes to the listener.
 */
public class PopupMenu implements DialogInterface.OnClickListener {
	public interface PopupMenuListener {
		void onPopupItemSelected(PopupMenu menu, PopupMenuItem menuItem);
	}
	
	public static class PopupMenuItem {
		/** The title's string resource id. */
		public final int id;
		
		PopupMenuItem(final int id) {
			this.id = id;
		}
	}
	
	private final ArrayList<PopupMenuItem> items = new ArrayList<>();
	private PopupMenuListener listener;
	
	/**
	 * Items appear in the order they are added; the returned item is the one later passed to the
	 * listener.
	 */
	public PopupMenuItem add(final int titleRes) {
		final PopupMenuItem item = new PopupMenuItem(titleRes);
		items.add(item);
		return item;
	}
	
	public void setListener(final PopupMenuListener listener) {
		this.listener = listener;
	}
	
	public void show(final View anchor) {
		final Context context = anchor.getContext();
		// Titles are read when show is called, so items added afterwards appear only on the next
		// show.
		final CharSequence[] titles = new CharSequence[items.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = context.getText(items.get(i).id);
		}
		new AlertDialog.Builder(context).setItems(titles, this).show();
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// which is the tapped row's index, which matches the item's index in items because titles
		// were built in the same order; a listener must be set before any pick.
		listener.onPopupItemSelected(this, items.get(which));
	}
}

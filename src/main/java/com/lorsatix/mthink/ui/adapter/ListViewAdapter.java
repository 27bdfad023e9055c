/*
 * Adapts a plain list to a ListView or GridView, leaving each view to the caller. Whichever
 * constructor is used sets one view source, an event listener or a grid factory, and getView hands
 * every position to it. setItems swaps the list and tells attached views to redraw.
 */
package com.lorsatix.mthink.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.List;

/**
 * A list or grid adapter over a plain item list whose views are made by the caller's listener
 * or grid factory.
 */
public class ListViewAdapter extends BaseAdapter {

	public interface ListViewEventListener {
		View getItemView(ListViewAdapter adapter, int position, View convertView, ViewGroup parent);
	}

	public interface GridViewFactory {
		View createGridItemView(ListAdapter adapter, int position, View view, ViewGroup container);
	}

	private List<?> items;
	private ListViewEventListener eventListener = null;
	private GridViewFactory gridFactory = null;

	/**
	 * The listener becomes the view source; gridFactory stays null.
	 */
	public ListViewAdapter(final Context context, final List<?> items, final ListViewEventListener listener) {
		this.items = items;
		this.eventListener = listener;
	}

	/**
	 * The factory becomes the view source; eventListener stays null.
	 */
	public ListViewAdapter(final Context context, final List<?> items, final GridViewFactory factory) {
		this.items = items;
		this.gridFactory = factory;
	}

	public void setItems(final List<?> items) {
		this.items = items;
		// The new list is kept by reference, so later changes made to it by the caller show up on
		// the next redraw.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The position doubles as the id, so ids change when items move.
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// The listener is tried first; only an adapter built with a factory reaches the grid
		// branch.
		if (eventListener != null) {
			return eventListener.getItemView(this, position, convertView, parent);
		}
		return gridFactory.createGridItemView(this, position, convertView, parent);
	}
}

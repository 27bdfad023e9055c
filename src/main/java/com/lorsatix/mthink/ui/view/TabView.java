/*
 * Fills itself with one equal-width title per page of a ViewPager and keeps the tabs' selected
 * state in step with selectTab. setPager must be called first, with a pager that already has an
 * adapter, since selectTab uses the stored pager.
 */
package com.lorsatix.mthink.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of page titles over a ViewPager. A tapped title selects its page.
 */
public class TabView extends LinearLayout {
	private ViewPager pager;

	public TabView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPager(final ViewPager pager) {
		this.pager = pager;
		// Old tabs are removed so calling setPager again rebuilds the row from the current
		// adapter.
		removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			final TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 24, 0, 24);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					selectTab(position, true);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// The first selection jumps without animation to the pager's current page.
		selectTab(pager.getCurrentItem(), false);
	}

	public void selectTab(final int position, final boolean smooth) {
		pager.setCurrentItem(position, smooth);
		for (int i = 0; i < getChildCount(); i++) {
			// Exactly the tab at position is marked selected; any other is cleared.
			getChildAt(i).setSelected(i == position);
		}
	}
}

/*
 * Builds or reuses one cell of a group grid, binding the group's name, an unread count when badges
 * are shown, and its icon loaded from an image id, and attaches a click listener for that group.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.session.AppSession;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.ListViewAdapter;
import com.lorsatix.mthink.util.AppUtils;

class GroupGridItemViewProvider implements ListViewAdapter.GridViewFactory {
	private final GroupGridFragment host;
	
	GroupGridItemViewProvider(final GroupGridFragment host) {
		this.host = host;
	}
	
	@Override
	public View createGridItemView(final ListAdapter adapter, 
			final int position, final View view, final ViewGroup container) {
		GroupGridFragment.GroupGridViewHolder holder = null;
		final View ret;
		// A recycled view already carries its holder in the tag, so only new views are inflated
		// and tagged.
		if (view == null) {
			ret = host.mLayoutInflater.inflate(R.layout.item_grid_group, null);
			holder = new GroupGridFragment.GroupGridViewHolder(ret);
			ret.setTag(holder);
		} else {
			ret = view;
			holder = (GroupGridFragment.GroupGridViewHolder) ret.getTag();
		}
		
		final TTTalkContent.Group group = (TTTalkContent.Group) adapter.getItem(position);
		ret.setOnClickListener(new GroupItemClickListener(this, group));
		// With badges on and, for example, 3 unread, a group named Team shows as Team(3);
		// otherwise the bare name is shown.
		if (AppSession.accountInfo.showBadge() && (group != null) && (group.unreadCount > 0)) {
			holder.nameView.setText(String.format("%s(%d)", group.name, group.unreadCount));
		} else {
			holder.nameView.setText(group.name);
		}
		
		ImageLoader.display(host.context, AppUtils.toImageUrl(group.imageId), holder.iconView);
		return ret;
	}
}

package com.lorsatix.mthink.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.ListViewAdapter;

/**
 * The grid of the user's groups. A cell opens its group.
 */
public class GroupGridFragment extends Fragment {
	LayoutInflater mLayoutInflater;
	Context context;

	static class GroupGridViewHolder {
		final TextView nameView;
		final ImageView iconView;

		GroupGridViewHolder(final View view) {
			nameView = (TextView) view.findViewById(R.id.group_name);
			iconView = (ImageView) view.findViewById(R.id.group_icon);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		mLayoutInflater = inflater;
		context = getActivity();
		final GridView grid = (GridView) inflater.inflate(R.layout.fragment_group_grid, container, false);
		grid.setAdapter(new ListViewAdapter(context, TTTalkContent.ContentStore.getInstance().getGroups(),
				new GroupGridItemViewProvider(this)));
		return grid;
	}
}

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

import java.util.ArrayList;

/**
 * The grid of the user's groups. A cell opens its group. Shown again, it lists the store's groups
 * as they are then, without a group just left.
 */
public class GroupGridFragment extends Fragment {
	LayoutInflater mLayoutInflater;
	Context context;
	private ListViewAdapter adapter;

	static class GroupGridViewHolder {
		final TextView nameView;
		final ImageView iconView;

		GroupGridViewHolder(final View view) {
			nameView = view.findViewById(R.id.group_name);
			iconView = view.findViewById(R.id.group_icon);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		mLayoutInflater = inflater;
		context = getActivity();
		final GridView grid = (GridView) inflater.inflate(R.layout.fragment_group_grid, container, false);
		// onResume fills the grid with the store's groups.
		adapter = new ListViewAdapter(context, new ArrayList<TTTalkContent.Group>(), new GroupGridItemViewProvider(this));
		grid.setAdapter(adapter);
		return grid;
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.setItems(TTTalkContent.ContentStore.getInstance().getGroups());
	}
}

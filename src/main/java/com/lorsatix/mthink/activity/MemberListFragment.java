/*
 * Lists a group's members in one of two ways, chosen once in onCreateView. When the group is in
 * the content store and the account allows member search, the group's members are loaded into
 * allMembers and shown through memberAdapter, with this fragment drawing each row in getItemView.
 * Otherwise it calls load() from CursorListFragment, and for that path query() and bindRow are
 * overridden. If the group is missing, query() asks memberStore.search rather than a search inside
 * the group. Both paths fill a row the same way, in bindMember.
 */
package com.lorsatix.mthink.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.session.AppSession;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.ListViewAdapter;

import java.util.ArrayList;

/**
 * The members of a group, filtered by the search box. With member search allowed the group's
 * members are kept in memory (memberAdapter); otherwise the rows are store queries (cursorAdapter).
 */
public class MemberListFragment extends CursorListFragment implements ListViewAdapter.ListViewEventListener {
	TTTalkContent.Group group;
	EditText searchBox;
	ArrayList<TTTalkContent.UserProfile> allMembers;
	ListViewAdapter memberAdapter;
	TTTalkContent.MemberStore memberStore;

	static MemberListFragment newInstance(final int groupId) {
		final MemberListFragment fragment = new MemberListFragment();
		final Bundle args = new Bundle();
		args.putInt("groupId", groupId);
		fragment.setArguments(args);
		return fragment;
	}

	int getGroupId() {
		// Precondition: the fragment was made by newInstance, since otherwise getArguments() is
		// null and this throws.
		return getArguments().getInt("groupId");
	}

	/** The members of allMembers whose name holds the query, ignoring case. */
	static ArrayList<TTTalkContent.UserProfile> searchMembers(final MemberListFragment fragment, final String query) {
		final ArrayList<TTTalkContent.UserProfile> found = new ArrayList<TTTalkContent.UserProfile>();
		for (final TTTalkContent.UserProfile member : fragment.allMembers) {
			// Both sides are lower-cased, so the query "AB" matches the name "cabin", and an empty
			// query matches every member; allMembers is null on the cursor path, so this only
			// serves the in-memory path.
			if (member.name.toLowerCase().contains(query.toLowerCase())) {
				found.add(member);
			}
		}
		return found;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_member_list, container, false);
		memberStore = new TTTalkContent.MemberStore(getActivity());
		group = TTTalkContent.ContentStore.getInstance().getGroup(getGroupId());
		searchBox = view.findViewById(R.id.search_box);
		listView = view.findViewById(R.id.member_list);
		// group is null when the store has no group with this id, and the list then always takes
		// the cursor path, even when search is allowed.
		if ((group != null) && AppSession.accountInfo.allowsMemberSearch()) {
			allMembers = memberStore.loadGroup(getGroupId());
			memberAdapter = new ListViewAdapter(getActivity(), allMembers, this);
			listView.setAdapter(memberAdapter);
		} else {
			load();
		}
		searchBox.addTextChangedListener(new MemberSearchTextWatcher(this));
		return view;
	}

	@Override
	Cursor query() {
		// Both branches pass an empty query string.
		return (group != null) ? memberStore.searchInGroup(getGroupId(), group, "") : memberStore.search("", true);
	}

	@Override
	void bindRow(final View view, final Cursor cursor) {
		bindMember(view, TTTalkContent.MemberStore.fromCursor(cursor));
	}

	@Override
	public View getItemView(final ListViewAdapter adapter, final int position, final View convertView,
			final ViewGroup parent) {
		// A recycled row is filled again rather than inflated anew; bindMember needs row_title and
		// row_text in whatever row it gets.
		final View row = (convertView != null) ? convertView
				: getLayoutInflater().inflate(R.layout.item_list_row, parent, false);
		bindMember(row, (TTTalkContent.UserProfile) adapter.getItem(position));
		return row;
	}

	/**
	 * The row's layout must hold row_title and row_text on either path; the title gets the
	 * member's name and the text gets attr.
	 */
	private static void bindMember(final View row, final TTTalkContent.UserProfile member) {
		((TextView) row.findViewById(R.id.row_title)).setText(member.name);
		((TextView) row.findViewById(R.id.row_text)).setText(member.attr);
	}
}

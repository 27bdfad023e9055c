/*
 * Refilters a member list as the search text changes, taking one of three paths: with a group and
 * member search allowed, it filters the fragment's in-memory member list; with a group otherwise,
 * it queries the member store within that group; with no group, it searches all members. The two
 * store paths swap the cursor adapter's cursor, and any exception is only logged.
 */
package com.lorsatix.mthink.activity;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.session.AppSession;

class MemberSearchTextWatcher implements TextWatcher {
	private final MemberListFragment fragment;
	MemberSearchTextWatcher(final MemberListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(final Editable s) {
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		final String query = s.toString();
		try {
			if ((fragment.group != null)
					&& AppSession.accountInfo.allowsMemberSearch()) {
				// 그룹 멤버 검색 처리
				if (TextUtils.isEmpty(fragment.searchBox.getText()
						.toString())) {
					fragment.memberAdapter
							.setItems(fragment.allMembers);
					fragment.memberAdapter.notifyDataSetChanged();
				} else {
					fragment.memberAdapter.setItems(MemberListFragment
							.searchMembers(fragment, query));
					fragment.memberAdapter.notifyDataSetChanged();
				}
			} else if (fragment.group != null) {
				final Cursor result = fragment.memberStore.searchInGroup(
						fragment.getGroupId(), fragment.group, query);
				fragment.cursorAdapter.changeCursor(result);
				fragment.cursorAdapter.notifyDataSetChanged();
			} else {
				final Cursor result = fragment.memberStore.search(query,
						true);
				fragment.cursorAdapter.changeCursor(result);
				fragment.cursorAdapter.notifyDataSetChanged();
			}
		} catch (final Exception e) {
			AppLog.error("MemberListFragment", "mTextWatcher.onTextChanged - Exception=["
					+ e.getMessage() + "]", e);
		}
	}
}

/*
 * Works on a background thread.
 */
package com.ralbedor.group.activity;

import com.ralbedor.group.ui.SideBar;
import com.ralbedor.member.R;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 后台按昵称拼音首字母给成员排序（结果即 members），再回到界面线程刷新列表并挂上字母索引条。
 */
class SideBarUpdater extends Thread {
	final GroupFriendsSelectViceCreater activity;

	SideBarUpdater(GroupFriendsSelectViceCreater activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The adapter is read from the list view, so the list must already have this adapter
		// attached.
		final ViceCreaterMemberAdapter adapter = (ViceCreaterMemberAdapter) activity.memberList
				.getAdapter();
		List items = adapter.items;
		// Sorting a copy keeps the adapter's current list untouched until the UI thread swaps in
		// the result.
		GroupMember[] sorted = (GroupMember[]) items.toArray(new GroupMember[items.size()]);
		for (GroupMember m : sorted) {
			String pinyin = activity.toPinyin(m.nick);
			// An empty pinyin string puts the member under "#". Otherwise only the first character
			// is kept, upper-cased, so "zhang" becomes "Z".
			m.letter = pinyin.length() == 0 ? "#" : pinyin.substring(0, 1).toUpperCase();
		}
		// Ordering is by that single letter only. Arrays.sort on objects is stable, so members
		// with the same letter keep their earlier relative order.
		Arrays.sort(sorted, new Comparator<GroupMember>() {
			@Override
			public int compare(GroupMember a, GroupMember b) {
				return a.letter.compareTo(b.letter);
			}
		});
		activity.members = sorted;
		// Adapter and view changes must happen on the UI thread, so they are posted there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.items = Arrays.asList(activity.members);
				adapter.notifyDataSetChanged();
				// The index bar is wired up only after the sorted data is in place, so its jumps
				// land on the sorted positions.
				activity.sideBar = (SideBar) activity.findViewById(R.id.indexBar);
				activity.sideBar.setTextView(activity.positionText);
				activity.sideBar.setListView(activity.memberList);
			}
		});
	}
}

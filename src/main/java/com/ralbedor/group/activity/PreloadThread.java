/*
 * Sorts the adapter's contacts by pinyin on a background thread. It then swaps the sorted list
 * into the adapter on the UI thread and attaches the letter index bar. The list view must already
 * hold a ContactAdapter.
 */
package com.ralbedor.group.activity;

import com.ralbedor.group.ui.SideBar;
import com.ralbedor.member.R;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 后台按拼音首字母排好显示的成员（contactItems），再回到界面线程刷新列表并挂上字母索引条。
 */
class PreloadThread extends Thread {
	final InformationSearchActivity activity;

	PreloadThread(InformationSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final ContactAdapter adapter = (ContactAdapter) activity.listView.getAdapter();
		List items = adapter.items;
		// The sort works on a copied array, so the adapter's own list is untouched until the UI
		// thread swaps it in.
		Contact[] sorted = (Contact[]) items.toArray(new Contact[items.size()]);
		Arrays.sort(sorted, new Comparator<Contact>() {
			@Override
			public int compare(Contact a, Contact b) {
				// Plain String.compareTo, so order follows char codes; for example "Z" comes
				// before "a", and a null pinyin throws.
				return a.pinyin.compareTo(b.pinyin);
			}
		});
		activity.contactItems = sorted;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Replacing items and notifying both happen on the UI thread, so the list view
				// never sees a half-sorted list.
				adapter.items = Arrays.asList(activity.contactItems);
				adapter.notifyDataSetChanged();
				// The side bar is wired only after the sorted rows are in place, so its letters
				// match the row order.
				activity.sideBar = (SideBar) activity.findViewById(R.id.indexBar);
				activity.sideBar.setTextView(activity.positionView);
				activity.sideBar.setListView(activity.listView);
			}
		});
	}
}

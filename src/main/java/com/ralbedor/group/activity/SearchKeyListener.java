/*
 * Handles Enter in the address book search box. It swaps the contact list for the search list and
 * hides the side bar. It then starts a SearchTask behind a wait dialog when the search text is
 * non-empty, and shows a toast if a search is already running or the text is empty.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ralbedor.member.R;

class SearchKeyListener implements View.OnKeyListener {

	final AddressBookActivity activity;

	boolean searching;

	SearchKeyListener(AddressBookActivity activity) {
		this.activity = activity;
		searching = false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the key-down half of Enter is handled; every other key returns false, so normal
		// typing goes on.
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 相同或不相容的UI控件则需隐藏
			if (activity.cancelButton.getVisibility() == View.VISIBLE) {
				activity.contactList.setVisibility(View.GONE);
			}
			if (activity.searchList.getVisibility() == View.GONE) {
				activity.searchList.setVisibility(View.VISIBLE);
			}

			activity.sideBar.setVisibility(View.GONE);

			// 如果内容正在查询，不可进行搜索
			if (searching) {
				Toast.makeText(activity,
						activity.getString(R.string.searching),
						Toast.LENGTH_SHORT).show();
			} else if (activity.searchEdit.length() > 0) {
				// 内容非空，则进行搜索
				activity.contactLoader = new SearchTask(activity);
				// The task starts before the dialog is shown; SearchResultHandler dismisses
				// waitDialog when it handles a what=2 result.
				activity.contactLoader.start();
				activity.waitDialog = new ProgressDialog(activity);
				activity.waitDialog.setMessage(activity
						.getString(R.string.searching));
				activity.waitDialog.show();
			} else {
				// 提示搜索为空
				Toast.makeText(activity,
						activity.getString(R.string.search_result_empty),
						Toast.LENGTH_SHORT).show();
			}
			// Enter is reported as consumed even when no search starts, so it never reaches the
			// edit field.
			flag = true;
		}
		return flag;
	}

}

package com.ralbedor.group.message;

import android.app.Activity;

import com.ralbedor.text.ResultListener;

/**
 * 扫描二维码的结果：扫到的账号或圈号交给搜索页去查找
 */
class ActivityCallbackAdapter implements ResultListener {
	final SearchFriendGroupFragment owner;

	ActivityCallbackAdapter(SearchFriendGroupFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(String transformContent, Activity activity) {
		// The scanned text goes straight to the search input handling, along with the scanning
		// activity.
		owner.handleSearchInput(transformContent, activity);
	}
}

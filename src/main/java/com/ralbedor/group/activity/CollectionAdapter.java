/*
 * Message adapter that, after each data-set notification, also asks the collection activity,
 * reached through the load callback, to refresh.
 */
package com.ralbedor.group.activity;

import android.content.Context;

import com.ralbedor.adapter.MessageAdapter;

// 收藏消息加载完后设置的回调
class CollectionAdapter extends MessageAdapter {
	final CollectionLoadCallback callback;

	CollectionAdapter(CollectionLoadCallback callback, Context context,
			boolean changeStatus) {
		super(context, changeStatus);
		this.callback = callback;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		this.callback.activity.refreshAdapter();
	}
}

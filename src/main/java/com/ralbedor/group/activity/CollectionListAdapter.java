/*
 * Message adapter whose data-set notifications also trigger the owning collection activity's
 * refreshAdapter, after the base adapter has been notified.
 */
package com.ralbedor.group.activity;

import android.content.Context;

import com.ralbedor.adapter.MessageAdapter;

// 收藏列表适配器，数据变化后刷新页面
class CollectionListAdapter extends MessageAdapter {
	final SettingCollectionActivity activity;

	CollectionListAdapter(SettingCollectionActivity activity, Context context,
			boolean changeStatus) {
		super(context, changeStatus);
		this.activity = activity;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		this.activity.refreshAdapter();
	}
}

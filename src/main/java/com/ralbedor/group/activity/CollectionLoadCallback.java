/*
 * Load callback for the collection list: when a load finishes it closes the wait dialog, ends the
 * pull-to-refresh animation and, on success, installs or updates the list adapter.
 */
package com.ralbedor.group.activity;

import android.widget.Toast;

import com.ralbedor.group.ui.messageLayout.PageType;
import com.ralbedor.net.BaseFeedTask;

// 去加载收藏信息消息后的回调
class CollectionLoadCallback extends BaseFeedTask {
	final SettingCollectionActivity activity;

	CollectionLoadCallback(SettingCollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished(boolean result) {
		if (activity.waitDialog != null) {
			activity.waitDialog.dismiss();
		}
		activity.listView.onRefreshComplete();
		if (result) {
			// mode and itemCount are inherited from BaseFeedTask; a mode-2 load that returned no
			// items only shows a toast.
			if (this.mode == 2 && this.itemCount == 0) {
				Toast.makeText(this.context, "无历史", Toast.LENGTH_SHORT).show();
			} else {
				if (activity.adapter == null) {
					activity.adapter = new CollectionAdapter(this,
							this.context, true);
					activity.adapter.setLayoutMode(PageType.COLLECTION);
					activity.listView.setAdapter(activity.adapter);
				} else {
					// CollectionAdapter.notifyDataSetChanged already calls refreshAdapter, so on
					// this path it runs twice.
					activity.adapter.notifyDataSetChanged();
				}
				activity.refreshAdapter();
			}
		}

	}
}

/*
 * Toggles edit mode on the collection screen by the button's label: entering marks every selected
 * profile in the shared topic cache with source tag "1", leaving clears it to "", and the adapter
 * is then notified so rows redraw.
 */
package com.ralbedor.group.activity;

import android.view.View;

import com.ralbedor.app.data.SelectionState;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.model.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;

// 按了编辑按钮的监听器
class EditToggleClickListener implements View.OnClickListener {
	final SettingCollectionActivity activity;

	EditToggleClickListener(SettingCollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The label itself holds the mode, so both branches must keep these texts matching.
		if (this.activity.editButton.getText().equals("编辑")) {
			SelectionState cache = TopicCache.getInstance();
			HashMap<String, UserProfile> map = cache.getSelectedMap();
			ArrayList<String> keyList = cache.getSelectedKeys();
			for (int i = 0; i < keyList.size(); i++) {
				// Every selected key must have a profile in the map; a missing one yields null
				// here.
				UserProfile topic = map.get(keyList.get(i));
				topic.setSourceTag("1");
			}

			this.activity.editButton.setText("取消编辑");
			if (this.activity.adapter != null) {
				this.activity.adapter.notifyDataSetChanged();
			}
		} else {
			this.activity.editButton.setText("编辑");
			SelectionState cache = TopicCache.getInstance();
			HashMap<String, UserProfile> map = cache.getSelectedMap();
			ArrayList<String> keyList = cache.getSelectedKeys();
			for (int i = 0; i < keyList.size(); i++) {
				UserProfile topic = map.get(keyList.get(i));
				topic.setSourceTag("");
			}
			if (this.activity.adapter != null) {
				this.activity.adapter.notifyDataSetChanged();
			}
		}

	}

}

/*
 * Switch listener bound to one row position: on toggle it reads that row's group from the adapter
 * and sends display "1" when switched on or "0" when off.
 */
package com.ralbedor.group.activity;

import com.ralbedor.group.ui.ToggleListener;
import com.ralbedor.model.GroupInfo;

// 选中或不选中后的监听器
class GroupSwitchListener implements ToggleListener {
	final int position;
	final MemberListAdapter adapter;

	GroupSwitchListener(MemberListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onToggle(boolean isOn) {
		GroupInfo group = (GroupInfo) this.adapter.items.get(position); // 获取当前选中群
		if (isOn) {
			// 1为显示
			this.adapter.sendDisplayUpdate(group, "1");
		} else {
			// 0为不显示
			this.adapter.sendDisplayUpdate(group, "0");
		}
	}
}

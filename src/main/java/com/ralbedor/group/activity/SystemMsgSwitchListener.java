/*
 * Switch listener for notification type "3": stores the type and "1" or "0" on the activity, then
 * sends the same pair through sendSwitchUpdate.
 */
package com.ralbedor.group.activity;

import com.ralbedor.group.ui.ToggleListener;

// 名片消息通知中类型 "3" 的开关
class SystemMsgSwitchListener implements ToggleListener {
	final SettingCardMsgNotify activity;

	SystemMsgSwitchListener(SettingCardMsgNotify activity) {
		this.activity = activity;
	}

	@Override
	public void onToggle(boolean isOn) {
		this.activity.selectedType = "3";
		if (isOn) {
			this.activity.selectedValue = "1";
			this.activity.sendSwitchUpdate("3", "1");
		} else {
			this.activity.selectedValue = "0";
			this.activity.sendSwitchUpdate("3", "0");
		}
	}
}

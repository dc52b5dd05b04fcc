/*
 * Caches one switch row's name, switch and head icon views so a recycled row skips lookups.
 */
package com.ralbedor.group.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedor.group.ui.SlipSwitch;

// 一个视图对象控制容器
class GroupSwitchHolder {
	TextView nameText;
	SlipSwitch switchView;
	ImageView headIcon;
	final MemberListAdapter owner;

	GroupSwitchHolder(MemberListAdapter owner) {
		this.owner = owner;
	}
}

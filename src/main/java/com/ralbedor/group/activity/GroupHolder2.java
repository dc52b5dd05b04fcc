/*
 * Holds a recycled row's name and icon views so getView can skip findViewById.
 */
package com.ralbedor.group.activity;

import android.widget.ImageView;
import android.widget.TextView;

// 一个视图对象控制容器
class GroupHolder2 {
	TextView label;// 群名称
	ImageView image;// 群头像
	final GroupShowHide2Adapter owner;

	GroupHolder2(GroupShowHide2Adapter owner) {
		this.owner = owner;
	}
}

/*
 * Drag result callback for long clicks in the two-row gallery: maps hasChange to "1" or "0" and
 * hands it with the group uid to moveMember.
 */
package com.ralbedor.group.activity;

import com.ralbedor.group.ui.ResultCallback;
import com.ralbedor.model.GroupInfo;

class GroupDragCallback2 implements ResultCallback {

	final GroupLongClickListener owner;

	GroupDragCallback2(GroupLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(boolean hasChange, GroupInfo group) {
		String newValue;
		if (hasChange) {
			newValue = "1";
		} else {
			newValue = "0";
		}
		this.owner.activity.moveMember(group.getUid(), newValue);
	}

}

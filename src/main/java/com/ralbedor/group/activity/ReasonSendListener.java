/*
 * Dialog send button for an invitation reason: it copies the typed reason to the activity, then
 * invites the contact to the group.
 */
package com.ralbedor.group.activity;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 填写理由后发送：理由存入 reason，再把联系人加入本圈。
 */
class ReasonSendListener implements DialogInterface.OnClickListener {
	final AddressBookActivity activity;
	final ContactItem item;
	final EditText editText;

	ReasonSendListener(AddressBookActivity activity, ContactItem item, EditText editText) {
		this.activity = activity;
		this.item = item;
		this.editText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The reason is set on the activity before inviteToGroup is called for the item.
		activity.reason = editText.getText().toString();
		activity.inviteToGroup(item);
	}
}

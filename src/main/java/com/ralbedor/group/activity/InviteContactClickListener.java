/*
 * Handles the invite button on a contact row: it records the tapped row, then adds the contact to
 * the group when the member status is "9" or "5", and otherwise invites them by phone.
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.widget.TextView;

import com.ralbedor.member.R;

class InviteContactClickListener implements View.OnClickListener {

	final AddressBookActivity activity;

	final TextView textView;

	final ContactItem contact;
	
	InviteContactClickListener(AddressBookActivity activity, TextView textView, ContactItem contact) {
		this.activity = activity;
		this.textView = textView;
		this.contact = contact;
	}

	@Override
	public void onClick(final View view) {

		// Kept on the activity so that the later invite result can relabel this row.
		activity.secondaryStatusText = textView;
		activity.inviteView = view;

		activity.phoneContactMap.put("phone", contact);
		// groupMemberStatus must be non-null; a row already labelled as added, or as recommended
		// on the phone path, becomes unclickable instead of sending a second invite.
		if (activity.groupMemberStatus.equals("9")
				|| activity.groupMemberStatus.equals("5")) {
			if (textView.getText().equals(
					activity.getString(R.string.already_add))) {
				textView.setClickable(false);
				return;
			}
			activity.inviteToGroup(contact);
		} else { // 否则邀请联系人
			if (textView.getText()
					.equals(activity.getString(R.string.already_recommend))
					|| textView.getText().equals(
							activity.getString(R.string.already_add))) {
				textView.setClickable(false);
			} else {
				activity.inviteByPhone(contact.phone);
			}
		}
	}
}

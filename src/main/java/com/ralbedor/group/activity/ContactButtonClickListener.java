/*
 * Handles a tap on a contact row's button by recording which row was tapped, then either adding
 * the contact to the group or inviting them by phone, depending on the activity's member status.
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.widget.TextView;

import com.ralbedor.member.R;

class ContactButtonClickListener implements View.OnClickListener {

	final AddressBookActivity activity;

	final TextView textView;

	final ContactItem contact;

	ContactButtonClickListener(AddressBookActivity activity, TextView textView,
			ContactItem contact) {
		this.activity = activity;
		this.textView = textView;
		this.contact = contact;
	}

	@Override
	public void onClick(final View view) {

		// These references let the activity update the tapped row's label and view once the invite
		// finishes.
		activity.secondaryStatusText = textView;
		activity.inviteView = view;

		activity.phoneContactMap.put("phone", contact);
		// groupMemberStatus must be non-null; the row's label acts as state, so a contact already
		// marked as added or recommended is made unclickable instead of being invited again.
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

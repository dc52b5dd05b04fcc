/*
 * Confirm-button handler on the account screen. When getFollowCount and getFansCount both equal
 * "0" it shows the strTextViewNoUnbindMobile toast; otherwise it calls bindSnsAccount with a null
 * id, type 2 and "0".
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.widget.Toast;

import com.ralbedor.member.R;
import com.ralbedor.ui.TwoButtonActionListener;

class UnbindMyAccountClickListener implements TwoButtonActionListener {
	final SettingMyAccountActivity activity;

	UnbindMyAccountClickListener(SettingMyAccountActivity outer) {
		super();
		activity = outer;
	}

	@Override
	public void onButton1Click(final View v) {
		String qqId = activity.member.getFollowCount();
		String weiboId = activity.member.getFansCount();
		if ("0".equals(qqId) && "0".equals(weiboId)) {
			Toast.makeText(
					activity,
					activity.context
							.getString(R.string.strTextViewNoUnbindMobile),
					Toast.LENGTH_SHORT).show();
		} else {
			// getRegion returns the value QzoneUserInfoListener stored with setRegion, which is
			// passed here as the second argument.
			String oid = activity.member.getRegion();
			activity.bindSnsAccount(null, oid, 2, "0");
		}

	}

	@Override
	public void onCancel(View v) {
	}
}

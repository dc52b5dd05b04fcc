/*
 * Confirm-button handler on the account screen that applies the same "0"/"0" guard and shows the
 * same toast. Otherwise it calls bindSnsAccount with a null id, the member's getJoinDate value,
 * type 1 and "0".
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.widget.Toast;

import com.ralbedor.member.R;
import com.ralbedor.ui.TwoButtonActionListener;

class UnbindQqClickListener implements TwoButtonActionListener {
	final SettingMyAccountActivity activity;

	UnbindQqClickListener(SettingMyAccountActivity outer) {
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

			String openId = activity.member.getJoinDate();
			// Type 1 is the value the Weibo listeners in this package bind with, while the QQ
			// listeners use 2.
			activity.bindSnsAccount(null, openId, 1, "0");
		}

	}

	@Override
	public void onCancel(View v) {
	}
}

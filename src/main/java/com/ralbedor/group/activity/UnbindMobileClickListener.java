/*
 * Confirm-button handler for unbinding the mobile number. It refuses with a toast when
 * getFollowCount and getFansCount both equal "0", and otherwise calls sendUnbindRequest.
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.widget.Toast;

import com.ralbedor.ui.TwoButtonActionListener;

class UnbindMobileClickListener implements TwoButtonActionListener {
	final SettingMobileUnBindActivity activity;
	UnbindMobileClickListener(SettingMobileUnBindActivity outer) {
		super();
		activity = outer;
	}
	@Override
	public void onButton1Click(final View v) {
	
		String qqId = activity.member.getFollowCount();
		String weiboId = activity.member.getFansCount();
		// "0".equals tolerates null: a null value does not count as "0", so the request goes
		// ahead.
		if("0".equals(qqId) && "0".equals(weiboId)){
			Toast.makeText(activity, "qq或新浪未绑定,不能解绑手机", Toast.LENGTH_SHORT).show();
		}else{
			activity.sendUnbindRequest();
		}
	}

	@Override
	public void onCancel(View v) {
	}
}

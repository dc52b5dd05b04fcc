/*
 * Submits a nickname edited on the own-groups screen: without network it shows a failure toast;
 * otherwise a length of 1 to 14 goes to changeRemark, and any other length restores the previous
 * remark with a limit toast.
 */
package com.ralbedor.group.activity;

import android.widget.Toast;

import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.text.TextInputListener;
import com.ralbedor.util.NetUtil;

class NicknameSaveCallback implements TextInputListener {
	
	final SettingOwnGroupsActivity activity;
	
	NicknameSaveCallback(SettingOwnGroupsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSubmit() {
		if (!NetUtil.isNetworkAvailable(activity)) {
			Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
		} else {
				String name = activity.remarkEdit.getText().toString();
				char[] nums = name.toCharArray();
				byte[] bytes = name.getBytes();// 获取字节数组
				// Length averages characters and default-charset bytes: in UTF-8 "abc" gives
				// (3+3)/2 = 3, one Chinese character (1+3)/2 = 2.
				int len = (nums.length + bytes.length) / 2;
				if (len > 0 && len <= 14) {
					activity.changeRemark(name);
				} else {
					activity.remarkEdit.setText(activity.remarkName);
					ToastHelper.getInstance().showToast(activity,
							0,-10,
							"昵称不能超过7个汉字,14个英文字符");
				}
		}
	}

	@Override
	public void onBeforeTextChanged() {}

	@Override
	public void onTextChanged() {}

	@Override
	public void onAfterTextChanged() {}
}

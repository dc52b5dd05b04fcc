/*
 * Receives QQ user info after a share: it stores the nickname on the activity, then binds the QQ
 * account with type 2.
 */
package com.ralbedor.group.activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 分享后取到 QQ 用户信息：记下昵称并把 QQ 帐号绑定到本帐号（类型 2）。
 */
class QqShareUserInfoListener implements IUiListener {
	final InviteFriend2SharePageActivity activity;

	QqShareUserInfoListener(InviteFriend2SharePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object response) {
		// The nickname is stored before the bind request so that it is already set when binding
		// starts.
		activity.nickName = ((JSONObject) response).optString("nickname");
		activity.bindAccountRequest(2);
	}

	/**
	 * Errors and cancels do nothing, so no binding happens in those cases.
	 */
	@Override
	public void onError(UiError e) {
	}

	@Override
	public void onCancel() {
	}
}

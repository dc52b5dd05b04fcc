/*
 * Routes LoadingPageActivity's request results. A login answer saves the user and reports success
 * or failure to splashHandler as message 2; a version answer either shows the update dialog or
 * starts auto login.
 */
package com.ralbedor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.DateUtil;
import com.ralbedor.util.Logger;
import com.ralbedor.util.StringUtils;

import org.json.JSONObject;

/**
 * 欢迎页请求的应答：版本检查的应答决定弹出更新对话框还是直接自动登录；
 * 自动登录的应答保存登录用户，并把结果交给欢迎页的跳转 handler（消息2）。
 */
final class VersionCheckHandler extends WeakActivityHandler {
	final LoadingPageActivity activity;

	VersionCheckHandler(LoadingPageActivity activity, Activity parent) {
		super(parent);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		BaseParser parser = msg.obj instanceof BaseParser ? (BaseParser) msg.obj : null;
		// Without a BaseParser, the kind of answer is taken from loginPending instead of from the
		// parser's action.
		boolean isLogin = parser != null ? activity.getString(R.string.action_login).equals(parser.action)
				: activity.loginPending;
		if (isLogin) {
			onLoginAnswer(parser);
		} else {
			onVersionAnswer(parser);
		}
	}

	private void onVersionAnswer(BaseParser parser) {
		Object[] result = null;
		if (parser != null) {
			try {
				// Counts the days since the nowDay saved by CheckDialogClickListener and passes
				// that count to checkUpdate.
				int day = (int) DateUtil.daysBetween(DateUtil.today(), activity.configPrefs.getString("nowDay", ""));
				result = parser.checkUpdate(day);
			} catch (Exception e) {
				Logger.error(activity.tag, "版本检查", e);
			}
		}
		// A nonzero result[0] becomes the dialog type; the text in result[1] has its semicolons
		// turned into line breaks before display.
		if (result != null && (Integer) result[0] != 0) {
			// 选择"有空再说"后由 CheckDialogClickListener 继续自动登录
			activity.showUpdateDialog((Integer) result[0], (String) result[2],
					((String) result[1]).replace(";", "\n"));
		} else {
			activity.autoLogin();
		}
	}

	private void onLoginAnswer(BaseParser parser) {
		boolean success = false;
		// Success needs both error code 0 and a non-empty user_id.
		if (parser != null && parser.getErrorCode() == 0) {
			JSONObject o = parser.getJson();
			String userId = o.optString("user_id");
			String nick = o.optString("nick");
			if (!StringUtils.isEmpty(userId)) {
				success = true;
				MandalaApplication.userId = userId;
				activity.app.login(userId);
				// With no nick, the user id doubles as the display name and the deviceId.
				if (StringUtils.isEmpty(nick)) {
					activity.app.deviceId = userId;
					AppConfig.userName = userId;
				} else {
					activity.app.deviceId = nick;
					AppConfig.userName = nick;
				}
				SharedPreferences.Editor editor = activity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
				editor.putString("userId", userId);
				editor.commit();
			}
		}
		// Sent on every path, failures included, so LoadingHandler always gets an answer and can
		// open the next screen.
		activity.splashHandler.sendMessage(activity.splashHandler.obtainMessage(2, success));
	}
}

/*
 * Default UI-thread handler for request results. When the result is a BaseParser and no update
 * dialog has been shown yet, it asks the parser for update info and may show the dialog; it then
 * always forwards the message to the activity.
 */
package com.ralbedor.activity;

import android.app.Activity;
import android.os.Message;

import com.ralbedor.net.BaseParser;
import com.ralbedor.util.DateUtil;
import com.ralbedor.util.Logger;

/**
 * 界面默认的请求结果处理器：应答带有新版本信息时弹出一次更新对话框，然后把消息交给界面的 handleMessage
 */
final class ServerMessageHandler extends WeakActivityHandler {
	final BaseActivity activity;

	ServerMessageHandler(BaseActivity activity, Activity parent) {
		super(parent);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof BaseParser && !activity.dialogShown) {
			BaseParser parser = (BaseParser) msg.obj;
			try {
				// 距上次选择"有空再说"的天数，超过3天才再次提示可选更新
				int day = (int) DateUtil.daysBetween(DateUtil.today(), activity.lastDay);
				Object[] result = parser.checkUpdate(day);
				if (result != null && (Integer) result[0] != 0) {
					activity.showUpdateDialog((Integer) result[0], (String) result[2], (String) result[1], msg);
				}
			} catch (Exception e) {
				Logger.error(activity.tag, "版本检查", e);
			}
		}
		activity.handleMessage(msg);
	}
}

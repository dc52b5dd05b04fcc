/*
 * Handler that acts only on messages whose obj is a BaseParser. Code -101 shows the
 * logged-in-elsewhere dialog and 88888 shows the maintenance dialog, both in the parser's context;
 * every other code is ignored.
 */
package com.ralbedor.group.activity;

import android.os.Handler;
import android.os.Message;

import com.ralbedor.net.BaseParser;

/**
 * 首页的全局 Handler：-101 帐号在其他地方登录，88888 后台维护中。
 */
class GroupIndexHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		if (!(msg.obj instanceof BaseParser)) {
			return;
		}
		BaseParser parser = (BaseParser) msg.obj;
		if (msg.what == -101) {
			GroupIndexActivity.showLoginElsewhereDialog(parser.context);
		} else if (msg.what == 88888) {
			GroupIndexActivity.showMaintenanceDialog(parser.context);
		}
	}
}

/*
 * Builds main-thread Handlers that finish list requests. Each message carries a ResultParser: on
 * status 200 the parser fills the shared MandalaApplication.userData and is then told
 * onFinished(true), and on any other status it is told onFinished(false).
 */
package com.ralbedor.app.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.net.ResultParser;

/**
 * 为列表请求（ResultParser）造一个主线程 Handler：应答到达后把数据解析进
 * MandalaApplication.userData，再调用 onFinished；没有应答时 onFinished(false)。
 */
public class HandlerFactory {

	public static Handler create(Context context) {
		return new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				ResultParser parser = (ResultParser) msg.obj;
				// A message without a parser is dropped, and no onFinished call is made at all.
				if (parser == null) {
					return;
				}
				if (parser.statusCode != 200) {
					parser.onFinished(false);
					return;
				}
				// Parsing runs first, so the callback already sees the new entries in userData.
				parser.parse(MandalaApplication.userData);
				parser.onFinished(true);
			}
		};
	}

	public static Handler getHandler(Context context) {
		return create(context);
	}
}

/*
 * Android service that marks itself running through the static isRunning field and hands every
 * binding client the shared NetService binder.
 */
package com.ralbedor.net.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 程序的后台服务：登录页启动它，发送消息的界面绑定它，拿到程序的 NetService 来上传附件
 */
public class MandalaNetService extends Service {

	/**
	 * Set in onCreate and cleared in onDestroy; shared by all code in the process.
	 */
	public static boolean isRunning = false;

	@Override
	public void onCreate() {
		super.onCreate();
		isRunning = true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns the instance made by NetService.init, which is null if init has not run.
		return NetService.getInstance();
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		super.onDestroy();
	}
}

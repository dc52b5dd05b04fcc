/*
 * Starts the background network service only for type 1; any other type does nothing.
 */
package com.ralbedor.util.service.control;

import android.content.Context;
import android.content.Intent;

import com.ralbedor.net.service.MandalaNetService;

/**
 * 启动后台服务。type 1：程序的后台服务 MandalaNetService（登录、退出、绑定微博后调用）
 */
public class ServiceStarter {

	public static void start(int type, Context context) {
		if (type == 1) {
			context.startService(new Intent(context, MandalaNetService.class));
		}
	}
}

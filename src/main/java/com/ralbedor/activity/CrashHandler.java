/*
 * Uncaught-exception handler that logs under the activity's tag, then passes the throwable to the
 * handler that was installed before any CrashHandler.
 */
package com.ralbedor.activity;

import com.ralbedor.util.Logger;

/**
 * 未捕获异常处理：记下日志后交给原来的处理器
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
	final BaseActivity activity;
	final Thread.UncaughtExceptionHandler previous;

	CrashHandler(BaseActivity activity) {
		this.activity = activity;
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// 每个界面都会装一次，跳过前一个界面装的，免得层层嵌套
		while (handler instanceof CrashHandler) {
			handler = ((CrashHandler) handler).previous;
		}
		this.previous = handler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.error(activity.tag, "未捕获的异常", ex);
		// With no earlier handler, the exception is only logged.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}

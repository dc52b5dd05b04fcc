/*
 * Queued upload task: run takes the request from its callback as a BaseParser, fills in a missing
 * context, uploads it with NetUtil.doUpload and reports success only for status 200.
 */
package com.ralbedor.net.service;

import android.content.Context;

import com.ralbedor.net.BaseParser;
import com.ralbedor.util.NetUtil;

/**
 * NetService 队列中的一个任务：上传回调给出的请求所带的附件（NetUtil.doUpload），再按结果回调。
 * 请求没有 context 时用服务的 context（由 NetService 放进队列时给出）。
 */
public class NetCallback implements Runnable {

	private final RequestCallback callback;
	/**
	 * Set by NetService.addTask before the task runs; used only when the request has no context of
	 * its own.
	 */
	Context context;

	public NetCallback(RequestCallback callback) {
		this.callback = callback;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		BaseParser parser = (BaseParser) callback.getRequest();
		if (parser.context == null) {
			parser.context = context;
		}
		NetUtil.doUpload(parser);
		// Any status other than 200 goes to onFailure.
		if (parser.statusCode == 200) {
			callback.onResponse(parser);
		} else {
			callback.onFailure(parser);
		}
	}
}

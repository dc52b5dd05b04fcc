package com.ralbedor.net.service;

import com.ralbedor.net.BaseParser;
import com.ralbedor.util.NetRequestTask;

/**
 * NetService 队列中的一个任务：执行回调给出的请求，再按结果回调
 */
public class NetCallback implements Runnable {

	private final RequestCallback callback;

	public NetCallback(RequestCallback callback) {
		this.callback = callback;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		BaseParser parser = (BaseParser) callback.getRequest();
		NetRequestTask.execute(parser, null);
		if (parser.statusCode == 200) {
			callback.onResponse(parser);
		} else {
			callback.onFailure(parser);
		}
	}
}

package com.ralbedor.net.service;

/**
 * 由 NetService 在后台执行的请求：给出请求，收到应答或失败时回调（在后台线程上）
 */
public interface RequestCallback<T> {

	/** 要执行的请求 */
	T getRequest();

	/** 服务器有应答（HTTP 200） */
	void onResponse(T request);

	/** 没有得到应答 */
	void onFailure(T request);
}

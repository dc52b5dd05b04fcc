/*
 * Callback told true or false; SuccessNotifier passes it the sending request's success flag.
 */
package com.ralbedor.net;

/**
 * Desc: 结果通知
 */
public interface ResultCallback {
	void onResult(boolean success) ;
}

package com.ralbedor.util;

import android.os.Handler;
import android.os.Message;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.net.BaseParser;
import com.ralbedor.net.ResultParser;

import java.util.List;

/**
 * 在线程中执行一个请求（按 requestMethod 走 NetUtil 的 get/post/upload），完成后把 parser 交给 Handler。
 * <p>
 * 消息：what 为服务器返回的错误码（getErrorCode），没有得到应答时为 -200；
 * obj 为 parser，没有应答时为 null（ResultParser 仍然带上，好让它的 onFinished 被调用）。
 * 没有 setHandler 时，交给 context 所在 BaseActivity 的 Handler。
 * parser.filter 为真时，与还在进行的相同请求重复的这次请求被丢弃（不发送，也没有消息）。
 */
public class NetRequestTask implements Runnable {

	/** 没有得到服务器应答 */
	public static final int NO_RESPONSE = -200;

	protected BaseParser parser;
	private List pairs;
	private Handler handler;

	public NetRequestTask(BaseParser parser) {
		this.parser = parser;
	}

	/**
	 * 以表单提交给定的 NameValuePair 列表
	 */
	public NetRequestTask(BaseParser parser, List pairs) {
		this.parser = parser;
		this.pairs = pairs;
		// The pairs are also stored on the parser, so code reading parser.nameValuePairs sees the
		// same list.
		parser.nameValuePairs = pairs;
	}

	public NetRequestTask setHandler(Handler handler) {
		this.handler = handler;
		return this;
	}

	/**
	 * 在当前线程执行请求：get 走 doGet，upload 走 doUpload，其余为 post（给了 pairs 时提交 pairs）
	 */
	public static void execute(BaseParser parser, List pairs) {
		// toString 会把为 null 的 params 换成空表
		Logger.debug("NetRequestTask", "请求:" + parser);
		String method = parser.requestMethod;
		// The comparison ignores case. A null or unknown method falls through to a post.
		if ("get".equalsIgnoreCase(method)) {
			NetUtil.doGet(parser);
		} else if ("upload".equalsIgnoreCase(method)) {
			NetUtil.doUpload(parser);
		} else if (pairs != null) {
			NetUtil.doPost(pairs, parser);
		} else {
			NetUtil.doPostMap(parser);
		}
	}

	@Override
	public void run() {
		// 设了 filter 的请求与一个还在进行的请求相同（isSameRequest）时不再发送
		RequestRegistry registry = RequestRegistry.getInstance();
		if (parser.filter) {
			// Checking and registering under one lock stops two threads from both passing the
			// check for the same request.
			synchronized (registry) {
				if (registry.containsMatch(parser)) {
					return;
				}
				registry.register(parser);
			}
		}
		// The finally block unregisters even if execute throws, so later identical requests are
		// not blocked. An exception still skips the message below.
		try {
			execute(parser, pairs);
		} finally {
			if (parser.filter) {
				synchronized (registry) {
					registry.unregister(parser);
				}
			}
		}

		Handler target = handler;
		// A handler set with setHandler takes precedence over the activity's handler.
		if (target == null && parser.context instanceof BaseActivity) {
			target = ((BaseActivity) parser.context).getHandler();
		}
		if (target == null) {
			return;
		}
		Message msg = target.obtainMessage();
		// Only status 200 counts as a response. Every other status is reported as NO_RESPONSE.
		if (parser.statusCode == 200) {
			msg.what = parser.getErrorCode();
			msg.obj = parser;
		} else {
			msg.what = NO_RESPONSE;
			msg.obj = parser instanceof ResultParser ? parser : null;
		}
		target.sendMessage(msg);
	}
}

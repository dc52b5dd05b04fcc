package com.ralbedor.util;

/**
 * 在后台线程里发起一次加载并等它的结果：结果到时调用 onResult，子类在其中把 done 置为真
 */
public abstract class BaseCallback extends Thread {

	/** 结果已经到了 */
	protected volatile boolean done;

	/**
	 * done is volatile, so a thread polling isDone sees the value set in onResult.
	 */
	public boolean isDone() {
		return done;
	}

	/** 加载的结果 */
	public abstract void onResult(Object data);
}

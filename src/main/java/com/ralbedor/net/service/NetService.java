/*
 * Binder that queues NetCallback upload tasks and runs them one at a time on a single background
 * thread, and also holds a process-wide LocationHelper. init creates the single instance. addTask
 * only stores a task along with the application context; nothing runs until flush hands the
 * pending list to the executor, which both submit and start do. addTask and flush are synchronized
 * on the instance, so a task added during a flush waits and is not dropped by the clear.
 */
package com.ralbedor.net.service;

import android.content.Context;
import android.os.Binder;

import com.ralbedor.util.LocationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * MandalaNetService 的 Binder：在后台逐个执行发送消息附件的任务（NetCallback），
 * 并给出记录待上传消息的本地库。程序启动时（MandalaApplication）创建唯一的实例，MandalaNetService 绑定时交出它。
 */
public class NetService extends Binder {

	private static NetService instance;

	private final Context context;
	private final LocationHelper helper;
	private final List<NetCallback> pending = new ArrayList<NetCallback>();
	/**
	 * One thread, so tasks run in the order they were flushed and never in parallel.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	NetService(Context context) {
		// Keeps the application context rather than whatever context was passed in.
		this.context = context.getApplicationContext();
		helper = new LocationHelper(this.context);
	}

	/** 程序启动时调用一次 */
	public static void init(Context context) {
		instance = new NetService(context);
	}

	/** 程序的唯一实例 */
	public static NetService getInstance() {
		return instance;
	}

	/** 待上传消息的记录 */
	public LocationHelper getLocationHelper() {
		return helper;
	}

	public LocationHelper getHelper() {
		return helper;
	}

	/** 把任务放进队列，由 start 或 flush 开始执行；priority 目前只有 1 */
	public synchronized void addTask(NetCallback task, int priority) {
		task.context = context;
		pending.add(task);
	}

	public void execute(NetCallback task, int priority) {
		addTask(task, priority);
	}

	/** 放进队列并立即开始执行 */
	public void submit(NetCallback task, int priority) {
		addTask(task, priority);
		flush();
	}

	/** 开始执行队列里的任务 */
	public synchronized void flush() {
		for (NetCallback task : pending) {
			worker.execute(task);
		}
		// Clearing after the hand-off keeps a later flush from running the same task twice.
		pending.clear();
	}

	public void start() {
		flush();
	}
}

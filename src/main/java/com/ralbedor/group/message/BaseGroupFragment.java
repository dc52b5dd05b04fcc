/*
 * Gives the side-menu pages a shared base that remembers the host activity and application once
 * attached. It also provides a Handler that sends each message to onMessageReceived for subclasses
 * to override. The activity-based helpers need onAttach to have run, and findView needs the
 * fragment's view to exist.
 */
package com.ralbedor.group.message;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralbedor.net.BaseParser;

/**
 * 首页侧边菜单打开的各个页面的基类：记下宿主界面和应用，
 * 请求的应答经 handler 回到 onMessageReceived（见 RequestTask）
 */
public abstract class BaseGroupFragment extends Fragment {
	public String tag = getClass().getSimpleName();
	public Activity activity;
	public Application app;
	/** 当前请求 */
	public BaseParser versionInfo;
	public ProgressDialog loadingDialog;
	/**
	 * Built while the fragment is constructed, so this Handler is tied to the Looper of the
	 * constructing thread.
	 */
	Handler handler = createHandler();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		this.app = activity.getApplication();
	}

	/**
	 * 重新建立接收应答的 handler
	 */
	public void initHandler() {
		// Replaces the handler. Messages posted to the old handler still reach onMessageReceived
		// because it calls the same method.
		handler = createHandler();
	}

	private Handler createHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onMessageReceived(msg);
			}
		};
	}

	/**
	 * 请求的应答：obj 为请求的 parser，没有应答时为 null
	 */
	protected void onMessageReceived(Message msg) {
	}

	public View findView(int id) {
		// getView() is null before onCreateView and after the view is destroyed.
		return getView().findViewById(id);
	}

	public Application getApplicationInstance() {
		// Reads from the activity field set in onAttach, so calling this before attach fails.
		return activity.getApplication();
	}

	public Object getService(String name) {
		return activity.getSystemService(name);
	}
}

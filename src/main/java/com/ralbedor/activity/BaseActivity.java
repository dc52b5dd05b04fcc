/*
 * Abstract base for the app's screens: the lifecycle callbacks install a crash handler, hide the
 * window title, build a network receiver, open the "config" preferences and report pause and
 * resume to the analytics agent. Subclasses implement initData, initViews, bindListeners and
 * initEvents and call them themselves, since the base never invokes them. Network loss arrives
 * through onDisconnected, which drops a popup below a view with id title_bar if the layout has one
 * and shows an alert dialog if not; onConnected dismisses both. Replies come to subclasses through
 * an overridden handleMessage, and getHandler exposes the handler built in the constructor.
 */
package com.ralbedor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.ralbedor.app.DownloadClickListener;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.UpdateClickListener;
import com.ralbedor.broadcastReceiver.NetWorkReceiver;
import com.ralbedor.broadcastReceiver.NetworkListener;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.text.SwitchListener;
import com.ralbedor.util.AppManager;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.cache.ImageCache;
import com.ralbedor.util.share.oauth.OauthHelper;

import java.lang.ref.WeakReference;

/**
 * 
 * 基类
 */
public abstract class BaseActivity extends Activity implements NetworkListener {
	/**
	 * Simple name of the runtime subclass, so log lines show which screen wrote them.
	 */
	public String tag;
	/**
	 * Set in onCreate from the weak reference, so it is this activity itself; it stays null until
	 * onCreate runs.
	 */
	public Context context;
	public static SwitchListener sharedDataManager;
	public BaseParser request;
	protected NetWorkReceiver networkReceiver;
	/**
	 * True only between onStart and onStop.
	 */
	public boolean isStarted;// activity是否已经启动

	public ProgressDialog waitDialog;

	/**
	 * Shared by showProgress, showLoading and hideLoading; each show call puts a new dialog here,
	 * so hideLoading only reaches the most recent one.
	 */
	ProgressDialog progressDialog;
	AlertDialog updateDialog;
	AlertDialog pauseDialog;
	public Dialog errorDialog;
	WeakReference contextRef;
	private PopupWindow noNetworkPopup;
	private PopupWindow loadingPopup;
	private View noNetworkView;
	/**
	 * Gate for showNoNetworkPopup, because a popup can only be shown once the window is attached
	 * and focused.
	 */
	private boolean hasWindowFocus = false;// 窗口是否获得焦点
	SharedPreferences prefs;
	/**
	 * Looked up again on each onDisconnected call and used as the drop-down anchor for the
	 * no-network popup.
	 */
	private View titleBar;// 必须在activity中有同名id才能使用
	private boolean dismissOnBack;// 点击返回键的标记
	/**
	 * Latches to true the first time the window gains focus while offline; nothing in this class
	 * resets it.
	 */
	private boolean networkErrorShown = false;// 是否已检测到无网络
	/**
	 * Last value stored under "nowDay", read in onCreate; empty when nothing has been saved.
	 */
	String lastDay = "";
	public OauthHelper statsManager;

	/**
	 * 是否显示了更新对话框
	 */
	boolean dialogShown = false;
	public MandalaApplication app;
	private Handler handler;
	protected Thread.UncaughtExceptionHandler crashHandler;
    Intent intent = getIntent();
	/**
	 * Each instance gets its own log tag, message handler and crash handler, and both handlers are
	 * given this activity.
	 */
	public BaseActivity() {
		tag = this.getClass().getSimpleName();
		handler = new ServerMessageHandler(this, this);
		crashHandler = new CrashHandler(this);
	}

	/**
	 * Inflates the popup only once and returns the cached one after that. The empty BitmapDrawable
	 * background is set because PopupWindow needs some background before outside touches or the
	 * back key can dismiss it.
	 */
	private PopupWindow createNoNetworkPopup(Context context) {
		if (noNetworkPopup == null) {
			noNetworkView = View.inflate(context, R.layout.popwindow_no_network, null);
			noNetworkPopup = new PopupWindow(noNetworkView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			noNetworkPopup.setBackgroundDrawable(new BitmapDrawable());
			setupNoNetworkPopup(noNetworkPopup);
		}
		return noNetworkPopup;
	}

	/**
	 * Needs noNetworkView to be inflated already, so it is called only from createNoNetworkPopup
	 * after inflation.
	 */
	private void setupNoNetworkPopup(PopupWindow popupWindow) {
		popupWindow.setAnimationStyle(R.style.pAnimation);

		View view = noNetworkView.findViewById(R.id.img_no_network);
		view.setOnClickListener(new EmptyClickListener(this));

	}

	// 隐藏键盘
	public void hideKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
				hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 显示更新对话框
	 * 
	 * @param widgetId
	 *            按钮类型（1或2）
	 * @param upDateType
	 *            版本
	 * @param strAppSummary
	 *            更新说明，以分号分行
	 * @param msg
	 *            消息
	 */
	protected void showUpdateDialog(int widgetId, String upDateType, String strAppSummary, Message msg) {
		// The first label goes on the positive button and the second on the negative one; widgetId
		// 1 gives a defer label and an update-now label, 2 gives an exit label and an update
		// label, and any other id leaves both buttons with empty text.
		String title = "", negativeText = "";
		if (1 == widgetId) {
			title = "有空再说";
			negativeText = "立即更新";
		}
		if (2 == widgetId) {
			title = "退出程序";
			negativeText = "更新";
		}
		BaseParser param = (BaseParser) msg.obj;
		// The version string is appended to the title, and each ';' in the summary becomes a line
		// break, so "fix A;fix B" shows two lines. The positive button gets UpdateClickListener
		// with the same widgetId, and the negative one gets DownloadClickListener.
		updateDialog = new AlertDialog.Builder(this).setTitle("圈儿Android客户端 " + upDateType + "版")
				.setMessage(strAppSummary.replace(";", "\n"))
				.setPositiveButton(title, new UpdateClickListener(widgetId, this))
				.setNegativeButton(negativeText, new DownloadClickListener(this)).create();
		updateDialog.show();
		dialogShown = true;
	}

	/**
	 * The base version only stops on an empty message; screens that receive server replies
	 * override it.
	 */
	protected void handleMessage(Message msg) {
		if (msg.obj == null) {
			return;
		}
	}

	/**
	 * The dialog cannot be cancelled by the user, so hideLoading is what has to close it.
	 */
	public void showProgress(String message) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/**
	 * 设置返回键标记
	 */
	protected void setDismissOnBack(boolean dismissOnBack) {
		this.dismissOnBack = dismissOnBack;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 初始化事件
	 */
	protected abstract void initEvents();

	/**
	 * 初始化视图
	 */
	protected abstract void initViews();

	/**
	 * 视图与监听绑定
	 */
	protected abstract void bindListeners();

	/**
	 * 销毁加载框
	 * 
	 * @return 是否销毁成功
	 */
	protected boolean dismissLoadingPopup() {
		// Returns true only if a loading popup existed and was showing when called.
		boolean isDismiss = false;
		if (loadingPopup != null && loadingPopup.isShowing()) {
			loadingPopup.dismiss();
			isDismiss = true;
		}
		return isDismiss;
	}

	/**
	 * 销毁无网络弹出层和错误对话框
	 * 
	 * @return 是否销毁
	 */
	protected boolean dismissPopups() {
		// Returns true if at least one of the two was showing and was dismissed.
		boolean isDismiss = false;
		if (null != noNetworkPopup && noNetworkPopup.isShowing()) {
			noNetworkPopup.dismiss();
			isDismiss = true;
		}
		if (null != errorDialog && errorDialog.isShowing()) {
			errorDialog.dismiss();
			isDismiss = true;
		}
		return isDismiss;
	}

	/**
	 * 网络连接上
	 */
	@Override
	public void onConnected() {
		dismissPopups();
		if (null != errorDialog) {
			errorDialog.dismiss();
		}
	}

	/**
	 * 提示没有网络
	 */
	@Override
	public void onDisconnected() {
		// Whether the layout has a title_bar view decides between the anchored popup and a plain
		// alert dialog.
		titleBar = findViewById(R.id.title_bar);
		if (null == titleBar) {
			errorDialog = new AlertDialog.Builder(this).setTitle("网络异常").setPositiveButton("确认", null).create();
			errorDialog.show();
			Logger.debug(tag, "网络异常");
		} else {
			showNoNetworkPopup();
		}
	}

	/**
	 * 弹出加载框
	 */
	public void showLoading() {
		// Skipped while the activity is finishing, so no dialog is attached to a window that is
		// being torn down.
		if (!isFinishing()) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * 删除加载框
	 */
	public void hideLoading() {
		// Clearing the field makes repeated calls do nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected void showNoNetworkPopup() {
		// Does nothing without window focus. It uses titleBar as set by onDisconnected and the
		// context set in onCreate, so it has to run after both.
		if (hasWindowFocus) {
			if (noNetworkPopup != null) {
				if (noNetworkPopup.isShowing()) {
					// 已在显示，不再重复显示
					return;
				}
			} else {
				noNetworkPopup = createNoNetworkPopup(context);
			}
			noNetworkPopup.showAsDropDown(titleBar);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// ////////////程序onCreate//////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Installs the process-wide default handler for uncaught exceptions, so the activity
		// created most recently is the one whose handler is active.
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		// Has to run before any setContentView; subclasses set their content after calling
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示程序的标题栏
		this.app = (MandalaApplication) this.getApplication();
		// Only builds the receiver and sets this activity as its listener.
		networkReceiver = new NetWorkReceiver();
		networkReceiver.setListener(this);
		contextRef = new WeakReference(this);
		context = (Context) contextRef.get();
		// Created up front so progressDialog is not null before the first show call.
		progressDialog = new ProgressDialog(this);
		Intent intent = this.getIntent();
		// The same "config" file that subclasses write the user id and login flags to.
		prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
		lastDay = prefs.getString("nowDay", "");
	}

	// ///////////////////////Activity销毁/////////////////////////////////////////
	@Override
	protected void onDestroy() {
		// 回收资源
		if (updateDialog != null)
			updateDialog.dismiss();
		dismissLoadingPopup();
		dismissPopups();
		// Clears the AppManager singleton on every destroy, as onPause also does.
		AppManager.getInstance().clear();
		Logger.debug(tag, "销毁了");
		// Pairs with registerActivity in onStart.
		MandalaApplication.unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (pauseDialog != null && pauseDialog.isShowing()) {
			pauseDialog.dismiss();
		}
		
		AppManager.getInstance().clear();
		// The shared image cache is emptied on every pause, so images are loaded again after the
		// screen resumes.
		ImageCache.getInstance().clear();
		// umeng
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		// Fetched again on every resume instead of once in onCreate.
		statsManager = OauthHelper.getInstance();
	}

	/**
	 * 执行activity的onStart方法
	 */
	@Override
	protected void onStart() {
		super.onStart();
		isStarted = true;
		Logger.debug(tag, "创建了");
		// Runs on every start, while unregistering only happens in onDestroy, so a stop and start
		// cycle registers the activity again.
		MandalaApplication.registerActivity(this);
	}

	/**
	 * 执行activity的onStop方法
	 */
	@Override
	protected void onStop() {
		isStarted = false;
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Recorded before super so showNoNetworkPopup sees the current focus state.
		hasWindowFocus = hasFocus;
		super.onWindowFocusChanged(hasFocus);
		// 窗口获得焦点且没有网络时记录标记
		if (hasFocus && !NetUtil.isNetworkAvailable(context) && !networkErrorShown) {
			networkErrorShown = true;
		}
	}

}

/*
 * Application object that owns global client state: session fields, the activity registry, a
 * shared HTTP client, location tracking and push. onCreate builds the HTTP client, the three
 * SelectionState stores and the activity set, restores the stored user ID, initialises DeviceInfo
 * and NetService and starts push, so the static helpers here depend on onCreate having run. login
 * records the user and starts location and analytics. logout wipes stored credentials and the
 * session and routes back to LoginActivity. exitApp finishes every registered activity before
 * killing the process.
 */
package com.ralbedor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.FrontiaApplication;
import com.ralbedor.activity.LoginActivity;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.data.SelectionState;
import com.ralbedor.net.service.NetService;
import com.ralbedor.util.LocationHelper2;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.cache.ImageCache;
import com.ralbedor.util.push.PushUtil;
import com.ralbedor.util.service.control.ServiceStarter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class MandalaApplication extends FrontiaApplication
{
	public static String TAG = "MandalaApplication"; // 调试用
	public static boolean debugEnabled;

	/**
	 * Shared static handler; MessageHandler interprets the messages posted to it.
	 */
	public static Handler messageHandler = new MessageHandler();

	public String deviceId, statusMessage = "";
	public String[] recentValues = new String[5];
	public String sessionKey, prefsName;
	/** 最后登录时间 */
	public long lastLoginTime;
	/** 登录用户的昵称 */
	public String nickname;
	/** 经纬度地址 */
	public LatLng location = null;
	public static String locationAddress = "";
	/** 当前街道 */
	public static String locationStreet = "";
	/** 当前城市 */
	public static String locationCity = "";
	public String locationText = "";
	public static SelectionState sessionStore;
	public static SelectionState userData;
	public static SelectionState requestCache;
	public static String userId = "";
	public static boolean initialized = false;
	private static LocationHelper2 locationHelper;
	/**
	 * Guards startLocation and stopLocation, so the helper is started at most once and stopped
	 * only after a start.
	 */
	private static boolean locationStarted;
	/**
	 * Raw set of live activities, filled by registerActivity. It is created in onCreate, so the
	 * static methods that iterate or modify it throw NullPointerException if called earlier.
	 */
	private static Set activities;
	private HttpClient httpClient;
	public static String token;
	/**
	 * Built during construction; its callbacks write location fields back into this instance.
	 */
	private AMapLocationListener locationListener = new LocationUpdater(this);

	public static Activity findActivity(Class myActivity)
	{
		Activity a = null;
		Iterator c = activities.iterator();
		while (c.hasNext())
		{
			a = (Activity) c.next();
			Logger.debug(TAG, a.getClass().getName() + ":" + myActivity.getName());
			// Matching is by exact class name, so a subclass instance does not match. With several
			// instances of one class, the one returned depends on set iteration order.
			if (a.getClass().getName().equals(myActivity.getName()))
				return a;
		}
		return null;
	}

	protected static void showUpdateDialog(Context mContext, int flag,
			String version, String changelog, Message m)
	{
		DialogInterface.OnClickListener updateClickListener, downloadClickListener;
		String clBtnUpdate = "", clBtnDownload = "";
		// Flag 1 labels the buttons as an optional update and flag 2 as a required one; any other
		// flag leaves both labels empty.
		if (flag == 1)
		{
			clBtnUpdate = "有空再说";
			clBtnDownload = "立即更新";
		}
		if (flag == 2)
		{
			clBtnUpdate = "退出程序";
			clBtnDownload = "更新";
		}
		updateClickListener = new UpdateClickListener(flag, mContext);
		downloadClickListener = new DownloadClickListener(mContext);
		// Semicolons in the changelog become line breaks, so "fix A;fix B" shows two lines. The
		// positive button postpones the update or logs out; the negative one downloads and exits.
		new AlertDialog.Builder(mContext)
				.setTitle("圈儿Android客户端 " + version + "版")
				.setMessage(changelog.replace(";", "\n"))
				.setPositiveButton(clBtnUpdate, updateClickListener)
				.setNegativeButton(clBtnDownload, downloadClickListener)
				.create().show();
	}

	public static boolean registerActivity(Activity activity)
	{
		if (activity != null)
			return activities.add(activity);
		else
			return false;
	}

	public static boolean unregisterActivity(Activity activity)
	{
		boolean removed = false;
		// The boxed result is never null, so removed is true for any non-null activity, whether or
		// not it was registered.
		if (activity != null && Boolean.valueOf(activities.remove(activity)) != null)
		{
			Logger.debug(TAG, "移除了" + activity.getClass().getSimpleName());
			removed = true;
		}
		System.gc();
		return removed;
	}

	private void startLocation()
	{
		if (!MandalaApplication.locationStarted)
		{
			LocationHelper2.start(this, this.locationListener);
			MandalaApplication.locationStarted = true;
		}
	}

	private HttpClient createHttpClient()
	{
		HttpParams params = new BasicHttpParams();
		// Reads time out after 20 seconds and connects after 10. The thread-safe connection
		// manager lets one client serve concurrent requests.
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, true);
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);
		return new DefaultHttpClient(conMgr, params);
	}

	private void shutdownHttpClient()
	{
		// Only the connection manager is shut down. httpClient stays non-null, which is what lets
		// recreateHttpClient rebuild it later.
		if (httpClient != null && httpClient.getConnectionManager() != null)
			httpClient.getConnectionManager().shutdown();
	}

	public void stopLocation() {
		if (MandalaApplication.locationStarted)
		{
			LocationHelper2.stop();
			MandalaApplication.locationStarted = false;
		}
	}

	/**
	 * Persists a login mode in "app_login": exitApp writes 1 and logout writes 2, and getLoginMode
	 * returns 0 when nothing was saved.
	 */
	public void saveLoginMode(int mode)
	{
		SharedPreferences preferences = getSharedPreferences("app_login",
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("loginMode", mode);
		editor.commit();
	}

	/*********************************************** 百度推送 *******************************************************/
	public void startPush(String userId)
	{
		// Push work starts only when PushUtil reports no binding for this user ID, using the
		// api_key meta-data value.
		if (PushUtil.isBound(userId, getApplicationContext()) == false)
		{
			// 以 api key 方式登录
			PushManager.startWork(getApplicationContext(),
					0,
					PushUtil.getMetaValue(getApplicationContext(), "api_key"));
		}
	}

	public HttpClient getHttpClient()
	{
		return httpClient;
	}

	public void login(String userId)
	{
		MandalaApplication.userId = userId;
		AppConfig.userId = userId;
		token = MiscUtils.buildImageUrl(1, userId);
		// Location starts only if it is not already running, so repeated logins do not register
		// the listener twice.
		startLocation(); // 获取地址
		configureUmeng(); // 友盟配置
	}

	public boolean recreateHttpClient()
	{
		// A new client is built only when one already exists; this returns false only while the
		// field is still null, before onCreate.
		if (httpClient != null)
		{
			httpClient = createHttpClient();
			return true;
		}
		return false;
	}

	public void clearSession()
	{
		// Resets both static and instance session state. Stopping location here lets the next
		// login start it afresh.
		userId = null;
		deviceId = null;
		statusMessage = "";
		sessionKey = null;
		lastLoginTime = 0;
		nickname = null;
		locationAddress = null;
		token = "";
		AppConfig.reset();
		stopLocation();
	}

	public void exitApp()
	{
		userId = null;
		Activity activity = null;
		// Every registered activity is finished before background services are stopped and the
		// process is killed; nothing after System.exit runs.
		Iterator c = activities.iterator();
		while (c.hasNext())
		{
			activity = (Activity) c.next();
			if (activity != null)
				activity.finish();
		}
		stopLocation();
		saveLoginMode(1);
		cancelNotifications();
		PushManager.stopWork(getApplicationContext());
		com.umeng.analytics.MobclickAgent.onKillProcess(this.getApplicationContext());
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	public int getLoginMode() {
		SharedPreferences preferences = this.getSharedPreferences("app_login",
				MODE_PRIVATE);
		int loginMode = preferences.getInt("loginMode", 0);
		return loginMode;
	}

	public void cancelNotifications() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		mNotificationManager.cancelAll();
	}

	public void configureUmeng()
	{
		// 友盟配置，间隔 1 分钟
		com.umeng.analytics.MobclickAgent.setDebugMode(true);
		com.umeng.analytics.MobclickAgent.setSessionContinueMillis(60000L);
	}

	public Set getActivities()
	{
		return activities;
	}

	public void logout()
	{
		SharedPreferences settings = getSharedPreferences(this.prefsName,
				MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.remove("value");
		editor.commit(); // 清空登录密钥

		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("key", "");
		ed.putInt("sns", 0);
		ed.commit(); // 清空登录与否标记
		// Stored credentials are cleared first, then the in-memory session, caches, background
		// service, token and notifications, and only then are activities swapped.
		saveLoginMode(2);
		clearSession();
		AppConfig.loginState = "0";
		ImageCache.getInstance().clear();
		ServiceStarter.start(1, this);
		NetUtil.getInstance().setToken("");
		cancelNotifications();
		PushManager.stopWork(getApplicationContext());
		Logger.debug(TAG, "  停止通知  PushManager.stopWork(this); ");
		Activity activity = null;
		Intent intent = null;
		boolean flag = false;
		// Each registered LoginActivity is finished and replaced by a fresh one. If none was
		// registered, one is started below, so exactly one new LoginActivity is launched in that
		// case.
		Iterator c = activities.iterator();
		while (c.hasNext())
		{
			activity = (Activity) c.next();
			if (activity != null && activity instanceof LoginActivity)
			{
				flag = true;
				activity.finish();
				intent = new Intent(this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
		if (!flag)
		{
			intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// Non-login activities are finished only after the new LoginActivity has been started.
		c = activities.iterator();
		while (c.hasNext())
		{
			activity = (Activity) c.next();
			if (activity != null && (!(activity instanceof LoginActivity)))
			{
				activity.finish();
				activity = null;
			}
		}
		activity = null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The activity set and the stores must exist before any activity registers or a request
		// result is parsed.
		httpClient = createHttpClient();
		userData = new SelectionState();
		requestCache = new SelectionState();
		sessionStore = new SelectionState();
		activities = new HashSet();
		String temp = getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString("userId", "");
		// An empty stored ID leaves userId unchanged, but the raw value is still passed to
		// startPush.
		if (!TextUtils.isEmpty(temp))
			userId = temp;
		DeviceInfo.init(this); // 在此初始化设备信息类的静态数据
		NetService.init(this);
		Logger.debug(TAG, "###############   MandalaApplication  onCreate ");
		// 推送
		startPush(temp);
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		// Under memory pressure, connections and location updates are released; location restarts
		// only through a later startLocation.
		shutdownHttpClient();
		stopLocation();
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
		shutdownHttpClient();
		stopLocation();
	}
}

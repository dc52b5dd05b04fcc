/*
 * Runs a launch screen. On first launch it shows a swipeable guide; otherwise it shows a loading
 * layout, prepares a device id and the local database, and posts a version-check request whose
 * reply goes to VersionCheckHandler. initData restores the stored user id and the config
 * preferences that checkVersion, autoLogin and loginWithType read. autoLogin picks a phone, Sina
 * or Tencent login from the stored sns value and starts this activity as a Runnable. Its run()
 * waits until four seconds after startTime, cancels the outstanding request when no login was
 * started, and then signals LoadingHandler. The request field is shared, so each new request
 * replaces the one run() may cancel.
 */
package com.ralbedor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.DownloadClickListener;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.greendao.BaseDao;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.push.MyReceiver;

import java.util.HashMap;

/**
 *@desc 这里实现 开始欢迎页面， guide
 */
public class LoadingPageActivity extends BaseActivity implements Runnable{
	/** ViewPager适配器 */
	private GuidePagerAdapter guideAdapter;
	/** 引导页的ViewList*/
	View[] guidePages;
	/**
	 * Drawable ids copied from the list in initGuidePages, index-aligned with guidePages; both
	 * arrays hold five entries.
	 */
	int[] guideImages;
	/** ViewPager对象 */
	private ViewPager guidePager;
	final private int guideCount = 4;
	private  SharedPreferences uidPrefs;
	/**
	 * Set once a login request is posted; run() reads it to decide whether the outstanding request
	 * may be cancelled.
	 */
	boolean loginPending = false; 
	/**
	 * startTime is stamped in initViews when the loading layout is shown; run() polls endTime
	 * against it.
	 */
	private long startTime,endTime; 
	SharedPreferences configPrefs;
	int pageIndex;
	boolean guideShown; 
	private boolean updateChecked = false;
	String userKey = null;
	String snsNickName = null;
	String reBuild = null;
	String nick= null;
	String sinaUid ="";
	String tencentUid = "";
	String lastDay2 = "";
	/**
	 * Receives message 1 from run() when the splash wait has ended.
	 */
	Handler splashHandler = new LoadingHandler(this);

	/**
	 * Receives the replies of both the version check and the login requests, since both
	 * NetRequestTasks are given this handler.
	 */
	final Handler requestHandler  = new VersionCheckHandler(this,this);
	
	/**
	 * Starts the splash timer thread first, then chooses the login from the stored sns value: 0
	 * needs a saved phone key, and 1 and 2 reuse the stored nick and id as the Sina or Tencent
	 * uid; any other value posts no request.
	 */
	final void autoLogin(){
		Logger.debug(tag, "loadingpageactivity    login=========");
		new Thread(this).start();
		String key = configPrefs.getString("key", "");
		int sns = configPrefs.getInt("sns", 0); 
		String snsNick = configPrefs.getString("snsNickName", "");
		HashMap token = new HashMap();
		switch(sns){
		case 0:
			// An empty key or the text "null" counts as absent; loginPending then stays false, so
			// run() may cancel the outstanding request.
			if(key.length()>0&&!key.equals("null")){
				loginWithType("tel");
				loginPending = true;
			}else{
				loginPending = false;
				return;
			}
			break;
		case 1:
			loginPending = true;
			this.nick = snsNick;
			this.sinaUid = configPrefs.getString("id", "");
			loginWithType("sina_uid");
			break;
		case 2:
			loginPending = true;
			this.tencentUid = configPrefs.getString("id", "");
			this.nick = snsNick;
			loginWithType("tencent_uid");
			break;
		default:
			break;
		}
		// Reached for sns 1, 2, other values and a stored phone key; the case-0 return skips it.
		app.saveLoginMode(0x0003);
	}
	
	/**
	 * Runs inside checkVersion before the version request is posted. It creates a device UUID when
	 * none is stored and opens the database through BaseDao until the dbstate flag is stored.
	 */
	final void initDatabase(){
		Editor editor = configPrefs.edit();
		String deviceToken = configPrefs.getString("UUID", "");
		if(deviceToken==null||deviceToken.length()==0){
			editor.putString("UUID", MiscUtils.generateUniqueId(this));
		}
		boolean dbCreated = configPrefs.getBoolean("dbstate", false);
		if(!dbCreated){
			try {
				BaseDao.getInstance(context);
				// dbstate is set only after BaseDao.getInstance returns, so a thrown exception
				// leaves it false and creation is tried again on the next launch.
				editor.putBoolean("dbstate", true);
				editor.putBoolean("ifFirst", true);
				editor.putString("nowDay", "2014-01-12");
			} catch (Exception e) {
				Logger.error(tag, "数据库表创建失败", e);
			}finally{
				if(null!=null){
					((SQLiteDatabase) null).close();
				}
				// Committing in finally stores the new UUID and flags even when table creation
				// throws.
				editor.commit();
			}
		}
	}
	
	/**
	 * 显示引导页
	 */
	private void showGuide(){
		setContentView(R.layout.activity_guide_page);
		guidePager = (ViewPager) findViewById(R.id.guide_pages);
		//显示引导页
		initGuidePages();
	}
	/**
	 * 显示引导页
	 */
	private void initGuidePages() {
		// The last of the five pages is the inflated item_guide layout; the others are plain
		// ImageViews.
		int[] iamges = new int[]{R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3, R.drawable.guide_page_4,
				R.drawable.guide_page_5};
		guideImages = new int[iamges.length];
		guidePages = new View[iamges.length];
		for (int i = 0; i < iamges.length; i++) {
			guideImages[i] = iamges[i];
			if (i == iamges.length - 1) {
				View view = View.inflate(this, R.layout.item_guide, null);
				guidePages[i] = view;
			} else {
				ImageView image = new ImageView(this);
				guidePages[i] = image;
			}
		}
		//初始化adapter
		guideAdapter = new GuidePagerAdapter(this);
		// The adapter and page-change listener receive the activity itself, so guidePages and
		// guideImages must already be filled above.
		guidePager.setAdapter(guideAdapter);
		guidePager.setOnPageChangeListener(new ViewPagerPageChangeListener(this));
	}
	
	AlertDialog updateDialog2;
	/**
	 * Types 1 and 2 choose the button captions; any other type leaves both captions empty. The
	 * title joins the fixed client name with variant.
	 */
	public void showUpdateDialog(int type,String variant,String description){
		Logger.debug(tag, "showUpdateLoading======版本更新=  LOADINDPageACtivity====");
		String leftBtn ="";
		//0不检查，1建议定期更新，2 必须更新
		String rightBtn="";
		if(type==1){
			leftBtn ="有空再说";
			rightBtn = "立即更新";
		}
		if(type==2){
			leftBtn ="退出程序";
			rightBtn = "更新";
		}
		// The positive button carries the left caption and hands type to CheckDialogClickListener;
		// the negative button carries the right caption and uses DownloadClickListener.
		updateDialog2 = new AlertDialog.Builder(this).setTitle("圈儿Android客户端"+" "+variant+"版").setMessage(description).
		setPositiveButton(leftBtn, new CheckDialogClickListener(this,type)).setNegativeButton(rightBtn, new DownloadClickListener(this))
		.create();
		updateDialog2.show();
	}
	
	/**
	 * Posts a login of the given type with the stored UUID and phone key, the current nick, Sina
	 * and Tencent uid fields and the push id. Fields that autoLogin did not set are sent with
	 * their initial empty or null values.
	 */
	public void loginWithType(String type){
		HashMap map = new HashMap();
		map.put("type", type);
		String deviceToken = configPrefs.getString("UUID", "");
		map.put("device_token", deviceToken);
		map.put("tel", configPrefs.getString("key", ""));
		map.put("re_build", reBuild);
		map.put("nick", nick);
		String bpushId = MyReceiver.pushId;
		map.put("bpush_id", bpushId);
		map.put("sina_uid", sinaUid);
		map.put("tencent_uid", tencentUid);
		System.out.println("nick---"+nick);
		System.out.println("tel---"+configPrefs.getString("key", ""));
		// Replaces the shared request field, so run() checks and may cancel this login rather than
		// the version check.
		request = new BaseParser();
		request.requestMethod = "post";
		request.useErrorCode = true;
		request.params = map;
		loginPending = true;
		request.filter = true;
		request.action = getString(R.string.action_login);
		request.context = this;
		request.params = map;
		new Thread(new NetRequestTask(request).setHandler(requestHandler)).start();
	}
	
	@Override
	protected void initData() {
		// The user id stored under storeUid is published to MandalaApplication and passed to
		// app.login before any view is built; an empty string is used when none is saved.
		uidPrefs = this.getSharedPreferences("storeUid", Context.MODE_PRIVATE);
		MandalaApplication.userId = uidPrefs.getString("userId","");
		app.login(uidPrefs.getString("userId", ""));
		configPrefs = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		lastDay2 = configPrefs.getString("nowDay", "");
	}
	
	@Override
	protected void bindListeners() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initViews() {
				// The guid flag decides the path: when it is unset, the guide pager is shown and
				// no timer or version check starts; when it is set, the loading layout is shown,
				// startTime is stamped and the version check is posted.
				SharedPreferences prefs = this.getSharedPreferences("guid", Context.MODE_PRIVATE);
				boolean guided = prefs.getBoolean("guid", false);
				DeviceInfo.init(this);
				if(!guided){
					showGuide();
				}else{
					setContentView(R.layout.activity_loading_page);
					startTime = System.currentTimeMillis();
					checkVersion();
				}
	}

	public void checkVersion() {
		// Reloads configPrefs so that initDatabase and later login calls have it, whatever ran
		// before.
		this.configPrefs = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		initDatabase();
		request = new BaseParser();
		request.action = getString(R.string.action_check_new_version);
		request.context = this;
		HashMap checkUpdateParams = new HashMap();
		request.params = checkUpdateParams;
		request.requestMethod = "post";
		request.useErrorCode = true;
		new Thread(new NetRequestTask(request).setHandler(requestHandler)).start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before initViews calls setContentView, as Android
		// requires.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initData();
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the update dialog keeps it from outliving the activity window.
		if(updateDialog2!=null){
			updateDialog2.dismiss();
		}
	}

	@Override
	public void run() {
		// Polls the clock until 4000 ms have passed since startTime. For example, a thread started
		// 1500 ms after startTime spins about 2500 ms more; one started after 4000 ms exits at
		// once.
		endTime = System.currentTimeMillis();
		while(endTime-startTime<4000){
			endTime = System.currentTimeMillis();
		}
		
		//欢迎界面显示完毕时若未发起登录，则取消当前请求
		if(!loginPending&&request!=null){
			NetUtil.getInstance().cancelRequest(request);
		}
		//显示完毕，发送消息到handler
		splashHandler.sendEmptyMessage(1);
	}
}

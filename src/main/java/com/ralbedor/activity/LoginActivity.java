/*
 * Signs a user in by phone number, Sina Weibo or QQ and routes the result. onCreate inflates the
 * layout; initViews must then run before initData, because initData fills phoneEdit and reads the
 * configPrefs that initViews sets up. A phone login goes from the next button through submitPhone
 * to login(), which posts the request; Sina and QQ logins start SDK authorization with listener
 * objects. For a code-0 login reply, handleMessage stores userId, nick, smsCode and isNew.
 * onLoginSuccess uses them to open the register popup, the code-check page or the group index, and
 * writes the config keys that LoadingPageActivity.autoLogin reads on a later launch.
 */
package com.ralbedor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.PopupWindow;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.greendao.BaseDao;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.group.ui.FinishComposingListener;
import com.ralbedor.group.ui.MyEditext;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.net.service.MandalaNetService;
import com.ralbedor.ui.PointsPopupWindow;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.dialog.AgreementDialog;
import com.ralbedor.util.service.control.ServiceStarter;
import com.ralbedor.util.push.MyReceiver;
import com.ralbedor.util.push.PushUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/** 用户登录页
 * @desc 包括SNS登录和传统的输入手机号登录*/
@SuppressLint({ "HandlerLeak", "InlinedApi" })
public class LoginActivity extends BaseActivity implements  OnClickListener ,
/** 实现按下回车时响应事件*/
FinishComposingListener{
		
	// Static, so it is shared by every LoginActivity instance. It is set when the Sina button
	// starts a login and cleared when the network is missing or an activity result carries no
	// data.
	public static  boolean isLoggingIn = false;
	
	// Every onCreate appends the new instance; nothing in this class removes entries.
	public static List activityStack = new ArrayList();
	/**
	 * 注册弹窗中是否显示第二段说明
	 */
	boolean popupVariant = false;
	/**
	 * 根布局，方便隐藏键盘后滚动到顶部，显示 登录布局
	 */
	View scrollView;
	/**
	 * qq 登录按钮 layout
	 */
	private View qqLoginLayout;
	/**
	 * 
	 * 新浪微博登录按钮 layout
	 */
	private View sinaLoginLayout;
	/**
	 * 手机号 输入框
	 */
	MyEditext  phoneEdit;
	/**
	 * 手机号登录下一步
	 */
	View sinaButtonView;
	/**
	 * 输入提示框的容器
	 */
	View inputNoLayout;
	/**
	 * 新浪微博 SDK
	 */
	SsoHandler weiboAuth;

	public boolean rulesAccepted=false;
	/**
	* //配置文件
	**/
	private SharedPreferences configPrefs;
	
	
	String reBuild = null;
	
	String userId = null;
	
	String smsCode = null;
	
	String sended = "";
	
	PopupWindow popupWindow;
	
	String nick = "";
	/*是否是新注册用户*/
	String isNew = null;
	
	String openId;
	
	String sinaToken;
	
	// Set when a QQ login starts and on a successful login reply; cleared when the network is
	// missing and when an activity result carries no data.
	boolean loginInProgress = false;
	
	// Holds the QQ auth data that onLoginSuccess saves through statsManager with code 3.
	Bundle qqBundle;
	private QQAuth qqAuth;
	private Tencent tencent;
	
	// Read from the config UUID that LoadingPageActivity.initDatabase creates; it is sent as
	// device_token and written back by onLoginSuccess after SNS logins.
	String deviceUuid;
	
	Context activityContext =this;

	private String loginType;

	// Message what value that makes handleMessage show waitDialog.
	private final int msgShowDialog =0x03e7; 

	Weibo weiboSsoHandler;

	// Sina auth data, saved through statsManager with code 1 after a non-phone login reply and
	// again in onLoginSuccess.
	Bundle sinaBundle;
	boolean enterEnabled = true;
	PointsPopupWindow pointsPopup = null;
	// Shows one of the two explanation texts according to popupVariant and links both rule entries
	// to RulesOpenListener; popupWindow must already have been built by showRegisterPopup.
	private void bindPopupRules() {
		View firstText = popupWindow.getContentView().findViewById(R.id.first_text);
		View secondText = popupWindow.getContentView().findViewById(R.id.second_text);
		if(popupVariant){
			firstText.setVisibility(View.GONE);
			secondText.setVisibility(View.VISIBLE);
		}else{
			firstText.setVisibility(View.VISIBLE);
			secondText.setVisibility(View.GONE);
		}
		OnClickListener listener = new RulesOpenListener(this);
		popupWindow.getContentView().findViewById(R.id.private_rule).setOnClickListener(listener);
		popupWindow.getContentView().findViewById(R.id.private_rule2).setOnClickListener(listener);
	}
	
	// Checks the network first. Without it, a toast is shown and loginInProgress is reset; with
	// it, the QQ SDK login starts and its result goes to QqLoginSuccessListener.
	@SuppressWarnings("deprecation")
	private void qqLogin(){
		if(loginInProgress){
		}
		loginInProgress = true;
		if(!NetUtil.isNetworkAvailable(activityContext)){
			ToastHelper.getInstance().showToast(activityContext, Gravity.NO_GRAVITY, 0, getString(R.string.NOTE_server_err));
			loginInProgress = false;
		}else{
			waitDialog.setMessage(getString(R.string.NOTE_login));
			QqLoginSuccessListener listener = new QqLoginSuccessListener(this);
			qqAuth.login(this, "", listener);
		}
	}

	final int requestCodeOne = 0x03e8;
	final int requestCodeTwo = 0x07d0;
	
	public LoginActivity() {
	}

	boolean submitting = false;

	// Runs for each network reply and always hides the loading state and the wait dialog first. A
	// reply with no object counts as a server error unless the current request is the contact
	// upload.
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void handleMessage(Message msg) {
		hideLoading();
		if(waitDialog!=null&&waitDialog.isShowing()){
			waitDialog.dismiss();
		}
		if((msg.obj==null)&&!request.action.equals(getString(R.string.action_upload_contacts))){
			// Positions the toast near the input area: with screenHeight 1280 and an inputNoLayout
			// top of 400, the offset is -(640-400) = -240.
			ToastHelper.getInstance().showToast(this, Gravity.NO_GRAVITY, -(screenHeight/2-inputNoLayout.getTop()),getString(R.string.NOTE_server_err));
		}else{
			super.handleMessage(msg);
			switch (msg.what) {
			case msgShowDialog:
				if(waitDialog!=null){
					waitDialog.show();
				}
				break;

			default:
				break;
			}
			// The reply object becomes the current request, so later checks and follow-up calls
			// use it.
			request = (BaseParser)msg.obj;
			int code = request.getErrorCode();
			if(request.action.equals(getString(R.string.action_login))){
				request =(BaseParser) msg.obj;
				JSONObject o = request.getJson();
				// Only error code 0 is acted on; other codes leave the screen as it is.
				switch(code){
				case 0:
					loginInProgress = false;
					userId = o.optString("user_id");
					sended = o.optString("sended");
					nick = o.optString("nick");
					// An empty user_id leaves the global user id, deviceId and userName unchanged;
					// otherwise nick is preferred over userId for display.
					if(!StringUtils.isEmpty(userId)){
						MandalaApplication.userId = userId;			
						app.login(userId);
						if(StringUtils.isEmpty(nick)){
							app.deviceId = userId;
							AppConfig.userName = userId;
						}else{
							app.deviceId = nick;
							AppConfig.userName = nick;
						}
					}
					smsCode = o.optString("sms_code");
					isNew = o.optString("is_new");
					// Any non-phone login type saves the Sina auth bundle and starts service 1.
					if(loginType!=null&&!loginType.equals("")&&!loginType.equals("tel")){
						statsManager.saveAuthInfo(this, sinaBundle, 1);
						ServiceStarter.start(1, activityContext);
					}
					onLoginSuccess();
					break;
				}
			}else{
				// A finished contact upload closes this screen.
				if(request.action.equals(getString(R.string.action_upload_contacts))){
					finish();
				}
			}
		}
	}

	// Builds and posts the login request; for sina_uid and tencent_uid, the tel argument carries
	// the SNS uid. It also records the login mode through app.saveLoginMode.
	public void login(String type, String tel, String nickName, String profile) {
		loginType = type;
		// Names longer than seven characters are cut to six: an eight-character nick keeps its
		// first six, while a seven-character one is sent whole.
		if (nickName != null && !nickName.equals("") && nickName.length() > 7) {
			nickName = nickName.substring(0, 6);
		}
		String bpushId =MyReceiver.pushId;
		// When the receiver has no push id, up to three lookups are made. The push service is
		// restarted after each empty result and the loop stops at the first id found; the id may
		// still be empty afterwards.
		if(StringUtils.isEmpty(bpushId)){
			for(int i=0;i<3;i++){
				bpushId = PushUtil.getPushId(MandalaApplication.userId, activityContext);
				if(StringUtils.isEmpty(bpushId)){
					PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, PushUtil.getMetaValue(
							getApplicationContext(), "api_key"));
				}else{
					break;
				}
			}
		}
		request = new BaseParser();
		request.action = getString(R.string.action_login);
		request.context = this;
		request.requestMethod = "post";
		request.useErrorCode = true;
		HashMap params = new HashMap();
		// Only phone logins store the number in storephone and show a progress dialog.
		if (type.equals("tel")) {
			params.put("tel", tel);
			if(tel!=null&&!tel.equals("")){
				savePhone(tel);
			}
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(getString(R.string.NOTE_login));
			waitDialog.show();
		} else if (type.equals("sina_uid")) {
			params.put("sina_uid", tel);
		}else if(type.equals("tencent_uid")){
			params.put("tencent_uid", tel);
		}
		params.put("type", type);
		//设备号
		String deviceToken = deviceUuid;
		params.put("device_token", deviceToken);
		params.put("re_build", reBuild);
		params.put("nick", nickName);
		params.put("bpush_id", bpushId);
		params.put("pic", profile);
		request.params = params;
		new Thread(new NetRequestTask(request)).start();
		app.saveLoginMode(0x0003);
	}
	
	// Kept apart from the config key so that restorePhone can refill the input on the next visit.
	public void savePhone(String tel){
		SharedPreferences prefs = this.getSharedPreferences("storephone", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("phone", tel);
		editor.commit();
	}
	
	String numberNo = "";

	// Runs after initViews, so the numberNo extra replaces any number that initViews and
	// restorePhone filled in; the device UUID and database are then prepared for login.
	@Override
	protected void initData() {
		Intent i = getIntent();
		numberNo = i.getStringExtra("numberNo");
		
		if(numberNo!=null&&!numberNo.equals("")){
			phoneEdit.setText(numberNo);
		}
		deviceUuid = configPrefs.getString("UUID", "");
		BaseDao.getInstance(activityContext).init();
		
	}

	// from is ignored; the agreement dialog reports back through ContactsUploadCallback.
	public void showRules(String from) {
		AgreementDialog.show(activityContext, new ContactsUploadCallback(this));
	}

	@Override
	protected void initEvents() {
	}

	int screenHeight;
	// Prepares the SDK instances, views, wait dialog and an empty request, starts
	// MandalaNetService if it is not running, and prefills the phone field.
	@Override
	protected void initViews() {
		qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		setDismissOnBack(true);
		DeviceInfo.init(this);
		screenHeight = DeviceInfo.screenHeight;
		scrollView = findViewById(R.id.root_view);
		sinaLoginLayout = findViewById(R.id.sinalogin_ll);
		qqLoginLayout = findViewById(R.id.qqlogin_ll);
		phoneEdit = (MyEditext) findViewById(R.id.editusername);
		sinaButtonView = findViewById(R.id.next_ll);
		inputNoLayout = findViewById(R.id.inputno_ll);
		DeviceInfo.init(this);
		this.configPrefs = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		int snsId = configPrefs
				.getInt("sns", 0);
		String phone = configPrefs.getString("key", "");
		// The saved phone key is shown only when the last login was by phone (sns 0).
		if (snsId == 0) {
			phoneEdit.setText(phone);
		}
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.NOTE_login));
		request = new BaseParser();
		Intent serviceIntent = new Intent();
		serviceIntent.setClassName("com.ralbedor.member", "com.ralbedor.net.service.MandalaNetService");
		if (!MandalaNetService.isRunning) {
			startService(serviceIntent);
		}
		// Runs after the config prefill, so a number saved in storephone takes precedence.
		restorePhone();
		phoneEdit.setOnKeyListener(new EnterKeyListener(this));
	}

	@Override
	protected void bindListeners() {
		qqLoginLayout.setOnClickListener(this);
		sinaLoginLayout.setOnClickListener(this);
		sinaButtonView.setOnClickListener(this);
		phoneEdit.setOnClickListener(this);
		phoneEdit.setMyFinishComposingListener(this);
	}

	@Override
	public void onDisconnected() {
		super.onDisconnected();
		if(waitDialog!=null&&waitDialog.isShowing()){
			waitDialog.cancel();
		}
	}

	// Called through FinishComposingListener; it undoes the scroll to 150 made when the phone
	// field is tapped.
	@Override
	public void scrollToTop() {
		scrollView.scrollTo(0, 0);
	}

	// The popup is built once and reused, but the createMember listener is attached on every call.
	// The wait dialog is cancelled before the popup is shown centred.
	public void showRegisterPopup() {
		if(this.popupWindow==null){
			popupWindow = new PopupWindow(this);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(null);
			LayoutInflater inflater = getLayoutInflater();
			View v = inflater.inflate(R.layout.popup_regist_v3, null);
			View rulesLink = v.findViewById(R.id.private_rule2);
			popupWindow.setContentView(v);
			View cancel = v.findViewById(R.id.cancel);
			rulesLink.setOnClickListener(new RulesClickListener(this));
			cancel.setOnClickListener(new DismissDialogListener(this));
		}
		popupWindow.getContentView().findViewById(R.id.createMember).setOnClickListener(new CheckCodeClickListener(this));
		waitDialog.cancel();
		popupWindow.showAtLocation(sinaLoginLayout, Gravity.CENTER ,0, 0);
	}
	
	// A fresh progress dialog is shown for every result. A result without data cancels it and
	// clears both login flags.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.NOTE_login));
		waitDialog.show();
		if (data == null){
			loginInProgress = false;
			isLoggingIn = false;
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.cancel();
			}
		}
		// RulesActivity returns 0x04D0 on back without data, so this check lets the rules case
		// through even when data is null.
		if(data!=null || resultCode==0x04D0){
			// 新浪微博SSO授权的请求码
			if (requestCode == 32973){
				waitDialog .setMessage(getString(R.string.NOTE_login));
				waitDialog.show();
				// Hands the Sina SSO result back to the SsoHandler created in startWeiboLogin.
				this.weiboAuth.authorizeCallBack(requestCode, resultCode, data);
			}
			if(resultCode==0x04D0){
				this.bindPopupRules();
			}
		}
	}

	// Leaving this screen exits the whole app through MandalaApplication.exitApp before the
	// default back handling runs.
	@Override
	public void onBackPressed() {
		MandalaApplication application = (MandalaApplication) getApplication();
		application.exitApp();
		super.onBackPressed();
	}

	// Routes the four clickable views: Sina login (guarded by isLoggingIn and a network check), QQ
	// login, scrolling the form when the phone field is tapped, and phone submission.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sinalogin_ll:
			if(!isLoggingIn){
				isLoggingIn = true;
				if (!NetUtil.isNetworkAvailable(activityContext)) {
					ToastHelper.getInstance().showToast(activityContext,
							Gravity.NO_GRAVITY, 0, getString(R.string.NOTE_server_err));
					isLoggingIn = false;
				} else {
					startWeiboLogin();
				}
			}
			break;
		case R.id.qqlogin_ll:
			qqLogin();
			break;
		case R.id.editusername:
			scrollView.scrollTo(0, 150);
			break;
		case R.id.next_ll:
			submitPhone();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_v3);
		activityStack.add(this);
		initViews();
		initData();
		bindListeners();
	}
	
	// Dismissing here keeps the wait dialog from staying attached while another activity is in
	// front.
	@Override
	protected void onPause() {
		if(waitDialog!=null){
			waitDialog.dismiss();
		}
		super.onPause();
	}

	// A new SsoHandler is created for each attempt and kept in weiboAuth, so that onActivityResult
	// can forward the SSO result to it.
	public void startWeiboLogin() {
		final Weibo weibo = Weibo.getInstance(
				"YOUR_WEIBO_APP_KEY", "http://www.app-home.example/");
		this.weiboAuth = new SsoHandler(((Activity) activityContext), weibo);
		this.weiboAuth
				.authorize(new SinaAuthListener(this));
	}
	
	/**
	 * 登录成功后的处理
	 */
	public void onLoginSuccess(){
		// Phone login: is_new "1" opens the register popup; an sms code with an empty is_new opens
		// the code check page; otherwise the state is saved and the group index opens. Other
		// logins store sns 2 when qqBundle is set and 1 otherwise, together with openId and
		// userId.
		if(loginType.equals("tel")){
			// isNew comes from optString in handleMessage, which yields an empty string rather
			// than null when is_new is missing.
			if (isNew.equals("1")) {
				// 新注册用户，弹出注册弹窗
				showRegisterPopup();
			} else if (smsCode != null
					&& !smsCode.equals("")
					&& (isNew == null || isNew
							.equals(""))) {
				// The code-check page receives the sms code, the typed phone, the device UUID, the
				// sended value and isLogin "1".
				Intent intent = new Intent(this,
						CheckCodePageActivity.class);
				intent.putExtra("smsCode", smsCode);
				intent.putExtra("phone", phoneEdit.getText()
						.toString());
				intent.putExtra("UUID", deviceUuid);
				intent.putExtra("sended", sended);
				intent.putExtra("isLogin", "1");
				// The uid extra is the literal text "uid" when a user id is known and "nouid"
				// otherwise.
				if(!StringUtils.isEmpty(MandalaApplication.userId)){
					intent.putExtra("uid", "uid");
				}else{
					intent.putExtra("uid", "nouid");
				}
				startActivity(intent);
			} else {
				//保存登录信息到配置文件中
				saveLoginState();
				// Opens the group index; AfterPhoneLoginThread then runs in the background.
				startActivity(new Intent(this,GroupIndexActivity.class));
				new AfterPhoneLoginThread(this).start();
			}
		}else{
			// Writes the sns and id keys that LoadingPageActivity.autoLogin reads on a later
			// launch to repeat this SNS login.
			Editor edit = getSharedPreferences("config", Context.MODE_PRIVATE).edit();
			edit.putString("UUID", deviceUuid);
			MandalaApplication.token = sinaToken;
			if(qqBundle!=null){
				edit.putInt("sns", 2);
				statsManager.saveAuthInfo(this, qqBundle, 3);
			}else{
				edit.putInt("sns", 1);
				statsManager.saveAuthInfo(this, sinaBundle, 1);
				ServiceStarter.start(1, activityContext);
			}
			edit.putString("id", openId);
			edit.putString("userId", userId);
			edit.commit();
			// A non-empty isNew starts the group index with newUser set to true.
			if(isNew!=null&&!isNew.equals("")){
				Intent i = new Intent(this,GroupIndexActivity.class);
				i.putExtra("newUser", true);
				startActivity(i);
			}else{
				startActivity(new Intent(this,GroupIndexActivity.class));
			}
			new AfterSnsLoginThread(this).start();
		}
	}

	// These are the keys LoadingPageActivity.autoLogin uses for a phone login, which needs a
	// non-empty key and sns 0.
	public void saveLoginState(){	
		Editor edit = getSharedPreferences("config", Context.MODE_PRIVATE).edit();
		edit.putString("key", phoneEdit.getText().toString());
		edit.putString("userId", userId);
		edit.putInt("sns", 0);
		edit.commit();
	}
	
	// The "null" default marks an absent entry, so the field is set only when a number was saved.
	public void restorePhone(){
		SharedPreferences prefs = this.getSharedPreferences("storephone", Context.MODE_PRIVATE);
		if(!prefs.getString("phone", "null").equals("null")){
			phoneEdit.setText(prefs.getString("phone", "null"));
		}
	}
	
	// Checks the network, empty input and the mobile pattern in that order. The last two failures
	// show a toast placed over the input area, as handleMessage does.
	public void submitPhone(){
		if(!NetUtil.isNetworkAvailable(activityContext)){
			ToastHelper.getInstance().showToast(activityContext, Gravity.NO_GRAVITY, 0, getString(R.string.NOTE_server_err));
		}else{
			submitting = false;
			String phone = phoneEdit.getText().toString().trim();
			if(StringUtils.isEmpty(phone)){
				ToastHelper.getInstance().showToast(this, Gravity.NO_GRAVITY, -(this.screenHeight/2-inputNoLayout.getTop()), getString(R.string.NOTE_enter_number));
			}else{
				// Accepts 11 digits starting with 13 to 19, excluding 154. For example,
				// 13812345678 passes and 15412345678 fails.
				if(!phone.matches(StringUtils.MOBILE_PATTERN)){
					ToastHelper.getInstance().showToast(this, Gravity.NO_GRAVITY, -(this.screenHeight/2-inputNoLayout.getTop()), getString(R.string.tel_format_error));
				}else{
					this.login("tel", phone, "" ,"");
				}
			}
		}
	}

	
	// Requests the QQ profile with the token held by qqAuth; the given token goes to
	// QqLoginListener together with the activity.
	final void  fetchQqUserInfo(String token){
		QqLoginListener listener = new QqLoginListener(this,token);
		UserInfo info = new UserInfo(this, qqAuth.getQQToken());
	    info.getUserInfo(listener);
	}
}

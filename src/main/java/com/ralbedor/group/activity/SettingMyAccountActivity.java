/*
 * Shows the signed-in member's account number and whether a phone, QQ and Sina Weibo account are
 * bound, and lets the user bind or unbind each one. onCreate builds the views, fills them from the
 * Member loaded by MemberStorage and wires the clicks. Each row's click chooses bind or unbind
 * from flag strings on that Member. QQ and Weibo binds go through their SDK logins, whose
 * listeners are handed this activity, while unbinds go through confirm popups, and both paths lead
 * to bindSnsAccount, which posts to the server on a worker thread. handleMessage then applies the
 * reply to the Member, its storage and the rows, using the bindType and bindAction fields that
 * bindSnsAccount set.
 */
package com.ralbedor.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.ui.TimeoutProgressDialog;
import com.ralbedor.member.R;
import com.ralbedor.model.Member;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.PointsPopupWindow;
import com.ralbedor.ui.PointsReason;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.ui.TwoButtonPopupWindow;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MemberStorage;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StringUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;

import java.util.HashMap;

public class SettingMyAccountActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton = null;
	private TextView accountText, phoneNumberText, qqText, weiboText; // 账号和绑定信息
	private LinearLayout phoneLayout, qqLayout, weiboLayout; // 布局
	private TextView phoneBondText, qqBondText, weiboBondText; // 绑定字段
	String nickName;
	/**
	 * Loaded by refreshAccountInfo and read by every click. Its vipLevel, fansCount and
	 * followCount strings act as the phone, Weibo and QQ bind flags ("0" or "1"), and its gender,
	 * joinDate and region strings hold the phone number, Weibo nickname and QQ nickname shown in
	 * the rows.
	 */
	Member member;
	private Intent intent;

	private TwoButtonPopupWindow sinaUnbindDialog, qqUnbindDialog; // 解除绑定
	private PointsPopupWindow bindDialog; // 绑定弹窗
	/**
	 * Kept as a field so onActivityResult can hand the Weibo SSO result back to the handler that
	 * started it.
	 */
	private com.weibo.sdk.android.sso.SsoHandler sinaSsoHandler;
	/**
	 * Written by bindSnsAccount and read by handleMessage to decide which row a server reply
	 * belongs to.
	 */
	private int bindType = 1; // 当前操作的绑定类型：1 新浪微博，2 QQ
	private QQAuth qqAuth; // QQAuth实例
	Bundle qqBundle;
	Bundle weiboBundle;
	/**
	 * 1 for bind, 0 for unbind; set and read together with bindType.
	 */
	private int bindAction = 0;

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initViews() {
		TitleBar2 bar = (TitleBar2) findViewById(R.id.title_bar);
		backButton = bar.getBack();
		bar.getTv_back().setTextColor(getResources().getColor(R.color.black));
		accountText = (TextView) findViewById(R.id.account);
		phoneLayout = (LinearLayout) findViewById(R.id.phoneLayout);
		qqLayout = (LinearLayout) findViewById(R.id.qqLayout);
		weiboLayout = (LinearLayout) findViewById(R.id.weiboLayout);
		phoneNumberText = (TextView) findViewById(R.id.phoneNumber);
		qqText = (TextView) findViewById(R.id.qq);
		weiboText = (TextView) findViewById(R.id.weibo);
		phoneBondText = (TextView) findViewById(R.id.phoneBond);
		qqBondText = (TextView) findViewById(R.id.qqBond);
		weiboBondText = (TextView) findViewById(R.id.weiboBond);
		bindDialog = new PointsPopupWindow(this, PointsReason.BIND); // 绑定弹窗
		// QqLoginThread reads this field; onActivityResult replaces it with an instance carrying
		// the returned token.
		qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);

		waitDialog = new TimeoutProgressDialog(this);
		waitDialog.setMessage(getString(R.string.NOTE_loading));
		waitDialog.setCancelable(true);

		// 解绑对话框
		qqUnbindDialog = new TwoButtonPopupWindow(this);
		qqUnbindDialog.setTitle(getString(R.string.strTextViewIfUnbindTen));
		qqUnbindDialog.setButton1Text(getString(R.string.strSetConfirm));
		qqUnbindDialog.setCancelText(this.getString(R.string.private_chat_delete_no));
		// The fully qualified name refers to a top-level class in this package, not the inner
		// class of the same name declared below.
		qqUnbindDialog.setActionListener(new com.ralbedor.group.activity.UnbindMyAccountClickListener(this));
		sinaUnbindDialog = new TwoButtonPopupWindow(this);
		sinaUnbindDialog.setTitle(getString(R.string.strTextViewIfUnbindSina));
		sinaUnbindDialog.setButton1Text(getString(R.string.strSetConfirm));
		sinaUnbindDialog.setCancelText(this.getString(R.string.private_chat_delete_no));
		sinaUnbindDialog.setActionListener(new com.ralbedor.group.activity.UnbindQqClickListener(this));
	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this); // 顶部返回
		phoneLayout.setOnClickListener(this); // 手机绑定
		qqLayout.setOnClickListener(this); // qq绑定
		weiboLayout.setOnClickListener(this); // 微博绑定
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result code 1000 match the SettingMobileUnBindActivity launch in
		// onClickMobileUnUnbind. After the member is reloaded, vipLevel "1" keeps the number
		// shown; any other value clears it and shows the bind label.
		if (null != data && requestCode == 1000 && resultCode == 1000) {
			member = new MemberStorage(this).load(member);
			if (member.getVipLevel() != null && member.getVipLevel().equals("1")) {
				phoneNumberText.setText(member.getGender());
			} else {
				phoneNumberText.setText("");
				phoneBondText.setVisibility(View.VISIBLE);
			}
		}
		// Only set when startSinaLogin took the SSO branch because the Weibo app is installed.
		if (requestCode == 32973) { // 新浪微博SSO授权回调
			sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		// Dispatches on resultCode alone. Result code 3 carries the QQ login bundle under the key
		// "qzone".
		switch (resultCode) {
		case 3: // QQ空间登录返回

			Bundle qzone = data.getBundleExtra("qzone");
			statsManager.recordLogin(context, qzone, 3);

			Bundle extras = data.getBundleExtra("qzone");
			if (extras != null) {
				// The token, expiry and openid from the bundle go onto a fresh QQAuth so that the
				// user-info query runs with them. handleMessage cancels this dialog when a message
				// arrives.
				showLoadingDialog();
				qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", context);
				qqAuth.setAccessToken(extras.getString("access_token"), extras.getString("expires_in"));
				qqAuth.setOpenId(this, extras.getString("openid"));
				fetchQqUserInfoForBind(qqAuth, "get_user_info", false, extras.getString("openid"));
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		return;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back: // 顶部返回键
			onBackPressed();
			break;
		case R.id.phoneLayout: // 绑定手机或解绑手机
			// vipLevel "0" means no phone is bound; any other value takes the unbind path.
			if (member.getVipLevel().equals("0")) {
				onClickNotBoundMobile(v); // 绑定
			} else
				onClickMobileUnUnbind(v); // 解绑
			break;
		// fansCount "0" starts a Weibo login. Otherwise, unbinding is offered only while the phone
		// (vipLevel "1") or QQ (followCount "1") is also bound; if neither is, a toast refuses it.
		case R.id.weiboLayout:
			// 微博绑定或解绑
			if (member.getFansCount().equals("0"))
				startSinaLogin();
			else if (member.getVipLevel().equals("1") || member.getFollowCount().equals("1")) {
				sinaUnbindDialog.showAtBottom(findViewById(R.id.title_bar));
			} else {
				Toast.makeText(this, context.getString(R.string.strTextViewNoUnbindSina), Toast.LENGTH_LONG).show();
			}
			break;
		// Mirrors the Weibo row: followCount "0" starts a QQ login, and unbinding needs the phone
		// (vipLevel "1") or Weibo (fansCount "1") to stay bound.
		case R.id.qqLayout:
			// QQ绑定或解绑
			if (member.getFollowCount().equals("0"))
				startQqLogin();
			else if (member.getVipLevel().equals("1") || member.getFansCount().equals("1")) {
				qqUnbindDialog.showAtBottom(findViewById(R.id.title_bar));
			} else {
				Toast.makeText(this, context.getString(R.string.strTextViewNoUnbindqq), Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * QQ登录时启动的线程
	 */
	final class QqLoginThread extends Thread {

		/**
		 * Looper.prepare gives this worker thread a message loop for the SDK call. Looper.loop
		 * then blocks here, processing messages until the looper quits.
		 */
		public void run() {
			Looper.prepare();
			fetchQqUserInfoForBind(qqAuth, "get_user_info", false, "");
			Looper.loop();
		}

	}

	/**
	 * 解绑微博
	 */
	final class UnbindQqClickListener implements ActionListener {

		@Override
		public void onActionPerform(boolean isCheckbox, boolean isChecked) {
			// Unbinds Weibo (entrance 1, ifBindStr "0"); the uid and nickname are empty because
			// the unbind request does not send them.
			showLoadingDialog();
			bindSnsAccount("", "", 1, "0");
			bindDialog.dismiss();

		}

	};

	/**
	 * 解绑QQ
	 */

	final class UnbindMyAccountClickListener implements ActionListener {
		@Override
		public void onActionPerform(boolean isCheckbox, boolean isChecked) {
			// Same as above for QQ (entrance 2).
			showLoadingDialog();
			bindSnsAccount("", "", 2, "0");
			bindDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_myaccount2);
		
		initViews();
		refreshAccountInfo();
		bindListeners();
	}

	// 解绑手机处理事件
	public void onClickMobileUnUnbind(View view) {
		// && binds tighter than ||, so each side is one complete check: QQ bound (followCount "1")
		// or Weibo bound (fansCount "1").
		if (member.getFollowCount() != null && !"".equals(member.getFollowCount()) && "1".equals(member.getFollowCount())
				|| member.getFansCount() != null && !"".equals(member.getFansCount()) && "1".equals(member.getFansCount())) {
			// 如果已经绑定
			intent = new Intent();
			intent.setClass(this, SettingMobileUnBindActivity.class);
			startActivityForResult(intent, 1000);
		} else {
			Toast.makeText(this, context.getString(R.string.strTextViewNoUnbindMobile), Toast.LENGTH_LONG).show();
		}
	}

	public void onClickNotBoundMobile(View view) {
		intent = new Intent();
		// The bind screen receives the current member through the intent and is started without a
		// result code.
		intent.putExtra("member", member);
		intent.setClass(this, SettingBoundMobileActivity.class);
		startActivity(intent);
	}

	/**
	 * 直接获取qq个人信息
	 * 
	 * @param simpleUser
	 * @param scope
	 * @param ifShow
	 */
	final void fetchQqUserInfo(QQAuth simpleUser, String scope, boolean ifShow) {
		// Unlike fetchQqUserInfoForBind, this uses QzoneUserInfoListener, built with the scope
		// instead of an openid.
		QzoneUserInfoListener infoListener = new QzoneUserInfoListener(this, scope);
		UserInfo userInfo = new UserInfo(this, simpleUser.getQQToken());
		userInfo.getUserInfo(infoListener);
	}

	/**
	 * 获取qq个人信息，用于绑定QQ
	 * 
	 * @param simpleUser
	 * @param scope
	 * @param ifShow
	 * @param opneid
	 */
	private void fetchQqUserInfoForBind(QQAuth simpleUser, String scope, boolean ifShow, String opneid) {
		// The openid goes to the listener; it is empty when called from QqLoginThread.
		QqUserInfoListener infoListener = new QqUserInfoListener(this, opneid);
		UserInfo userInfo = new UserInfo(this, simpleUser.getQQToken());
		userInfo.getUserInfo(infoListener);
	}

	/**
	 * 绑定或解绑新浪微博/QQ账号
	 * 
	 * @param snsUserUid
	 * @param snsNickName
	 * @param snsLandEntrance 1 新浪微博，其他 QQ
	 * @param ifBindStr "1" 绑定，其他 解绑
	 */
	void bindSnsAccount(String snsUserUid, String snsNickName, int snsLandEntrance, String ifBindStr) {
		Logger.debug("SettingMyAccountActivity", "bindQqSina======snsUserUid=====" + snsUserUid + "==snsNickName==" + snsNickName
				+ "===snsLandEntrance======" + snsLandEntrance + "====ifBindStr ======" + ifBindStr);
		// Cancelling the earlier request keeps at most one request in flight, so bindType and
		// bindAction describe the reply handleMessage receives.
		if (request != null)
			NetUtil.getInstance().cancelRequest(request);
		request = new BaseParser();
		request.context = this;
		request.requestMethod = "post";
		request.useErrorCode = true;

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", MandalaApplication.userId);
		params.put("device_token", DeviceInfo.uuid);
		// Example: the QQ confirm calls bindSnsAccount("", "", 2, "0"), which sets bindType 2 and
		// bindAction 0, clears region, and posts unbind_key "tencent_uid" to the unbind action.
		if (snsLandEntrance == 1) { // 1是新浪微博
			bindType = 1;
			if (ifBindStr.equals("1")) {
				bindAction = 1; // 绑定
				request.action = getString(R.string.setting_update_basicinfor);
				// The nickname is set on the member before the reply arrives; handleMessage saves
				// it to storage only when the error code is 0.
				member.setJoinDate(snsNickName);
				params.put("sina_nick", snsNickName);
				params.put("sina_uid", snsUserUid);
			} else {
				bindAction = 0; // 解绑
				member.setJoinDate("");
				request.action = getString(R.string.setting_find_user_unbind);
				params.put("unbind_key", "sina_uid");
			}
		} else {
			bindType = 2;
			if (ifBindStr.equals("1")) {
				bindAction = 1; // 绑定
				request.action = getString(R.string.setting_update_basicinfor);
				member.setRegion(snsNickName);
				params.put("tencent_nick", snsNickName);
				params.put("tencent_uid", snsUserUid);
			} else {
				bindAction = 0; // 解绑
				request.action = getString(R.string.setting_find_user_unbind);
				member.setRegion("");
				params.put("unbind_key", "tencent_uid");
			}
		}
		request.params = params;
		// Runs the network request off the UI thread; handleMessage expects the finished
		// BaseParser as msg.obj.
		Thread t = new Thread(new NetRequestTask(request));
		t.start();
	}

	private void refreshAccountInfo() {
		member = new Member();
		// load fills the new Member in place; its return value is not used here.
		new MemberStorage(this).load(member);
		if (null != member) {
			accountText.setText(member.getMemberNumber());
			// The number is shown only when both vipLevel and gender differ from "0"; otherwise
			// only the bind label appears.
			if (!member.getVipLevel().equals("0") && !member.getGender().equals("0")) {
				phoneNumberText.setText(member.getGender());
			} else {
				phoneBondText.setVisibility(View.VISIBLE);
			}

			if (!StringUtils.isEmpty(member.getRegion())) { // QQ
				qqText.setText(member.getRegion());
			} else {
				qqText.setText("");
				qqBondText.setVisibility(View.VISIBLE);
			}

			if (!StringUtils.isEmpty(member.getJoinDate())) { // 新浪
				weiboText.setText(member.getJoinDate());
			} else {
				weiboText.setText("");
				weiboBondText.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * 直接启动QQ登录
	 */
	private void startQqLogin() {
		// Starts the user-info thread first, then opens the QQ login with a separate QQAuth
		// instance handled by QqAuthListener.
		new QqLoginThread().start();
		final QQAuth auth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
		auth.login(SettingMyAccountActivity.this, "", new QqAuthListener(this, auth));
	};

	private void startSinaLogin() {
		// Uses SSO through the installed Weibo app; otherwise falls back to the web authorization.
		if (MiscUtils.isPackageInstalled(context, "com.sina.weibo")) {
			com.weibo.sdk.android.Weibo config = com.weibo.sdk.android.Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.sample-app.example/");
			sinaSsoHandler = new com.weibo.sdk.android.sso.SsoHandler((Activity) context, config);
			sinaSsoHandler.authorize(new WeiboAuthListener2(this));
		} else {
			startSinaWebLogin();
		}
	}

	private void startSinaWebLogin() {
		com.weibo.sdk.android.Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.sample-app.example/").anthorize(this, new WeiboLoginListener(this));
	}

	final void showLoadingDialog() {
		waitDialog.show();
	};

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The loading dialog is closed for every message, including failures.
		if (null != waitDialog && waitDialog.isShowing()) {
			waitDialog.cancel();
		}

		// Skips view and storage updates once the activity is finishing.
		if (!isFinishing()) {
			request = (BaseParser) msg.obj;
			if (request != null && null != request.response) {
				Logger.debug("SettingMyAccountActivity", "hadnleMessage=====" + request.getErrorCode());
				if (request.getErrorCode() == 0) { // 更新成功
					if (1 == bindType) { // 当前操作的是微博
						if (bindAction == 1) { // 绑定
							// Marks Weibo as bound. joinDate already holds the nickname set in
							// bindSnsAccount, so it is saved as it is.
							member.setFansCount("1");
							member.setJoinDate(member.getJoinDate());
							new MemberStorage(this).save(member);
							weiboText.setText(member.getJoinDate());
							weiboBondText.setVisibility(View.GONE);

						} else {
							// After an unbind, the flag and nickname are reset and saved, and the
							// row shows the bind label again.
							member.setFansCount("0");
							member.setJoinDate("");
							new MemberStorage(this).save(member);
							statsManager.recordEvent(this, 1);
							weiboText.setText("");
							weiboBondText.setVisibility(View.VISIBLE);
						}
					} else if (2 == bindType) {// 当前操作的是QQ界面

						if (bindAction == 1) { // 当前绑定的qq
							// The save happens here, and region already holds the QQ nickname from
							// bindSnsAccount, so the stored member includes it.
							member.setFollowCount("1");
							new MemberStorage(this).save(member);
							member.setRegion(member.getRegion());
							qqText.setText(member.getRegion());
							qqBondText.setVisibility(View.GONE);
						} else if (bindAction == 0) {
							member.setFollowCount("0");
							member.setRegion("");
							new MemberStorage(this).save(member);
							qqBondText.setVisibility(View.GONE);
							statsManager.recordEvent(this, 3);
							qqText.setText("");
							qqBondText.setVisibility(View.VISIBLE);
						}
					}
				} else if (request.getErrorCode() != 0) { // 更新失败
					String errorMsg = "";
					// Only the listed codes take the server's "error" text; any other nonzero code
					// shows a toast with an empty string.
					switch (request.getErrorCode()) {
					case 10003:
						errorMsg = request.getJson().optString("error");
						break;
					case 20001:
						errorMsg = request.getJson().optString("error");
						break;
					case 20002:
						errorMsg = request.getJson().optString("error");
						break;
					case 20003:
						errorMsg = request.getJson().optString("error");
						break;
					case 20005:
						errorMsg = request.getJson().optString("error");
						break;
					case 20006:
						errorMsg = request.getJson().optString("error");
						break;
					}
					Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume is reported to the Umeng analytics agent and paired with the onPause call
		// below.
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}

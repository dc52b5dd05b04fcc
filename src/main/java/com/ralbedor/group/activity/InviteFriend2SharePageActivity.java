/*
 * Runs a one-shot share flow. onCreate reads the "type" extra and a ShareParams object, builds a
 * ShareHelper and calls initEvents, which posts a share-content request on a worker thread.
 * handleMessage receives the reply, fills shareText, shareUrl and picPath or replaces picUrl, and
 * dispatches by shareType to ShareSender. The send result comes back through onResult or
 * onLoadFailed, which post a share-success request; its reply shows a points popup and ends the
 * activity. Fields such as shareType, shareMode and picUrl carry state between these steps, and
 * the static shareInProgress is read when control returns from another screen.
 */
package com.ralbedor.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Window;

import com.androidquery.util.AQUtility;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.group.ui.TimeoutProgressDialog;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.PointsPopupWindow;
import com.ralbedor.ui.PointsReason;
import com.ralbedor.util.LoadingDialogHelper;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.StorageUtil;
import com.ralbedor.util.share.ContactsCallback;
import com.ralbedor.util.share.oauth.OauthHelper;
import com.ralbedor.util.share.helper.ShareHelper;
import com.ralbedor.util.share.model.ShareParams;
import com.ralbedor.util.share.platform.ShareSender;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.UsersAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriend2SharePageActivity extends BaseActivity implements ContactsCallback {

	Activity selfActivity;
	private ShareHelper shareHelper;
	private ShareParams shareParams;
	private String picUrl, shareTitle, userId, groupId;
	private String msgId;// 分享消息
	/**
	 * shareType comes from the "type" extra (-1 when absent) and selects the branches in
	 * initEvents and dispatchShareType; bindAccountRequest overwrites it with 1 or 2. shareMode
	 * stays 100 unless ShareParams supplies a mode, and mode 5 takes its own path in both send
	 * callbacks.
	 */
	private int shareType, shareMode = 100;
	private boolean pendingFlag = false;
	LoadingDialogHelper requestTimer;
	String shareText = "";
	String shareUrl = "";
	private String picPath;
	/**
	 * Static, so the value is shared by every instance. shareLinkOrFallback clears it, and
	 * onActivityResult and onReturnFromShare read it to choose between reporting success and
	 * finishing.
	 */
	public static boolean shareInProgress = false;
	private boolean shared = false;
	PointsPopupWindow shareDialog;
	/**
	 * Set only after the image branch of shareLinkOrFallback sends. It lets onWindowFocusChanged
	 * close the page after the user comes back.
	 */
	private boolean waitingResult = false;
	/**
	 * Set when the server grants points, so onResume closes the page if the user returns to it
	 * later.
	 */
	private boolean finishOnResume = false;
	String nickName;
	UserProfile userState = new UserProfile();
	private int focusCount = 0;

	/**
	 * The user-info request is built from the auth object's token; its reply goes to a listener
	 * that holds this activity.
	 */
	private void fetchQqUserInfo(QQAuth qqAuth) {
		QqShareUserInfoListener qqShareListener = new QqShareUserInfoListener(this);
		UserInfo qqUserInfo = new UserInfo(this, qqAuth.getQQToken());
		qqUserInfo.getUserInfo(qqShareListener);
	}

	/**
	 * Finishes right after handing the helper to ShareSender, without waiting for any result.
	 */
	private void shareAndFinish() {
		ShareSender.send(shareHelper);
		finish();
	}

	private void shareImage() {
		shareHelper.setText(shareText);
		System.out.println("pic_url---" + picUrl);
		if (!picUrl.contains(".jpg")) {
			picUrl = picUrl + ".jpg";
		}
		shareHelper.setImageUrl(picUrl);
		shareHelper.setTargetUrl("http://www.sharehome.example");
		ShareSender.sendWithCallback(shareHelper, this);
	}

	/**
	 * Only sets values on shareHelper; nothing is sent from here.
	 */
	private void configureShare() {
		shareHelper.setShareType(shareType);
		shareHelper.setImageUrl(picUrl);
		shareHelper.setTargetUrl(shareTitle);
	}

	/**
	 * optString gives "" rather than null for a missing "pic", so the length check decides the
	 * branch. Without a picture, only platforms 3 and 0 still send, and then with the empty
	 * picPath; every other platform gets a server-error toast.
	 */
	private void shareLinkOrFallback() {
		shareInProgress = false;
		// 图像分享
		if (picPath != null && picPath.length() != 0) {
			shareHelper.setText(shareText);
			shareHelper.setImageUrl(picPath);
			shareHelper.setTargetUrl(shareUrl);
			ShareSender.sendWithCallback(shareHelper, this);
			waitingResult = true;
		} else {
			shareHelper.setTargetUrl(shareTitle);
			if (shareHelper.getPlatform() == 3 || shareHelper.getPlatform() == 0) {
				shareHelper.setText(shareText);
				shareHelper.setImageUrl(picPath);
				shareHelper.setTargetUrl(shareUrl);
				ShareSender.sendWithCallback(shareHelper, this);
			} else {
				ToastHelper.getInstance().showToast(context, 0, 0,
						getString(R.string.NOTE_server_err));
			}
		}
	}

	public void bindThirdPartyAccount(int type) {
		// 1代表的新浪微博，2代表的QQ空间
		SharedPreferences preferences = getSharedPreferences(
				MandalaApplication.userId, MODE_PRIVATE);
		OauthHelper authHelper = OauthHelper.getInstance();
		if (type == 1) {
			// The stored "uid" must parse as a long. When the preference is absent it reads as ""
			// and Long.parseLong throws.
			Oauth2AccessToken weiboAuth = (Oauth2AccessToken) authHelper.getWeiboAuth(context,
					1);
			UsersAPI mUserAPI = new UsersAPI(
					weiboAuth);
			long suid = Long.parseLong(preferences.getString("uid", "") + "");
			mUserAPI.show(suid, new WeiboShareUserInfoListener(this));
		} else {
			QQAuth qqAuth = (QQAuth) authHelper.getQqAuth(
					context, 3);
			fetchQqUserInfo(qqAuth);
		}

	}

	// 三方授权
	public void bindAccountRequest(int type) {
		// Both branches post to the same action. They differ only in the sina_* or tencent_* keys
		// and in the shareType they leave behind, which changes what a later dispatchShareType
		// call would do.
		SharedPreferences preferences = getSharedPreferences(
				MandalaApplication.userId, MODE_PRIVATE);
		request = new BaseParser();
		request.context = InviteFriend2SharePageActivity.this;
		request.requestMethod = "post";
		request.useErrorCode = true;
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("uid", MandalaApplication.userId);
		maps.put("device_token", DeviceInfo.uuid);
		if (type == 1) {
			shareType = 1;
			request.action = getString(R.string.setting_update_basicinfor);
			maps.put("sina_nick", nickName);
			maps.put("sina_uid",
					preferences.getString("uid", ""));
		} else {
			shareType = 2;
			request.action = getString(R.string.setting_update_basicinfor);
			maps.put("tencent_nick", nickName);
			maps.put("tencent_uid",
					preferences.getString("uid", ""));
		}
		request.params = maps;
		new Thread(new NetRequestTask(request)).start();
	}

	@Override
	protected void handleMessage(Message msg) {
		// The dialog is dismissed before any branching. A null msg.obj means the request produced
		// no parser, so the user sees an error and the page closes.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
		}
		if (msg.obj == null) {
			ToastHelper.getInstance().showToast(context, 0, 0,
					getString(R.string.NOTE_server_err));
			finish();
		} else {
			super.handleMessage(msg);
			request = (BaseParser) msg.obj;
			if (request.action.equals(getString(R.string.action_sns_share))) {
				// A mberIntegralResult of 1 means points were granted. The popup is shown only
				// while the activity is started; otherwise the page just finishes.
				int result = request.getJson().optInt("mberIntegralResult", 0);
				if (result == 1) {
					shared = true;
					finishOnResume = true;
					PointsPopupWindow popupWindow = new PointsPopupWindow(this,
							PointsReason.SNS_SHARE);
					if (isStarted) {
						popupWindow.showTimed(getWindow().getDecorView());
						if (MandalaApplication.debugEnabled) {
							finish();
						} else {
							popupWindow
									.setOnDismissListener(new ShareSuccessDismissListener(
											this));
						}
					} else {
						finish();
					}
				}
			} else {
				if (request.action
						.equals(getString(R.string.action_get_share_content))) {
					JSONObject respJson = request.getJson();
					switch (request.getErrorCode()) {
					case 0:
						// Cancelling the 30-second timer here stops the timeout message from
						// firing after a successful reply.
						if (requestTimer != null) {
							requestTimer.cancelTimer();
						}
						shareText = respJson.optString("text");
						shareUrl = respJson.optString("url");
						picPath = respJson.optString("pic");
						System.out.println("type-11--" + shareType);

						// Both the text and the URL are required before dispatching, while picPath
						// may be empty.
						if (shareText == null || shareText.equals("")
								|| shareUrl == null || shareUrl.equals("")) {
							ToastHelper.getInstance().showToast(context, 0, 0,
									getString(R.string.NOTE_server_err));
						} else {
							dispatchShareType();
						}
						break;
					default:
						ToastHelper.getInstance().showToast(context, 0, 0,
								respJson.optString("error"));
						break;
					}
				} else if (request.action
						.equals(getString(R.string.action_get_share_code_content))) {
					JSONObject respJson = request.getJson();
					switch (request.getErrorCode()) {
					case 0:
						// requestTimer is always set in initEvents before this request starts, so
						// no null check is made here.
						requestTimer.cancelTimer();
						shareText = respJson.optString("text");
						if (respJson.optString("pic").contains("http://")) {
							picUrl = respJson.optString("pic");// 图片地址变成了服务器返回的图片地址
						}
						// On platform 3 with the QQ package installed, the link stored under
						// "code_link" in the "selectGroup2" preferences is used as the image URL
						// instead.
						if (shareHelper.getPlatform() == 3
								&& MiscUtils.isPackageInstalled(shareHelper.getContext(),
										"com.tencent.mobileqq")) {
							picUrl = getSharedPreferences("selectGroup2",
									MODE_PRIVATE).getString("code_link", "");
						}
						shareImage();
						break;
					default:
						ToastHelper.getInstance().showToast(context, 0, 0,
								respJson.optString("error"));
						break;
					}
				} else if (request.action
						.equals(getString(R.string.action_share_success))) {

					// The rank is counted locally on each success reply, e.g. 4 becomes 5.
					int currentScore = userState.getRank() + 1;
					userState.setRank(currentScore);

					// An existing popup is reused and only its reason is reset.
					if (shareDialog != null) {
						shareDialog.setReason(PointsReason.SNS_SHARE);
					} else {
						shareDialog = new PointsPopupWindow(this,
								PointsReason.SNS_SHARE);
					}
					if (isStarted) {
						shareDialog.showTimed(getWindow().getDecorView());
						if (MandalaApplication.debugEnabled) {
							finish();
						} else {
							shareDialog
									.setOnDismissListener(new ShareSuccessDismissListener(
											this));
						}
					} else {
						finish();
					}

				} else if (request.action
						.equals(getString(R.string.setting_update_basicinfor))) {
					// The bind reply is only logged; a nonzero code is ignored.
					request.getJson();
					switch (request.getErrorCode()) {
					case 0:
						Logger.debug("", "三方成功绑定");
						break;
					default:

						break;
					}
				}
				// Runs after every action except the SNS-share one, logging only codes 0, 1 and
				// 502.
				if (request != null) {
					if (request.getErrorCode() == 0) {
						Logger.error(tag, "设置是否显示回复失败");
					} else if (request.getErrorCode() == 1) {
						Logger.debug(tag, "设置是否显示回复成功");
					} else if (request.getErrorCode() == 502) {
						Logger.error(tag, "设置是否显示回复失败,参数不正确");
					}
				}
			}
		}
	}

	@Override
	public void onResult(Object data) {
		// Platform 1 binds account type 1 and platform 3 binds type 2; other platforms skip
		// binding.
		if (shareHelper.getPlatform() == 1) {
			bindThirdPartyAccount(1);
		} else if (shareHelper.getPlatform() == 3) {
			bindThirdPartyAccount(2);
		}
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
		}

		if (shareMode == 5) {
			if (MandalaApplication.debugEnabled) {
				ToastHelper.getInstance().showToast(context, 0, 0, "分享成功");
			}
			sendShareSuccess();
		} else {
			// On a worker thread a Looper is prepared so the toast can be created there. The idle
			// handler quits it once the queue drains, which lets loop() return. If prepare()
			// throws because the thread already has a looper, the catch still reports success
			// once.
			if (AQUtility.isUIThread()) {
				if (MandalaApplication.debugEnabled) {
					ToastHelper.getInstance().showToast(context, 0, 0, "分享成功");
				}
				sendShareSuccess();
			} else {
				try {
					Looper.prepare();
					if (MandalaApplication.debugEnabled) {
						ToastHelper.getInstance().showToast(context, 0, 0,
								"分享成功");
					}
					sendShareSuccess();
					Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
						@Override
						public boolean queueIdle() {
							Looper.myLooper().quit();
							return false;
						}
					});
					Looper.loop();
				} catch (Exception e) {
					if (MandalaApplication.debugEnabled) {
						ToastHelper.getInstance().showToast(context, 0, 0,
								"分享成功");
					}
					sendShareSuccess();
				}
			}
		}
	}

	@Override
	public void onLoadFailed(final Object data) {
		// Failure callbacks may come from another thread; the toast and finish run on the main
		// thread, so no looper is prepared or looped here.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onLoadFailed(data);
				}
			});
			return;
		}
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
		}
		// In mode 5 every failure ends the page. Otherwise platform 4 treats a failure callback as
		// success and reports it to the server.
		if (shareMode == 5) {
			ToastHelper.getInstance().showToast(context, 0, 0, "分享失败");
			finish();
		} else {
			if (shareHelper.getPlatform() == 4) {
				if (MandalaApplication.debugEnabled) {
					ToastHelper.getInstance().showToast(context, 0, 0, "分享成功");
				}
				sendShareSuccess();
			} else {
				ToastHelper.getInstance().showToast(context, 0, 0, "分享失败");
				finish();
			}

		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvents() {
		request = new BaseParser();
		// This local string shadows the int field and ends up as the request's "type" value.
		String shareType = "";
		String categoryId = AppConfig.categoryId;
		System.out.println("type-00--" + this.shareType);

		request.sns = true;
		request.filter = true;
		request.useErrorCode = true;
		request.context = this;
		request.action = this
				.getString(R.string.action_get_share_content);
		HashMap<String, Object> maps = new HashMap<String, Object>();

		JSONObject jsonObject = new JSONObject();

		// Every type needs picUrl. With no extras, shareType is -1 and picUrl is null, so the page
		// shows the failure toast and closes here before any request is made.
		if (picUrl == null || picUrl.equals("")) {
			ToastHelper.getInstance().showToast(context, 0, 0, "分享失败");
			finish();
			return;
		}
		String topicId;
		switch (this.shareType) {
		case 1:
			shareType = "";
			topicId = "";
			break;

		case 2:
			request.action = this
					.getString(R.string.action_get_share_code_content);
			// An http picture is already hosted, so only an empty "file" is posted. A local
			// picture is uploaded as {"pic": picUrl} instead.
			if (picUrl.contains("http://")) {
				request.requestMethod = "post";
				maps.put("file", "");
				shareType = "0";
				topicId = "";
				categoryId = "";
				break;
			}
			request.requestMethod = "upload";
			try {
				jsonObject.put("pic", picUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			maps.put("file", jsonObject);
			shareType = "0";
			topicId = "";
			categoryId = "";
			break;

		case 3:
			shareType = "";
			topicId = "";
			break;

		case 4:
			request.requestMethod = "upload";
			String filePath = StorageUtil.getRootDir()
					+ "/screen_shot/screen_shot.jpg";
			// The topic from ShareParams wins, and AppConfig.topicId is used only when it is
			// empty.
			topicId = TextUtils.isEmpty(shareParams.getTopicId()) ? AppConfig.topicId
					: shareParams.getTopicId();
			try {
				// On platform 3 with the QQ package installed, an empty picture is posted rather
				// than uploaded.
				if (shareHelper.getPlatform() == 3
						&& MiscUtils.isPackageInstalled(shareHelper.getContext(),
								"com.tencent.mobileqq")) {
					jsonObject.put("pic", "");
					request.requestMethod = "post";
				} else {
					jsonObject.put("pic", picUrl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			maps.put("file", jsonObject);
			shareType = "0";
			break;
		case 5:
			request.action = this
					.getString(R.string.action_get_share_code_content);
			shareType = "0";
			maps.put("file", "");
			request.requestMethod = "post";
			// falls through
		default:
			topicId = "";
			break;
		}
		// Platform 4 always sends type "2", e.g. a type-4 share on platform 4 sends "2" instead of
		// "0".
		String requestType = shareHelper.getPlatform() == 4 ? "2" : shareType;
		maps.put("uid", MandalaApplication.userId);
		// Types 2 and 5 clear or keep categoryId; cid is added only when it is non-empty, and tid
		// only when a topic was set.
		if (categoryId != null && !categoryId.equals("")) {
			maps.put("cid", categoryId);
		}
		if (!topicId.equals("")) {
			maps.put("tid", topicId);
		}
		maps.put("type", requestType);
		// When DeviceInfo.uuid is empty, the one saved under "UUID" in the "config" preferences is
		// used.
		if (DeviceInfo.uuid == null || DeviceInfo.uuid.equals("")) {
			DeviceInfo.uuid = context.getSharedPreferences("config",
					MODE_PRIVATE).getString("UUID", "");
		}
		maps.put("device_token", DeviceInfo.uuid);
		request.params = maps;

		// The dialog must exist before the timer, which is built around it and shows the
		// server-error text if 30000 ms pass without the timer being cancelled.
		waitDialog = new TimeoutProgressDialog(this);
		waitDialog.setMessage("正在分享...");
		waitDialog.show();

		requestTimer = new LoadingDialogHelper(true, true, waitDialog, this,
				getString(R.string.NOTE_server_err));
		requestTimer.startTimer(30000);

		// The parser is filled on a background thread; handleMessage later matches its reply by
		// action.
		new Thread(new NetRequestTask(request)).start();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void bindListeners() {
	}

	public void sendShareSuccess() {
		// The shared request object is reused, so its action and params are overwritten. The reply
		// then reaches the share-success branch of handleMessage.
		String topicId = TextUtils.isEmpty(shareHelper.getTopicId()) ? AppConfig.topicId
				: shareHelper.getTopicId();
		request.requestMethod = "post";
		request.sns = true;
		request.filter = true;
		request.useErrorCode = true;
		request.context = this;
		request.action = this.getString(R.string.action_share_success);
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("uid", MandalaApplication.userId);
		maps.put("cid", AppConfig.categoryId);
		maps.put("tid", topicId);
		request.params = maps;
		new Thread(new NetRequestTask(request)).start();
	}

	public void dispatchShareType() {
		System.out.println("type-222--" + shareType);
		// Type 2 falls into case 5, so shareImage runs twice for it. Type 3 only configures the
		// helper, and -1 or other values do nothing.
		switch (shareType) {
		case 1:
			shareAndFinish();
			break;
		case 2:
			shareImage();
			// falls through
		case 5:
			shareImage();
			break;
		case 3:
			configureShare();
			break;
		case 4:
			shareLinkOrFallback();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If a share is still in progress, success is reported; otherwise returning here simply
		// closes the page.
		if (shareInProgress) {
			if (MandalaApplication.debugEnabled) {
				ToastHelper.getInstance().showToast(context, 0, 0, "分享成功");
			}
			sendShareSuccess();
		} else {
			finish();
		}
		System.out.println("########### onActivityResult()");
	}

	@Override
	public void updatePageIndex(boolean networkAvilable) {
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Types 1, 2, 3 and 5 read mode, picture and title from ShareParams. Type 4 reads msgId and
	 * groupId but no title. Any other type leaves shareParams null and shareMode at 100.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invite_friend_share);
		selfActivity = this;
		Intent intent = getIntent();
		shareType = intent.getIntExtra("type", -1);
		switch (this.shareType) {
		case 1:
			shareParams = (ShareParams) intent.getSerializableExtra("ShareParms");
			shareMode = shareParams.getShareMode();
			picUrl = shareParams.getPicUrl();
			shareTitle = shareParams.getShareTitle();
			userId = intent.getStringExtra("uid");
			groupId = intent.getStringExtra("groupId");
			break;
		case 2:
		case 5:
			shareParams = (ShareParams) intent.getSerializableExtra("ShareParms");
			shareMode = shareParams.getShareMode();
			picUrl = shareParams.getPicUrl();
			shareTitle = shareParams.getShareTitle();
			break;
		case 3:
			shareParams = (ShareParams) intent.getSerializableExtra("ShareParms");
			shareMode = shareParams.getShareMode();
			picUrl = shareParams.getPicUrl();
			shareTitle = shareParams.getShareTitle();
			break;
		case 4:
			shareParams = (ShareParams) intent.getSerializableExtra("ShareParms");
			msgId = intent.getStringExtra("msgId");
			groupId = intent.getStringExtra("groupId");
			picUrl = shareParams.getPicUrl();
			shareMode = shareParams.getShareMode();
			break;
		default:
			break;
		}
		// The helper must exist before initEvents, which reads its platform.
		shareHelper = new ShareHelper(this, shareMode);
		shareHelper.setCallback(this);
		initEvents();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// finishOnResume is set once points have been granted.
		if (finishOnResume) {
			finish();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		System.out.println("hello-----" + "回来了");
		// Only without the QQ package: after an image share, the second time focus returns while
		// no share is in progress, the page closes.
		if (!MiscUtils.isPackageInstalled(shareHelper.getContext(), "com.tencent.mobileqq")) {
		if (hasFocus && !shareInProgress && waitingResult) {
			focusCount++;
			if (focusCount >= 2) {
				finish();
			}
		}
		}
	}

	/**
	 * Mirrors onActivityResult, but does nothing when the QQ package is installed.
	 */
	public void onReturnFromShare() {
		if (!MiscUtils.isPackageInstalled(shareHelper.getContext(),
				"com.tencent.mobileqq")) {
			if (shareInProgress) {
				if (MandalaApplication.debugEnabled) {
					ToastHelper.getInstance().showToast(context, 0, 0, "分享成功");
				}
				sendShareSuccess();
			} else {
				finish();
			}
			System.out.println("########### onActivityResult()");
		}
	}
}

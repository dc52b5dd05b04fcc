/*
 * Shows a card for the user in MandalaApplication.userId, with nickname, account, a region line, a
 * head image and a QR image fetched from the app host, and shares that card. Tapping the QR image
 * or the share icon captures the QR view to a bitmap, saves it as a screenshot and opens a share
 * menu anchored on it. uploadShareCode posts a share request on a worker thread. handleMessage
 * turns the reply's title, text and url, plus the captured bitmap, into a ShareHelper call.
 * onActivityResult hands third-party login results to statsManager, chosen by request or result
 * code.
 */
package com.ralbedor.group.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.model.Member;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.ShareMenu;
import com.ralbedor.ui.ShareType;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MemberStorage;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.StorageUtil;
import com.ralbedor.util.share.helper.ShareHelper;
import com.ralbedor.util.share.model.ShareParams;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class SettingDimensionalCodeCardActivity extends BaseActivity implements
		View.OnClickListener {
	private com.androidquery.AQuery imageLoader;
	/**
	 * The last captured QR bitmap; captureCard sets it and handleMessage requires it before
	 * sharing.
	 */
	private Bitmap cardBitmap;

	private Button backButton;
	private ImageView shareButton;

	private ImageView headView;
	private TextView nameView;
	private TextView accountView;
	private TextView locationView;
	ImageView codeBgView;

	private LinearLayout codeInfoLayout;

	// 个人信息
	private Member userInfo;

	private String qrUrl;
	String cardPath;

	private ShareMenu shareDialog;

	/**
	 * Starts as a fixed path under the storage root; each capture replaces it with the saved path,
	 * or with null on failure.
	 */
	private String screenShotPath;
	private String shareTitle;
	private String shareContent;
	MandalaApplication app7;
	/**
	 * Passed unchanged to ShareHelper.share.
	 */
	boolean shareFlag;

	/**
	 * initData must run before initViews, because initViews loads the QR image from qrUrl and
	 * reads app7; initEvents is not called.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dimensional_code_ard);
		this.initData();
		this.initViews();
		this.bindListeners();
	}

	@Override
	protected void initData() {
		imageLoader = new com.androidquery.AQuery(context);
		app7 = (MandalaApplication) getApplicationContext();
		// Both values are keyed on the static user id; for example, a user id of 42 gives a QR url
		// ending in qr/user/42.
		cardPath = StorageUtil.getRootDir() + "/personal/"
				+ MandalaApplication.userId + ".jpg";
		qrUrl = getString(R.string.app_host) + "qr/user/"
				+ MandalaApplication.userId;
		screenShotPath = StorageUtil.getRootDir() + "/personal/screen_shot/screen_shot.jpg";
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initViews() {
		TitleBar2 titlebar = (TitleBar2) findViewById(R.id.title_bar);
		backButton = titlebar.getBack();
		TextView tv_back = titlebar.getTv_back();
		tv_back.setTextColor(getResources().getColor(R.color.black));
		shareButton = (ImageView) findViewById(R.id.share);

		headView = (ImageView) findViewById(R.id.card_head);
		nameView = (TextView) findViewById(R.id.card_name);
		accountView = (TextView) findViewById(R.id.card_account);
		locationView = (TextView) findViewById(R.id.card_location);
		
		codeBgView = (ImageView) findViewById(R.id.code_bg);
		codeInfoLayout = (LinearLayout) findViewById(R.id.code_info);
		GradientDrawable drawable =
		(GradientDrawable) this.getResources().getDrawable(R.drawable.setting_white_bg_bottom);
		drawable.setColor(0xffdeccbd);
		codeInfoLayout.setBackgroundDrawable(drawable);
		
		// 个人基本信息
		userInfo = new Member();
		MemberStorage storage = new MemberStorage(this);
		// Profile fields come from local MemberStorage, not from the network.
		userInfo = storage.load(userInfo);
		
		// 昵称
		String nickname = userInfo.getMemberNickName();

		// 账号
		String account = userInfo.getMemberNumber();
		// The text shown in the location view is read from getBgImageUrl.
		String region = userInfo.getBgImageUrl();
		
		// 昵称用户名
		ActivityUtil.setDisplayText(nameView, nickname,false,false);
		// 地区
		locationView.setText(region);

		// 用户ID
		String uid = null;
		// prefsName is shown as the account unless it is null, empty or the literal string "null";
		// otherwise the stored member number is shown.
		if(app7.prefsName!=null&&!"".equals(app7.prefsName)&&!"null".equals(app7.prefsName)){
			accountView.setText("账号: "	+ app7.prefsName);
		}else{
			accountView.setText("账号: "	+ account);
		}
		String url = MiscUtils.buildImageUrl(1, uid = MandalaApplication.userId);
		// AQuery loads the head image with memory and file caching off and no downsampling,
		// falling back to nopic_head.
		new com.androidquery.AQuery(headView).id(headView).image( url, false, false, 0, R.drawable.nopic_head);
		
		// 二维码
		uid = app7.userId;
		loadQrCode(uid);
	}
	
	// 加载二维码图片
	private void loadQrCode(String qrUserId) {
		// Sizes the QR view to half the bg_code bitmap plus 5 px in each direction; a 300 x 300
		// bitmap gives 155 x 155. The cast requires codeBgView's parent to be a FrameLayout. The
		// image itself comes from qrUrl.
		int width = ((BitmapDrawable) this.getResources().getDrawable(	R.drawable.bg_code)).getBitmap().getWidth();
		int height = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.bg_code)).getBitmap().getHeight();

		width = width / 2 + 5;
		height = height / 2 + 5;
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) codeBgView.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		codeBgView.setLayoutParams(layoutParams);
			
		com.androidquery.AQuery imageLoader = new com.androidquery.AQuery(codeBgView);
		// With caching off, each visit fetches the QR image again; nopic_head is the fallback.
		imageLoader.id(codeBgView).image( qrUrl, false, false, 0, R.drawable.nopic_head);
	}
	
	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		codeBgView.setOnClickListener(this);
	}

	/**
	 * Rebuilt on every share, with seven targets, three of which get callbacks. The image path is
	 * the screenshot that captureCard has just saved, so this must run after a successful capture.
	 */
	private void showShareDialog() {
		ShareType[] shareTypes = {ShareType.SINA,ShareType.QQ,ShareType.WEIXIN_friend.setCallback(new QrCodeEnableListener(this)),ShareType.WEIXIN.setCallback(new QrCodeDisableListener(this)),ShareType.QZONE,ShareType.DOUBAN,ShareType.LOCAL.setCallback(new QrCodeSaveListener(this))};
		ShareParams shareParams = new ShareParams(-1);
		shareParams.setTitle(shareTitle);
		shareParams.setContent(shareContent);
		shareParams.setImagePath(screenShotPath);
		shareDialog = new ShareMenu(this, shareTypes);
		shareDialog.setShareParams(shareParams,2);
	}
	
	/**
	 * Renders codeBgView to a bitmap and saves it. saveScreenShot returns a success flag at index
	 * 0 and the saved path at index 1. On failure the path becomes null and the method returns
	 * false.
	 */
	private boolean captureCard()
	{
		cardBitmap = MiscUtils.captureView(codeBgView);
		boolean flag = false;
		// 保存截图到本地
		Object[] objects = MiscUtils.saveScreenShot(cardBitmap);
		if ((Boolean) objects[0])
		{
			screenShotPath = (String) objects[1];
			flag = true;
		}
		else
		{
			screenShotPath = null;
		}
		return flag;
	}
	
	/**
	 * A missing drawable means the QR image has not loaded yet, so only a toast appears; a failed
	 * capture shows nothing.
	 */
	private void shareCard() {
		
		if (codeBgView.getDrawable() == null) {
			Toast.makeText(this, context.getString(R.string.strTextViewMyCodeNoShare), Toast.LENGTH_SHORT).show();
		} else if (captureCard()) {
			showShareDialog();
			shareDialog.showAt(codeBgView);
		}

	}

	/**
	 * Destroying the old cache first forces a fresh render. The copy is needed because disabling
	 * the drawing cache afterwards releases the cached bitmap. getDrawingCache returns null for a
	 * view with no size, so the view must already be laid out.
	 */
	Bitmap captureView(View content) {
		content.destroyDrawingCache();
		// 允许当前窗口保存缓存信息
		content.setDrawingCacheEnabled(true);
		Bitmap bitmap = content.getDrawingCache(false);
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		content.setDrawingCacheEnabled(false);
		return bitmap;
	}
	
	/**
	 * Returns silently if the screenshot file is gone, and screenShotPath must be non-null here.
	 * Otherwise it sends an upload request with the user id, an empty cid and type 1, shows a
	 * progress dialog, and runs the request on a new thread. handleMessage expects the finished
	 * BaseParser in msg.obj.
	 */
	final void uploadShareCode() {
		File file = new File(screenShotPath);
		if(!file.exists())
		{
			return;
		}
		BaseParser p = new BaseParser();
		p.requestMethod = "upload";
		p.sns = true;
		p.useErrorCode = true;
		p.context = this;
		
		// 协议类型
		p.action = getString(R.string.action_get_share_code_content);
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("uid", app7.userId);
		hm.put("cid", "");
		hm.put("type", "1");
	
		p.params = hm;

		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("正在分享...");
		waitDialog.show();

		new Thread(new NetRequestTask(p)).start();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The dialog is dismissed first, so every outcome clears it, including a null reply.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
		}
		String error;
		if (msg.obj == null) {
			ToastHelper.getInstance().showToast(context, 0, 0,			getString(R.string.NOTE_server_err));
			return;
		}
		
		request = (BaseParser) msg.obj; JSONObject json = request.getJson(); error =
		  json.optString("error");
		 

		if (request.isSuccess()) {
			String content = json.optString("title");
			String shareTxt = json.optString("text");
			String shareUrl = json.optString("url");
			// Sharing needs a captured bitmap plus a non-empty title and url; the text may be
			// empty.
			if (cardBitmap == null || cardBitmap.equals("") || content == null
					|| "".equals(content) || shareUrl == null
					|| "".equals(shareUrl)) {
				ToastHelper.getInstance().showToast(this, 0, 0, "二维码信息获取失败了!");
			} else {
				
				ShareHelper.share(this, content, shareTxt,
						shareUrl, cardBitmap, shareFlag);

			}
		} else {
			// Replies containing this server error get the generic server-error toast; any other
			// error text is shown as it is.
			if(error.contains("device_token不能为空"))
			{
				ToastHelper.getInstance().showToast(context, 0, 0, getString(R.string.NOTE_server_err));
				return;
			}
			ToastHelper.getInstance().showToast(this, 0, 0, error);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 32973, only an OK result is handled. An error or error_type extra is
		// logged as a failed login; otherwise the extras are saved with type 1.
		if (data != null && requestCode == 32973) {
			if (resultCode == Activity.RESULT_OK) {
				String error = data.getStringExtra("error");
				if (error == null) {
					error = data.getStringExtra("error_type");
				}
				if (error != null) {
					Logger.info(tag, "新浪第三方登录失败");
				} else {
					Bundle b = data.getExtras();
					statsManager.saveBundleAuth(this, b, 1);
				}
			}
		}else{
			// All other results are chosen by resultCode: 2 saves an OAuthV2 object, 3 the qzone
			// bundle, 4 a Renren token and 5 a generic token. These cases read from data, so they
			// rely on it being present.
			switch (resultCode) {
			// 腾讯微博
			case 2:
				OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable(
						"oauth");
				statsManager.saveOAuthAuth(context, oAuth, 0);
				break;
			// QQ空间
			case 3:
				Bundle bundle = data.getBundleExtra("qzone"); // 获取Bundle
				statsManager.saveBundleAuth(context, bundle, 3);
				break;
			// 人人网
			case 4:
				com.renren.vo.AccessToken token = (com.renren.vo.AccessToken) data
				.getSerializableExtra("token");
				statsManager.saveRenrenAuth(context, token, 4);
				break;
			case 5:
				statsManager.saveTokenAuth(context, data.getSerializableExtra("token"), 5);
				break;

			default:
				break;
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:
			finish();
			break;
		case R.id.share:
		// The share icon and the QR image both start sharing.
		case R.id.code_bg:
			shareCard();
			break;
		default:
			break;
		}
	}

	// 分享对话框的显示
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Each time the window regains focus after a share menu has been built, the menu's onShow
		// is called.
		if (hasFocus && shareDialog != null) {
			shareDialog.onShow();
		}
	}
}

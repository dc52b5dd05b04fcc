/*
 * Settings home fragment. It shows the stored member's nickname, sign, account number, head image
 * and grade icons, sends each row click to its settings activity, and offers logout and cache
 * clearing through bottom popups whose listener classes call back into it. Setup runs in
 * onActivityCreated: bindViews first, then bindClickListeners. Server requests run a
 * MemberSettingParser on a RequestTask thread, and the reply returns through onMessageReceived,
 * which picks its branch by the parser's action string. A SlidingReceiver is registered on resume
 * or unhide and unregistered on hide or stop; its close callback calls showLogoutDialog.
 */
package com.ralbedor.group.message;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.broadcastReceiver.AlarmReceiver;
import com.ralbedor.broadcastReceiver.SlidingReceiver;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.group.activity.SettingCardActivity;
import com.ralbedor.group.activity.SettingCardGradeActivity;
import com.ralbedor.group.activity.SettingCardManagerActivity;
import com.ralbedor.group.activity.SettingCardMsgNotify;
import com.ralbedor.group.activity.SettingCollectionActivity;
import com.ralbedor.group.activity.SettingDimensionalCodeCardActivity;
import com.ralbedor.group.activity.SettingFeedbackActivity;
import com.ralbedor.group.activity.SettingGroupShowOrHide3Activity;
import com.ralbedor.group.activity.SettingMyAccountActivity;
import com.ralbedor.group.activity.SettingViewProfileActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.Member;
import com.ralbedor.net.MemberSettingParser;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.ui.TwoButtonPopupWindow;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.CardCache;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MemberStorage;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.push.PushUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 设置首页
 */
public class SettingIndexFragment extends BaseGroupFragment implements
		View.OnClickListener {
	/**
	 * Read only by the back-button case in onClick. While it holds anything other than
	 * GroupIndexActivity's class name, including this empty default, back opens the host's left
	 * pane instead of finishing.
	 */
	String sourceClassName = "";
	private View backButton;//返回按钮
	private RelativeLayout accountRow;//我的账号
	private RelativeLayout scoreRow;//我的积分
	private RelativeLayout codeRow;//二维码
	private RelativeLayout cardRow;//卡片管理
	private RelativeLayout favoritesRow;//我的收藏
	private RelativeLayout notificationsRow;//通知和提醒
	private RelativeLayout visibleRow;//可见性设置
	private RelativeLayout feedbackRow;//意见反馈
	
	private Button clearCacheButton;
	private Button logoutButton;
	/**
	 * Set to the host activity in bindViews. initHandler and the clear-cache and logout clicks
	 * replace it with the GroupIndexActivity found through MandalaApplication when the fragment
	 * has no activity.
	 */
	private Context context;
	private LinearLayout cardLayout;

	/**
	 * Shared by the open helpers; each one overwrites it with a new Intent before starting a
	 * screen.
	 */
	private Intent intent;
	private Activity hostActivity;
	
	private TextView nickNameView;
	private TextView signNameView;

	/**
	 * Rebuilt on every initHandler call and bound to the host activity, or to the found
	 * GroupIndexActivity when detached.
	 */
	private AQuery imageLoader;
	/**
	 * onHiddenChanged and onStop set this to null after unregistering it. onResume registers
	 * whatever instance is here and creates one first if it is null.
	 */
	private SlidingReceiver receiver;
	/**
	 * Null until refreshProfile finds stored data or a server reply is parsed; showLogoutDialog
	 * resets it to an empty Member. It is passed as the member extra to several settings screens.
	 */
	private Member member;
	/**
	 * Package-private so the popup listener classes can dismiss it; built lazily in onClick and
	 * rebuilt by showLogoutDialog.
	 */
	TwoButtonPopupWindow logoutDialog;
	/**
	 * Same ownership as logoutDialog, but its confirm text differs depending on whether onClick or
	 * showLogoutDialog built it.
	 */
	TwoButtonPopupWindow clearCacheDialog;

	// 用户成长相关
	private LinearLayout gradeLayout;
	private TextView integralView;
	private ImageView arrowImage;
	private ImageView headImage;
	private TextView accountView;
	/**
	 * 添加级别
	 * 
	 * @param level 等级
	 * @param points 积分
	 */
	private void renderGrade(int level, String points) {
		// 先删除掉已存在的
		if (gradeLayout.getChildCount() > 0) {
			gradeLayout.removeAllViews();
		}
		// points must be a decimal integer string; anything else throws NumberFormatException
		// before any icon is added.
		Integer p = new Integer(points);
		int index = 0;
		int count = 0;
		// Every band of five levels picks one icon kind and a count within the band. For example,
		// level 7 gives index 2 and count 2, so two flower icons are shown. Level 21 or more, or
		// points above 45100 with a level outside 1 to 20, gives five apple icons. Level 0 or
		// below with points up to 45100 leaves count at 0, so nothing is added.
		if (level > 0 && level < 6) {
			index = 1;
			count = level;
		} else if (level > 5 && level < 11) {
			index = 2;
			count = level - 5;
		} else if (level > 10 && level < 16) {
			index = 3;
			count = level - 10;
		} else if (level > 15 && level < 21) {
			index = 4;
			count = level - 15;
		} else if (level > 20 || p > 45100) {
			index = 5;
			count = 5;
		}
		// 初始化
		Drawable drawable = null;
		if (index == 1) {
			drawable = context.getResources().getDrawable(R.drawable.grade_leaf);
		}else if (index == 2) {
			drawable = context.getResources().getDrawable(
					R.drawable.grade_flower);
		} else if (index == 3) {
			drawable = context.getResources().getDrawable(R.drawable.grade_tree);
		} else if (index == 4 || index == 5) {
			drawable = context.getResources().getDrawable(R.drawable.grade_apple);
		}
		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(activity);
			iv.setImageDrawable(drawable);
			// The 3-pixel left padding spaces the icons in the horizontal row.
			iv.setPadding(3, 0, 0, 0);
			gradeLayout.addView(iv);
		}
		// The label shows the points after a slash, followed by the score suffix string.
		integralView.setText("/" + points
				+ context.getString(R.string.strSetIndexScoreText));
	}
	
	private void openGradeSettings(View v){
		intent = new Intent();
		// member may still be null here if no profile has loaded yet.
		intent.putExtra("member", member);
		intent.setClass(this.activity, SettingCardGradeActivity.class);
		SettingIndexFragment.this.startActivity(intent);
	}
	
	private void openMyAccount(View v){
		intent = new Intent();
		intent.putExtra("member", member);
		intent.setClass(activity, SettingMyAccountActivity.class);
		startActivity(intent);	
	}
	
	private void openDimensionalCode(View v){
		intent = new Intent();
		intent.setClass(activity, SettingDimensionalCodeCardActivity.class);
		startActivity(intent);	
	}
	
	private void openCardManager(View v){
		intent = new Intent();
		intent.putExtra("member", member);
		intent.setClass(activity, SettingCardManagerActivity.class);
		startActivity(intent);	
	}
	/**
	 * hostActivity and context are both pointed at the host activity here; later handlers read them,
	 * so this must run before bindClickListeners.
	 */
	private void bindViews() {
		hostActivity=activity;
		context = activity;
		// Uses getActivity, so this assumes the fragment is attached when onActivityCreated calls
		// it.
		ActivityUtil.init(getActivity());

		final TitleBar2 titleBar = (TitleBar2) findView(R.id.title_bar);
		backButton = titleBar.getBack();
		cardLayout = (LinearLayout) findView(R.id.setting_card_layout);
		arrowImage = (ImageView) findView(R.id.imageViewSetting_arrowone);
		headImage = (ImageView) findView(R.id.setting_head2);
		// loadHeadImage creates imageLoader through initHandler, so the loader exists for
		// refreshProfile and updateUi after this.
		loadHeadImage();
		nickNameView = (TextView) findView(R.id.settingNickName);
		signNameView = (TextView) findView(R.id.settingSignName);
		accountRow=(RelativeLayout)findView(R.id.rl_settingIndexMyAccount);
		scoreRow=	(RelativeLayout) findView(R.id.rl_settingIndexMyScore);
		gradeLayout = (LinearLayout) findView(R.id.setting_card_grade);
		integralView = (TextView) findView(R.id.setting_card_integral);
		accountView = (TextView)findView(R.id.textViewAccount);
		codeRow= (RelativeLayout) findView(R.id.rl_settingIndexMyCode);
		cardRow=(RelativeLayout) findView(R.id.rl_settingIndexCard);
		favoritesRow = (RelativeLayout) findView(R.id.setting_my_favorites);
		notificationsRow = (RelativeLayout) findView(R.id.setting_notifications);
		visibleRow = (RelativeLayout) findView(R.id.rl_settingIndexVisible);
		feedbackRow = (RelativeLayout) findView(R.id.ll_setting_feedback);
		clearCacheButton = (Button) findView(R.id.clear_cache);
		logoutButton = (Button) findView(R.id.buttonLogout);
	}

	private void loadHeadImage() {
		initHandler();
		String headUrl = MiscUtils.buildImageUrl(
				1,
				MandalaApplication.userId);
		Bitmap bm = imageLoader.getCachedImage(R.drawable.nopic_head);
		imageLoader.id(R.id.setting_head2).image(headUrl,
				false, false, 0, R.drawable.nopic_head, bm, -1);
	}

	/**
	 * Needs bindViews to have run first, because every view field is null until then; every listed
	 * view reports to this fragment's onClick.
	 */
	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		cardLayout.setOnClickListener(this);
		arrowImage.setOnClickListener(this);
		headImage.setOnClickListener(this);
		accountRow.setOnClickListener(this);
		cardRow.setOnClickListener(this);
		codeRow.setOnClickListener(this);
		favoritesRow.setOnClickListener(this);
		notificationsRow.setOnClickListener(this);
		visibleRow.setOnClickListener(this);
		feedbackRow.setOnClickListener(this);
		clearCacheButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		gradeLayout.setOnClickListener(this);
		scoreRow.setOnClickListener(this);
		arrowImage.setOnClickListener(this);
		
		// Card setting changes come back through this listener, which calls refreshProfile;
		// onActivityResult adds nothing for them.
		SettingCardActivity.setRefreshListener(new CardSettingResultListener(this));
	}

	private void openViewProfile() {
		Intent intent = new Intent(activity, SettingViewProfileActivity.class);
		// The head URL is built the same way as in loadHeadImage, so the viewer opens on the same
		// image.
		intent.putExtra("memberId", ((MandalaApplication) app).userId);
		intent.putExtra(
				"headUrl",
				MiscUtils.buildImageUrl(
						1,
						((MandalaApplication) app).userId));
		intent.putExtra("flag", true);
		startActivity(intent);
	}
	private void openNotifySettings(){
		// Uses hostActivity as the context, which bindViews set to the same activity.
		Intent intent = new Intent(hostActivity, SettingCardMsgNotify.class);
		intent.putExtra("member", member);
		startActivity(intent);	
	}
	private void openVisibilitySettings(){
		Intent intent = new Intent(hostActivity, SettingGroupShowOrHide3Activity.class);
		intent.putExtra("member", member);
		startActivity(intent);	
	}

	/**
	 * 刷新缓存的当前用户数据
	 * 
	 * @return 有缓存数据时为1，否则为0
	 */
	final int refreshProfile() {
		int rs = 1;
		// load receives an empty Member. A null return means nothing is stored, which sets the
		// result to 0 and leaves member and the views unchanged.
		Member empty = new Member();
		MemberStorage ms = new MemberStorage(activity);
		Member stored = ms.load(empty);
		if (stored != null) {
			final String HEAD_URL = MiscUtils.buildImageUrl(
					1,
					((MandalaApplication) app).userId);
			final Bitmap DEFAULT_IMG_BM = imageLoader
					.getCachedImage(R.drawable.nopic_head);
			// The true flag here turns on AQuery's memory cache, which loadHeadImage leaves off.
			imageLoader.id(R.id.setting_head2).image(HEAD_URL, true, false, 0,
					R.drawable.nopic_head, DEFAULT_IMG_BM, -1);
			member = stored;
			ActivityUtil
					.setText(nickNameView, member.getMemberNickName(), false, false);
			ActivityUtil
					.setText(signNameView, member.getMemberSign(), false, false);
			this.accountView.setText(member.getMemberNumber());			
			
			Logger.debug(tag, "getGrade=======" + member.getScore() + "member.getMberIntegral() =======" + member.getLevel());
			initHandler();
			// Both strings are parsed, so both must be non-empty. A non-numeric score still throws
			// NumberFormatException from parseInt.
			if (!StringUtils.isEmpty(member.getScore())&&!StringUtils.isEmpty(member.getLevel())) {
				initHandler();
				renderGrade(Integer.parseInt(member.getScore()), member.getLevel());
			}
		} else {
			rs = 0;
		}
		return rs;
	}

	/**
	 * Returns the data partition size in bytes: the block count times the block size, multiplied
	 * as longs. For example, 1,000,000 blocks of 4096 bytes give 4,096,000,000.
	 */
	private static long getTotalStorage() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * Clears this user's cached cards first, so they are gone even if the system call below fails.
	 * It then looks up PackageManager's hidden freeStorageAndNotify by name. Lookup and invoke
	 * errors propagate to clearCache.
	 */
	private void freeStorage() throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		// 先清除缓存的卡片内容
		CardCache.clear(context, ((MandalaApplication) app).userId);
		PackageManager pm = getActivity().getPackageManager();

		Method mFreeStorageAndNotify = pm.getClass().getMethod(
				"freeStorageAndNotify",
				new Class[] { Long.TYPE, IPackageDataObserver.class });
		// 参数1--希望系统空出的空间，参数2--处理完成后的回调类
		Long target = getTotalStorage() - 1;// 把所有内容都清理
		// CacheClearCallback runs when the system finishes and then clears location data.
		mFreeStorageAndNotify.invoke(pm, target, new CacheClearCallback(this));

	}

	/**
	 * Receives RequestTask replies. Any showing loading dialog is dismissed for every message. The
	 * parser's action string, set when the request was built, picks between the member lookup and
	 * the logout. A non-zero error code shows the server-error toast.
	 */
	@Override
	protected void onMessageReceived(Message msg) {
		Logger.debug(tag, "handleMessage   xxxxxxxxx====");

		super.onMessageReceived(msg);
		if (msg.obj instanceof MemberSettingParser) {
			versionInfo = (MemberSettingParser) msg.obj;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// If the message carries no parser, versionInfo keeps the last request's parser, and its
		// action still drives the branch.
		if (versionInfo != null) {
			Logger.debug(tag, "handleMessage====");
			if (versionInfo.action
					.equals(context.getString(R.string.setting_find_memberbyid))) {
				if (versionInfo.getErrorCode() == 0) {
					try {
						// If parsing throws, the exception is only printed, and member and the
						// views keep their old values.
						member = (Member) versionInfo.parse(member);
						updateUi();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context,
							getString(R.string.NOTE_server_err),
							Toast.LENGTH_SHORT).show();
				}
			} else if (versionInfo.action
					.equals(getString(R.string.action_logout))) {
				if (versionInfo.getErrorCode() == 0) {
					// A successful server logout runs the local logout. LogoutDialogListener and
					// LogoutDialogAltListener have already called it once when they sent the
					// request.
					this.logout();
				} else {
					Toast.makeText(context,
							getString(R.string.NOTE_server_err),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: bindViews sets context and the views that bindClickListeners and
		// PushUtil.init then use.
		bindViews();
		bindClickListeners();

		// This receiver is not registered here; onResume registers it when the fragment is
		// visible.
		receiver = new SlidingReceiver();
		receiver.setCloseListener(new SettingReceiverCallback(this));

		PushUtil.init(context);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void openCardSettings(View v) {
		intent = new Intent();
		intent.putExtra("member", member);
		intent.setClass(activity, SettingCardActivity.class);

		// Request code 100 gets no special handling in onActivityResult.
		startActivityForResult(intent, 100);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.setting_my_favorites:
			startActivity(new Intent(activity, SettingCollectionActivity.class));
			break;
		case R.id.rl_settingIndexMyAccount:
			openMyAccount(v);
			break;
		case R.id.rl_settingIndexMyScore:
			openGradeSettings(v);
			break;			
		case R.id.rl_settingIndexCard:
			openCardManager(v);
			break;
		case R.id.rl_settingIndexVisible:
			openVisibilitySettings();
			break;
		case R.id.rl_settingIndexMyCode:
			openDimensionalCode(v);
			break;
		// The left-pane branch casts hostActivity to GroupIndexActivity, so the host must be one
		// for back to work there.
		case R.id.bt_title_back:
			if (!sourceClassName.equals(GroupIndexActivity.class.getName())) {
				((GroupIndexActivity) hostActivity).showLeft();
			} else {
				activity.finish();
			}
			break;
		// The card area and its arrow share the same handler.
		case R.id.setting_card_layout:
		case R.id.imageViewSetting_arrowone:
			openCardSettings(v);
			break;
		case R.id.setting_notifications:
			openNotifySettings();
			break;
		case R.id.ll_setting_feedback:
			openFeedback();
			break;
		case R.id.setting_head2:
			// 查看器图像
			boolean flag = NetUtil.isNetworkAvailable(getActivity());

			if (flag) {
				openViewProfile();
			} else {
				Toast.makeText(getApplicationInstance(),
						getString(R.string.NOTE_server_err),
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.clear_cache:
			// 如果主页面都已经不在则重新实例化到该组的的引用
			if (getActivity() == null) {
				context = MandalaApplication
						.findActivity(GroupIndexActivity.class);
			}
			// The popup is built once and reused. If showLogoutDialog has already run, its version
			// with a different confirm text and listener is shown instead.
			if (clearCacheDialog == null) {
				clearCacheDialog = new TwoButtonPopupWindow(context);
				clearCacheDialog.setTitle(context
						.getString(R.string.strSetClearCache));
				clearCacheDialog.setButton1Text(context
						.getString(R.string.strSetConfirm));
				clearCacheDialog.setCancelText(context
						.getString(R.string.private_chat_delete_no));
				clearCacheDialog
						.setActionListener(new ClearCacheDialogAltListener(this));
			}
			clearCacheDialog.showAtBottom(v);
			break;
		case R.id.buttonLogout:
			// 如果主页面都已经不在则重新实例化到该组的的引用
			if (getActivity() == null) {
				context = MandalaApplication
						.findActivity(GroupIndexActivity.class);
			}
			// Built lazily like clearCacheDialog. showLogoutDialog replaces it with one wired to
			// LogoutDialogListener.
			if (logoutDialog == null) {
				logoutDialog = new TwoButtonPopupWindow(context);
				logoutDialog.setTitle(context
						.getString(R.string.strSetQuestionLogout));
				logoutDialog.setButton1Text(context
						.getString(R.string.strSetLogout));
				logoutDialog.setCancelText(context
						.getString(R.string.private_chat_delete_no));
				logoutDialog
						.setActionListener(new LogoutDialogAltListener(this));
			}
			logoutDialog.showAtBottom(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 查询当前用户信息
	 */
	public void requestMemberInfo() {
		try {
			versionInfo = new MemberSettingParser();
			versionInfo.context = context;
			versionInfo.action = context
					.getString(R.string.setting_find_memberbyid);
			// 请求参数
			HashMap<String, String> params = new HashMap<String, String>();
			// uid and target_uid both carry the current user's id, so the server returns the
			// user's own record.
			params.put("uid", ((MandalaApplication) app).userId);
			params.put("device_token", DeviceInfo.uuid);
			params.put("target_uid", ((MandalaApplication) app).userId);
			versionInfo.params = params;
			versionInfo.requestMethod = "post";
			versionInfo.useErrorCode = true;
			RequestTask task = new RequestTask(this, versionInfo);
			// The request runs on its own thread, and the reply arrives in onMessageReceived,
			// matched by the action set above. Any exception while building the request is logged,
			// and no request starts.
			new Thread(task).start();
		} catch (Exception e) {
			Logger.error(tag, "发送数据异常", e);
		}
	}

	/**
	 * 在匹配到了用户之后更新ui
	 */
	public void updateUi() {
		if (member != null) {
			// Both values are checked for empty because they are parsed as integers.
			if (!StringUtils.isEmpty(member.getScore())&&!StringUtils.isEmpty(member.getLevel())) {
				// 设置用户等级分数阳光标
				renderGrade(Integer.parseInt(member.getScore()), member.getLevel());
			}
			// 更新配置文件数据
			MemberStorage pdm = new MemberStorage(getActivity());
			// Saving here lets the next refreshProfile show this data without waiting for the
			// network.
			pdm.save(member);
			// 设置显示
			final String HEAD_URL = MiscUtils.buildImageUrl(
					1,
					((MandalaApplication) app).userId);
			final Bitmap DEFAULT_IMG_BM = imageLoader
					.getCachedImage(R.drawable.nopic_head);
			imageLoader.id(R.id.setting_head).image(HEAD_URL, false, false,
					0, R.drawable.nopic_head, DEFAULT_IMG_BM, -1);
			ActivityUtil.setText(
					nickNameView,
					member.getMemberNickName(), false, false);
			ActivityUtil.setText(signNameView,
					member.getMemberSign(), false, false);
			this.accountView.setText(member.getMemberNumber());

		}
	}

	/**
	 * 意见反馈
	 */
	public void openFeedback() {
		intent = new Intent();
		intent.setClass(activity, SettingFeedbackActivity.class);
		startActivity(intent);
	}

	/**
	 * 注销本地资料并退出应用
	 */
	public void logout() {
		Intent i = new Intent();
		// The net service is stopped by explicit package and class name. getActivity is
		// dereferenced, so this must run while the fragment is attached.
		i.setClassName("com.ralbedor.member",
				"com.ralbedor.net.service.MandalaNetService");
		getActivity().stopService(i);
		Logger.debug(tag, "=====Man logo注销登陆===========");

		((MandalaApplication) getApplicationInstance()).logout();
		// 重置缓存
		TopicCache.getInstance().clear();
		// Runs after the application logout and the topic cache reset.
		AlarmReceiver.initialize(getActivity());
	}

	/**
	 * 清理缓存
	 */
	public void clearCache() {
		// Reflection failures from freeStorage are only printed; the card cache has already been
		// cleared by then.
		try {
			freeStorage();// 系统回收并删除缓存
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注销远程登陆 注销本地资料并退出应用
	 */
	public void requestLogout() {
		// The request thread starts before the progress dialog appears. onMessageReceived
		// dismisses the dialog and, on success, runs logout.
		try {
			versionInfo = new MemberSettingParser();
			versionInfo.context = hostActivity;
			versionInfo.action = getString(R.string.action_logout);
			// 请求参数
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", ((MandalaApplication) app).userId);
			versionInfo.params = params;
			versionInfo.requestMethod = "post";
			versionInfo.useErrorCode = true;
			RequestTask task = new RequestTask(this, versionInfo);
			new Thread(task).start();
			loadingDialog = new ProgressDialog(getActivity());// 加载等待
			loadingDialog.setMessage(context
					.getString(R.string.strSetLogoutIng));
			// Cancelable, so the user can close the wait dialog without a reply.
			loadingDialog.setCancelable(true);
			loadingDialog.show();
		} catch (Exception e) {
			Logger.error(tag, "发送数据异常", e);
		}
	}

	/**
	 * Skips any popup that was never built or is not showing.
	 */
	public void dismissDialogs() {
		if (logoutDialog != null && logoutDialog.isShowing()) {
			logoutDialog.dismiss();
		}
		if (clearCacheDialog != null && clearCacheDialog.isShowing()) {
			clearCacheDialog.dismiss();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout parameters are not resolved against
		// the container.
		View view = inflater.inflate(R.layout.fragment_setting_index2, null);
		return view;
	}

	/**
	 * 初始化对话框并刷新当前用户资料
	 */
	public void showLogoutDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		initHandler();

		// member stays empty until refreshProfile loads the stored one below.
		member = new Member();
		// 初始化登出dialog
		logoutDialog = new TwoButtonPopupWindow(context);
		logoutDialog.setTitle(context
				.getString(R.string.strSetQuestionLogout));
		logoutDialog
				.setButton1Text(context.getString(R.string.strSetLogout));
		logoutDialog.setCancelText(context
				.getString(R.string.private_chat_delete_no));
		logoutDialog.setActionListener(new LogoutDialogListener(this));

		// 初始化清除缓存dialog
		clearCacheDialog = new TwoButtonPopupWindow(context);
		clearCacheDialog.setTitle(context
				.getString(R.string.strSetClearCache));
		clearCacheDialog.setButton1Text(context
				.getString(R.string.strSetClearCacheSubmit));
		clearCacheDialog.setCancelText(context
				.getString(R.string.private_chat_delete_no));
		clearCacheDialog
				.setActionListener(new ClearCacheDialogListener(this));

		// refreshProfile shows stored data at once, and requestMemberInfo fetches fresh data
		// either way. The loading dialog appears only when nothing was stored and closes when
		// onMessageReceived gets the reply.
		int rs = refreshProfile();
		// 同时发送更新请求
		requestMemberInfo();
		if (rs == 0) {
			// 等待
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setMessage(context.getString(R.string.NOTE_loading));
			loadingDialog.setCancelable(true);
			loadingDialog.show();

		}
	}
	/**
	 * When detached, context switches to the GroupIndexActivity found through the application, and
	 * the loader binds to it. Otherwise the loader binds to activity and context is left as it is.
	 */
	public void initHandler() {
		if (getActivity() == null) {
			context = MandalaApplication
					.findActivity(GroupIndexActivity.class);
			imageLoader = new AQuery(context);
		} else {
			imageLoader = new AQuery(activity);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Both branches need an attached activity. Hiding unregisters the receiver and drops it.
		// Showing again with no receiver creates one with the hidden-state callback and registers
		// it for the com.ralbedor.receiver action.
		if (hidden && receiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
			Logger.info(tag, "销毁接受者");
		} else if (!hidden && receiver == null && getActivity() != null) {
			receiver = new SlidingReceiver();
			receiver.setCloseListener(new SettingHiddenReceiverCallback(this));
			getActivity().registerReceiver(receiver,
					new IntentFilter("com.ralbedor.receiver"));
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears any loading dialog left over from before the pause.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Only a visible fragment registers, creating a receiver first if needed, and reloads the
		// head image.
		if (isVisible()) {
			if (receiver == null) {
				Logger.info(tag, "重新创建接受者");
				receiver = new SlidingReceiver();
				receiver.setCloseListener(new SettingResumeReceiverCallback(this));
			}
			Logger.info(tag, "注册接受者");
			hostActivity.registerReceiver(receiver, new IntentFilter(
					"com.ralbedor.receiver"));
			loadHeadImage();
		}
	}

	@Override
	public void onStop() {
		// Unregisters through hostActivity and nulls the field, so the next onResume builds a new
		// receiver.
		if (hostActivity != null && receiver != null) {
			hostActivity.unregisterReceiver(receiver);
			receiver = null;
			Logger.info(tag, "onStop：销毁接受者");
		}
		super.onStop();
	}
}

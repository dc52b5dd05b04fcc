/*
 * Screen for sending a recorded video with a comment, a location and chosen circles. onCreate
 * reads the video path, duration, action type and caller name from the intent, sizes the preview
 * from the video's thumbnail, and wires click, touch and completion listeners built as separate
 * classes that receive this activity. sendVideo starts a SendVideoTask thread behind a progress
 * dialog that cannot be cancelled. Circle choices come back through onNewIntent into ids, which
 * joinIds turns into a comma list.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.ui.VideoView;
import com.ralbedor.member.R;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.service.NetService;
import com.ralbedor.ui.LocationSelectorPopup;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.image.ImageLoader;
import com.ralbedor.util.image.ImageUtil;

/**
 * 	发送视频消息的界面
 *
 */
public class SendVideoMessageActivity extends BaseActivity{

	String groupId = "";
	String address = "";
	Button backButton; // 屏幕标题处的返回按钮
	Button sendButton; // 屏幕标题处的发送按钮
	EditText commentInput;
	/** 多媒体信息助手 */
	ImageLoader mediaHelper;
	VideoView videoView;
	ImageView thumbView;
	ImageView playIcon; // 播放图标
	boolean sendEnabled = true;
	String addressText = "";
	/** 标记是否正在发送 */
	volatile boolean sending = false;
	/** 视频的时间 */
	int videoTime = 0;
	NetService netService;

	/** 传入的动作类型 */
	String actionType = "";
	String activityName = "";
	
	
	/** 选中圈子id*/
	String[] ids;
	/** 选中圈子名称 */
	TextView groupNamesView;

	TextView addressView;
	ImageView locationSelector;
	String mediaPath = "";

	LocationSelectorPopup locationDialog;
	
	MandalaApplication app4;

	/**
	 * Replaces waitDialog with a dialog that back cannot dismiss; hideProgress is the matching
	 * close.
	 */
	private void showProgress() {
		waitDialog = new ProgressDialog(SendVideoMessageActivity.this);
		waitDialog.setCancelable(false);
		waitDialog.show();
	}

	final void hideProgress() {
		// Nulling the field after dismissing makes a second call do nothing.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	final void sendVideo() {
		// Without a network nothing happens: no dialog is shown and no task starts.
		if (NetUtil.isNetworkAvailable(this)) {
			showProgress();
			new SendVideoTask(this).start();
		}
	}

	/**
	 * Both are built at instance creation with a reference to this activity.
	 */
	Handler resultHandler = new ResultHandler(this);
	ServiceConnection serviceConnection = new NetServiceConnection(this);

	@Override
	protected void handleMessage(Message msg) {
		// Messages without a payload are ignored and leave the dialog open.
		if (msg.obj != null) {
			super.handleMessage(msg);
			if (waitDialog != null && waitDialog.isShowing())
				waitDialog.dismiss();
		}
	}

	/**
	 * The BaseActivity setup hooks are left empty; all setup lives in onCreate.
	 */
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void bindListeners() {
		
	}

	/**
	 * Passes the user profile to GroupIndexActivity as msgentity under the activity name
	 * SendMessageActivity, then closes this screen.
	 */
	void openSendMessage(UserProfile user) {
		Intent intent = new Intent(SendVideoMessageActivity.this,
				GroupIndexActivity.class);
		intent.putExtra("activityname", "SendMessageActivity");
		intent.putExtra("msgentity", user);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	/**
	 * 调整视频布局
	 */
	void adjustVideoLayout() {
		// Example: a 720 px wide screen with a 20 px dimen10dp gives width 680; a 320×240
		// thumbnail then gives height 240 × 680 / 320 = 510.
		Resources res = getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		// The dimension is truncated to int before doubling, so fractional pixels are dropped from
		// each side.
		float width = metrics.widthPixels
				- (int) res.getDimension(R.dimen.dimen10dp) * 2;
		float[] vals = ImageUtil.getSize(mediaHelper.getThumbnail(mediaPath));
		float height = vals[1] * (width / vals[0]);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) width, (int) height);
		params.gravity = Gravity.CENTER;
		thumbView.setLayoutParams(params);
		mediaHelper.display(mediaPath, thumbView, 4,
				(int) width, (int) height);
		// The video view gets a copy of the same size and centring so it sits exactly over the
		// thumbnail.
		params = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) params);
		params.gravity = Gravity.CENTER;
		videoView.setLayoutParams(params);
	}

	void goBackToIndex() {
		Intent intent = new Intent(SendVideoMessageActivity.this,
				GroupIndexActivity.class);
		// Closes this screen with the right-push transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sending = false;
		// Requested before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app4 = (MandalaApplication) getApplication();// 获取Application引用..
		
		Intent intent = getIntent();
		this.actionType = intent.getStringExtra("actiontype"); // 动作类型
		this.activityName = intent.getStringExtra("activityname");
		if (this.activityName == null) {
			this.activityName = "";
		}
		this.videoTime = intent.getIntExtra("time", 0);
		// Must be set before adjustVideoLayout, which loads the thumbnail for this path.
		mediaPath = intent.getStringExtra("selectMediaPath"); // 视频路径

		setContentView(R.layout.activity_new_send_video_message);

		groupNamesView = (TextView) findViewById(R.id.group_message_friend_share_id);
		/** 显示地址 */
		addressView = (TextView) findViewById(R.id.group_message_friend_address_id);
		/** 切换地址类型图标 */
		locationSelector = (ImageView) findViewById(R.id.location_selector);

		TitleBar titleBar = (TitleBar) this.findViewById(R.id.title_bar);
		playIcon = (ImageView) this.findViewById(R.id.playvideo_icon_pic_iv_id);
		backButton = titleBar.getBack();
		sendButton = titleBar.getGo();
		// 评论输入框
		commentInput = (EditText) this
				.findViewById(R.id.send_message_comments_id);
		backButton.setOnClickListener(new SendClickListener(this)); 
		
		// 帮助类
		mediaHelper = new ImageLoader(this, 255);
		sendButton.setOnClickListener(new ActionClickListener(this)); 

		thumbView = (ImageView) this.findViewById(R.id.video_thumb_iv_id); // 视频第一帧
		videoView = (VideoView) this.findViewById(R.id.video_thumb_vv_id); // 视频

		// Needs mediaHelper, mediaPath, thumbView and videoView already assigned, so it stays
		// after them.
		adjustVideoLayout();

		thumbView.setOnClickListener(new PlayVideoClickListener(this));
		videoView
				.setOnCompletionListener(new PlaybackCompletionListener(this));
		videoView.setOnTouchListener(new PreviewTouchListener(this));

		netService = NetService.getInstance();

		ImageView locationIcon = (ImageView) findViewById(R.id.location_icon);
		locationDialog = new LocationSelectorPopup(this);
		locationDialog.setSelectedListener(new LocationSelectListener(this, locationIcon)); 
		
		
		SharedPreferences sharedPref = getSharedPreferences("GROUPID",MODE_PRIVATE);
		// An empty string when no group id has been stored.
		groupId = sharedPref.getString("GROUPID", "");

		// address is still empty at this point, so the view starts blank.
		addressView.setText(address);
		addressView.setClickable(true);
		
		addressView.setOnClickListener(new LocationToggleClickListener2(this, locationIcon)); 
		
		
		View v = findViewById(R.id.send_message_locations_ll);
		View h = findViewById(R.id.ccc);
		v.setClickable(true);
		locationSelector.setOnClickListener(new PopupShowClickListener2(this, h, v)); 
		
		/** 选择圈子发送 */
		findViewById(R.id.send_message_share_ll).setOnClickListener(new ShareClickListener(this)); 
	}

	@Override
	protected void onDestroy() {
		ImageLoader.release(mediaHelper, this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back closes the location popup if it is showing, otherwise leaves the screen; in both
		// cases the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			if (locationDialog != null && locationDialog.isShowing()) {
				locationDialog.dismiss();
			} else {
				goBackToIndex();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		ids = intent.getStringArrayExtra("ids");
		String groupNames = intent.getStringExtra("groupnames");
			
		// Names are shown only when ids came with the intent; otherwise the share hint text is
		// restored.
		if(ids != null){
			this.groupNamesView.setText(groupNames);
		}else{
			this.groupNamesView.setText(this.getResources().getString(R.string.str_sharemessage_hint));	
		}
		super.onNewIntent(intent);
		
	}

	@Override
	protected void onPause() {
		// Dismisses without nulling waitDialog, unlike hideProgress.
		if (waitDialog != null && waitDialog.isShowing())
			waitDialog.dismiss();

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 把ids拼成逗号连接的字符串
	 */
	String joinIds() {
		// Example: ["3","7","9"] gives "3,7,9"; a null or empty array gives an empty string.
		String s = "";
		if (ids != null && ids.length > 0) {
			for (int i = 0; i < ids.length; i++) {
				s += ids[i];
				if (i != ids.length - 1) {
					s += ",";
				}
			}
		}
		return s;
	}

}

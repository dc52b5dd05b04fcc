/*
 * Screen for recording a voice clip, attaching pictures, choosing whether to show a location and
 * picking groups to share with, then sending the result. onCreate reads the group id and name from
 * the "GROUPID" preferences, sizes the thumbnail strip and the central flipper from the screen
 * width, and wires listener objects that each receive this activity. handleIntent merges results
 * from the gallery, camera or friend picker into selectedPicUris, picCount and selectedGroupIds,
 * then rebuilds the picture views. The recording state lives in recordPath, recordingActive,
 * isRecording and recordHandler. sendVoiceMessage requires a recording and at least one picture
 * before it starts a background send thread.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.model.UserProfile;
import com.ralbedor.group.ui.MDLFlipper;
import com.ralbedor.group.ui.MDLRecordVoiceProgressBar;
import com.ralbedor.media.mp3.recorder.Mp3Recorder;
import com.ralbedor.media.mp3.recorder.RecorderListener;
import com.ralbedor.member.R;
import com.ralbedor.net.service.CommandNotifier;
import com.ralbedor.net.service.NetCallback;
import com.ralbedor.net.service.NetService;
import com.ralbedor.ui.FourButtonPopupWindow;
import com.ralbedor.ui.LocationSelectorPopup;
import com.ralbedor.ui.FourButtonActionListener;
import com.ralbedor.util.ToastHelper;
import com.ralbedor.util.LocationHelper;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StorageUtil;
import com.ralbedor.util.image.ImageLoader;

import java.io.File;

@Deprecated
public class RecordVoiceActivity extends BaseActivity {
	/** 录音的地址 */
	String recordPath;

	/**
	 * Picture URI slots. onCreate allocates six, but a gallery result replaces the whole array,
	 * and only the first picCount entries are read.
	 */
	String[] selectedPicUris;
	/** 当前已拍摄张数 */
	int picCount = 0;
	LinearLayout selectedPicLayout;
	/**
	 * Thumbnail edge in pixels, computed in onCreate as a sixth of the screen width minus two
	 * margins.
	 */
	float picSize;

	/** 添加更多照片 */
	ImageView addPicBtn;

	/** 当前登陆所使用的用户ID */
	String currentUserId;
	String groupId;

	TextView shareText;
	/**
	 * Ids taken from the friend picker's "ids" extra; joinGroupIds turns them into one
	 * comma-separated string.
	 */
	String[] selectedGroupIds;

	/** 图片显示控件 */
	MDLFlipper flipper;

	MandalaApplication app3;

	/** 当前用户所在省市地址 */
	String locationText = "";
	/** 位置是否显示；选择的位置 */
	boolean locationVisible;
	String savedAddress = "";
	TextView addressText;
	ImageView locationSelector;
	LocationSelectorPopup locationDialog;
	LocationHelper locationHelper;

	View soundLayout;

	/** 加载圆环 */
	MDLRecordVoiceProgressBar progressBar;
	View leftButton, rightButton;

	ImageView recordOverView;
	TextView recordTimeView;
	ImageView playSoundBtn;
	AnimationDrawable playAnimation;
	MediaPlayer mediaPlayer;
	ImageLoader imageLoader;

	ImageView pressBtn;
	FrameLayout middleLayout;

	String emptyText = "";
	FourButtonPopupWindow actionSheet;

	boolean enabled = true;
	/**
	 * Checked in sendVoiceMessage so a send already in progress is not started again; onCreate
	 * resets it to false.
	 */
	volatile boolean sending = false;

	NetService netServiceManager;
	NetCallback netServiceHelper;
	CommandNotifier notifier;

	/** 默认录制时间 60 秒 */
	final int recordLimitMs = 60 * 1000;
	/** 当前用户录制的时间 单位为毫秒 */
	long recordDuration = 0;
	/** 当前用户录制的时间 单位为秒 */
	int recordLength = 0;
	/** 录制 */
	final int modeRecord = 1;
	/** 播放 */
	final int modePlay = 2;
	/** 停止播放 */
	final int modeStop = 3;
	/** 每个更新周期 */
	final int tickInterval = 1000;
	/**
	 * Released in onDestroy when it is not null.
	 */
	Mp3Recorder recorder;
	/** 是否点击了录制按钮 */
	boolean isRecording = false;

	ServiceConnection serviceConnection = new RecordServiceConnection(this);

	/** 是否正在录制 */
	volatile boolean recordingActive = false;
	RecorderListener recordCallback = new RecorderCallback(this);
	/**
	 * resetRecording removes pending what=1 messages from this handler and posts what=2.
	 */
	Handler recordHandler = new RecordVoiceHandler(this);
	FourButtonActionListener popupListener = null;

	/** 是否有录制了 */
	boolean recordActive = false;
	/**
	 * progressValue is zeroed by resetRecording.
	 */
	float progressValue = 0, lastProgress = 0;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference file and the group-id key share the same name; a missing group id or name
		// reads as an empty string.
		SharedPreferences setings = getSharedPreferences("GROUPID", MODE_PRIVATE);
		groupId = setings.getString("GROUPID", "");
		String groupName = setings.getString("groupName", "");
		sending = false;
		// Android requires requestWindowFeature to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_new_record_voice_new);

		((TextView) findViewById(R.id.textViewSetTitle)).setText(groupName);

		addressText = (TextView) findViewById(R.id.group_message_friend_address_id);
		locationSelector = (ImageView) this
				.findViewById(R.id.location_selector);
		shareText = (TextView) findViewById(R.id.group_message_friend_share_id);

		app3 = (MandalaApplication) getApplication();

		int width = getResources().getDisplayMetrics().widthPixels;
		float xspace = getResources().getDimension(R.dimen.dimen20dp);
		float space = 2 * xspace / 6;

		// Worked example: width 1080 and xspace 60 give (1080 - 120) / 6 = 160 px per thumbnail.
		picSize = (width - 2 * xspace) / 6;

		selectedPicUris = new String[6];
		selectedPicLayout = (LinearLayout) findViewById(R.id.selected_picture_ll_id);
		addPicBtn = (ImageView) findViewById(R.id.add_pic_iv_id);
		addPicBtn.setOnClickListener(new ChooseImageClickListener(this));

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayerPreparedListener(this));
		mediaPlayer.setOnCompletionListener(new MediaPlayerCompletionListener(this));

		recordOverView = (ImageView) findViewById(R.id.record_over_iv_id);
		recordTimeView = (TextView) findViewById(R.id.record_time_tv_id);

		locationHelper = new LocationHelper(RecordVoiceActivity.this);

		imageLoader = new ImageLoader(
				RecordVoiceActivity.this, 255);

		// 图片显示控件
		flipper = (MDLFlipper) findViewById(R.id.record_voice_middle_iv_id);
		// The flipper is a centred square four fifths of the screen width, so 1080 px gives 864 x
		// 864.
		float itemSize = getResources().getDisplayMetrics().widthPixels / 5f
				* 4f;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) itemSize, (int) itemSize);
		params.gravity = Gravity.CENTER;
		flipper.setLayoutParams(params);

		soundLayout = this
				.findViewById(R.id.record_voice_middle_sound_rl_id);

		progressBar = (MDLRecordVoiceProgressBar) findViewById(R.id.record_progressbarid);
		progressBar.setImageResource(R.drawable.progressbarbg1);

		pressBtn = (ImageView) findViewById(R.id.record_voice_press_btn_id);
		playSoundBtn = (ImageView) findViewById(R.id.record_play_sound);
		middleLayout = (FrameLayout) findViewById(R.id.record_voice_middle_fl_id);

		playSoundBtn.setOnClickListener(new ResetPlaybackClickListener(this));
		recordOverView.setOnClickListener(new RecordOverClickListener(this));

		pressBtn.setOnTouchListener(new PressTouchListener(this));

		// bind events for the title buttons
		leftButton = findViewById(R.id.group_center_top_left_btn);
		rightButton = findViewById(R.id.group_center_top_right_btn);
		leftButton.setOnClickListener(new LeftButtonClickListener(this));
		rightButton.setOnClickListener(new RightButtonClickListener(this));

		// This must come after flipper, shareText and the picture views are looked up, because
		// handleIntent and initViews use them.
		handleIntent(getIntent());

		actionSheet = new FourButtonPopupWindow(this);
		actionSheet.setButtonTexts("拍照", "相册", "发文字", "取消");
		// The third button ("发文字") is hidden, so the sheet offers camera, album and cancel.
		actionSheet.getButton3().setVisibility(View.GONE);
		actionSheet.setActionListener(new ActionSheetItemListener(this));

		netServiceManager = NetService.getInstance();

		ImageView receiverImage = (ImageView) findViewById(R.id.location_icon);
		locationDialog = new LocationSelectorPopup(this);
		locationDialog.setSelectedListener(new LocationDialogListener(this, receiverImage));

		View locationLayout = findViewById(R.id.send_message_locations_ll);

		LocationHelper helper = netServiceManager.getLocationHelper();
		// Mode 1 shows the application's stored address and sets locationVisible. Any other mode
		// shows the hide-location hint and leaves locationVisible false.
		if (helper.getLocationMode(groupId, app3.userId) == 1) {
			locationText = app3.locationAddress;
			locationVisible = true;
		} else {
			locationText = getResources().getString(
					R.string.str_hidelocationhint);
		}

		addressText.setText(locationText);
		addressText.setClickable(true);
		addressText.setOnClickListener(new LocationToggleClickListener(this,
				receiverImage));
		
		findViewById(R.id.location_selector2).setOnClickListener(new PopupShowClickListener(this, locationLayout));
		locationSelector.setOnClickListener(new PopupShowClickListenerAlt(this, locationLayout));

		findViewById(R.id.send_message_share_ll).setOnClickListener(
				new OpenAddFriendClickListener(this));
		
	}

	/**
	 * Opens GroupIndexActivity with the recording path, its length in seconds, the given point and
	 * message entity, then finishes this screen.
	 */
	void openGroupIndex(UserProfile msgEntity, int xy) {
		Intent intent = new Intent(RecordVoiceActivity.this,
				GroupIndexActivity.class);
		intent.putExtra("activityname", "RecordVoiceActivity");
		intent.putExtra("type", 1);

		intent.putExtra("selectMediaPath", recordPath);
		intent.putExtra("MANDALARECORDLEN", recordLength);
		intent.putExtra("point", xy);
		intent.putExtra("msgentity", msgEntity);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	@Override
	protected void initEvents() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the location popup if it is open, otherwise it leaves the screen; the key is
		// consumed either way.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (locationDialog != null && locationDialog.isShowing()) {
				locationDialog.dismiss();
			} else {
				returnToGroupIndex();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);

		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		// Playback is stopped and reset so the player can be prepared again. An active recording
		// is abandoned through resetRecording.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}

		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		}

		if (recordingActive) {
			resetRecording();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The play button starts hidden. The finished-recording icon and its length reappear only
		// when a recording path exists.
		this.playSoundBtn.setVisibility(View.GONE);
		if (recordPath != null && !recordPath.equals("")) {
			recordOverView.setVisibility(View.VISIBLE);
			recordTimeView.setVisibility(View.VISIBLE);
		}
	}

	void returnToGroupIndex() {
		// the intent is created but never started
		new Intent(RecordVoiceActivity.this,
				GroupIndexActivity.class);
		// The same slide animation pair as openGroupIndex runs while this screen finishes.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	/**
	 * Example: {"a","b","c"} gives "a,b,c". A null or empty array gives "". A comma is added only
	 * between items.
	 */
	String joinGroupIds() {
		String ids = "";

		if (selectedGroupIds != null && selectedGroupIds.length > 0) {
			for (int i = 0; i < selectedGroupIds.length; i++) {
				ids += selectedGroupIds[i];

				if (i != selectedGroupIds.length - 1) {
					ids += ",";
				}
			}
		}

		return ids;

	}

	@Override
	protected void handleMessage(Message msg) {
		// Only messages that carry an object reach the base handler and close the wait dialog.
		if (msg.obj != null) {
			super.handleMessage(msg);
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
		}
	}

	void handleIntent(Intent intent) {
		currentUserId = MandalaApplication.userId;

		String className = intent.getStringExtra("activityname");
		if (className != null) {
			// A gallery result replaces both the URI array and the count.
			if (className.equals("MandalaGalleryActivity")) {
				selectedPicUris = intent
						.getStringArrayExtra("MANDALAGALLERYACTIVITYRULS");
				picCount = intent
						.getIntExtra(
								"MANDALAGALLERYACTIVITYRSELECTEDCOUNT",
								0);
			} else if (className.equals("MiddleActivity")) {
				// A camera result is appended at index picCount. This relies on picCount being
				// below the array length.
				selectedPicUris[picCount] = intent
						.getStringExtra("CAPTUREIMAGEURI");
				picCount++;
			} else if (className.equals(AddFriendActivity.class.getName())) {
				selectedGroupIds = intent.getStringArrayExtra("ids");
				String groupnames = intent.getStringExtra("groupnames");
				if (selectedGroupIds != null) {
					shareText.setText(groupnames);
				} else {
					shareText.setText(getResources().getString(
							R.string.str_sharemessage_hint));
				}
			}
		}
		// Runs before initViews, which reloads flipper images 0 to picCount-1.
		flipper.removeViewsFrom(picCount - 1);
		initViews();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {

		// The strip is rebuilt from scratch on each call, so repeated calls do not duplicate
		// thumbnails.
		selectedPicLayout.removeAllViews();

		// 控制添加照片按钮的显示
		if (picCount >= 6) {
			addPicBtn.setVisibility(View.GONE);
		}

		int widthPixels = (int) (getResources().getDisplayMetrics().widthPixels
				/ 5f * 4);
		flipper.setItemSize(widthPixels, widthPixels);
		// Each picture is loaded twice: once as a strip thumbnail and once into flipper page i.
		// Both listeners receive the same index i.
		for (int i = 0; i < picCount; i++) {
			ImageView img = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) picSize, (int) picSize);
			img.setPadding(4, 2, 4, 2);
			img.setLayoutParams(params);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.loadImage(selectedPicUris[i], img, 2);
			selectedPicLayout.addView(img, i);

			ImageView imgPicView = flipper.getImageView(i);
			imageLoader.loadImage(selectedPicUris[i], imgPicView, 2);

			img.setOnClickListener(new FlipperChildClickListener(this, i));

			// 允许长按
			img.setLongClickable(true);
			img.setOnLongClickListener(new DeleteImageLongClickListener(this, i));
		}

		// Flipping only starts when there are at least two pictures.
		if (picCount > 1) {
			flipper.startFlipping();
		}
	}

	@Override
	protected void bindListeners() {
	}

	/**
	 * Replaces the sound panel with the play icon and the length; for example, 12 shows as 12".
	 */
	void showRecordTime(int timeInSeconds) {
		// hide sound layout
		soundLayout.setVisibility(View.GONE);

		recordOverView.setImageResource(R.drawable.social_play_btn);
		recordOverView.setVisibility(View.VISIBLE);

		recordTimeView.setVisibility(View.VISIBLE);
		recordTimeView.setText(timeInSeconds + "\"");

	}

	/**
	 * The file is first renamed to a timestamp-named path in the storage directory, then deletion
	 * is tried on both the old and the new path.
	 */
	final void deleteRecordFile() {
		if (recordPath != null) {
			File file = new File(recordPath);
			if (file.exists()) {
				String dirPath = StorageUtil.getStoragePath() + "/"
						+ System.currentTimeMillis();
				File dir = new File(dirPath);
				file.renameTo(dir);
				file.delete();
				dir.delete();
				System.out.println(recordPath + "                删除了");
			}
		}
	}

	final void showRecordingPanel() {
		soundLayout.setVisibility(View.VISIBLE);
		recordOverView.setVisibility(View.GONE);
		recordTimeView.setVisibility(View.GONE);
	}

	final void hideRecordingPanel() {
		soundLayout.setVisibility(View.GONE);
		recordOverView.setVisibility(View.GONE);
		recordTimeView.setVisibility(View.GONE);

	}

	/**
	 * The dialog cannot be cancelled, and it replaces any dialog already held in waitDialog.
	 */
	private void showProgressDialog() {
		waitDialog = new ProgressDialog(this);
		waitDialog.setCancelable(false);
		waitDialog.show();
	}

	final void dismissProgressDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
			// Clearing the field makes later isShowing checks skip it.
			waitDialog = null;
		}
	}

	/**
	 * 重置录制
	 * */
	final void resetRecording() {
		// Pending what=1 messages are dropped before what=2 is posted, so none of the old ones are
		// handled afterwards.
		recordHandler.removeMessages(1);
		recordHandler.sendEmptyMessage(2);

		progressValue = 0;
		recordActive = false;

		// The panel is hidden and the file deleted only when the record button was pressed;
		// otherwise only the counters are reset.
		if (isRecording) {
			hideRecordingPanel();

			deleteRecordFile();
		}
	}

	/** 停止播放语音 */
	final void stopPlayback() {
		if (playAnimation != null && playAnimation.isRunning()) {
			playAnimation.stop();
		}

		// Reset after stop returns the player to its idle state for the next setDataSource.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		}

		playSoundBtn.setVisibility(View.GONE);
	}

	/**
	 * 发送语音消息
	 * */
	final void sendVoiceMessage() {
		// The checks run in order: a recording exists, at least one picture exists, the network is
		// up (failing this returns silently), and no send is in progress. Only then are the dialog
		// and the thread started.
		if (recordPath == null || recordPath.equals("")) {
			ToastHelper.getInstance().show(RecordVoiceActivity.this,
					"录制一段音频才可以发送此消息");
			return;
		}

		if (picCount <= 0) {
			ToastHelper.getInstance().show(RecordVoiceActivity.this,
					"请选择至少一张图片");
			return;
		}

		// check network
		if (!NetUtil.isNetworkAvailable(this)) {
			return;
		}

		/** 正在发送中则不再发送 */
		if (sending) {
			return;
		}

		showProgressDialog();
		new SendVoiceMessageThread(this).start();
	}

	@Override
	protected void onDestroy() {
		if (recorder != null) {
			recorder.release();
		}

		ImageLoader.release(imageLoader, this);
		super.onDestroy();
	}
}

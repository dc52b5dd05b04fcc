/*
 * An older composer, marked deprecated, for text, gallery images passed in through intent extras,
 * a recorded audio clip and a location. sendMessage rejects empty content by sending message 8708
 * to sendHandler. Otherwise it starts a SendMessageTask and shows a cancellable progress dialog.
 * showSendResult caches the sent post and shows the points earned. Audio recording is driven by
 * the touch, click and reset listeners bound in bindAudioListeners, and deleteTempAudio removes a
 * recorded file. The draft uses the same "groupMsg" key as SendMessageActivity, so the two screens
 * share one stored draft.
 */
package com.ralbedor.group.activity.sendMessage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.group.ui.MyProgressBar;
import com.ralbedor.map.LocationActivity;
import com.ralbedor.media.mp3.recorder.Mp3Recorder;
import com.ralbedor.media.mp3.recorder.RecorderListener;
import com.ralbedor.member.R;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.service.NetCallback;
import com.ralbedor.net.service.NetService;
import com.ralbedor.ui.Gridview4noScroll;
import com.ralbedor.ui.LocationSelectorPopup;
import com.ralbedor.ui.PointsPopupWindow;
import com.ralbedor.ui.PointsReason;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.AppManager;
import com.ralbedor.util.AudioPlayback;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.PrefStore;
import com.ralbedor.util.StorageUtil;
import com.ralbedor.util.image.ImageLoader;

import java.io.File;

@Deprecated
public class SendMessageActivity2 extends BaseActivity implements
		View.OnClickListener {

	EditText inputText;

	private Button backButton;
	private Button goButton;

	MandalaApplication application;

	private LinearLayout locationLayout;// 位置LAYOUT
	private TextView addressView;
	private LinearLayout shareLayout;
	private TextView shareText;
	private RelativeLayout audioLayout;
	private TitleBar titleBar;
	NetService netService;
	int retryCount;

	/**
	 * Starts as nine empty slots and is replaced in initData when the gallery extras are present.
	 */
	String[] imagePaths;
	String audioPath;
	private String[] selectedIds;
	Gridview4noScroll gridView;
	private String title;
	boolean sending;
	String appId;
	/** 发送状态 */
	private final int typeText = 1;
	private final int typeImage = 2;
	private final int typeAudio = 3;
	private final int tickInterval = 1000;

	NetCallback netCallback;

	private LocationSelectorPopup popupDialog;
	ImageLoader imageLoader;
	/** 最大可选图片数目 */
	private final int maxImages = 9;

	/** 录音的最大时长 */
	private final int maxDuration = 60 * 1000;

	/**
	 * Recording state used together with recordHandler and recorderListener.
	 */
	long startTime = 0;
	int recordDuration = 0;
	boolean audioReady = false;
	boolean recording;
	boolean busy;

	int selectedCount = 0;
	/**
	 * The number of images selected in the gallery, taken from the intent. sendMessage treats 0 as
	 * no media.
	 */
	int mediaCount = 0;
	private final int typeMedia = 1;
	Handler recordHandler = new AudioRecordHandler(this, this);
	MyProgressBar progressBar;
	ImageView audioStateIcon;
	TextView deleteAudioText;
	Mp3Recorder audioRecorder;
	AudioPlayback mediaHelper;

	/**
	 * 保存草稿
	 */
	private void saveDraft() {
		String inputString = inputText.getText().toString().trim();
		if (inputString.length() > 0) {
			PrefStore store = new PrefStore(this);
			store.putValue("groupMsg", inputString);
		}
	}

	/**
	 * 草稿完成发送即清除
	 */
	private void clearDraft() {
		if (new PrefStore(this).getValue("groupMsg").length() > 0) {
			new PrefStore(this).removeValue("groupMsg");
		}
	}

	/**
	 * Receives 8708 from sendMessage when there is nothing to send.
	 */
	Handler sendHandler = new SendMessageHandler(this);

	/** 录制状态的监听 */
	RecorderListener recorderListener = new RecordCallback(this);

	/**
	 * 删除一段已录制的声音
	 */
	final void deleteTempAudio() {
		// With no recorded path there is nothing to delete.
		if (audioPath == null)
			return;
		File audioFile = new File(audioPath);
		if (audioFile.exists()) {
			// The file is renamed to a cache-dir name made from the current millis, then both
			// paths are deleted. If the file is already gone, audioPath keeps its value.
			String tmpPath = StorageUtil.getCacheDir() + "/"
					+ System.currentTimeMillis();
			File tmpFile = new File(tmpPath);
			audioFile.renameTo(tmpFile);
			audioFile.delete();
			tmpFile.delete();
			Logger.info(tag, audioPath + "删除了");
			audioPath = null;
		}
	}

	private void bindAudioListeners() {
		// 触摸开始录制，抬起停止录制
		audioLayout.setOnTouchListener(new RecordTouchListener(this));
		// 点击试听录制声音
		audioLayout.setOnClickListener(new PlayClickListener(this));
		// 重新录制
		deleteAudioText.setOnClickListener(new AudioResetListener(this));
	}

	String location = null;// 发布说说时的地址

	private void handleNewIntent(Intent intent) {
		Logger.debug(tag, "mNewIntent===========");
		Bundle b = intent.getExtras();
		// A new intent replaces both the stored location and the shown address with its
		// "gaodeLocation" extra.
		String s = b.getString("gaodeLocation");
		Logger.debug(tag, "是否返回参数gaodeLocation：===" + s);
		location = s;
		addressView.setText(s);
		String activityname = intent.getStringExtra("activityname");
		if (activityname != null && activityname.equals("")) {
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleNewIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before the content view is set, which
		// happens later in initViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logger.debug(tag, "create=== send");
		// initData must run first, because initViews reads title and location from it.
		// bindAudioListeners needs the audio views that initViews finds.
		initData();
		initViews();
		bindListeners();

		initEvents();
		bindAudioListeners();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the recording progress bar whenever the screen leaves the foreground.
		progressBar.stopRecording();
	}

	@Override
	protected void initData() {
		Logger.debug(tag, "PREINIT=== send");
		application = (MandalaApplication) getApplication();
		imageLoader = new ImageLoader(this);
		netService = NetService.getInstance();
		// Seeds the address from the app-wide location, which may be null; in that case initViews
		// leaves the address view unchanged.
		location = MandalaApplication.locationAddress;
		appId = AppConfig.groupId;
		if (AppConfig.groupTitle != null && !AppConfig.groupTitle.equals("")) {
			title = AppConfig.groupTitle;
		} else {
			title = AppConfig.defaultTitle;
		}
		imagePaths = new String[9];
		// 图库的“完成”（ConfirmClickListener）带来的图片和张数
		if (getIntent().getStringArrayExtra("MANDALAGALLERYACTIVITYRULS") != null) {
			// The gallery's confirm action passes both the path array and the selected count.
			imagePaths = getIntent().getStringArrayExtra("MANDALAGALLERYACTIVITYRULS");
			mediaCount = getIntent().getIntExtra("MANDALAGALLERYACTIVITYRSELECTEDCOUNT", 0);
		}

	}

	@Override
	protected void initEvents() {
		// Runs after initViews, so inputText already exists when the draft is restored.
		String str = new PrefStore(this).getValue("groupMsg");
		inputText.setText(str);
	}

	@Override
	protected void initViews() {

		setContentView(R.layout.send_message_layout2);
		progressBar = (MyProgressBar) (findViewById(R.id.m_progress));
		gridView = (Gridview4noScroll) findViewById(R.id.gv_send_message);
		gridView.setNumColumns(5);
		gridView.setVerticalSpacing(10);
		gridView.setAdapter(new ImageSelectAdapter(this));
		inputText = (EditText) findViewById(R.id.tv_send_message);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		backButton = titleBar.getBack();
		goButton = titleBar.getGo();
		titleBar.setTitle(title);
		locationLayout = (LinearLayout) findViewById(R.id.send_message_locations_ll);
		addressView = (TextView) findViewById(R.id.group_message_friend_address_id);
		shareLayout = (LinearLayout) findViewById(R.id.send_message_share_ll);
		audioLayout = (RelativeLayout) findViewById(R.id.fl_audio_play_bt);
		audioStateIcon = (ImageView) findViewById(R.id.iv_audio_state);
		shareText = (TextView) findViewById(R.id.group_message_friend_share_id);
		deleteAudioText = (TextView) findViewById(R.id.tv_del_audio);
		if (location != null) {
			addressView.setText(location);
		}
	}

	@Override
	protected void bindListeners() {
		shareLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		goButton.setOnClickListener(this);
	}

	/**
	 * String[] ids -> String，以逗号分隔
	 */
	String joinSelectedIds() {
		// Joins the ids with commas. For example, {"a","b","c"} becomes "a,b,c". A null or empty
		// array gives "".
		String idString = "";
		if (selectedIds != null && selectedIds.length > 0) {
			for (int i = 0; i < selectedIds.length; i++) {
				idString += selectedIds[i];
				if (i != selectedIds.length - 1) {
					idString += ",";
				}
			}
			return idString;
		} else {
			return idString;
		}
	}

	/**
	 * 发送消息
	 */
	private void sendMessage() {
		String inputString = inputText.getText().toString().trim();
		// A send needs at least one of: an image, non-blank text, or a recorded audio file.
		if (mediaCount <= 0 && inputString.equals("") && audioPath == null) {

			sendHandler.sendEmptyMessage(8708);
			return;
		}
		// On this path the draft has already been cleared by onClick.
		if (!NetUtil.isNetworkAvailable(this)) {
			Toast.makeText(application, "没有网络", Toast.LENGTH_SHORT).show();
			return;
		}
		// A send already marked in progress stops here before a second task is started.
		if (sending) {
			return;
		}
		new SendMessageTask(this).start();

		if (waitDialog == null) {
			waitDialog = new ProgressDialog(this);
		}
		waitDialog.setMessage("发送中...");
		waitDialog.setCanceledOnTouchOutside(false);
		waitDialog.setOnCancelListener(new CancelSendDialogListener(this));
		waitDialog.show();

	}

	/**
	 * Caches the post under its createdAt value and adds 2 points when friends are selected; for
	 * example, 5 becomes 7. If isStarted is false, the screen finishes with a slide animation and
	 * no popup. In debug mode it finishes right after showing the popup, and otherwise it finishes
	 * when the popup is dismissed.
	 */
	void showSendResult(UserProfile message, int newPoints) {
		TopicCache.getInstance().save(message.getCreatedAt(), message,
				0);

		PointsPopupWindow resultDialog = new PointsPopupWindow(this, PointsReason.TEXT);
		if (selectedIds != null && selectedIds.length > 0) {

			newPoints += 2;
		}
		resultDialog.setPoints(newPoints);
		if (!isStarted) {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			finish();
		} else {
			resultDialog.showTimed(getWindow().getDecorView());
			if (MandalaApplication.debugEnabled) {
				finish();
			} else {
				resultDialog
						.setOnDismissListener(new FinishOnDismissListener(this));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().clearAll();
	}

	@Override
	public void onClick(View v) {
		// While busy is true, every click on this screen is ignored.
		if (busy) {
			return;
		}
		switch (v.getId()) {
		case R.id.bt_title_back:
			saveDraft();
			finish();
			break;
		case R.id.bt_title_go: {
			clearDraft();
			sendMessage();
			break;
		}
		case R.id.send_message_locations_ll: {
			Intent locationIntent = new Intent(SendMessageActivity2.this,
					LocationActivity.class);
			startActivityForResult(locationIntent, 1);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the location popup if it is showing, and only otherwise leaves the
		// screen.
		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismiss();

		} else {
			super.onBackPressed();
		}
	}
}

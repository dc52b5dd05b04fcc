/*
 * Runs a one-to-one chat screen with the peer whose uid and nick come from the launching Intent.
 * Each network call fills the inherited request field, runs it on a new thread through
 * NetRequestTask, and its result arrives in handleMessage, which dispatches on request.action. The
 * first load of latest messages replaces messageList and starts a Timer with ChatPollTask; later
 * loads either prepend older messages (first_id) or append newer ones (last_id). The same screen
 * sends text, voice and picture messages, deletes and black-lists, and moves the input bar between
 * keyboard, emoji layout, add panel and record button by switching the window's soft input mode
 * between resize and pan. onCreate fixes the start-up order: initData, initViews, bindListeners,
 * then initPage.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.adapter.MenuStateListener;
import com.ralbedor.adapter.MessageAdapter2;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.media.mp3.recorder.Mp3Recorder;
import com.ralbedor.member.R;
import com.ralbedor.model.ChatMessage;
import com.ralbedor.net.BaseParser;
import com.ralbedor.net.NotificationParser;
import com.ralbedor.text.SubmitTextWatcher;
import com.ralbedor.ui.PrivateMessageMenu;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.ui.TwoButtonPopupWindow;
import com.ralbedor.ui.XListView;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.Logger;
import com.ralbedor.util.StorageUtil;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.image.ImageUtil;
import com.ralbedor.util.voice.PlayerManager;
import com.ralbedor.util.gallery.GalleryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMessageActivity extends BaseActivity implements MenuStateListener {
	/**
	 * Recording overlay; onPause hides it, but only when a recorder has been set.
	 */
	LinearLayout speakLayout;
	/**
	 * Stays null until a recording is set up; onPause stops it if it is recording and then deletes
	 * the file at recordPath.
	 */
	Mp3Recorder recorder;
	private Button sendButton;
	
	LinearLayout inputContainer;
	LinearLayout emojiLayout;
	Button emojiButton;
	Button recordButton;
	private Button addButton;
	InputMethodManager inputMethodManager;
	
	private ImageView addPhotoView;
	private ImageView addPictureView;
	private ImageView addCardView;
	
	/**
	 * Rebuilt on every showDeleteMenu call; onBackPressed dismisses it when it is showing.
	 */
	private PrivateMessageMenu deleteMenu;// 删除聊天记录对话框

	/**
	 * Panel holding the photo, picture and card items. toggleAddPanel shows it, and
	 * restoreInputMode hides it.
	 */
	LinearLayout emojiPanel;
	
	boolean speakPanelShown;
	boolean recordStarted;
	boolean recordCanceled;
	/**
	 * True between onPause and onResume.
	 */
	boolean paused;
	
	/**
	 * Set once polling has been started by the first full load, or stopped by a disconnect.
	 * onConnected restarts the timer only when this is true and no timer exists.
	 */
	private boolean timerPending;
	/**
	 * Period in milliseconds that startPolling hands to Timer.schedule. Each empty newer-messages
	 * result raises it by 500, and it wraps back to MIN_POLL_MS once it reaches MAX_POLL_MS: 1000,
	 * 1500, 2000, 2500, 3000, then 1000.
	 */
	private int pollInterval = 1000;
	/**
	 * Read from in_black_list on every select-info response; 1 means the peer is black-listed. The
	 * add and remove results set it to 1 and 0, and it is passed to each new PrivateMessageMenu.
	 */
	private int blackListState;
	private ChatDataChangeListener playerListener;
	
	/**
	 * Id of the last message at the moment delete-all succeeded; cleared again when newer messages
	 * are appended.
	 */
	String lastMessageId;
	String recordPath;
	/**
	 * Raw list backing the adapter. A full load replaces it, older pages go in at index 0, and
	 * newer pages are added at the end.
	 */
	List messageList;
	String peerUid; //目标uid
	private String userId;
	private String deviceToken;
	private String peerNick; // 目标nick
	/**
	 * Optional msg_id extra; when it is non-empty, initPage reports it as read.
	 */
	private String messageId;
	
	/**
	 * Null whenever no polling timer runs; onDisconnected cancels and nulls it.
	 */
	private Timer pollTimer;
	
	private TitleBar titleBar;
	private Button backButton;
	XListView chatList;
	Button voiceButton;
	EditText chatInput;
	MessageAdapter2 chatAdapter;
	Handler recordHandler;
	/**
	 * Menu that receives setState(1) after delete-all succeeds; it stays null until showDeleteMenu
	 * has run once.
	 */
	private PrivateMessageMenu deleteMenuHolder;

	
	/**
	 * Mirrors the last value that toggleAddPanel, restoreInputMode or onMenuStateChanged passed to
	 * setInputsEnabled.
	 */
	boolean inputEnabled = true;
	/**
	 * Paging modes for loadMessages; handleMessage tells them apart only by which id key the
	 * request carried.
	 */
	private final int MODE_LATEST = 1;
	private final int MODE_BEFORE = 2;
	private final int MODE_AFTER = 3;
	private final int DEFAULT_POLL_MS = 1000;
	private final int TIMEOUT_MS = 60 * 1000;
	
	long lastTime = 0;
	int pendingCount = 0;
	private String pendingText = "";
	
	private final int MIN_POLL_MS = 1000;
	private final int MAX_POLL_MS = 3000;
	
	/**
	 * Set true by a successful delete-all and reset when newer messages are appended.
	 */
	boolean listCleared = false;
	
	Handler messageHandler = new PrivateMessageHandler(this);
	private final int TYPE_TEXT = 1;
	private final int TYPE_AUDIO = 2;
	private final int TYPE_PICTURE = 3;
	
	private String draftText = "";
	
	/**
	 * Hides the add panel and returns to resize mode, writing the window attributes only when the
	 * mode differs. Inputs are re-enabled if toggleAddPanel disabled them. The keyboard reopens
	 * only when the record button is gone, that is, in text mode.
	 */
	final void restoreInputMode() {
		emojiPanel.setVisibility(View.GONE);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if(params.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
			params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			getWindow().setAttributes(params);
		}
		if(!inputEnabled) {
			inputEnabled = true;
			setInputsEnabled(inputEnabled);
		}
		if(View.GONE == recordButton.getVisibility()) {
			showKeyboard();
		}
	}
	
	/**
	 * Posts the read-message action for messageId. handleMessage has no branch for this action, so
	 * its response goes through only the common dialog and null checks.
	 */
	private void markMessageRead() {
		request = new BaseParser();
		request.context = this;
		request.requestMethod = "post";
		request.useErrorCode = true;
		request.action = getString(R.string.action_readed_msg);
		request.params = new HashMap<>();
		request.params.put("uid", userId);
		request.params.put("device_token", deviceToken);
		request.params.put("message_id", messageId);
		new Thread(new NetRequestTask(request)).start();
	}
	
	/**
	 * The first run has zero delay and later runs follow every pollInterval ms. Callers check that
	 * pollTimer is null first, so two timers are not started through those paths.
	 */
	private void startPolling() {
		pollTimer = new Timer();
		pollTimer.schedule(new ChatPollTask(this), 0, pollInterval);
	}
	
	/**
	 * Closes the add panel (re-enabling inputs), then either the keyboard or the emoji layout,
	 * before inflating the menu. The menu is anchored to chat_bg and given the current
	 * blackListState, so it opens with the black-list state from the latest response.
	 */
	final void showDeleteMenu() {
		if(null != emojiPanel && View.VISIBLE == emojiPanel.getVisibility()) {
			emojiPanel.setVisibility(View.GONE);
			setInputsEnabled(true);
		}
		
		if(ActivityUtil.keyboardShown) {
			inputMethodManager.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
		}
		else if(View.VISIBLE == emojiLayout.getVisibility()) {
			emojiLayout.setVisibility(View.GONE);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			getWindow().setAttributes(params);
		}

		View deleteView = View.inflate(this, R.layout.ui_private_chat_delete, null);
		LinearLayout panelLayout = (LinearLayout) this.findViewById(R.id.chat_bg);
		deleteMenu = new PrivateMessageMenu(this, deleteView, chatList, panelLayout, blackListState);
		
		deleteMenu.show();
		deleteMenuHolder = deleteMenu;
	}
	
	/**
	 * Moves the recording to a file named by the current time under the storage root, then deletes
	 * both paths. A null recordPath throws inside the try and only prints the error line.
	 */
	final void deleteRecordFile() {
		try {
			File file = new File(recordPath);
			if (file.exists()) {
				String filepath = StorageUtil.getRootPath()+"/" + System.currentTimeMillis();
				File newFile = new File(filepath);
				file.renameTo(newFile);
				file.delete();
				newFile.delete();
				Logger.log(tag, recordPath + "删除了");
			}
		}catch (Exception e) {
			System.out.println("----------------录音:文件删除出错..");
		}
	}
	
	/**
	 * Returns both button backgrounds to alpha 255 after setInputsEnabled(false) dimmed them to
	 * 150.
	 */
	private void resetButtonAlpha() {
		voiceButton.getBackground().setAlpha(255);
		emojiButton.getBackground().setAlpha(255);
	}
	
	/**
	 * Adapter built without a message list; onActivityResult uses it when a picture is sent before
	 * any load has created one. Stacking from the bottom keeps the newest rows in view.
	 */
	private void initAdapter() {
		chatAdapter = new MessageAdapter2(this, userId, peerUid, chatList);
		chatAdapter.setListener(new PrivateMessageRefreshCallbackC(this));
		chatList.setAdapter(chatAdapter);
		chatList.setStackFromBottom(true);
	}
	
	/**
	 * Cancels the shared waitDialog only when it is showing. It runs before each new dialog and at
	 * the start of every response.
	 */
	private void dismissDialog() {
		if (null != waitDialog && waitDialog.isShowing()) {
			waitDialog.cancel();
		}
	}
	
	final void showKeyboard() {
		if( null != chatInput) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(chatInput, InputMethodManager.SHOW_FORCED);
		}
	}
	
	final void hideSoftKeyboard() {
		if( null != chatInput) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
		}
	}
	
	// 聊天操作需要接收者uid
	void loadMessages(int mode,String id,String uid) {
		// mode chooses the paging key. MODE_BEFORE sends first_id to fetch older messages.
		// MODE_AFTER sets filter and sends last_id to fetch newer ones. MODE_LATEST sends neither
		// and shows a progress dialog. handleMessage decides between replace, prepend and append
		// purely from these keys.
		request = new NotificationParser();
		request.context = this;
		request.requestMethod = "post";
		request.useErrorCode = true;
		request.action = getString(R.string.action_private_chat_select_info);
		request.params = new HashMap<>();
		request.params.put("uid", userId);
		request.params.put("device_token", deviceToken);
		request.params.put("recieve_uid", uid);
		if (MODE_BEFORE == mode) {
			request.params.put("first_id", id);
		} else if (MODE_AFTER == mode) {
			request.filter = true;
			if (id != null || !"".equals(id)) {
				request.params.put("last_id", id);
			}
		} else if (MODE_LATEST == mode) {
			// Only the initial load shows a dialog; paging requests run silently.
			showProgress2("正在奋力获取……");
		}
		new Thread(new NetRequestTask(request)).start();
	}
	
	/*
	1输入消息
	2语音
	3图片
	4账户名片
	*/
	void sendMessage(String type,String content,String timelength) {
		// type is "1" text, "2" voice, "3" picture or "4" card, following the comment above.
		// Without a network the toast is shown and no request is built.
		if(!NetUtil.isNetworkAvailable(PrivateMessageActivity.this)) {
			ToastHelper.getInstance().showToast(PrivateMessageActivity.this, 0, 0, "没有网络连接,发送失败");
		} else {
			// A voice message whose file is gone returns silently, with no toast and no dialog.
			if(type.equals("2")){
				File file = new File(content);
				if(!file.exists()) {
					return;
				}
			}
			request = new BaseParser();
			request.context = this;
			request.useErrorCode = true;
			request.action = getString(R.string.action_private_chat_add);
			request.params = new HashMap<>();
			request.params.put("uid", userId);
			request.params.put("recieve_uid", peerUid);
			request.params.put("device_token", deviceToken);
			request.params.put("type", type);
			// duration is sent only for voice messages.
			if(type.equals("2")) {
				request.params.put("duration", timelength);
			}
			// Text goes as a post. Voice and picture go as an upload whose file object maps
			// "audio" or "pic" to a one-element array holding the local path, for example
			// {"pic":["/sdcard/a.jpg"]}.
			if (type.equals("1")) {
				request.requestMethod = "post";
				request.params.put("text", content);
			} else if(type.equals("2") || type.equals("3")) {
				request.requestMethod = "upload";
				JSONObject file = new JSONObject();
				String attachKey = "";
				if (type.equals("2")) { // 语音
					attachKey = "audio";
				}else if(type.equals("3")){//图片
					attachKey = "pic";
				}
				try {
					file.put(attachKey, new JSONArray().put(content));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				request.params.put("file", file);
				
				// Picture dimensions come from ImageUtil.getImageSize and are sent as float
				// strings, such as "640.0".
				if(type.equals("3")){
					float[] xy = ImageUtil.getImageSize(content);
					request.params.put("width", String.valueOf(xy[0]));
					request.params.put("height", String.valueOf(xy[1]));
				}
			} else if(type.equals("4"))  { //账户名片
				
			}
			// For type "4" no extra fields are added, so the request carries only the common
			// params.
			NetRequestTask task = new NetRequestTask(request);
			new Thread(task).start();
			// The dialog opens after the thread has started; the response handler dismisses it.
			showProgress2("正在发送...");
		}
	}
	
	// 如果删除的消息在视图界面
	private void removeMessageAt(String index) {
		// index must parse as an int, or parseInt throws. An index at or beyond the size of the
		// static MessageAdapter2.messages list is ignored. After removal, if every row fits within
		// the visible children, the list stops stacking from the bottom so a short list starts at
		// the top.
		int targetIndex = Integer.parseInt(index);
		if(null != chatAdapter && null != MessageAdapter2.messages) {
			if(targetIndex < MessageAdapter2.messages.size()) {
				MessageAdapter2.messages.remove(targetIndex);
				// 这里的adapter是全局变量
				chatAdapter.notifyDataSetChanged();
				
				int childCount = chatList.getChildCount();
				if(chatAdapter.getCount() <= childCount) {
					chatList.setStackFromBottom(false);
				}
			}
		}
	}
	
	/**
	 * Disabling makes the text box unfocusable when it is visible; otherwise, in voice mode, it
	 * disables the record button and dims it to 150. The voice and emoji buttons are disabled and
	 * dimmed in both modes. Enabling reverses each step, requests focus, and attaches a new
	 * InputFocusListener.
	 */
	private void setInputsEnabled(boolean enabled) {
		if(!enabled) {
			if(View.VISIBLE == chatInput.getVisibility()) {
				chatInput.setFocusable(false);
				chatInput.setFocusableInTouchMode(false);
			} else {
				recordButton.setEnabled(false);
				recordButton.getBackground().setAlpha(150);
			}
			voiceButton.setEnabled(false);
			emojiButton.setEnabled(false);
			voiceButton.getBackground().setAlpha(150);
			emojiButton.getBackground().setAlpha(150);
		} else {
			if(View.VISIBLE == chatInput.getVisibility()) {
				chatInput.setFocusable(true);
				chatInput.setFocusableInTouchMode(true);
				chatInput.requestFocusFromTouch();
				chatInput.requestFocus();
				chatInput.setOnFocusChangeListener(new InputFocusListener(this));
			} else {
				recordButton.setEnabled(true);
				recordButton.getBackground().setAlpha(255);
			}
			voiceButton.setEnabled(true);
			emojiButton.setEnabled(true);
			voiceButton.getBackground().setAlpha(255);
			emojiButton.getBackground().setAlpha(255);
		}
	}
	
	/**
	 * Does nothing while the activity finishes. Any open dialog is replaced. The dialog is
	 * cancellable, so the user can close it while the request keeps running.
	 */
	private void showProgress2(String message) {
		if (!this.isFinishing()) {
			dismissDialog();
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(message);
			waitDialog.setCancelable(true);
			waitDialog.show();
		}
	}
	
	/**
	 * Measures the text box's parent with UNSPECIFIED specs to get its natural height, then gives
	 * the record button that height. The cast requires the record button to sit inside a
	 * LinearLayout.
	 */
	private void syncRecordButtonHeight() {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		inputContainer.measure(w, h);
		int mh = inputContainer.getMeasuredHeight();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)recordButton.getLayoutParams();  
		params.height = mh;
		recordButton.setLayoutParams(params);
	}
	
	/**
	 * onDestroy removes this listener from PlayerManager.
	 */
	private void registerPlayerListener() {
		playerListener = new ChatDataChangeListener(this);
		PlayerManager.getInstance().addListener(playerListener);
	}
	
	private void initHandlers() {
		RecordCallback cb = new RecordCallback(this);
		recordHandler = new VoiceHandler(this, cb);
	}
	
	/**
	 * Sets the title to the peer nick and starts the latest-messages load; the read report follows
	 * only when msg_id was given.
	 */
	private void initPage() {
		ActivityUtil.setTitleText(titleBar.getTitle(), peerNick, true, false);
		loadMessages(MODE_LATEST, null,peerUid);
		if(!StringUtils.isEmpty(messageId)) {
			markMessageRead();
		}
	}
	
	/**
	 * The height follows the measured keyboard when that is at least 100 px; otherwise it is 300
	 * px. For example, keyboardHeight 0 or 80 gives 300, and 620 gives 620. Pan mode stops the
	 * window from resizing while the layout is shown.
	 */
	final void showEmojiPanel() {
		ViewGroup.LayoutParams params = emojiLayout.getLayoutParams();
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		if(0 == ActivityUtil.keyboardHeight) {
			params.height = 300;
		} else if(ActivityUtil.keyboardHeight < 100) {
			params.height = 300;
		}else {
			params.height = ActivityUtil.keyboardHeight;
		}
		emojiLayout.setLayoutParams(params);
		emojiLayout.setVisibility(View.VISIBLE);
		WindowManager.LayoutParams mparams = getWindow().getAttributes();
		mparams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
		getWindow().setAttributes(mparams);
	}
	
	/**
	 * Undoes showEmojiPanel: hides the layout, makes the text box focusable again and returns to
	 * resize mode.
	 */
	final void hideEmojiPanel() {
		emojiLayout.setVisibility(View.GONE);
		chatInput.setFocusable(true);
		chatInput.setFocusableInTouchMode(true);
		chatInput.requestFocus();
		WindowManager.LayoutParams mparams = getWindow().getAttributes();
		mparams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		getWindow().setAttributes(mparams);
	}
	
	/**
	 * A second call while the panel is visible closes it through restoreInputMode. Otherwise the
	 * panel opens in pan mode and its three item listeners are bound again on each opening.
	 */
	final void toggleAddPanel() {
		if(View.VISIBLE == emojiPanel.getVisibility()) {
			restoreInputMode();
			return;
		} else if(View.GONE == emojiPanel.getVisibility()) {
			WindowManager.LayoutParams mparams = getWindow().getAttributes();
			mparams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
			getWindow().setAttributes(mparams);
			emojiPanel.setVisibility(View.VISIBLE);
		
		}
		{
			addPhotoView = (ImageView) findViewById(R.id.item_add_photo);
			addPictureView = (ImageView) findViewById(R.id.item_add_picture);
			addCardView = (ImageView) findViewById(R.id.item_add_card);
			addPhotoView.setOnClickListener(new PhotoClickListener(this));
			addPictureView.setOnClickListener(new PictureClickListener(this));
			addCardView.setOnClickListener(new CardClickListener(this));
		}
		// Pan is set before the keyboard is hidden, so the window is not resized as the keyboard
		// leaves.
		if(ActivityUtil.keyboardShown) {
			WindowManager.LayoutParams mparams = getWindow().getAttributes();
			mparams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
			getWindow().setAttributes(mparams);
			inputMethodManager.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
		}
		// When the emoji layout was open, it closes and the mode ends as resize, replacing the pan
		// set above.
		if(View.VISIBLE == emojiLayout.getVisibility()) {
			emojiLayout.setVisibility(View.GONE);
			WindowManager.LayoutParams mparams = getWindow().getAttributes();
			mparams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			getWindow().setAttributes(mparams);
		}
		
		// minh is 200 dp in pixels, for example 600 at densityDpi 480. The panel takes the
		// keyboard height only when that exceeds 150 px and differs from minh: 700 gives 700,
		// while 600 or 120 leave the layout height as it was.
		if(ActivityUtil.keyboardHeight > 0) {
			int minh = (int)(200.0f * (((float)getResources().getDisplayMetrics().densityDpi)/160.0f));
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)emojiPanel.getLayoutParams();
			if(ActivityUtil.keyboardHeight != minh && ActivityUtil.keyboardHeight > 150) {
				params.height = ActivityUtil.keyboardHeight;
				emojiPanel.setLayoutParams(params);
			}
		}
		inputEnabled = false;
		setInputsEnabled(inputEnabled);
	}
	private InputMethodManager inputManager;
	/**
	 * The dialog is dismissed and the pull-to-refresh header stopped for every result, before
	 * anything else. A null msg.obj shows the server-error toast. Otherwise request is reset from
	 * msg.obj, because the field may already hold a later request, and the handler branches on its
	 * action.
	 */
	@Override
	protected void handleMessage(Message msg) {
		dismissDialog();
		if (!this.isFinishing()) {
			chatList.stopRefresh();
			if (msg.obj == null) {
				ToastHelper.getInstance().showToast(PrivateMessageActivity.this,
						0, 0,
						getResources().getString(R.string.NOTE_server_err));
			} else {
				super.handleMessage(msg);
				request = (BaseParser) msg.obj;
				// With no response, nothing beyond the dialog dismissal happens.
				if (request.response != null) {
					JSONObject jsonObject = request.getJson();
					String error = jsonObject.optString("error");
					if (request.action.equals(getString(R.string.action_private_chat_add))) {
						if(request.useErrorCode) {
							// A successful send shows nothing here; only failures raise a toast
							// with the server's error text.
							if(!request.isSuccess()) {
								ToastHelper.getInstance().showToast(PrivateMessageActivity.this, 0,
										0, error);
							}
						}
					} else if (request.action.equals(getString(R.string.action_private_chat_select_info))) {
						if(request.useErrorCode) {
							// 1代表在黑名单
							blackListState = jsonObject.optInt("in_black_list");
							if (request.isSuccess()) {
								final List listMaps = (List<ChatMessage>) request.parse(new ArrayList<ChatMessage>());
								// first_id：加载更早的消息
								boolean hasFirst = request.params.containsKey("first_id");
								// last_id：加载更新的消息
								boolean hasLast = request.params.containsKey("last_id");
								// Neither key means a full load. The list and adapter are
								// replaced, and polling starts only if no timer exists.
								// timerPending lets onConnected restart polling after a
								// disconnect.
								if(!hasFirst && !hasLast) {
									messageList = listMaps;
									chatAdapter = new MessageAdapter2(PrivateMessageActivity.this,userId,peerUid,chatList,messageList);
									chatAdapter.setListener(new PrivateMessageRefreshCallbackC(PrivateMessageActivity.this));
									chatList.setAdapter(chatAdapter);
									if(pollTimer == null) {
										startPolling();
										timerPending = true;
									}
								} else {
									if(hasFirst && !hasLast) {
										//加入list前
										messageList.addAll(0, listMaps);
										if(chatAdapter == null) {
											chatAdapter = new MessageAdapter2(PrivateMessageActivity.this, userId,peerUid,chatList,messageList);
											chatAdapter.setListener(new PrivateMessageRefreshCallbackA(PrivateMessageActivity.this));
											chatList.setAdapter(chatAdapter);
										}
										else {
											chatAdapter.registerDataSetObserver(new ChatBottomScrollObserver(PrivateMessageActivity.this));
											chatAdapter.notifyDataSetChanged();
											chatList.setStackFromBottom(true);
										}
									} else {
										if(hasLast && !hasFirst) {
											// 加到到list后
 											if(listMaps.size() == 0) {
 												if(pollInterval >= MAX_POLL_MS) {
 													pollInterval=MIN_POLL_MS;
 												} else {
 													pollInterval += 500;
 												}
											}
											else {
												// Newer messages are appended, and the delete-all
												// markers are cleared because the list holds new
												// content.
												messageList.addAll(listMaps);
												if(chatAdapter == null) {
													chatAdapter = new MessageAdapter2(PrivateMessageActivity.this, userId,peerUid,chatList,messageList);
													chatAdapter.setListener(new PrivateMessageRefreshCallbackB(PrivateMessageActivity.this));
													chatList.setAdapter(chatAdapter);
												}
												else {
													chatAdapter.registerDataSetObserver(new ChatStackObserver(PrivateMessageActivity.this));
													chatAdapter.notifyDataSetChanged();
													chatList.setStackFromBottom(true);
												}
												listCleared = false;
												lastMessageId = null;
											}
										}
									}
								}
							} else {
								// The server's empty-uid error is not shown as a toast; every
								// other error is.
								if(!error.contains("uid不能为空"))
								{
									ToastHelper.getInstance().showToast(PrivateMessageActivity.this, 0,
										0, error);
								}
							}
						}
					} else if(request.action.equals(getString(R.string.action_private_chat_delete_one))) {
						if(request.useErrorCode) {
							if(request.isSuccess()) {
								// index and id are read back from this request's params. If the
								// list shifted since the delete was asked, for example after older
								// messages were prepended, the message now at that index has
								// another id and only a toast follows.
								String index = (String) request.params.get("index");
								String messageId = (String) request.params.get("private_message_id");
								int pos = Integer.parseInt(index);
								ChatMessage cm = pos < MessageAdapter2.messages.size() ? (ChatMessage) MessageAdapter2.messages.get(pos) : null;
								// 判断对话列表该消息有没变化
								if(cm != null && cm.getId().equals(messageId)) {
									removeMessageAt(index);
								} else {
									ToastHelper.getInstance().showToast(PrivateMessageActivity.this, 0,
											0, "删除的消息不一样");
								}
							} else {
								ToastHelper.getInstance().showToast(PrivateMessageActivity.this, 0,
										0, error);
							}
						}
					} else if (request.action.equals(getString(R.string.action_private_chat_delete_all))) {
						if(request.useErrorCode) {
							if(request.isSuccess()) {
								// Acts only if the delete menu was created. It remembers the last
								// message id, marks the list cleared, stops playback and sets the
								// menu to state 1.
								if(deleteMenuHolder != null) {
									if(messageList != null) {
										int size = messageList.size();
										if(size > 0) {
											lastMessageId = ((ChatMessage)messageList.get(size-1)).getId();
										}
										listCleared = true;
									}
									if (PlayerManager.getInstance().isPlaying()) {
										PlayerManager.getInstance().stop();
									}
									deleteMenuHolder.setState(1);
									ToastHelper.getInstance().showToast(PrivateMessageActivity.this, 0,
											0, "清除成功");
								}
							} else {
								ToastHelper.getInstance().showToast(PrivateMessageActivity.this, 0,
										0, error);
							}
						}
					} else if (request.action.equals(getString(R.string.action_private_chat_add_black_list))) {
						// Black-list results do not check useErrorCode before isSuccess.
						if(request.isSuccess()) {
							blackListState = 1;
							ToastHelper.getInstance().showToast(PrivateMessageActivity.this, 0,
									0, "接收人已经加入黑名单");
						} else {
							ToastHelper.getInstance().showToast(PrivateMessageActivity.this, 0,
									0, error);
						}
					} else if(request.action.equals(getString(R.string.action_private_chat_remove_black_list))) {
						if(request.isSuccess()) {
							blackListState = 0;
							ToastHelper.getInstance().showToast(PrivateMessageActivity.this, 0,
									0, "接收人已从黑名单中移除");
						} else {
							ToastHelper.getInstance().showToast(PrivateMessageActivity.this, 0,
									0, error);
						}
					}
				}
			}
		}

	}
	
	/**
	 * index travels as a string in params so that handleMessage can verify and remove the row by
	 * position.
	 */
	public void deleteMessage(String mid,String index) {
		request = new BaseParser();
		request.context = this;
		request.requestMethod = "post";
		request.action = getString(R.string.action_private_chat_delete_one);
		request.useErrorCode = true;
		request.params = new HashMap<>();
		request.params.put("uid", userId);
		request.params.put("device_token", deviceToken);
		request.params.put("private_message_id", mid);
		request.params.put("index", index);
		NetRequestTask task = new NetRequestTask(request);
		new Thread(task).start();
	}
	
	/**
	 * Only the shown state is handled. Opening the menu closes the add panel (re-enabling inputs),
	 * then toggles the keyboard away if it is up, or hides the emoji layout.
	 */
	@Override
	public void onMenuStateChanged(boolean isShown) {
		if (isShown) {
			if (View.VISIBLE == emojiPanel.getVisibility()) {
				emojiPanel.setVisibility(View.GONE);
				inputEnabled = true;
				setInputsEnabled(inputEnabled);
			}

			if (ActivityUtil.keyboardShown) {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			} else if (View.VISIBLE == emojiLayout.getVisibility()) {
				emojiLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * networkReceiver is inherited; its registration here is matched by unregisterReceiver in
	 * onDestroy.
	 */
	@Override
	protected void initData() {
		userId = MandalaApplication.userId;
		deviceToken = DeviceInfo.uuid;
		Intent intent = getIntent();
		peerUid = intent.getStringExtra("uid");
		peerNick = intent.getStringExtra("nick");
		messageId = intent.getStringExtra("msg_id");
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void initEvents() {
	}

	/**
	 * The load-more footer is disabled and hidden, so only the refresh header pages through older
	 * messages.
	 */
	@Override
	protected void initViews() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		backButton = titleBar.getBack();
		sendButton = titleBar.getGo();
		voiceButton = (Button)findViewById(R.id.chat_voice_keyboard);
		emojiButton = (Button)findViewById(R.id.chat_emoji_keyboard);
		chatInput = (EditText)findViewById(R.id.chat_content);
		// 获取父容器指针
		inputContainer = (LinearLayout)chatInput.getParent();
		
		emojiLayout = (LinearLayout)findViewById(R.id.chat_emoji_linear);
		
		recordButton = (Button)findViewById(R.id.chat_record);
		
		addButton = (Button)findViewById(R.id.chat_add);
		
		
		chatList = (XListView) this.findViewById(R.id.chat_list);
		speakLayout = (LinearLayout) findViewById(R.id.chat_speak);
		emojiPanel = (LinearLayout) findViewById(R.id.chat_emoji_pp);
		
		if(chatList.getFooterView()!=null)
		{
			chatList.setPullLoadEnable(false);
			chatList.getFooterView().setVisibility(View.GONE);
		}
		
		initHandlers();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
	}

	/**
	 * Also registers the player listener, which onDestroy removes.
	 */
	@Override
	protected void bindListeners() {
		chatList.setOnTouchListener(new ChatTouchListener(this));
		chatList.setXListViewListener(new ChatRefreshListener(this));
		backButton.setOnClickListener(new ChatBackClickListener(this));
		sendButton.setOnClickListener(new ChatActionClickListener(this));
		voiceButton.setOnClickListener(new ChatVoiceToggleListener(this));
		emojiButton.setOnClickListener(new ChatFaceToggleListener(this));
		chatInput.setOnTouchListener(new ChatInputTouchListener(this));
		chatInput.setOnClickListener(new ChatKeyboardClickListener(this));
		SubmitTextWatcher watch = new SubmitTextWatcher(chatInput, true, false);
		watch.setListener(new InputChangeListener(this));
		recordButton.setOnTouchListener(new RecordTouchListener(this));
		addButton.setOnClickListener(new AddClickListener(this));
		registerPlayerListener();
	}
	
	/**
	 * Restarts polling only after it has been started once and is not already running.
	 */
	@Override
	public void onConnected() {
		if(pollTimer == null) {
			if(timerPending) {
				startPolling();
			}
		}
	}
	
	/**
	 * Cancels polling and marks it pending so that onConnected can start it again.
	 */
	@Override
	public void onDisconnected() {
		if(pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
			timerPending = true;
		}
	}
	
	/**
	 * Asks the server to black-list peerUid; the result sets blackListState to 1.
	 */
	public void addToBlackList() {
		request = new BaseParser();
		request.context = this;
		request.requestMethod = "post";
		request.action = getString(R.string.action_private_chat_add_black_list);
		request.useErrorCode = true;
		request.params = new HashMap<>();
		request.params.put("uid", userId);
		request.params.put("target_uid", peerUid);
		request.params.put("device_token", deviceToken);
		NetRequestTask task = new NetRequestTask(request);
		new Thread(task).start();
	}
	
	/**
	 * Asks the server to remove peerUid from the black list; the result sets blackListState to 0.
	 */
	public void removeFromBlackList() {
		request = new BaseParser();
		request.context = this;
		request.requestMethod = "post";
		request.action = getString(R.string.action_private_chat_remove_black_list);
		request.useErrorCode = true;
		request.params = new HashMap<>();
		request.params.put("uid", userId);
		request.params.put("target_uid", peerUid);
		request.params.put("device_token", deviceToken);
		NetRequestTask task = new NetRequestTask(request);
		new Thread(task).start();
	}

	/**
	 * Every result is gated on the network check first. Request code 100 with result code 9
	 * carries a Bundle "result" holding a "selected" list of gallery items. Only the first item is
	 * compressed and sent as a type "3" message, after an adapter is created if none exists yet.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(!NetUtil.isNetworkAvailable(PrivateMessageActivity.this)) {
			ToastHelper.getInstance().showToast(PrivateMessageActivity.this, 0, 0, "发送失败");
		} else {
			if(requestCode == 100 && resultCode == 9) {
				if(data != null) {
					Bundle resBundle = data.getBundleExtra("result");
					if(resBundle != null) {
						ArrayList<GalleryItem> selectedItems = (ArrayList<GalleryItem>) resBundle.getSerializable("selected");
						if(null != selectedItems && selectedItems.size() > 0) {
							GalleryItem item = selectedItems.get(0);
							String path = ImageUtil.compressImage(item.path);
							if(path != null && !"".equals(path)) {
								if(null == chatAdapter)
								{
									initAdapter();
								}
								sendMessage("3", path, null);
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Back closes the first open layer in this order: the adapter's popup, the delete menu, the
	 * add panel, the emoji layout. Only when none is open does the activity close.
	 */
	@Override
	public void onBackPressed() {
		if(chatAdapter != null) {
			TwoButtonPopupWindow pm = chatAdapter.getPopupMenu();
			if(pm != null && pm.isShowing()) {
				pm.dismiss();
				return;
			}
		}
		if(deleteMenu != null && deleteMenu.isShowing()) {
			deleteMenu.dismiss();
			PrivateMessageMenu.isShown = false;
		}
		else if(View.VISIBLE == emojiPanel.getVisibility()) {
			restoreInputMode();
		}else if(View.VISIBLE == emojiLayout.getVisibility()) {
			hideEmojiPanel();
			emojiButton.setBackgroundResource(R.drawable.emoji_keyboard_bg);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * requestWindowFeature must run before setContentView. initPage comes last because it uses
	 * peerNick from initData and titleBar and chatList from initViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_private_chat);
		inputManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		initData();
		initViews();
		bindListeners();
		initPage();
	}

	/**
	 * Cancels polling, unregisters the receiver, resets the static menu flag and ActivityUtil
	 * state, and detaches the player listener.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		resetButtonAlpha();
		if(pollTimer!=null)
			pollTimer.cancel();
		if(networkReceiver!=null)
			unregisterReceiver(networkReceiver);
		PrivateMessageMenu.isShown = false;
		ActivityUtil.reset();
		PlayerManager.getInstance().removeListener(playerListener);
	}
	/**
	 * Stops playback, and stops any recording, deleting its partial file. restoreInputMode may
	 * reopen the keyboard, so hideSoftKeyboard must come after it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		
		if(PlayerManager.getInstance().isPlaying()) {
			PlayerManager.getInstance().stop();
		}
		
		if(recorder != null) {
			if(recorder.isRecording()) {
				recorder.stop();
				deleteRecordFile();
			}
			
			if(View.VISIBLE == speakLayout.getVisibility()) {
				speakPanelShown = false;
				speakLayout.setVisibility(View.GONE);
			}
		}
		restoreInputMode();
		hideSoftKeyboard();
		dismissDialog();
		
		hideEmojiPanel();
	}
	
	/**
	 * The record button height is synced again each time the screen returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		ActivityUtil.watchKeyboard(this, findViewById(R.id.chat_close));
		syncRecordButtonHeight();
	}
	
	/**
	 * Stacks from the bottom only when the list holds more rows than are visible. For example, 3
	 * messages with 3 child views start at the top.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) {
			if(chatAdapter != null) {
				int childCount = chatList.getChildCount();
				if(chatAdapter.getCount() <= childCount) {
					chatList.setStackFromBottom(false);
				}
				else {
					chatList.setStackFromBottom(true);
				}
			}
		}
	}
	
	/**
	 * Clears the whole conversation with peerUid; the result updates lastMessageId, listCleared
	 * and the delete menu.
	 */
	public void deleteAllMessages() {
		request = new BaseParser();
		request.context = this;
		request.requestMethod = "post";
		request.action = getString(R.string.action_private_chat_delete_all);
		request.useErrorCode = true;
		request.params = new HashMap<>();
		request.params.put("uid", userId);
		request.params.put("recieve_uid", peerUid);
		request.params.put("device_token", deviceToken);
		NetRequestTask task = new NetRequestTask(request);
		new Thread(task).start();
	}

	/**
	 * False when no recorder has been set.
	 */
	public boolean isRecording() {
		if(null != recorder && recorder.isRecording()) {
			return true;
		}
		return false;
	}
}

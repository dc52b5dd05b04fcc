/*
 * Shows one group topic with its reply list and lets the user post text or voice replies, delete
 * replies, pin, collect, delete or share the topic. onCreate runs initData (intent extras and the
 * cached topic), initViews, bindListeners, then fires a read-mark request and the first detail
 * load, binding any cached topic at once. Each server action fills a BaseParser with an action
 * string and a params map and runs it through NetRequestTask on a new thread. handleMessage then
 * branches on the returned request's action and updates replyList, topic fields, local DAO tables
 * or the share menu. The inherited request and waitDialog fields are shared and overwritten by
 * every new request.
 */
package com.ralbedor.group.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.app.greendao.AllTopicItemDao;
import com.ralbedor.app.greendao.BaseDao;
import com.ralbedor.app.greendao.CollectTopicItemDao;
import com.ralbedor.app.greendao.TopicItemDao;
import com.ralbedor.group.ui.TimeoutProgressDialog;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.group.ui.messageLayout.BaseMessageLayout;
import com.ralbedor.group.ui.messageLayout.PageType;
import com.ralbedor.media.mp3.recorder.Mp3Recorder;
import com.ralbedor.media.mp3.recorder.RecorderListener;
import com.ralbedor.member.R;
import com.ralbedor.model.ReplyMsgItem;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.BaseParser;
import com.ralbedor.net.TopicParser;
import com.ralbedor.ui.PointsPopupWindow;
import com.ralbedor.ui.PointsReason;
import com.ralbedor.ui.ShareMenu;
import com.ralbedor.ui.ShareType;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.ui.TwoButtonPopupWindow;
import com.ralbedor.ui.ViewClickCallback;
import com.ralbedor.ui.ViewPressCallback;
import com.ralbedor.ui.XListView;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.AppManager;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StorageUtil;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.share.model.ShareParams;
import com.ralbedor.util.share.helper.ShareHelper;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Starts as the cached entry from initData and is replaced by each parsed detail response; its
	 * getters carry reply data, e.g. getMemberCount is compared with the user id as the author and
	 * getMemberLimit holds the reply count.
	 */
	UserProfile topic; // 消息
	/**
	 * When replyTarget is non-null, sendText and sendVoiceReply pass its uid and nick as
	 * ruid/rNick. It is cleared by the chat_del button and after a successful targeted reply.
	 */
	ReplyMsgItem replyTarget, pendingReplyTarget;
	private ReplyAdapter adapter;
	/**
	 * Index 0 is the newest reply: local replies are inserted at 0, pages loaded with first_id are
	 * prepended, and pages loaded with last_id are appended.
	 */
	List<ReplyMsgItem> replyList;
	XListView listView; // 消息列表
	boolean useScreenshot;
	
	private boolean infoLoaded = false;
	long lastRefreshTime = 0L;
	/**
	 * sendVoiceReply sends the string form of this value as the voice reply's duration parameter.
	 */
	int replyIndex = 0;
	/**
	 * MODE_BEFORE sends bnid as last_id and MODE_AFTER sends it as first_id. MODE_LATEST sends
	 * neither, so the detail response replaces the whole list.
	 */
	private final int MODE_LATEST = 1;
	private final int MODE_BEFORE = 2;
	private final int MODE_AFTER = 3;
	private final int DELAY_MS = 1000;
	/**
	 * isAdminType accepts this value or 5 from topic.getPendingCount.
	 */
	private final int MEMBER_TYPE = 9;
	private final int TIMEOUT_MS = 60000;
	
	private BaseMessageLayout messageLayout;
	String recordPath;
	ImageView recordingImage;
	String userId, groupId, groupIdText;
	String topicId;
	private String screenshotPath;
	private Bitmap screenshot;

	private Button backButton;
	private Button goButton;
	Button voiceReplyButton;
	private Button emojiButton;
	private Button sendButton;
	private Button voiceKeyboardButton;
	ImageView deleteImage;
	EditText contentEdit;

	private boolean voiceMode;
	private LinearLayout bottomLayout;
	Mp3Recorder player;
	private InputMethodManager inputMethodManager;
	private LinearLayout emojiPanel;

	TwoButtonPopupWindow deleteDialog;
	/**
	 * Mirrors topic.getMemberLimit. It is set in bindTopic, moved up or down by one in
	 * handleMessage on each successful add or delete, and written back to the topic.
	 */
	private int replyCount;
	private PointsPopupWindow successPopup;

	private String groupName;
	private ShareParams shareParams;
	private String msgId;
	private DialogCancelListener cancelListener;
	final int replyColorValue = Color.parseColor("#FF9C7B59");
	private int replyColor;

	boolean flagW = false;
	private String appInfo;
	private boolean pushFlag = false;
	
	ShareMenu sharePopup;
	/**
	 * onPause sends message 3 to this handler.
	 */
	Handler recordHandler = new ReplyRecordHandler(this, this);

	boolean sending;
	/**
	 * While true, onClick ignores every click.
	 */
	boolean clickBlocked;

	private final int OPTION_DELETE = 1;
	private final int OPTION_SHARE = 2;
	private final int OPTION_REPORT = 3;

	/**
	 * setupShareMenu uses this as the share menu's dismiss listener in one case only: a level-3
	 * topic, not expired, owned by the current user, whose address is not "3".
	 */
	private ViewPressCallback deleteOptionListener = new CancelNoticeButtonInitializer(this);
	/**
	 * This is the dismiss listener for admins and for the author in every other setupShareMenu
	 * case. It is also installed after a successful action_activity_cancel.
	 */
	private ViewPressCallback shareOptionListener = new DeleteButtonInitializer(this);
	/**
	 * Only admins, as judged by isAdminType, get this as the share menu's share listener.
	 */
	private ViewClickCallback reportOptionListener = new ReportOptionListener(this);
	RecorderListener recordListener = new RecordListener(this);
	
	/**
	 * 进入私信
	 */
	private void openPrivateChat() {
		
		// The author's uid comes from topic.getMemberCount, the same value isSelf compares.
		// onClick only calls this after infoLoaded is set.
		Intent intent = new Intent (this, PrivateMessageActivity.class);
		intent.putExtra("uid", String.valueOf(topic.getMemberCount()));
		intent.putExtra("nick", topic.getOwnerName());
		startActivity(intent);
	}
	
	/**
	 * Without a network a toast is shown; before the first detail response (infoLoaded false)
	 * nothing happens. The reply is sent as type "1" with recordPath as the uploaded file.
	 */
	final void sendVoiceReply() {
		
		if (!NetUtil.isNetworkAvailable(this)) {
			ToastHelper.getInstance().showToast(this, 0, 0, "请检查您的网络");
			
		} else if (infoLoaded) {
			showProgress3("正在回复...");
			
			if (replyTarget != null && 
					(replyTarget instanceof ReplyMsgItem)) {
				sendReply("1", recordPath, String.valueOf(replyIndex), replyTarget.getUid(), replyTarget.getNick());
				
			} else {
				sendReply("1", recordPath, String.valueOf(replyIndex), null, null);
			}
		}
	}
	
	final void deleteRecordedFile() {

		File f = new File(recordPath);
		if (f.exists()) {

			// Moves the recording to a cache-directory file named by the current millisecond time,
			// then deletes both the old and the new path.
			String path = StorageUtil.getCacheDirPath() + "/"
					+ System.currentTimeMillis();
			File newfile = new File(path);
			f.renameTo(newfile);
			f.delete();
			newfile.delete();
			Logger.debug(tag, recordPath + "删除了");
		}
	}

	private boolean prepareScreenshot() {

		// saveScreenShot returns an array: element 0 is a Boolean success flag and element 1 is
		// the saved path. shareParams comes from setupShareMenu, so bindTopic must have run before
		// this.
		screenshot = MiscUtils.captureView(listView);
		Object[] result = MiscUtils.saveScreenShot(screenshot);
		boolean success = (Boolean) result[0];

		if (success) {
			screenshotPath = (String) result[1];
			shareParams.setImagePath(screenshotPath);

		} else {
			screenshotPath = null;
		}

		return success;
	}

	private void toggleEmojiPanel() {
		
		contentEdit.requestFocus(); 
		
		// With the keyboard hidden, the emoji panel is closed and the window goes back to resize
		// mode. With the keyboard shown, the panel opens in its place and the window switches to
		// pan mode, so the list does not jump when the keyboard goes away.
		if (!ActivityUtil.keyboardVisible) {
			
			emojiButton.setBackgroundResource(R.drawable.emoji_face);
			emojiPanel.setVisibility(View.GONE);
			
			WindowManager.LayoutParams lp = getWindow().getAttributes();
		    lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		    getWindow().setAttributes(lp);
			
		} else {
			emojiButton.setBackgroundResource(R.drawable.emoji_keyboard_bg);
			emojiPanel.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp0 = (LinearLayout.LayoutParams)emojiPanel.getLayoutParams();
			lp0.width = LinearLayout.LayoutParams.FILL_PARENT;
			// The panel height follows the last measured keyboard height, with 300 used when none
			// is known or it is below 100. For example, a height of 80 gives 300, and a height of
			// 650 gives 650.
			if (ActivityUtil.keyboardHeight == 0) {
				lp0.height = 300;
			} else if (ActivityUtil.keyboardHeight < 100) {
				lp0.height = 300;
			} else {
				lp0.height = ActivityUtil.keyboardHeight;
			}
			emojiPanel.setLayoutParams(lp0);
			
			WindowManager.LayoutParams lp = getWindow().getAttributes();
		    lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
		    getWindow().setAttributes(lp);
		    
		}
		
		// Toggling the soft input hides a shown keyboard when the panel opens and brings it back
		// when the panel closes.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * The emoji panel and keyboard are closed first so the share menu is not covered.
	 */
	private void shareTopic(View view) {
		
		/*
		 * 未上传完成，分享按钮点击后应提示：未上传完成
		 */
		if(emojiPanel.getVisibility() == View.VISIBLE) {
			
			emojiPanel.setVisibility(View.GONE);
			
			WindowManager.LayoutParams lp = getWindow().getAttributes();
		    lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		    getWindow().setAttributes(lp);
		}
		inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
		
		// While topic.isSelected is true, a "not yet uploaded" toast is shown instead of the menu.
		if (topic.isSelected()) {
			Toast.makeText(app, "未上传完成", Toast.LENGTH_SHORT).show();
			
		} else {
			
			sharePopup.showWithIds(view, "0", "" + topic.getCreatedAt());
		}
	}
	
	private void bindTopic(UserProfile data) {

		messageLayout.setBody(data);
		messageLayout.setSharePopup(sharePopup);

		// The reply counter is reset from the topic on each bind, including every successful
		// detail response.
		replyCount = data.getMemberLimit();
		if (messageLayout == null || listView == null) {
			
			finish();
		}
		// bindTopic runs from onCreate and again on each detail response; this check keeps the
		// message layout from being added as a header more than once.
		if (listView.getHeaderViewsCount() < 2) {
			listView.addHeaderView(messageLayout);
		}

		if (adapter == null) {
			adapter = new ReplyAdapter(this);
			listView.setAdapter(adapter);
		}

		// The delete dialog and the share menu are rebuilt on every bind, so they reflect the
		// topic's latest status, level and address.
		deleteDialog = new TwoButtonPopupWindow(this);
		setupShareMenu(data);
	}

	void showDeleteReplyDialog(String replyId, int index) {
		
		// A dialog that is already showing is left alone. Otherwise the confirm button is given
		// this reply's id and list index for deleteReply.
		if (!deleteDialog.isShowing()) {
			deleteDialog.showAtBottom(((Activity)context).findViewById(R.id.ll_emoji_bar));
			deleteDialog.setTitle("是否删除本条回复");
			deleteDialog.getButton1().setOnClickListener(new DeleteReplyClickListener(this, replyId, index));
			deleteDialog.getCancelButton().setOnClickListener(new CancelDeleteClickListener(this));
		}
	}
	
	private void saveRecord(String canSlide, String tid) {

		// Stores the pin flag ("1" or "0") for the topic id in the local topic table.
		// handleMessage calls this after each successful pin toggle.
		BaseDao base = BaseDao.getInstance(context);
		base.getTopicDao().updateIsTop(canSlide, tid);
	}

	private void sendReply(String type, String text, String bnid, String ruid, String rNick) {
		
		if (!NetUtil.isNetworkAvailable(this)) {
			ToastHelper.getInstance().showToast(this, 0, 0, "请检查您的网络");
		} else {
			
			// handleMessage reads ruid, rNick, type, content, file and duration back from this
			// request's params to build the local reply, so the key names here and there must
			// match.
			request = new BaseParser();
			request.context = this;
			request.useErrorCode = true;
			request.action = getString(R.string.action_add_reply);

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uid", userId);
			params.put("cid", groupId);
			params.put("tid", topicId);
			params.put("type", type);
			params.put("device_token", DeviceInfo.uuid);

			// Type "0" posts text as content. Type "1" uploads the file at the given path, wrapped
			// as {"audio":[path]}.
			if (type.equals("0")) {
				
				request.requestMethod = "post";
				params.put("content", text);
				
			} else if (type.equals("1")) {
				
				request.requestMethod = "upload";

				JSONObject file = new JSONObject();
				JSONArray audio = null;
				try {
					audio = new JSONArray().put(text);
					file.put("audio", audio);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.put("file", file);

				// An empty duration is omitted rather than sent.
				if (bnid != null && !"".equals(bnid)) {
					params.put("duration", bnid);
				}
			}

			// ruid and rNick are sent only for a non-empty ruid, i.e. when answering a specific
			// reply.
			if (ruid != null && !"".equals(ruid)) {
				params.put("ruid", ruid);
				params.put("rNick", rNick);
			}

			request.params = params;

			Thread thread = new Thread(
					new NetRequestTask(request));
			thread.start();
		}
	}

	/**
	 * 取影消息列表的最后一条消息与第一条比较 返回true则重复不需要添加，返回false说明是新的
	 * 
	 */
	private boolean isDuplicateLast(List<ReplyMsgItem> list) {

		// Callers check that the list is non-empty first. The last incoming item is compared with
		// replyList's first item by toString, and an equal pair counts as a page already shown.
		ReplyMsgItem lastItem = list.get(list.size() - 1);

		if (replyList != null && replyList.size() > 0) {

			ReplyMsgItem item = replyList.get(0);

			if (lastItem.toString().equals(item.toString())) {
				return true;
			}
		}

		return false;
	}

	private void setupShareMenu (final UserProfile topic) {

		List<ShareType> list = new ArrayList<ShareType>();
		list.add(ShareType.QUANER.setCallback(new QuanerShareCallback(this, topic)));
		list.add(ShareType.SINA);
		list.add(ShareType.QQ);
		list.add(ShareType.WEIXIN_friend.setCallback(new WeixinFriendCallback(this)));
		list.add(ShareType.WEIXIN.setCallback(new WeixinCallback(this)));
		list.add(ShareType.QZONE);
		list.add(ShareType.DOUBAN);
		// A status of 1 means the topic is collected, so the collection entry offers "取消收藏";
		// handleMessage flips both status and label after a successful toggle.
		if(topic.getStatus()==1){
			ShareType.COLLECTION.setLabel("取消收藏").setIconRes(R.drawable.uncollection_icon);
		}else{
			ShareType.COLLECTION.setLabel("收藏").setIconRes(R.drawable.collection_icon);
		}
		list.add(ShareType.COLLECTION.setCallback(new ReplyRefreshListener(this)));

		sharePopup = new ShareMenu(this, list);
		
		// Level-3 topics split on isTimeExpired. Example: a level-3 topic, not expired, by the
		// current user, with address "1" gets deleteOptionListener; the same topic with address
		// "3" gets shareOptionListener. An admin who is not the author gets shareOptionListener
		// either way.
		if (topic.getLevel() == 3) { 
			
			if (isTimeExpired()) {
				
				if (isAdminType() || isSelf()) {
					sharePopup.setDismissListener(shareOptionListener);
				}
				
			} else {
				
				if (isSelf()) {
					
					if (topic.getAddress().equals("3")) {
						
						sharePopup.setDismissListener(shareOptionListener);
						
					} else {
						
						sharePopup.setDismissListener(deleteOptionListener);
					}
					
				} else if (isAdminType()) {
					
					sharePopup.setDismissListener(shareOptionListener);
				}
			}
			
			if (isAdminType()) {
				
				sharePopup.setShareListener(reportOptionListener);
			}
			
		} else {
			
			if (isAdminType() || isSelf()) {
				
				sharePopup.setDismissListener(shareOptionListener);
			}
			if (isAdminType()) {
				
				sharePopup.setShareListener(reportOptionListener);
			}
		}
		// initData falls back to AppConfig.lastGroupId when no group id came with the intent.
		AppConfig.lastGroupId = String
				.valueOf(topic.getUnreadCount());

		// The share parameters carry the topic text, sender, id and the current screenshot path.
		// prepareScreenshot later overwrites the image path.
		shareParams = new ShareParams(-1);
		shareParams.setContent(topic.getLastContent());
		shareParams.setAuthor(topic.getLastSender());
		shareParams.setTopicId(topicId);
		shareParams.setImagePath(screenshotPath);

		sharePopup.setShareParams(shareParams, 4);
	}

	private void showProgress3(String msg) {

		// Only one wait dialog is kept. The cancel listener is saved so that the 30001 branch of
		// handleMessage can attach a callback before finishing.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
		}
		waitDialog = new TimeoutProgressDialog(this);
		waitDialog.setMessage(msg);
		cancelListener = new DialogCancelListener();
		waitDialog.setOnCancelListener(cancelListener);
		waitDialog.show();
	}

	final void deleteReply(String replyId, int index) {

		if (!NetUtil.isNetworkAvailable(this)) {
			ToastHelper.getInstance().showToast(this, 0, 0, "请检查您的网络");
			
		} else {

			// filter is set here, as in loadReplies, toggleCollection and deleteReply.
			request = new BaseParser();
			request.requestMethod = "post";
			request.context = context;
			request.action = getString(R.string.action_del_reply);
			request.filter = true;
			request.useErrorCode = true;

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uid", userId);
			params.put("cid", groupId);
			params.put("tid", topicId);
			params.put("rid", replyId);
			// The list index travels in the params; handleMessage reads it back as an Integer to
			// remove the same position from replyList.
			params.put("index", index);
			
			request.params = params;

			Thread thread = new Thread(new NetRequestTask(request));
			thread.start();
		}
	}
	
	void setTop (boolean cancel) {

		if (!NetUtil.isNetworkAvailable(this)) {
			ToastHelper.getInstance().showToast(this, 0, 0, "请检查您的网络");
			
		} else {

			request = new BaseParser();
			request.context = this;
			request.useErrorCode = true;
			request.action = getString(R.string.action_top);

			HashMap<String, Object> params = new HashMap<String, Object>();
			request.params = params;

			params.put("uid", userId);
			params.put("tid", topicId);
			params.put("cid", groupId);
			// handleMessage decides the new pin state from topic.getTitle, not from this cancel
			// flag.
			if (cancel) {
				// 取消置顶
				params.put("cancel", "1");
			}
			
			Thread thread = new Thread(new NetRequestTask(request));
			thread.start();
		}
	}
	
	private void requestShareContent (String bgPath) {
		
		if (!NetUtil.isNetworkAvailable(this)) {
			ToastHelper.getInstance().showToast(this, 0, 0, "请检查您的网络");
			
		} else {

			// A separate local parser is used here, so the shared request field is not replaced.
			// It uploads with the sns flag and type "1". The reply is handled in the
			// action_get_share_content branch, which also needs the screenshot bitmap.
			BaseParser requester = new BaseParser();
			requester.requestMethod = "upload";
			requester.sns = true;
			requester.useErrorCode = true;
			requester.context = this;
			requester.action = getString(R.string.action_get_share_content);

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uid", userId);
			params.put("cid", groupId);
			params.put("tid", topicId);
			params.put("type", "1");
			
			requester.params = params;

			// This plain ProgressDialog replaces waitDialog; dismissProgress cancels it when any
			// response arrives.
			waitDialog = new ProgressDialog(context);
			waitDialog.setMessage("正在分享...");
			waitDialog.show();
			
			Thread thread = new Thread(new NetRequestTask(requester));
			thread.start();
		}
	}
	
	private void adjustBottomHeight() {

		// Measures the text input row without constraints and gives the voice button the same
		// height, so switching between voice and text keeps the bottom bar the same size.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		bottomLayout.measure(w, h);
		int height = bottomLayout.getMeasuredHeight();

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) voiceReplyButton
				.getLayoutParams();

		lp.height = height;

		voiceReplyButton.setLayoutParams(lp);
	}

	private void markMessageRead() {

		// Runs once in onCreate before the detail load, with no network check; msgId may come from
		// a push intent.
		request = new BaseParser();
		request.context = this;
		request.requestMethod = "post";
		request.useErrorCode = true;
		request.action = getString(R.string.action_readed_msg);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", userId);
		params.put("device_token", DeviceInfo.uuid);
		params.put("message_id", msgId);
		
		request.params = params;
		
		Thread thread = new Thread(new NetRequestTask(request));
		thread.start();
	}
	
	private void findViews() {
		listView = (XListView) findViewById(R.id.exlist_repaly);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
		voiceReplyButton = (Button) findViewById(R.id.bt_reply_voice);
		backButton = titleBar.getBack();
		goButton = titleBar.getGo();
	
		// 中间的标题显示
		titleBar.getTitle().setVisibility(View.VISIBLE);
		
		voiceKeyboardButton = (Button) findViewById(R.id.chat_voice_keyboard);
		emojiButton = (Button) findViewById(R.id.chat_emoji_keyboard);
		sendButton = (Button) findViewById(R.id.chat_send);
		contentEdit = (EditText) findViewById(R.id.chat_content);
		deleteImage = (ImageView) findViewById(R.id.chat_del);
		// bottomLayout is the row holding the delete icon and text input; voice mode hides it and
		// shows voiceReplyButton instead.
		bottomLayout = (LinearLayout) deleteImage.getParent();
		recordingImage = (ImageView) findViewById(R.id.iv_reply_recording);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		emojiPanel = (LinearLayout) findViewById(R.id.chat_emoji_linear);
		
	}

	private boolean isTimeExpired() {

		boolean timeout = false;
		boolean isMillis = true;
		
		try {
			
			// A value containing "-" is parsed as a date string into milliseconds and divided by
			// 1000. Either way the result is compared with the current time in seconds.
			String millis = topic.getBirthday();
			if (millis.contains("-")) {
				
				millis = String.valueOf(MiscUtils.parseDateTime(millis) / 1000);
			}

			// If any step above throws (for example a null or non-numeric value), isMillis stays
			// true and the "yyyy-MM-dd HH:mm" parse below decides instead; an unparsable value
			// then counts as not expired.
			timeout = Long.parseLong(millis) < MiscUtils.currentTimeSeconds();
			isMillis = false;
			
		} catch (Exception e) {
		}

		// fall back to the "yyyy-MM-dd HH:mm" format
		if (isMillis) {
			String s = topic.getBirthday();
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = null;
			try {
				date = sd.parse(s);
			} catch (ParseException e) {
				
				e.printStackTrace();
			}
			if (date != null && Long.valueOf(date.getTime() / 1000) < MiscUtils.currentTimeSeconds()) {
				
				timeout = true;
			} else {
				
				timeout = false;
			}
		}
		
		return timeout;
	}
	
	private boolean isSelf() {
		
		// The current user is the author when their id equals topic.getMemberCount as a string.
		return app.userId.equals(String.valueOf(topic.getMemberCount()));
	}
	
	private boolean isAdminType() {

		return topic.getPendingCount() == MEMBER_TYPE || topic.getPendingCount() == 5;
	}
	
	final void toggleCollection () {
		
		if (!NetUtil.isNetworkAvailable(this)) {
			ToastHelper.getInstance().showToast(this, 0, 0, "请检查您的网络");
			
		} else {

			// One action both adds and removes; handleMessage works out which happened from
			// topic.getStatus.
			request = new BaseParser();
			request.context = this;
			request.useErrorCode = true;
			request.filter = true;
			request.action = getString(R.string.action_add_del_collection);

			HashMap<String, Object> params = new HashMap<String, Object>();
			request.params = params;

			params.put("uid", userId);
			params.put("tid", topicId);
			params.put("cid", groupId);
			
			Thread thread = new Thread(new NetRequestTask(request));
			thread.start();
		}
	}
	
	final void sendText () {
		
		if (!NetUtil.isNetworkAvailable(this)) {
			ToastHelper.getInstance().showToast(this, 0, 0, "请检查您的网络");
		} else if (infoLoaded) {

			// The length is the average of the character count and the encoded byte count. On
			// Android's UTF-8 default, "ab" gives (2+2)/2 = 2, and two CJK characters give (2+6)/2
			// = 4, so wide characters count double toward the limit of 400.
			String text = contentEdit.getText().toString().trim();
			int length = text.toCharArray().length;
			int byteLength = text.getBytes().length;
			int totalLength = (length + byteLength) / 2;

			// An empty trimmed text gives 0 and the "empty" toast; the range check here controls
			// only which toast is shown.
			if (totalLength > 0 && totalLength <= 400) {
				showProgress3("正在回复...");
				
				// The text actually sent comes from ActivityUtil.getInputContent, not the trimmed
				// string measured above.
				String content = ActivityUtil.getInputContent(false);

				if (replyTarget != null && 
						(replyTarget instanceof ReplyMsgItem)) {
					sendReply("0", content, null, replyTarget.getUid(), replyTarget.getNick());
				} else {
					sendReply("0", content, null, null, null);
				}

				// The input is cleared and the keyboard and emoji panel are closed at once, before
				// the server responds; a failed send loses the typed text.
				contentEdit.setHint(R.string.str_please_enter);
				contentEdit.setText("");
				emojiPanel.setVisibility(View.GONE);
				inputMethodManager.hideSoftInputFromWindow(contentEdit.getApplicationWindowToken(), 0);
				
			} else if (totalLength == 0) {
				ToastHelper.getInstance().showToast(this, 0, 0, "回复内容不能为空");
			} else {
				ToastHelper.getInstance().showToast(this, 0, 0, "回复内容超过400字符");
			}
		}
	}
	
	private void dismissProgress () {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
		}
	}
	
	final void saveScreenshot() {
		
		// screenshotPath is only set by a successful prepareScreenshot.
		if (screenshotPath == null || "".equals(screenshotPath)) {
			ToastHelper.getInstance().showToast(this, 0, 0, "保存截屏文件失败");
		} else {
			requestShareContent(screenshotPath);
		}
	}
	
	final void deleteGroupMsg () {
		
		if (!NetUtil.isNetworkAvailable(this)) {
			ToastHelper.getInstance().showToast(this, 0, 0, "请检查您的网络");
			
		} else {

			request = new BaseParser();
			request.action = getString(R.string.action_del_group_msg);
			request.context = this;
			request.useErrorCode = true;

			HashMap<String, Object> params = new HashMap<String, Object>();
			request.params = params;

			// Success removes the topic from TopicCache and the local tables, then closes the
			// screen.
			request.params.put("uid", userId);
			request.params.put("tid", topicId);
			request.params.put("cid", groupId);

			Thread thread = new Thread(new NetRequestTask(request));
			thread.start();
		}
	}
	
	protected void loadReplies(int mode, String bnid) {

		if (!NetUtil.isNetworkAvailable(this)) {
			ToastHelper.getInstance().showToast(this, 0, 0, "请检查您的网络");
		} else if (userId == null || "".equals(userId) || 
				groupId == null || "".equals(groupId)) {
			ToastHelper.getInstance().showToast(this, 0, 0, "获取消息失败");
		} else {
			
			request = new TopicParser();
			request.action = getString(R.string.action_groupmsg_detail);
			request.context = this;
			request.useErrorCode = true;
			request.filter = true;
			request.requestMethod = "post";

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uid", userId);
			params.put("cid", groupId);
			params.put("tid", topicId);

			// handleMessage reads last_id and first_id back from these params to choose whether to
			// append, prepend or replace replies.
			if (bnid != null && !"".equals(bnid)) {

				if (MODE_BEFORE == mode) {
					params.put("last_id", bnid);
				} else if (MODE_AFTER == mode) {
					params.put("first_id", bnid);
				}
			}
			
			// 如果是从推送中点击进来
			if (pushFlag && msgId != null && !"".equals(msgId)) {
				// The push message id is sent only on the first load after a push and then
				// cleared, so later refreshes do not repeat it.
				params.put("msg_id", msgId);
				pushFlag = false;
				msgId = null;
			}

			request.params = params;

			Thread thread = new Thread(
					new NetRequestTask(request));
			thread.start();
		}
	}
	
	@Override
	protected void handleMessage(Message msg) {

		// Every response closes the wait dialog and ends any pull-to-refresh or load-more
		// animation before the action is checked.
		dismissProgress();
		
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
		}

		// A message without a parser object only dismisses the dialog.
		if (msg.obj == null) {
			
			if (waitDialog != null) {
				waitDialog.dismiss();
			}

		} else {
			super.handleMessage(msg);
			request = (BaseParser)msg.obj;
			// A missing response shows a network error toast and stops here, before getJson is
			// read.
			if (request.response == null) {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			} 
			
			String replyId;
			
			JSONObject resultObject = request.getJson();
			String error = resultObject.optString("error");
			
			// Each branch below matches the action string set by the method that sent the request.
			if (request.action.equals(getString(R.string.action_del_reply))) {
				
				if (request.useErrorCode) {
					if (request.isSuccess()) {
						
						// The position comes from the params sent by deleteReply. If the list
						// changed in between, another item may be removed.
						int index = (Integer) request.params.get("index");
						
						replyList.remove(index);
						adapter.notifyDataSetChanged();

						if (topic != null && replyList != null) {
							// replyCount, set by bindTopic from getMemberLimit, follows each
							// delete and reply, so the topic's count stays right after several.
							topic.setMemberLimit(--replyCount);
						}

					} else {
						ToastHelper.getInstance().showToast(this, 0, 0, error);
					}
				}
				
			} else if (request.action.equals(getString(R.string.action_add_reply))) {
				System.out.println("############# Replay add:" + topic.toString() + "  path:" + topic.getBgImage());
				
				if (request.useErrorCode) {
					if (request.isSuccess()) {
						
						// The new reply is built locally from the sent params plus the id and
						// add_time returned by the server, instead of reloading the list.
						replyId = resultObject.optString("id");
						String addTime = resultObject.optString("add_time");
						String ruid = (String) request.params.get("ruid");
						String rNick = (String) request.params.get("rNick");
						String type = (String) request.params.get("type");
						String content = "";
						
						String duration = (String) request.params.get("duration");

						if ("0".equals(type)) {
							
							content = (String) request.params.get("content");
							
						} else if ("1".equals(type)) {

							JSONObject file = (JSONObject) request.params.get("file");
							JSONArray audio = file.optJSONArray("audio");
							
							if (audio != null) {
								content = audio.optString(0);
							}
						}
						
						ReplyMsgItem reply = new ReplyMsgItem();
						reply.setUid(userId);
						// The nick is taken from app.deviceId.
						reply.setNick(app.deviceId);
						reply.setId(replyId);
						reply.setAddTime(addTime);
						reply.setType(type);
						reply.setContent(content);

						// A targeted reply resets the reply target and its prompts, so the next
						// message goes to the topic again.
						if (ruid != null && (!"".equals(ruid))) {
							
							replyTarget = null;
							voiceReplyButton.setText(R.string.str_enter_speak);
							contentEdit.setHint(R.string.str_please_enter);
							
							deleteImage.setVisibility(View.GONE);

							reply.setRuid(ruid);
							reply.setRnick(rNick);
							
						}
						if ("1".equals(type)) {
							reply.setDuration(duration);
						}

						// New replies go to index 0, the newest end. A list that was never loaded
						// is created with its adapter here.
						if (replyList != null) {
							replyList.add(0, reply);
							adapter.notifyDataSetChanged();
						} else {
							replyList = new ArrayList<ReplyMsgItem>();
							replyList.add(reply);
							adapter = new ReplyAdapter(this);
							listView.setAdapter(adapter);
						}

						if (topic != null && replyList != null) {

							topic.setMemberLimit(++replyCount);

						}
						// One points popup is kept and reused, with its reason reset to SHARE each
						// time.
						if(successPopup == null) {
							successPopup = new PointsPopupWindow(this, PointsReason.SHARE);
						} else {
							successPopup.setReason(PointsReason.SHARE);
						}
						successPopup.showTimed(getWindow().getDecorView());
						
					} else {
						
						ToastHelper.getInstance().showToast(this, 0, 0, error);
					}
				}
				
			} else if (request.action.equals(getString(R.string.action_del_group_msg))) {
				
				if (request.useErrorCode) {
					if (request.isSuccess()) {
						
						// The topic's createdAt is its id; it is used as the cache key and as
						// groupMsgId in the local tables.
						long createdAt = topic.getCreatedAt();
						
						BaseDao dao = BaseDao.getInstance(context);
						TopicCache.remove(createdAt);
						List<UserProfile> list = dao.getAllTopicDao().queryByGroup(
								MandalaApplication.userId, groupId);
						if (list != null && list.size() > 0) {
							for (UserProfile p : list) {
								if (createdAt == p.getCreatedAt()) {
									TopicCache.remove(p.getGroupId());
									TopicCache.remove(p.getCreatedAt());
								}
							}
						}

						// Rows for this topic are deleted from both the topic table and the
						// all-topic table before the screen closes.
						dao.getTopicDao().queryBuilder()
								.where(TopicItemDao.Properties.groupMsgId.eq(createdAt))
								.buildDelete().executeDeleteWithoutDetachingEntities();

						dao.getAllTopicDao().queryBuilder()
								.where(AllTopicItemDao.Properties.groupMsgId
												.eq(createdAt)).buildDelete().executeDeleteWithoutDetachingEntities();
						finish();
						
					} else {
						
						ToastHelper.getInstance().showToast(this, 0, 0, "删除失败");
					}
				}
				
			} else if (request.action.equals(getString(R.string.action_add_del_collection))) {
				
				if (request.useErrorCode) {
					if (request.isSuccess()) {
						BaseDao instance = BaseDao.getInstance(context);
						// A status of 1 means the topic was collected, so success here un-collects
						// it and deletes the local collection row. Otherwise it becomes collected.
						if(topic.getStatus()==1){
							topic.setStatus(0);
							ShareType.COLLECTION.setLabel("收藏").setIconRes(R.drawable.collection_icon);
							ToastHelper.getInstance().showToast(this, 0, 0, "已取消收藏");
							Logger.info(tag, "存储需要删除 的 id "+topic.getCreatedAt());
							instance.getCollectTopicDao()
							.queryBuilder()
							.where(CollectTopicItemDao.Properties.groupMsgId.eq(topic.getCreatedAt()))
							.buildDelete().executeDeleteWithoutDetachingEntities();
						}else{
							topic.setStatus(1);
							ShareType.COLLECTION.setLabel("取消收藏").setIconRes(R.drawable.uncollection_icon);
							ToastHelper.getInstance().showToast(this, 0, 0, "收藏成功");
						}
					} else {
						// The failure toast is chosen by the unchanged status.
						if(topic.getStatus()==1){
							ToastHelper.getInstance().showToast(this, 0, 0, "取消收藏失败");
						}else{
							ToastHelper.getInstance().showToast(this, 0, 0, "收藏失败");
						}
					}
				}
				
			} else if (request.action.equals(getString(R.string.action_activity_cancel))) {

				switch (request.getErrorCode()) {
				case 0:
					
					Toast.makeText(app, "通知已取消", Toast.LENGTH_SHORT)
							.show();
					
					// Address "3" marks the notice as cancelled. The dismiss listener switches to
					// shareOptionListener, matching setupShareMenu's rule for address "3", and the
					// body is redrawn.
					topic.setAddress("3");
					sharePopup.setDismissListener(shareOptionListener);
					messageLayout.setBody(topic);

					break;
				default:
					Toast.makeText(app, "网络错误", Toast.LENGTH_SHORT).show();
					break;
				}
				
			} else if (request.action.equals(getString(R.string.action_top))) {
				
				if (request.isSuccess()) {
					
					String title = topic.getTitle();
					String tip = "";
					// A title of "1" means pinned: it becomes "0", the cache refreshes and the
					// local flag is cleared. "0" becomes "1", and the topic is put into TopicCache
					// under its id. Any other title leaves the toast text empty.
					if ("1".equals(title)) {
						
						topic.setTitle("0");
						TopicCache.getInstance().refresh(true);
						tip = "取消置顶成功";
						
						saveRecord("0", topicId);
						
					} else if ("0".equals(title)) {
						
						topic.setTitle("1");
						TopicCache.getInstance().put(Long.parseLong(topicId), topic);
						tip = "置顶成功";
						
						saveRecord("1", topicId);
					}
					
					ToastHelper.getInstance().showToast(this, 0, 0, tip);
					
				} else {
					
					ToastHelper.getInstance().showToast(this, 0, 0, error);
				}
				
			} else if (request.action.equals(getString(R.string.action_get_share_content))) {
					
				if (request.isSuccess()) {
										
					String title = resultObject.optString("title");
					String content = resultObject.optString("text");
					String url = resultObject.optString("url");
					
					// Sharing goes ahead only with a non-empty title and a captured screenshot
					// bitmap.
					if (title == null || "".equals(title) 
							|| screenshot == null) {
						if (waitDialog != null && waitDialog.isShowing()) {
							waitDialog.cancel();
						}
						ToastHelper.getInstance().showToast(this, 0, 0, "微信分享失败");
						
					} else {
					
						ShareHelper.share(this, title, content, url, screenshot, useScreenshot);
					}
						
				} else {
					
					ToastHelper.getInstance().showToast(this, 0, 0, error);
				}
					
			} else if (request.action.equals(getString(R.string.action_groupmsg_detail))) {
				
				TopicParser parser = (TopicParser) msg.obj;
				switch (parser.getErrorCode()) {
				case 0:

					// The parser fills the existing topic object, so fields from the cached copy
					// that the response lacks are kept.
					if (topic == null) {
						topic = new UserProfile();
					}
					topic = (UserProfile) parser.parse(topic);
					infoLoaded = true;
					if (topic != null) {
						// When the intent carried no group id, it is taken from
						// topic.getUnreadCount, the same value setupShareMenu stores in
						// AppConfig.lastGroupId.
						if (groupIdText == null || "".equals(groupIdText)) {
							groupIdText = String.valueOf(topic.getUnreadCount());
							groupId = groupIdText;
						}
						
						bindTopic(topic);
					}
					System.out.println("############# Replay getInfo:" + topic.toString() + "  path:" + topic.getBgImage());
					// Example: a refresh sent with first_id puts newer replies in front, a
					// load-more with last_id appends older ones, and a load with neither replaces
					// replyList with the parsed list.
					String bnid = (String) parser.params.get("last_id");
					String anid = (String) parser.params.get("first_id");
					List<ReplyMsgItem> list = topic.getFriends();

					if (anid != null && !"".equals(anid)) {

						if (list.size() > 0 && !isDuplicateLast(list)) {
							replyList.addAll(0, list);
							adapter.notifyDataSetChanged();
						}
					} else if (bnid != null && !"".equals(bnid)) {

						if (list.size() > 0 && !isDuplicateLast(list)) {
							replyList.addAll(list);
							adapter.notifyDataSetChanged();
						}
					} else {
						replyList = list;
						if (adapter == null) {
							adapter = new ReplyAdapter(this);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
					
					String groupCategory= topic.getGroupType();
					String groupTitle = topic.getGroupName();
					
					// The title bar shows the group type when present, else the group name, else
					// keeps its current title.
					if(StringUtils.isEmpty(groupCategory)) {
						if(!StringUtils.isEmpty(groupTitle)) {
							
							((TitleBar)findViewById(R.id.title_bar)).setTitle(groupTitle);
						}
					} else {
						((TitleBar)findViewById(R.id.title_bar)).setTitle(groupCategory);
					}
					
					break;
					
				case 30001:
					
					// Code 30001 drops the topic from the cache and closes the screen, handing the
					// server's error text to the saved cancel listener's callback.
					TopicCache.remove(Long.parseLong(topicId));
					
					if (cancelListener != null) {
						cancelListener.setCallback(new ReplyDeleteCallback(this, error));
					}
					finish();

					break;
				default:
					ToastHelper.getInstance().showToast(this, 0, 0, error);
					break;
				}
			}
		}
	}
	
	@Override
	protected void initData() {
		
		// The same AppManager stop and clear runs again in onDestroy.
		AppManager.getInstance().stopAll();
		AppManager.getInstance().clear();
		ActivityUtil.init(this);
		
		appInfo = ((MandalaApplication) getApplication()).deviceId;

		replyColor = getResources().getColor(R.color.reply_color);

		long createdAt = getIntent().getLongExtra("groupMsgId", 0);
		((MandalaApplication) getApplication()).lastLoginTime = createdAt;
		// A missing group id finishes the activity, but the rest of initData still runs;
		// groupIdText then stays null and groupId falls back to AppConfig.lastGroupId below.
		long groupID = getIntent().getLongExtra("groupID", -1);
		if (groupID == -1)
			finish();
		else
			groupIdText = String.valueOf(groupID);

		String fromName = getIntent().getStringExtra("fromName");
		
		// Topics opened from the "AllMessage" screen come from a separate cache; both caches are
		// keyed by createdAt, which also becomes topicId.
		if (!StringUtils.isEmpty(fromName) && fromName.equals("AllMessage")) {
			
			topic = TopicCache.getAllMessageCache().get(createdAt);
			
		} else {
			
			topic = TopicCache.get(createdAt);
		}

		userId = MandalaApplication.userId;
		topicId = String.valueOf(createdAt);
		groupId = groupIdText;
		msgId = getIntent().getStringExtra("msg_id");
		pushFlag = getIntent().getBooleanExtra("isPush", false);
		groupName = getIntent().getStringExtra("groupName");
		
		if (groupIdText == null || "".equals(groupIdText)) {
			groupId = AppConfig.lastGroupId;
		}
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_reply_page);
		messageLayout = new BaseMessageLayout(this, PageType.REPLY);
		findViews();
	}

	@Override
	protected void bindListeners() {
		voiceKeyboardButton.setOnClickListener(this);
		emojiButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		goButton.setOnClickListener(this);
		deleteImage.setOnClickListener(this);
		voiceReplyButton.setOnTouchListener(new RecordTouchListener(this));
		contentEdit.setOnKeyListener(new ReplyKeyListener(this));
		contentEdit.addTextChangedListener(new ReplyTextWatcher(this));
		listView.setXListViewListener(new ReplyXListViewListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Results with this request code are checked for an "error" or "error_type" extra; the log
		// text names a Sina login failure, and without either extra the extras bundle is passed on
		// as type 1.
		if (intent != null && requestCode == 32973) {
			
			if (resultCode == RESULT_OK) {
				String retcode = intent.getStringExtra("error");
				if (retcode == null) {
					retcode = intent.getStringExtra("error_type");
				}
				if (retcode != null) {
					Logger.error(tag, "新浪第三方登录失败");
					
				} else {
					Bundle bundle = intent.getExtras();
					statsManager.onBundleAuth(this, bundle, 1);
				}
			}
			
		} else {
			
			// Other results are dispatched by result code: 2 reads an OAuthV2 object, 3 a "qzone"
			// bundle, 4 a Renren access token and 5 a serializable token, each passed to
			// statsManager with its own type number.
			switch (resultCode) {
			case 2:
				// 腾讯微博
				OAuthV2 oAuth = (OAuthV2) intent.getExtras().getSerializable(
						"oauth");
				statsManager
						.onTencentAuth(context, oAuth,
								0);
				break;
			case 3:
				// QQ空间
				Bundle bundle = intent.getBundleExtra("qzone");
				statsManager.onBundleAuth(context, bundle, 3);
				break;
			case 4:
				// 人人
				com.renren.vo.AccessToken renren = (com.renren.vo.AccessToken) intent
						.getSerializableExtra("token");
				statsManager.onRenrenAuth(context, renren, 4);
				break;
			case 5:
				Serializable douban = intent.getSerializableExtra("token");
				statsManager.onTokenAuth(context, douban, 5);
				break;
			default:
				break;
			
			}
		}
	}

	@Override
	public void onBackPressed() {

		// The pending request is cancelled before finishing.
		NetUtil.getInstance().cancelRequest(request);
		finish();
	}
	
	@Override
	public void onClick(View view) {

		if (!clickBlocked) {

			switch (view.getId()) {
			
			case R.id.bt_title_back:
				onBackPressed();
				break;
			
			case R.id.chat_voice_keyboard:

				// Voice mode dims the toggle button to alpha 150 and swaps the text row for the
				// voice button. Leaving it restores full alpha and shows the clear-target icon
				// again if a reply target is set.
				if (voiceMode) {

					voiceKeyboardButton.getBackground().setAlpha(255);
					voiceMode = false;
					voiceReplyButton.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.VISIBLE);
					if (replyTarget != null) {
						deleteImage.setVisibility(View.VISIBLE);
					}

				} else {

					voiceKeyboardButton.getBackground().setAlpha(150);
					voiceMode = true;
					if(replyTarget == null) {
						voiceReplyButton.setText(R.string.str_enter_speak);
					} else {
						voiceReplyButton.setText("对" + replyTarget.getNick() + "说话");
					}
					// The voice button takes the input's current height so the bar keeps its size.
					voiceReplyButton.setHeight(contentEdit.getHeight());
					voiceReplyButton.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.GONE);
				}
				
				// Either way, the keyboard or the emoji panel is closed, and the window goes back
				// to resize mode when the panel was open.
				if (ActivityUtil.keyboardVisible) {
					
					inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
				
				} else {
					if (emojiPanel.getVisibility() == View.VISIBLE) {					
						emojiPanel.setVisibility(View.GONE);
						
						WindowManager.LayoutParams lp = getWindow().getAttributes();
					    lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
					    getWindow().setAttributes(lp);
					}
				}
				
				break;
			case R.id.chat_del:

				// Clearing the target also resets the hint and the voice button label to the
				// defaults for replying to the topic.
				if (replyTarget != null) {
					contentEdit.setText("");
					deleteImage.setVisibility(View.GONE);
					replyTarget = null;
					contentEdit.setHint("请输入内容");
					voiceReplyButton.setText(R.string.str_enter_speak);
				}
				
				break;
			case R.id.chat_emoji_keyboard:
				
				// Opening emoji input leaves voice mode first, since the panel needs the text
				// input row.
				if (voiceMode) {
					voiceKeyboardButton.getBackground().setAlpha(255);
					voiceMode = false;
					voiceReplyButton.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.VISIBLE);
				}
				toggleEmojiPanel();
				
				break;
			case R.id.chat_send:
				
				sendText();
			
				break;
				
			case R.id.title_img:
				if(infoLoaded)
					openPrivateChat();
				break;

			case R.id.bt_title_go:
				// The share menu opens only when the screenshot was saved, because
				// prepareScreenshot also puts its path into shareParams.
				if (prepareScreenshot()) {
					shareTopic(view);
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which initViews calls next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initData();
		initViews();
		bindListeners();
		// The read-mark request and the detail load both run before any cached topic is bound; a
		// cached topic is shown at once and replaced when the detail response arrives.
		markMessageRead();
		showProgress3("正在奋力获取……");
		loadReplies(MODE_LATEST, null);
		if(topic!=null){
			bindTopic(topic);
		}
	}
	
	@Override
	protected void onDestroy() {
		
		// The list view, reply list and player references are dropped before the AppManager
		// cleanup.
		listView = null;
		replyList = null;
		player = null;

		System.gc();
		
		AppManager.getInstance().stopAll();
		AppManager.getInstance().clear();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		
		if (waitDialog != null) {
			waitDialog.dismiss();
		}

		waitDialog = null;

		// Message 3 is posted to the record handler before the activity pauses; the wait dialog is
		// also cleared, so the next request starts a new one.
		recordHandler.sendEmptyMessage(3);
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The layout listener is attached on every resume and removed in onStop, and the voice
		// button height is recomputed each time.
		ActivityUtil.attachLayoutListener(this, findViewById(R.id.ll_reply_bottom));
		adjustBottomHeight();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityUtil.detach();
	}
}

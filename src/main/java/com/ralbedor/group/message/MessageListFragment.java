/*
 * Shows the user's broadcast message list in a pull-to-refresh list, backed by a per-user JSON
 * cache in SharedPreferences. Each request method builds a parser and runs it on a new RequestTask
 * thread. Every reply comes back through onMessageReceived, which picks its branch by comparing
 * the parser's action string. refreshList shows the cache first and then asks for the full list,
 * whose reply overwrites the cache, while history pages are appended to both the list and the
 * cache. onActivityCreated must set up data, views and listeners before any request or click, and
 * the broadcast receiver is registered on resume or show and unregistered on stop or hide.
 */
package com.ralbedor.group.message;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.broadcastReceiver.SlidingReceiver;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.group.activity.InformationGroupsActivity;
import com.ralbedor.group.activity.PrivateMessageActivity;
import com.ralbedor.group.activity.ReplyActivity;
import com.ralbedor.group.activity.SettingMyCardHolderActivity;
import com.ralbedor.group.ui.TimeoutProgressDialog;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.model.GroupMessage;
import com.ralbedor.net.BaseParser;
import com.ralbedor.net.MessageParser;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播消息列表
 */
public class MessageListFragment extends BaseGroupFragment implements View.OnClickListener {
	PullToRefreshListView messageList; // 消息列表控件

	/**
	 * Rows behind the list; a full-list reply replaces this object with a new list, while
	 * loadCachedList clears and refills it in place and history replies append to it.
	 */
	List messages = new ArrayList();

	private MessageAdapter adapter;

	private LinearLayout searchLayout;// 查找群组布局
	private View backButton; // 返回按钮
	@Deprecated
	@SuppressWarnings("unused")
	private Animation animation; // 动画

	private SlidingReceiver receiver; // 广播接受者

	Handler listHandler = new SearchHandler(this);

	/**
	 * cacheMessageList compares its mode against modeOne only; callers pass the literals 1 and 2.
	 */
	private final int modeOne = 1;// 缓存模式: 覆盖原有缓存
	private final int modeTwo = 2;// 缓存模式: 追加到原有缓存

	/**
	 * True on a fresh creation and false after a restore, because onSaveInstanceState always
	 * stores false; onResume refreshes on every resume only when this is false.
	 */
	boolean isCreate = true;// fragment是否创建

	/**
	 * Consumed once in onResume: when set on a freshly created fragment it forces a single refresh
	 * and is cleared.
	 */
	private boolean isPush = false; // 查看推送信息

	GroupIndexActivity groupIndexActivity;
	private String userId;
	private String deviceToken;

	/**
	 * 打开消息详情
	 * 
	 * @param message
	 */
	void openMessage(GroupMessage message) {
		// Opens by type: "1" opens a private chat with the sender's uid and nick; "2", "9" and
		// "13" open the reply screen; "16" fetches a card; any other type does nothing.
		String type = message.getType();
		String uid = message.getUid();
		String nick = message.getNick();

		Intent intent = new Intent();
		if (type.equals("1")) {
			intent.setClass(groupIndexActivity, PrivateMessageActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("nick", nick);
			groupIndexActivity.startActivity(intent);
		} else if (type.equals("2") || type.equals("9") || type.equals("13")) {
			intent.setClass(groupIndexActivity, ReplyActivity.class);
			// Message and group ids must be decimal strings, since Long.parseLong throws
			// NumberFormatException on anything else.
			intent.putExtra("groupMsgId", Long.parseLong(message.getMessageId()));
			intent.putExtra("groupID", Long.parseLong(message.getGroupId()));
			groupIndexActivity.startActivity(intent);
		} else if (type.equals("16")) {// 如果名片更新
			getOneCard(message.getUid());
		}
	}

	/**
	 * 删除一条消息
	 * 
	 * @param messageId
	 *            消息ID
	 * @param index
	 *            消息的下标
	 */
	final void deleteMessage(String messageId, int index) {
		// Overwrites the shared versionInfo field; the reply branch reads message_id back from
		// these same params.
		versionInfo = new BaseParser();
		versionInfo.context = activity;
		versionInfo.requestMethod = "post";
		versionInfo.useErrorCode = true;
		versionInfo.filter = true;
		versionInfo.action = getString(R.string.action_del_group_msg_inforamtion);
		versionInfo.params = new HashMap();
		versionInfo.params.put("uid", userId);
		versionInfo.params.put("device_token", deviceToken);
		versionInfo.params.put("message_id", messageId);
		// The list index goes out in the request params under the key "postion"; the reply
		// handler finds the row to drop by message_id.
		versionInfo.params.put("postion", index);

		// Each request runs on its own thread, so replies may arrive in any order; each is matched
		// by action, not by order of sending.
		new Thread(new RequestTask(this, versionInfo)).start();
	}

	/**
	 * 邀请加入群
	 * 
	 * @param cid
	 *            群id
	 * @param inviteUid
	 *            被邀请人的uid
	 * @param mid
	 *            消息id
	 * @param index
	 *            消息下标
	 */
	void inviteToGroup(String cid, String inviteUid, String mid, int index) {
		// Uses a local parser rather than versionInfo; the reply branch reads mid back from its
		// params.
		BaseParser parser = new BaseParser();
		parser.context = groupIndexActivity;
		parser.requestMethod = "post";
		parser.useErrorCode = true;
		parser.action = groupIndexActivity.getString(R.string.action_inviteingroup);
		parser.params = new HashMap();
		parser.params.put("uid", userId);
		parser.params.put("cid", cid);
		parser.params.put("invite_uid", inviteUid);
		parser.params.put("mid", mid);
		// The index goes out in the params under "index"; a successful reply removes the row with
		// this mid and its cached copy.
		parser.params.put("index", index);

		new Thread(new RequestTask(this, parser)).start();
	}

	/**
	 * 底部获取消息历史记录
	 * 
	 * @param lastId
	 *            最后一个消息的id
	 */
	final void requestReadMsgList(String lastId) {
		// last_id marks where the next history page starts; a non-empty reply is appended to the
		// list and to the cache in mode 2.
		versionInfo = new MessageParser();
		versionInfo.context = activity;
		versionInfo.requestMethod = "post";
		versionInfo.useErrorCode = true;
		versionInfo.action = getString(R.string.action_readed_msg_list);
		versionInfo.params = new HashMap();
		versionInfo.params.put("uid", userId);
		versionInfo.params.put("device_token", deviceToken);
		versionInfo.params.put("last_id", lastId);

		new Thread(new RequestTask(this, versionInfo)).start();
	}

	/**
	 * 缓存广播消息列表
	 * 
	 * @param json
	 */
	private void cacheMessageList(String json, int mode) {
		// Mode 1 replaces the cache with the reply's message_list, and mode 2 appends the reply's
		// items to the cache. With no cache yet, the reply array becomes the cache in either mode.
		// Example: a cache of 3 items and a reply of 2 gives 2 cached items in mode 1 and 5 in
		// mode 2.
		if (StringUtils.isEmpty(json)) {
			return;
		}

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		JSONArray cachedArray;
		// A response that is not valid JSON returns early above, as an empty or null response
		// does.
		JSONArray jsonArray = jsonObject.optJSONArray("message_list");
		// A reply without message_list leaves the cache untouched.
		if (jsonArray != null) {
			cachedArray = getCachedMessages();
			if (cachedArray == null) {
				cachedArray = jsonArray;
			} else {
				if (mode == modeOne) {
					cachedArray = new JSONArray();
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					cachedArray.put(jsonArray.optJSONObject(i));
				}
			}

			// The file name userId + "_info_msg" and key message_list are shared with
			// getCachedMessages and removeCachedMessage; commit writes synchronously.
			SharedPreferences sp = groupIndexActivity.getSharedPreferences(userId + "_info_msg", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("message_list", cachedArray.toString());
			editor.commit();
		}
	}

	/**
	 * 获取消息根布局
	 */
	private void initMsgRoot() {
		@SuppressWarnings("unused")
		LinearLayout linear = (LinearLayout) groupIndexActivity.findViewById(R.id.msg_root);
	}

	/**
	 * 标记消息已读
	 * 
	 * @param messageId
	 */
	final void markMsgRead(String messageId) {
		// No branch in onMessageReceived matches this action, so its reply only hides the loading
		// dialog.
		versionInfo = new BaseParser();
		versionInfo.context = activity;
		versionInfo.requestMethod = "post";
		versionInfo.useErrorCode = true;
		versionInfo.action = getString(R.string.action_readed_msg);
		versionInfo.params = new HashMap();
		versionInfo.params.put("uid", userId);
		versionInfo.params.put("device_token", deviceToken);
		versionInfo.params.put("message_id", messageId);

		new Thread(new RequestTask(this, versionInfo)).start();
	}

	/**
	 * 初始化动画
	 */
	@Deprecated
	private void initAnimation() {
		// Slides along x from -80 to 80 over 8 seconds with no y movement, reversing direction
		// each repeat.
		animation = new TranslateAnimation(-80, 80, 0, 0);
		animation.setDuration(8 * 1000);
		animation.setRepeatCount(Integer.MAX_VALUE);
		animation.setRepeatMode(Animation.REVERSE);
	}

	/**
	 * 点击名片时 获得名片
	 * 
	 * @param uid
	 */
	private void getOneCard(String uid) {
		// suid is the card owner's uid; the reply opens the card holder screen when if_receive is
		// "1".
		versionInfo = new BaseParser();
		versionInfo.context = groupIndexActivity;
		versionInfo.useErrorCode = true;
		versionInfo.requestMethod = "post";
		versionInfo.action = getString(R.string.setting_find_cardGetOne);
		HashMap map = new HashMap();
		map.put("uid", userId);
		map.put("suid", uid);
		versionInfo.params = map;
		new Thread(new RequestTask(this, versionInfo)).start();
	}

	private void initData() {
		// Both ids are read once here; every request and the cache file name depend on them, so
		// this must run before any of them.
		userId = MandalaApplication.userId;
		deviceToken = DeviceInfo.uuid;
		groupIndexActivity = (GroupIndexActivity) activity;
		ActivityUtil.addActivity(activity);
	}

	/**
	 * 从缓存的广播消息列表中删除消息
	 * 
	 * @param messageId
	 *            消息ID
	 */
	private void removeCachedMessage(String messageId) {
		if (StringUtils.isEmpty(messageId)) {
			return;
		}

		// Matches on each cached object's "id" field; only the first match is cleared, and the
		// cache is rewritten whenever a cache exists, even with no match.
		JSONArray messages = getCachedMessages();

		if (messages == null) {
			return;
		}

		JSONObject message;
		String id;
		for (int i = 0; i < messages.length(); i++) {
			message = messages.optJSONObject(i);
			if (message == null) {
				continue;
			}

			id = message.optString("id");
			if (StringUtils.isEmpty(id)) {
				continue;
			}

			if (messageId.equals(id)) {
				try {
					messages.put(i, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}

		SharedPreferences sp = groupIndexActivity.getSharedPreferences(userId + "_info_msg", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("message_list", messages.toString());
		editor.commit();
	}

	private void initViews() {
		backButton = findView(R.id.bt_title_back);
		searchLayout = (LinearLayout) findView(R.id.linear_search);
		messageList = (PullToRefreshListView) findView(R.id.pull_list); // 获得广播消息列表
		// BOTH lets pulls at the top and at the bottom raise refresh events.
		messageList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		messageList.setOnRefreshListener(new PullRefreshListener(this));
	}

	/**
	 * 请求信息列表
	 */
	void requestMsgList() {
		versionInfo = new MessageParser();
		versionInfo.context = activity;
		versionInfo.requestMethod = "post";
		versionInfo.useErrorCode = true;
		versionInfo.action = getString(R.string.action_msg_list);
		versionInfo.params = new HashMap();
		versionInfo.params.put("uid", userId);
		versionInfo.params.put("device_token", deviceToken);

		new Thread(new RequestTask(this, versionInfo)).start();
	}

	/**
	 * Only called by refreshList when no cached rows could be shown.
	 */
	private void showLoading() {
		loadingDialog = new TimeoutProgressDialog(groupIndexActivity);
		loadingDialog.setMessage(getString(R.string.NOTE_loading));
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(true);
		loadingDialog.show();
	}

	private void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}

	/**
	 * 获取信息本地缓存
	 * 
	 * @return Messages缓存JSONArray
	 */
	private JSONArray getCachedMessages() {
		// Returns null when userId is empty, nothing is stored, or the stored text is not a JSON
		// array.
		if (!StringUtils.isEmpty(userId)) {
			SharedPreferences sp = groupIndexActivity.getSharedPreferences(userId + "_info_msg", Context.MODE_PRIVATE);
			String messages = sp.getString("message_list", "");

			if (!"".equals(messages)) {
				try {
					return new JSONArray(messages);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * 加载本地缓存
	 * 
	 * @return 是否加载到缓存的消息
	 */
	private boolean loadCachedList() {
		// Returns true only when the cache parses to at least one message; an empty cache still
		// clears the old rows. The adapter is created once and reused.
		boolean flag = false;
		JSONArray cachedArray = getCachedMessages();

		if (cachedArray != null) {
			if (messages.size() > 0) {
				messages.clear();
			}
			MessageParser.parseMessages(messages, cachedArray);
			if (messages.size() > 0) {
				if (adapter == null) {
					adapter = new MessageAdapter(this, groupIndexActivity);
				}

				messageList.setAdapter(adapter);
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * 刷新广播信息列表
	 */
	public void refreshList() {
		// Without a network only the cache is shown; with one, the spinner appears only if the
		// cache gave no rows, and the full list is requested either way.
		boolean loaded = loadCachedList();

		if (NetUtil.isNetworkAvailable(getActivity())) {
			if (!loaded) {
				showLoading();
			}
			requestMsgList();
		}
	}

	@Override
	protected void onMessageReceived(Message msg) {
		// Every reply hides the dialog first; a reply without a parser object ends here.
		hideLoading();
		if (msg.obj == null) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			return;
		}

		if (msg.obj == null) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			return;
		}

		versionInfo = (BaseParser) msg.obj;
		String response = versionInfo.response;

		// Full-list reply: rows are replaced by the parsed list and the cache is overwritten in
		// mode 1.
		if (versionInfo.action.equals(getString(R.string.action_msg_list))) {
			messages = (List) versionInfo.parse(new ArrayList());
			if (adapter == null) {
				adapter = new MessageAdapter(this, groupIndexActivity);
			}
			messageList.setAdapter(adapter);
			// 设置本地缓存
			cacheMessageList(response, 1);
		} else if (versionInfo.action.equals(getString(R.string.action_del_group_msg_inforamtion))) {
			JSONObject result = versionInfo.getJson();
			String error = result.optString("error");

			if (versionInfo.isSuccess()) {

				// The row is located by its message id, so changes to the list since the request
				// was built do not shift which row is removed.
				removeCachedMessage((String) versionInfo.params.get("message_id"));

				// The shown row with the same message id is removed, if it is still listed.
				removeListedMessage((String) versionInfo.params.get("message_id"));

				adapter.notifyDataSetChanged();
			} else {
				ToastHelper.getInstance().showToast(groupIndexActivity, 0, 0, error);
			}
		} else if (versionInfo.action.equals(getString(R.string.action_readed_msg_list))) {
			// Ends the pull animation whatever the outcome; an empty page only shows the "无历史" (no
			// history) toast and leaves the cache as is.
			messageList.onRefreshComplete();

			JSONObject result = versionInfo.getJson();
			String error = result.optString("error");

			if (versionInfo.isSuccess()) {
				List list = (ArrayList) versionInfo.parse(new ArrayList());

				if (list.size() > 0) {
					messages.addAll(list);
					adapter.notifyDataSetChanged();
					cacheMessageList(response, 2);
				} else {
					ToastHelper.getInstance().showToast(groupIndexActivity, 0, 0, "无历史");
				}
			} else {
				ToastHelper.getInstance().showToast(groupIndexActivity, 0, 0, error);
			}
		} else if (versionInfo.action.equals(getString(R.string.action_inviteingroup))) {

			JSONObject result = versionInfo.getJson();
			String error = result.optString("error");
			// 成功
			if (versionInfo.isSuccess()) {
				// Same clean-up as delete, keyed by mid: the row goes from the cache and from the
				// shown list.
				removeCachedMessage((String) versionInfo.params.get("mid"));

				removeListedMessage((String) versionInfo.params.get("mid"));

				adapter.notifyDataSetChanged();
			} else {
				ToastHelper.getInstance().showToast(groupIndexActivity, 0, 0, error);
			}
		} else if (versionInfo.action.equals(getString(R.string.setting_find_cardGetOne))) {
			JSONObject obj = versionInfo.getJson();
			String errorMsg = obj.optString("error");
			String ifReceive = obj.optString("if_receive");
			if (versionInfo.isSuccess()) {
				// Otherwise the toast says the card was deleted by the user and suggests a private
				// message.
				if (ifReceive.equals("1")) {// 有权限接受
					Intent i = new Intent(groupIndexActivity, SettingMyCardHolderActivity.class);
					startActivity(i);
				} else {
					ToastHelper.getInstance().showToast(groupIndexActivity, 0, 0, "该名片已被您删除，可私信联系TA");
				}
			} else {
				ToastHelper.getInstance().showToast(groupIndexActivity, 0, 0, errorMsg);
			}
		}
	}

	/**
	 * Only sets the flag; the refresh happens on the next onResume of a freshly created fragment.
	 */
	public void requestPushRefresh() {
		isPush = true;
	}

	private void removeListedMessage(String messageId) {
		// Removes the first GroupMessage whose getId equals messageId; other item types are
		// skipped and a null id removes nothing.
		for (int i = 0; i < messages.size(); i++) {
			Object item = messages.get(i);
			if (item instanceof GroupMessage && messageId != null && messageId.equals(((GroupMessage) item).getId())) {
				messages.remove(i);
				return;
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: initListeners needs the views found by initViews.
		super.onActivityCreated(savedInstanceState);
		initData();
		initViews();
		initListeners();
		initMsgRoot();
		initAnimation();
	}

	@Override
	public void onClick(View v) {
		// The back button calls showLeft on the host activity; the search row opens
		// InformationGroupsActivity.
		switch (v.getId()) {
		case R.id.bt_title_back: {
			groupIndexActivity.showLeft();
		}
			break;

		case R.id.linear_search: {
			startActivity(new Intent(getActivity(), InformationGroupsActivity.class));
		}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// isCreate comes from saved state when there is one, so a recreated fragment refreshes on
		// each resume.
		if (null != savedInstanceState) {
			isCreate = savedInstanceState.getBoolean("isCreate");
		} else {
			isCreate = true;
		}

		// Inflated with no parent, so the layout's root layout parameters are not applied from a
		// container.
		return inflater.inflate(R.layout.fragment_information2, null);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding sets the sliding menu's above touch mode to 1 and drops the receiver; showing
		// registers a new receiver with a close listener, while onResume uses an open listener.
		if (hidden && getActivity() != null) {
			groupIndexActivity.getSlidingMenu().setTouchModeAbove(1);
		}
		// 隐藏时注销接受者
		if (hidden && receiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
			Logger.log(tag, "onHiddenChanged:销毁接受者");
		} else if (!hidden && getActivity() != null && receiver == null) {// 显示时注册接受者
			receiver = new SlidingReceiver();
			receiver.setCloseListener(new SearchResetReceiver(this));
			getActivity().registerReceiver(receiver, new IntentFilter("com.ralbedor.receiver"));
		}

		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		Bundle bundle = getArguments();
		if (null != bundle) {
			// The isPush argument is reread on each resume and overrides any flag set by
			// requestPushRefresh.
			isPush = bundle.getBoolean("isPush");
		}
		if (!isCreate) {
			refreshList();
		} else {// 默认等于true 当打开fragment进行创建
			if (isPush) {
				isPush = false;
				refreshList();
			}
		}
		// 重新创建广播接受者
		if (receiver == null) {
			Logger.log(tag, "重新创建接受者");
			receiver = new SlidingReceiver();
			receiver.setOpenListener(new SearchResetListener(MessageListFragment.this));
		}
		// 注册接受者
		Logger.log(tag, "注册接受者");
		groupIndexActivity.registerReceiver(receiver, new IntentFilter("com.ralbedor.receiver"));
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (null == outState) {
			outState = new Bundle();
		}
		// Always false, so after a restore onCreateView sees false and every resume refreshes.
		outState.putBoolean("isCreate", false);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
		groupIndexActivity.getSlidingMenu().setTouchModeAbove(1);
		// The receiver is nulled so the next onResume or show creates and registers a fresh one.
		if (groupIndexActivity != null && receiver != null) {
			groupIndexActivity.unregisterReceiver(receiver);
			receiver = null;
			Logger.log(tag, "onStop销毁接受者");
		}
	}
}

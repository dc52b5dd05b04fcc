/*
 * Loads a group's members into a list and, when go is pressed, posts the uids of every member
 * whose level is "5". On success it returns those members' nicknames under result code 100.
 * initEvents starts the member request with the app-wide user id, AppConfig.groupId and the device
 * uuid, and handleMessage tells the two replies apart by request.action. The member reply fills
 * ViceCreaterMemberAdapter, skipping level "9" and counting level "5" in adminCount, then starts
 * SideBarUpdater. A floating position TextView is attached to the window in initViews and detached
 * in onDestroy. toPinyin reduces a name to pinyin initials.
 */
package com.ralbedor.group.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.group.ui.SideBar;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupFriendsSelectViceCreater extends BaseActivity implements OnClickListener {
	
	// 返回按钮
	private View backView;
	// 完成按钮
	private TextView goText;
	// 顶部的title
	TitleBar2 titleBar;

	FrameLayout rootLayout;
	private ViceCreaterMemberAdapter memberAdapter;
	ListView memberList;
	TextView positionText;
	SideBar sideBar;
	private WindowManager windowManager;
	/**
	 * Nothing in this class assigns this array. submitViceCreaters returns early while it is null,
	 * and the selection reply walks it to map uids to nicknames.
	 */
	GroupMember[] members;

	private String deviceToken;

	private String userId;
	private String circleId;
	// 管理员数量
	int adminCount=0;

	@Override
	protected void initData() {
		userId = MandalaApplication.userId;
		circleId = AppConfig.groupId;
		deviceToken = DeviceInfo.uuid;
	}

	@Override
	protected void initEvents() {
		// ProgressDialog.show already displays the dialog. It can be cancelled by the user, and
		// handleMessage cancels it when any reply arrives.
		waitDialog = ProgressDialog.show(this, "", "加载中...");
		waitDialog.setCancelable(true);
		waitDialog.show();
		request = new BaseParser();
		request.context = this;
		request.action = getString(R.string.group_friends);
		request.params = new HashMap<String, Object>();
		request.params.put("uid", userId);
		request.params.put("cid", circleId);
		request.params.put("device_token", deviceToken);
		request.useErrorCode = true;
		request.requestMethod = "post";
		NetRequestTask task = new NetRequestTask(request);
		new Thread(task).start();
	}

	@Override
	protected void initViews() {
		titleBar = (TitleBar2) findViewById(R.id.title_bar);
		backView = titleBar.getBack();
		goText = titleBar.getTv_go();
		rootLayout = (FrameLayout) findViewById(R.id.root);
		memberList = (ListView) findViewById(R.id.lists);
		// The label is inflated with no parent and added straight to the window manager. Its flags
		// make it neither focusable nor touchable, so it floats over the list without taking
		// input. It starts out INVISIBLE.
		positionText = (TextView) View.inflate(this, R.layout.list_position, null);
		positionText.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = getWindowManager();
		windowManager.addView(positionText, params);
	}

	@Override
	protected void bindListeners() {
		backView.setOnClickListener(this);
		goText.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_vice_creater);
		initData();
		initViews();
		bindListeners();
		initEvents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addView in initViews. The label belongs to the window manager, not the
		// activity layout, so it must be removed here.
		windowManager.removeView(positionText);
	}

	/**
	 * Result code 100 carries the nickname list under viceCreaterNames.
	 */
	private void finishWithViceCreaters(ArrayList viceCreaterNames) {
		Intent intent = new Intent(this, GroupFriendManagerActivity.class);
		intent.putExtra("viceCreaterNames", viceCreaterNames);
		setResult(100, intent);
		finish();
	}

	/**
	 * Every member whose level string is "5" goes into admin_uids. The JSONArray itself is stored
	 * in params, so handleMessage can read back exactly which uids were sent.
	 */
	private void submitViceCreaters() {
		if (members == null)
			return;
		waitDialog = ProgressDialog.show(this, "", "加载中...");
		waitDialog.setCancelable(true);
		waitDialog.show();
		JSONArray admins = new JSONArray();
		for (int i = 0; i < members.length; i++) {
			GroupMember u = members[i];
			if (u.level.equals("5")) {
				admins.put(u.uid);
			}
		}
		request = new BaseParser();
		request.context = this;
		request.action = getString(R.string.group_select_vice_creater);
		request.params = new HashMap<String, Object>();
		request.params.put("uid", userId);
		request.params.put("cid", circleId);
		request.params.put("admin_uids", admins);
		request.useErrorCode = true;
		request.requestMethod = "post";
		NetRequestTask task = new NetRequestTask(request);
		new Thread(task).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_title_back:
				finish();
				break;
			case R.id.title_go_str:
				// With no network, nothing is sent and the server-error string is shown instead.
				if(!NetUtil.isNetworkAvailable(GroupFriendsSelectViceCreater.this)){
					ToastHelper.getInstance().showToast(GroupFriendsSelectViceCreater.this, 0, 0,
							getString(R.string.NOTE_server_err));
				}else {
					submitViceCreaters();
				}
				
				break;
		}
	}

	/**
	 * Shows a message with one button whose null listener simply dismisses the dialog.
	 */
	final void showAdminLimitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("管理员数量已经达到最大值,如果想设置其他好友为管理员,请点击管理员取消其身份");
		builder.setPositiveButton("确定", null);
		builder.create().show();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The wait dialog is cancelled for every reply, including ones that are then ignored.
		if (waitDialog != null && waitDialog.isShowing())
			waitDialog.cancel();
		if (msg.obj == null)
			return;
		request = (BaseParser) msg.obj;
		if (request.response == null)
			return;
		if (request.action.equals(getString(R.string.group_friends))) {
			if (request.isSuccess()) {
				// Any parse error falls into the empty catch, and the list stays as it was.
				try {
					JSONObject object = request.getJson();
					if (object == null || object.isNull("member"))
						return;
					JSONArray form = object.optJSONArray("member");
					List formList = new ArrayList();
					for (int i = 0; i < form.length(); i++) {
						JSONObject tmp = form.getJSONObject(i);
						String uid = tmp.optString("uid");
						String level = tmp.optString("level");
						String nick = tmp.optString("nick");
						// Members with level "9" are left out, and each level "5" member adds one
						// to adminCount. For example, levels 9, 5, 1, 5 give three rows and
						// adminCount 2.
						if (!level.equals("9")) {
							formList.add(new GroupMember(this, uid, nick, level, ""));
							if(level.equals("5")){
								adminCount++;
							}
						}
					}
					memberAdapter = new ViceCreaterMemberAdapter(this, this, formList);
					memberList.setAdapter(memberAdapter);
					SideBarUpdater miniSideBar = new SideBarUpdater(this);
					miniSideBar.start();
				} catch (Exception e) {
				}
			}
		} else if (request.action.equals(getString(R.string.group_select_vice_creater))) {
			if (request.isSuccess()) {
				// The uids come from this request's own params, not from the reply body.
				JSONArray adminUids = (JSONArray) request.params.get("admin_uids");
				ArrayList viceCreaterNames = new ArrayList();
				for (int i = 0; i < members.length; i++) {
					GroupMember u = members[i];
					// Only one or two uids are matched; with none, or with three or more, the
					// returned list stays empty. For example, admin_uids [a, b] collects the nicks
					// of a and b in the order of the members array.
					if (adminUids.length() == 1) {
						if (u.uid.equals(adminUids.optString(0))) {
							viceCreaterNames.add(u.nick);
						}
					} else if (adminUids.length() == 2) {
						if (u.uid.equals(adminUids.optString(0)) || u.uid.equals(adminUids.optString(1))) {
							viceCreaterNames.add(u.nick);
						}
					}
				}
				finishWithViceCreaters(viceCreaterNames);
			}
		}
	}

	/**
	 * Each char above 128 becomes the first letter of its first uppercase, toneless pinyin
	 * reading, or is kept as it is when pinyin4j has no reading. Chars up to 128 are copied
	 * unchanged, and a char whose format combination throws adds nothing. Example: 张三 gives "ZS",
	 * and "Tom" stays "Tom".
	 */
	public String toPinyin(String str) {
		char[] nameChar = str.toCharArray();
		net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat defaultFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		String friendHeadLetter = "";
		for (int i = 0; i < nameChar.length; i++) {
			if (nameChar[i] > 128) {
				try {
					String[] tmp = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
					if (tmp == null) {
						friendHeadLetter += nameChar[i];
					} else {
						friendHeadLetter += tmp[0].charAt(0);
					}
				} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				friendHeadLetter += nameChar[i];
			}
		}
		return friendHeadLetter;
	}
}

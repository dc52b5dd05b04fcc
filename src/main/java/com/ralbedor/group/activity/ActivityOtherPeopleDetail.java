/*
 * Shows the details of a group the user did not create and lets them apply to join it. onCreate
 * finds the views, reads the group and member ids from the launch intent, wires clicks, then sends
 * a background request for the group settings. handleMessage receives each finished BaseParser and
 * branches on its action string. If the current user appears in the returned member list, the
 * members fill the four-column grid and the join button is hidden; otherwise the button stays and
 * leads to an apply dialog. The request field is shared and overwritten by each new request.
 */
package com.ralbedor.group.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.ui.MyScrollView;
import com.ralbedor.member.R;
import com.ralbedor.model.FriendItem;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.ShareMenu;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.ui.TwoButtonPopupWindow;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.image.ImageLoader;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 非自己创建的群详细信息界面。
 */

@SuppressWarnings("deprecation")
public class ActivityOtherPeopleDetail extends BaseActivity implements OnClickListener, OnKeyListener {
	private Button bt_return = null;
	private TextView txt_title = null;
	private GridView list = null;
	private EditText edi_name;
	private TextView edi_number;
	private TextView text_creater;
	private TextView text_time;
	private ImageView img_name_pen;
	private SharedPreferences addGroupPrefs;
	private SharedPreferences.Editor Eprefs;
	private Intent launchIntent;
	private boolean flag;
	private Button add_group;
	private String memberId;
	private String groupId;
	private ArrayList members;
	private ImageView iv_group_bg;
	private String userId;
	private TwoButtonPopupWindow dialog;
	private String currentUid;
	String groupName = null;

	private MyScrollView scrollview;

	int columnWidth;

	private ShareMenu imgQRDialog;

	private ImageLoader imageLoader;

	@Override
	protected void handleMessage(android.os.Message msg) {
		if (isFinishing()) {
			return;
		}

		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
		}

		if (msg.obj == null) {
			return;
		}
		request = (BaseParser) msg.obj;
		if (request.response == null) {
			Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
			return;
		}

		if (isStarted) {
			waitDialog.dismiss();
		}

		if (request.action.equals(getString(R.string.group_setting))) {
			if (request.isSuccess()) {
				JSONObject json = request.getJson();
				if (json == null)
					return;
				else {
					try {
						members = new ArrayList();

						JSONArray jsonArray = json.getJSONArray("member");
						// Membership is decided by an exact match on the uid of each member entry.
						if (containsUid(jsonArray, MandalaApplication.userId)) {
							int size = 0; // get members num
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jObject = jsonArray.getJSONObject(i);

								String friendId = jObject.optString("uid");
								if (friendId.equals(currentUid))
									size++;
								String name = jObject.optString("nick");
								String level = jObject.optString("level");
								// Avatar URLs are built from the member uid with image type 1, not
								// read from the response.
								String avatarUrl = MiscUtils.buildImageUrl(1, jObject.optString("uid"));
								FriendItem friendItem = new FriendItem(friendId, level, name, avatarUrl);
								members.add(friendItem);
							}
							if (members.size() == 0) {
								findViewById(R.id.rl_no_friend).setVisibility(View.VISIBLE);
							}
							adapter = new FriendAdapter(this, this, members);
							list.setAdapter(adapter);
							// A member cannot apply again, so the join button is hidden;
							// non-members see it through the else branch.
							add_group.setVisibility(View.GONE);
						} else {
							add_group.setVisibility(View.VISIBLE);
						}

						// These header fields are filled for members and non-members alike.
						// add_time holds seconds; Long.valueOf throws on a missing or non-numeric
						// value, which lands in the catch after name, number and creator are
						// already set.
						String num = json.optString("display_id");
						groupName = json.optString("name");
						String creater = json.optString("admin_nick");
						String time = json.optString("add_time");

						edi_name.setText(groupName);
						edi_number.setText(num);
						text_creater.setText(creater);
						text_time.setText(formatTime(Long.valueOf(time)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		} else if (request.action.equals(getString(R.string.remove_exit_group))) {

			if (request.isSuccess()) {
				Intent intent = new Intent();
				// Result code 6 tells the caller the user has left the group before the activity
				// closes.
				setResult(6, intent);
				finish();
			} else if (request.response == null) {
			}

		} else if (request.action.equals(getString(R.string.action_inviteingroup))) {
			// Error code 0 means the join application was accepted by the server; any other code
			// shows the server's own error text.
			switch (request.getErrorCode()) {
			case 0:
				Toast.makeText(getApplicationContext(), "申请已发送", Toast.LENGTH_LONG).show();
				break;
			default:
				JSONObject json = request.getJson();
				Toast.makeText(getApplicationContext(), json.optString("error"), Toast.LENGTH_LONG).show();
				break;
			}

		}
	}

	private FriendAdapter adapter;

	/**
	 * Scans the member array for an entry whose uid string equals the given uid exactly. Entries
	 * that are not JSON objects are skipped, and an empty array gives false, which keeps the join
	 * button visible.
	 */
	private boolean containsUid(JSONArray jsonArray, String uid) {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jObject = jsonArray.optJSONObject(i);
			if (jObject != null && jObject.optString("uid").equals(uid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scales dp by densityDpi over the 160 dpi baseline and truncates. On a 480 dpi screen the
	 * factor is 3, so 10 dp gives 30 px.
	 */
	private int dpToPx(int dpValue) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int value = (int) (dpValue * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));

		return value;
	}

	// 每行四列时的列宽
	private int computeColumnWidth() {
		int padding = dpToPx(10);
		int hspacing = dpToPx(3);
		int space = dpToPx(2);

		int width = (DeviceInfo.screenWidth - (padding * 2) - (hspacing * 5) - space) / 4;
		return width;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 显示无标题栏界面
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_other_people_detail);

		initViews();
		initData();
		bindListeners();
		initEvents();

	}

	@Override
	protected void initViews() {
		ActivityUtil.init(this);
		TitleBar2 titleBar = (TitleBar2) findViewById(R.id.title_bar);
		bt_return = titleBar.getBack();
		txt_title = titleBar.getTitle();
		list = (GridView) findViewById(R.id.lvGroupFriend);

		edi_name = (EditText) findViewById(R.id.edi_name);
		edi_number = (TextView) findViewById(R.id.edi_number);
		text_creater = (TextView) findViewById(R.id.text_creater);
		text_time = (TextView) findViewById(R.id.text_time);
		img_name_pen = (ImageView) findViewById(R.id.img_name_pen);
		add_group = (Button) findViewById(R.id.add_group);

		MandalaApplication application = (MandalaApplication) getApplication();
		userId = application.userId;

		scrollview = (MyScrollView) findViewById(R.id.myScrollView);

		edi_name.setFocusable(false);

		dialog = new TwoButtonPopupWindow(this);
		dialog.setButton1Text("确定");
		dialog.setCancelText("取消");
		dialog.setActionListener(new ConfirmListener(this));

		imageLoader = new ImageLoader(this);
		iv_group_bg = (ImageView) findViewById(R.id.iv_group_show);

		columnWidth = computeColumnWidth();
		list.setColumnWidth(columnWidth);
	}

	@Override
	protected void initData() {
		addGroupPrefs = getSharedPreferences("addgroup", MODE_PRIVATE);
		Eprefs = addGroupPrefs.edit();
		launchIntent = this.getIntent();
		memberId = launchIntent.getStringExtra("memberId");
		groupId = launchIntent.getStringExtra("groupId");
		flag = launchIntent.getBooleanExtra("flag", true);
		groupName = launchIntent.getStringExtra("groupName");

		currentUid = MandalaApplication.userId;

		txt_title.setText(groupName);

	}

	@Override
	protected void initEvents() {
		// for group setting
		loadGroupDetail();

		// handleMessage builds and attaches a fresh adapter once the member list arrives.
		adapter = new FriendAdapter(this, this, members);

		list.setLongClickable(true);

	}

	/**
	 * Sends the group-settings request as a POST with the group id as cid and the current user id,
	 * on a new thread; the reply reaches handleMessage under the group_setting action. A
	 * cancelable wait dialog covers the load, and without a network only a toast is shown.
	 */
	public void loadGroupDetail() {

		try {
			if (NetUtil.isNetworkAvailable(context)) {
				waitDialog = ProgressDialog.show(this, "", "加载中...");
				waitDialog.setCancelable(true);
				waitDialog.show();

				request = new BaseParser();
				request.context = this;
				request.action = getString(R.string.group_setting);
				request.params = new HashMap();
				request.params.put("cid", groupId);

				MandalaApplication application = (MandalaApplication) getApplication();
				request.params.put("uid", application.userId);
				Log.d("map--memberId----", memberId);
				request.requestMethod = "post";
				request.useErrorCode = true;
				NetRequestTask t = new NetRequestTask(request);
				new Thread(t).start();

			} else {
				Toast.makeText(context, getString(R.string.NOTE_server_err), Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(tag, "发送数据异常" + e);
		}

	}

	@Override
	protected void bindListeners() {
		img_name_pen.setOnClickListener(this);
		add_group.setOnClickListener(this);

		bt_return.setOnClickListener(this);

	}

	/**
	 * Sends groupMberStatus 0 for this member and group as a GET with no wait dialog; success is
	 * handled in the remove_exit_group branch of handleMessage, which returns result code 6.
	 */
	void quitGroup(View v) {
		if (isFinishing()) {
			return;
		}

		request = new BaseParser();
		request.requestMethod = "get";
		request.context = this;
		request.action = getString(R.string.remove_exit_group);
		HashMap params = new HashMap();
		params.put("memberId", memberId);
		params.put("groupId", groupId);
		params.put("groupMberStatus", "0");
		request.params = params;

		NetRequestTask t = new NetRequestTask(request);
		new Thread(t).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_title_back:

			returnToOwnIndex();
			break;
		case R.id.img_name_pen:
			focusEditText(edi_name);
			break;

		case R.id.add_group:
			// The button text decides the action: the add_group string opens the apply dialog, the
			// waiting-for-approval text does nothing, and any other text opens the confirmation
			// popup.
			if (add_group.getText().toString().equals(getString(R.string.add_group))) {
				showApplyDialog(groupId);
			} else if (!add_group.getText().toString().equals("等待验证")) {
				dialog.showAtBottom(v);
			}
			break;
		case R.id.img_code:
			if (imgQRDialog != null) {
				imgQRDialog.showAt(v);
			}
			break;
		case R.id.btn_dismiss:
			dialog.showAtBottom(v);
			break;
		}
	}

	private void focusEditText(EditText editText) {

		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, 2);

	}

	/**
	 * 返回主界面
	 */
	private void returnToOwnIndex() {
		Intent intent = getIntent();
		intent.putExtra("forFlag", "ownindex");
		setResult(115, intent);
		finish();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 获取受邀进群EditText输入理由
	 */
	private void showApplyDialog(final String groupid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final EditText tv = new EditText(this);
		tv.setHint("10个汉字20个字符之内");
		builder.setTitle("申请理由:");
		builder.setView(tv);
		builder.setPositiveButton("发送", new InviteConfirmListener(this, tv, groupid));

		builder.create().show();
	}

	/**
	 * Averages the character count and the byte count in the default encoding and allows up to 20.
	 * With UTF-8, ten Chinese characters give (10 + 30) / 2 = 20 and pass, twenty ASCII letters
	 * give 20 and pass, and eleven Chinese characters give 22 and fail.
	 */
	final boolean isReasonValid(final String reason) {
		int inw = reason.toCharArray().length;
		int ine = reason.getBytes().length;
		Logger.log(tag, "bytes" + ine);
		// 如果 中文小于十个 英文小于20个
		int resu = (inw + ine) / 2;
		return resu <= 20;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bun;
		switch (resultCode) {
		case 2:
			OAuthV2 oauth = (OAuthV2) data.getExtras().getSerializable("oauth");
			statsManager.onAuthResult(context, oauth, 0);
			break;
		case 3:
			bun = data.getBundleExtra("qzone");
			statsManager.onAuthResult(context, bun, 3);
			break;

		case 4:
			com.renren.vo.AccessToken token = (com.renren.vo.AccessToken) data.getSerializableExtra("token");
			statsManager.onAuthResult(context, token, 4);
			break;
		case 5:
			Serializable t = data.getSerializableExtra("token");
			statsManager.onAuthResult(context, t, 5);
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// clear edittext border when onResume
		edi_name.setBackgroundResource(0);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && imgQRDialog != null) {
			imgQRDialog.onShow();
		}
	}

	/**
	 * 秒数转为 yyyy-MM-dd HH:mm
	 */
	public String formatTime(long time) {
		// The argument is in seconds; multiplying by 1000 gives the milliseconds Date expects, and
		// the text uses the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long d = 1000 * time;
		Date date = new Date(Long.parseLong(d + ""));
		return formatter.format(date);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 按键时取消等待框
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
		}

		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Collects a circle name and an optional password, then posts a create request on a background
 * thread through RequestTask. The reply arrives in onMessageReceived. On success the new circle is
 * written into AppConfig and the "GROUPID" preferences. Any friend saved under "selectGroup2" is
 * then invited, and the circle is opened. Opening switches the home activity's menu fragment when
 * this page is hosted there; otherwise it returns to GroupIndexActivity. The selected flag lets
 * another screen ask for a jump into the already configured circle on the next resume or unhide.
 */
package com.ralbedor.group.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.PasswordEncoder;
import com.ralbedor.util.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 创建圈子：填写圈名（和可选的密码）后创建，创建者即圈主，随后进入新圈子。
 * 从选择圈子页（selectGroup2）来的，创建后把那位好友拉进新圈子。
 */
public class NewGroupFragment extends BaseGroupFragment implements View.OnClickListener {
	/** 单独打开本页的界面的类名；为空时本页在首页的侧边菜单里 */
	String activityName = "";
	/** 在别处已选好了圈子（AppConfig），显示时直接进入那个圈子 */
	boolean selected;
	/**
	 * These views are built in onCreateView, and their listeners are only attached later in
	 * onActivityCreated.
	 */
	TitleBar titleBar;
	EditText nameInput;
	EditText passwordInput;
	Button createButton;

	/**
	 * An empty name makes back open the home activity's left menu; any other value makes back
	 * finish the activity.
	 */
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new TitleBar(context);
		titleBar.setTitle("创建圈子");
		// The title bar's forward button is hidden, so back is the only title-bar action.
		titleBar.getGo().setVisibility(View.INVISIBLE);
		root.addView(titleBar);
		nameInput = new EditText(context);
		nameInput.setHint("圈子名称");
		nameInput.setSingleLine(true);
		root.addView(nameInput);
		passwordInput = new EditText(context);
		passwordInput.setHint("圈子密码（可不填）");
		passwordInput.setSingleLine(true);
		// This input type masks the typed characters.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		root.addView(passwordInput);
		createButton = new Button(context);
		createButton.setText("创建");
		root.addView(createButton);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Back and create share this fragment as their listener, and onClick tells them apart by
		// view.
		titleBar.getBack().setOnClickListener(this);
		createButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any view other than the create button is handled as back.
		if (v == createButton) {
			createGroup();
		} else if (StringUtils.isEmpty(activityName)) {
			((GroupIndexActivity) activity).showLeft();
		} else {
			activity.finish();
		}
	}

	final void createGroup() {
		// The name is trimmed before the check, so a name made only of spaces is rejected too.
		String name = nameInput.getText().toString().trim();
		if (StringUtils.isEmpty(name)) {
			Toast.makeText(activity, getString(R.string.group_name_not_null), Toast.LENGTH_SHORT).show();
			return;
		}
		// versionInfo and loadingDialog are inherited fields replaced on each request; the action
		// string is how onMessageReceived recognises this reply.
		versionInfo = new BaseParser();
		versionInfo.context = activity;
		versionInfo.action = getString(R.string.action_create);
		versionInfo.requestMethod = "post";
		// With useErrorCode set, the reply is judged by getErrorCode rather than by a success
		// flag.
		versionInfo.useErrorCode = true;
		HashMap params = new HashMap();
		params.put("uid", MandalaApplication.userId);
		params.put("device_token", DeviceInfo.uuid);
		params.put("name", name);
		// 圈子密码和别处一样以 MD5 发送；不填即没有密码
		String password = passwordInput.getText().toString().trim();
		try {
			params.put("password", password.length() == 0 ? "" : PasswordEncoder.encode(password));
		} catch (Exception e) {
			Logger.error(tag, "密码编码失败", e);
			// If encoding fails nothing is sent and no loading dialog appears.
			return;
		}
		versionInfo.params = params;
		// The request runs off the UI thread, and the dialog shown next is dismissed when any
		// reply arrives.
		new Thread(new RequestTask(this, versionInfo)).start();
		loadingDialog = new ProgressDialog(activity);
		loadingDialog.setMessage(getString(R.string.NOTE_loading));
		loadingDialog.show();
	}

	@Override
	protected void onMessageReceived(Message msg) {
		// The dialog is dismissed before any check, so it also closes on errors and on replies for
		// other actions.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// A null obj means no parsed reply came back, which is reported as a server error.
		if (msg.obj == null) {
			Toast.makeText(activity, getString(R.string.NOTE_server_err), Toast.LENGTH_SHORT).show();
			return;
		}
		BaseParser parser = (BaseParser) msg.obj;
		// The invite request sent by inviteSelectedFriend also reports back here, and it is
		// dropped at this check.
		if (!parser.action.equals(getString(R.string.action_create))) {
			return;
		}
		JSONObject json = parser.getJson();
		// A non-zero error code shows the server's "error" text and leaves the form filled in.
		if (parser.getErrorCode() != 0) {
			Toast.makeText(activity, json.optString("error"), Toast.LENGTH_SHORT).show();
			return;
		}
		// The returned cid becomes the current circle, and its image and thumbnail URLs are built
		// from that id.
		String groupId = json.optString("cid");
		AppConfig.groupId = groupId;
		AppConfig.groupName = json.optString("name");
		AppConfig.groupImageUrl = MiscUtils.buildImageUrl(2, groupId);
		AppConfig.groupThumbUrl = MiscUtils.buildImageUrl(3, groupId);
		// commit writes the preference synchronously before the circle opens.
		activity.getSharedPreferences("GROUPID", Context.MODE_PRIVATE).edit().putString("GROUPID", groupId).commit();
		nameInput.setText("");
		passwordInput.setText("");
		// The friend invite is sent before the page switches away.
		inviteSelectedFriend(groupId);
		openCircle();
	}

	/**
	 * 从选择圈子页来创建的，把那位好友邀请进新圈子（selectGroup2 用一次即清掉）
	 */
	private void inviteSelectedFriend(String groupId) {
		// "selectGroup2" holds the class name and friend id saved by the page that sent the user
		// here.
		SharedPreferences prefs = activity.getSharedPreferences("selectGroup2", Context.MODE_PRIVATE);
		String friendId = prefs.getString("id", "");
		// The invite goes out only when the saved class is "selectGroup" and a friend id is
		// present.
		if ("selectGroup".equals(prefs.getString("className", "")) && !StringUtils.isEmpty(friendId)) {
			BaseParser invite = new BaseParser();
			invite.context = activity;
			invite.action = getString(R.string.action_inviteingroup);
			invite.requestMethod = "post";
			invite.useErrorCode = true;
			HashMap params = new HashMap();
			params.put("uid", MandalaApplication.userId);
			params.put("cid", groupId);
			params.put("invite_uid", friendId);
			invite.params = params;
			new Thread(new RequestTask(this, invite)).start();
		}
		// The preferences are cleared in every case, so a stale choice can't be applied to a later
		// circle.
		prefs.edit().clear().commit();
	}

	/**
	 * 进入 AppConfig 里当前的圈子
	 */
	private void openCircle() {
		// Within the home activity the page switches in place; from any other host the home
		// activity is started instead.
		if (activity instanceof GroupIndexActivity) {
			GroupIndexActivity indexActivity = (GroupIndexActivity) activity;
			GroupMessageFragment circle = indexActivity.menuFragment.inviteFragment;
			// A visible circle page reloads at once; a hidden one is flagged to reload when it is
			// shown.
			if (circle.isVisible()) {
				circle.refreshGroup();
			} else {
				circle.setNeedsRefresh(true);
			}
			// currentFragment is updated before the switch so the menu reflects the circle page.
			indexActivity.menuFragment.currentFragment = circle;
			indexActivity.switchToFragment(circle, false);
		} else {
			Intent intent = new Intent(activity, GroupIndexActivity.class);
			intent.putExtra("needRefresh", true);
			// CLEAR_TOP with SINGLE_TOP brings an existing GroupIndexActivity to the front and
			// removes the activities above it, passing needRefresh along.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			activity.finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (selected) {
			// The flag is cleared before opening, so a request is handled only once, on resume or
			// on unhide, whichever comes first.
			selected = false;
			openCircle();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && selected) {
			selected = false;
			openCircle();
		}
	}
}

/*
 * Shows one group's settings screen and sends the user's edits back to the server. It first fills
 * the views from the group JSON cached in SharedPreferences under "userId_groupId_group_info",
 * then refreshes that JSON from the server. Edits, quitting and sharing each build a BaseParser
 * request and run it through NetRequestTask on a new thread. handleMessage picks the finished
 * request's branch by its action string, then updates views, the cache and AppConfig.
 * parseGroupInfo fills shared fields such as myLevel, displayId and qrUrl, which later clicks and
 * requests read. onCreate runs initData, initViews and bindListeners before loadGroup, because
 * loading needs the IDs and the looked-up views.
 */
package com.ralbedor.group.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.app.greendao.AllTopicItemDao;
import com.ralbedor.app.greendao.BaseDao;
import com.ralbedor.app.greendao.TopicItemDao;
import com.ralbedor.group.ui.MyScrollView;
import com.ralbedor.group.ui.SlipSwitch;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.model.Friend;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.ShareMenu;
import com.ralbedor.ui.ShareType;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.ui.TwoButtonPopupWindow;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StorageUtil;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.code.QrCodeCache;
import com.ralbedor.util.share.helper.ShareHelper;
import com.ralbedor.util.share.model.ShareParams;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and key listener, so one onClick switch on the view ID and one
 * onKey handle every view bound in bindListeners.
 */
public class GroupFriendManagerActivity extends BaseActivity implements
		View.OnClickListener, View.OnKeyListener {

	private TitleBar2 titleBar;
	private MyScrollView scrollView;

	private Button backButton = null;
	private TextView titleText = null;
	private GridView friendGrid = null;
	private EditText nameEdit, remarkEdit;
	private TextView numberText, creatorText, timeText, viceCreatorText;
	private SlipSwitch notifySwitch, showSwitch;
	ImageView codeImage;
	private Button dismissButton;
	private ImageView namePenImage, remarkPenImage, groupShowImage;
	private RelativeLayout groupSetLayout;
	private ShareMenu shareMenu;
	private TwoButtonPopupWindow exitPopup;
	
	/**
	 * parseGroupInfo and loadGroup replace this with a list-backed adapter. showGroupFriends only
	 * checks that it is non-null, and this initializer already makes it non-null.
	 */
	private GroupFriendAdapter friendAdapter = new GroupFriendAdapter(this);
	/**
	 * These default to "" rather than null, and optString also returns "" for missing keys, so
	 * calls such as myLevel.equals("9") run safely before and after the group loads.
	 */
	private String deviceToken = "", userId = "", groupId = "", circleId = "", displayId = "", groupName = "", adminUid = "",
			adminNick = "", addTime = "", displayName = "", display = "", topicPull = "", myLevel = "";
	String qrUrl = "";
	/**
	 * gridItems holds a placeholder Object at index 0 followed by the Friend entries shown in the
	 * grid. friendList holds only the Friend entries and is what GroupFriendsActivity receives.
	 */
	private ArrayList gridItems = new ArrayList(), friendList = new ArrayList();
	/**
	 * Holds the nicks of members whose level is "5". onActivityResult compares the names returned
	 * from the selection screen against this list to decide whether to reload.
	 */
	private List viceCreatorNames = new ArrayList();//群副邦主

	private int memberCount = 0;
	int columnWidth = 0;
	/**
	 * parseGroupInfo sets these. qrDir is the storage root plus "/group", and qrPath is qrDir +
	 * "/" + displayId + ".jpg"; for example, displayId "1234" gives ".../group/1234.jpg".
	 */
	String qrDir = "", qrPath = "";
	Bitmap qrBitmap = null;
	boolean shareFlag;
	private AlertDialog alertDialog;

	/**
	 * Runs after a successful quit so that readGroupInfo cannot bring back the group's cached
	 * JSON. It does nothing when either ID is empty, because the file name could not be built.
	 */
	private void deleteGroupInfoCache() {
		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(groupId)) {
			return;
		}
		String str = userId + "_" + groupId + "_group_info";
		// The path is built by hand to match the file that getSharedPreferences(str, MODE_PRIVATE)
		// writes under the app's own data folder, so the per-user, per-group cache is removed.
		String path = "/data/data/" + getPackageName().toString()
				+ "/shared_prefs/" + str + ".xml";

		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Destroying the cache first makes the view redraw, so an old image is not returned. The copy
	 * keeps the bitmap valid after the cache is turned off and released below.
	 */
	private Bitmap getViewBitmap(View paramView) {
		paramView.destroyDrawingCache();
		paramView.setDrawingCacheEnabled(true);
		Bitmap bitmap = paramView.getDrawingCache(false).copy(
				Bitmap.Config.ARGB_8888, false);
		paramView.setDrawingCacheEnabled(false);
		return bitmap;
	}

	/**
	 * The flag picks the single form field to change: 1 is name, 2 is display_name, 3 is
	 * topic_pull and 4 is display. Only that one key is sent because handleMessage finds out which
	 * edit succeeded by checking which key is in params.
	 */
	void updateGroup(int flag, String content) {
		String member = "";
		if (flag == 1)
			member = "name";
		else if (flag == 2)
			member = "display_name";
		else if (flag == 3)
			member = "topic_pull";
		else if (flag == 4)
			member = "display";

		request = new BaseParser();
		request.context = this;
		request.enabled = false;
		request.action = getString(R.string.setting_update_group);

		request.params = new HashMap();
		request.params.put("uid", userId);
		request.params.put("cid", groupId);
		request.params.put(member, content);
		request.useErrorCode = true;
		request.requestMethod = "post";
		NetRequestTask task = new NetRequestTask(request);
		// The reply comes back through handleMessage under the setting_update_group action. Views
		// change only there, once the server has answered.
		new Thread(task).start();
	}

	/**
	 * Goes through qrDir looking for a file whose name equals displayId with no ".jpg" suffix, and
	 * returns at once if it finds one. Otherwise it writes the bitmap to qrPath as a quality-100
	 * JPEG, but only if that file does not exist yet.
	 */
	void saveQrBitmap(Bitmap paramBitmap) {
		File qrDirFile = new File(this.qrDir);
		if (!qrDirFile.exists())
			qrDirFile.mkdirs();
		for (int i = 0;; i++) {
			if (i >= qrDirFile.listFiles().length) {
				File qrFile = new File(this.qrPath);
				if (!qrFile.exists())
					try {
						FileOutputStream localFileOutputStream = new FileOutputStream(
								qrFile);
						paramBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								localFileOutputStream);
						localFileOutputStream.flush();
						localFileOutputStream.close();
					} catch (FileNotFoundException localFileNotFoundException) {
						localFileNotFoundException.printStackTrace();
					} catch (IOException localIOException) {
						localIOException.printStackTrace();
					}
				// Asks the media scanner to index qrPath so gallery apps can see it. This
				// broadcast goes out even when the file already existed and nothing was written.
				sendBroadcast(new Intent(
						"android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri
								.parse("file://" + this.qrPath)));
				return;
			}
			if (qrDirFile.listFiles()[i].getName().equals(this.displayId))
				break;
		}
	}

	/**
	 * hideKeyboard leaves both edits unfocusable, so focus must be turned back on here before
	 * requestFocus can work. The cursor is then moved to the end and the soft keyboard is shown.
	 */
	private void startEdit(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.setSelection(editText.getText().length());
		((InputMethodManager) getSystemService("input_method"))
				.showSoftInput(editText, 2);
	}

	/**
	 * Only a key that already exists in the cached JSON is replaced. An empty cache, a missing key
	 * or broken JSON leaves the stored value alone. The editor clears the preferences file and
	 * writes back its only entry, "group".
	 */
	private void updateGroupCache(String key, String value) {
		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(groupId)
				|| StringUtils.isEmpty(key) || value == null) {
			return;
		}
		String str = userId + "_" + groupId + "_group_info";
		SharedPreferences localSharedPreferences = getSharedPreferences(str, MODE_PRIVATE);
		String result = localSharedPreferences.getString("group", "");
		try {
			if (!"".equals(result)) {
				JSONObject json = new JSONObject(result);
				if (json.has(key))
					json.put(key, value);
				SharedPreferences.Editor localEditor = localSharedPreferences
						.edit();
				localEditor.clear();
				localEditor.putString("group", json.toString());
				localEditor.commit();
			}
		} catch (JSONException localJSONException) {
		}
	}

	/**
	 * A null JSON means nothing was cached; it returns false and leaves the views untouched.
	 */
	private boolean loadGroupInfo(JSONObject json) {
		if (json != null)
			return parseGroupInfo(json);
		return false;
	}

	/**
	 * Removes every ASCII space anywhere in the string, not just at the ends; other whitespace
	 * stays. Both branches also print a log line to standard output.
	 */
	private String removeSpaces(String str) {
		if (str.indexOf(" ") != -1) {
			str = str.replaceAll(" ", "");
			System.out.println("去掉空格后:" + str);
			return str;
		} else {
			System.out.println("没有空格");

			return str;
		}
	}

	/**
	 * Runs when Enter is released in either edit. The name must be non-empty after spaces are
	 * removed; if it is rejected, the last confirmed groupName is put back.
	 */
	private void submitEdit(EditText v) {
		if (v == null)
			return;
		String str = removeSpaces(v.getText().toString());
		if (v.getId() == nameEdit.getId()) {
			if (!"".equals(str) && !"".equals(str.trim())) {
				// 中文字符按两个字节计，限制为 20
				int count = (str.toCharArray().length + str.getBytes().length) / 2;
				if ((count <= 0) || (count > 20)) {
					nameEdit.setText(groupName);
					ToastHelper
							.getInstance()
							.showToast(
									this,
									0,
									0,
									getString(R.string.group_input_limit));
					return;
				}
				updateGroup(1, str);
			} else {
				nameEdit.setText(groupName);
				ToastHelper.getInstance().showToast(this, 0, 0,
						getString(R.string.group_name_not_null));
				return;
			}

		} else if (v.getId() == remarkEdit.getId()) {
			int count = (str.toCharArray().length + str.getBytes().length) / 2;
			// Unlike the name, an empty remark (count 0) passes the inner check and is still sent,
			// which clears the remark. Only a count over 20 is rejected, and then the saved
			// displayName is restored.
			if ((count <= 0) || (count > 20)) {
				if (count <= 20) {
					updateGroup(2, str);

					return;
				}
				remarkEdit.setText(displayName);
				ToastHelper.getInstance().showToast(this, 0, 0,
						getString(R.string.group_input_limit));
				return;
			}
			updateGroup(2, str);

			return;
		}
	}

	/**
	 * Replaces the whole cached entry with the server JSON. In this activity it is called only
	 * after parseGroupInfo has accepted that JSON.
	 */
	private void saveGroupInfo(JSONObject json) {
		if (json == null || StringUtils.isEmpty(userId) || StringUtils.isEmpty(groupId)) {
			return;
		}
		String str = userId + "_" + groupId + "_group_info";
		SharedPreferences.Editor localEditor = getSharedPreferences(str, MODE_PRIVATE)
				.edit();
		localEditor.clear();
		localEditor.putString("group", json.toString());
		localEditor.commit();
	}

	/**
	 * Measuring with UNSPECIFIED in both directions gives the view's natural size, and this works
	 * before layout, which is why initViews can use it.
	 */
	private int[] measureView(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int a[] = { view.getMeasuredWidth(), view.getMeasuredHeight() };
		return a;
	}

	/**
	 * Reads the string as Unix seconds and multiplies by 1000 for Date's milliseconds, then
	 * formats in the device's time zone. A value that is not a number, such as "" or "abc", is
	 * returned unchanged.
	 */
	private String formatTime(String paramString) {
		Long localLong = Long.valueOf(0L);
		try {
			localLong = Long.valueOf(Long.parseLong(paramString));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			paramString = format.format(new Date(1000L * localLong.longValue()));
			return paramString;
		} catch (NumberFormatException localNumberFormatException) {
		}
		return paramString;

	}

	/**
	 * Expects the view's parent to be a RelativeLayout whose second child is a FrameLayout. That
	 * frame is sized 10px smaller in each direction than the natural size of its first child
	 * ImageView.
	 */
	private void resizeCodeFrame(View paramView) {
		paramView.setBackgroundColor(Color.TRANSPARENT);
		FrameLayout localFrameLayout = (FrameLayout) ((RelativeLayout) paramView
				.getParent()).getChildAt(1);
		int[] arrayOfInt = measureView(((ImageView) localFrameLayout.getChildAt(0)));
		RelativeLayout.LayoutParams localLayoutParams = ((RelativeLayout.LayoutParams) localFrameLayout
				.getLayoutParams());
		localLayoutParams.width = (arrayOfInt[0] - 10);
		localLayoutParams.height = (arrayOfInt[1] - 10);
		localFrameLayout.setLayoutParams(localLayoutParams);
	}

	/**
	 * Returns true only when the JSON has a "member" array. If the array is missing it shows a
	 * failure toast and returns false; any exception while parsing also gives false. Cached and
	 * server JSON both pass through here, so a later call overwrites what an earlier one showed.
	 */
	private boolean parseGroupInfo(JSONObject json) {
		try {
			if (json != null) {
				JSONArray friends = json.optJSONArray("member");
				if (gridItems != null) {
					gridItems.clear();
					friendList.clear();
				}
				// The vice-creator text is built by appending, so it must be emptied first, or a
				// refresh would repeat every name.
				if(viceCreatorNames != null){
					viceCreatorNames.clear();
					viceCreatorText.setText("");
				}
				if (friends != null) {
					for (int i = 0; i < friends.length(); i++) {
						JSONObject friend = friends.getJSONObject(i);
						String uid_id = friend.optString("uid");
						String level = friend.optString("level");
						String nick = friend.optString("nick");

						Friend f = new Friend(uid_id, nick, level, null);
						gridItems.add(f);
						friendList.add(f);
						if("5".equals(level)){//群副邦主
							viceCreatorNames.add(nick);
							String df="";
							// Nicks are joined by two spaces, so the text ends with a trailing
							// separator.
							viceCreatorText.append(df+nick+"  ");
						}
					}
					if (gridItems.size() == 0)
						findViewById(R.id.rl_no_friend).setVisibility(
								View.VISIBLE);
					else{
						// 首位插入一个占位项
						if(gridItems.get(0) instanceof Friend){
							Object obj = new Object();
							gridItems.add(0, obj);
						}
					}
					
					// The placeholder takes one of the four visible cells. With 6 members,
					// gridItems has 7 entries and the grid shows the placeholder plus the first 3
					// friends.
					if (gridItems.size() > 4) {
						friendAdapter = new GroupFriendAdapter(this, this, gridItems.subList(0, 4));
					} else {
						friendAdapter = new GroupFriendAdapter(this, this, gridItems);
					}

					friendGrid.setAdapter(friendAdapter);
					// 群ID
					circleId = json.optString("id");
					displayId = json.optString("display_id");
					// 群名称
					groupName = json.optString("name");
					adminUid = json.optString("admin_uid");
					adminNick = json.optString("admin_nick");
					addTime = json.optString("add_time");
					displayName = json.optString("display_name");
					// 是否公开
					display = json.optString("display");
					topicPull = json.optString("topic_pull");
					myLevel = json.optString("level");

					nameEdit.setText(groupName);
					numberText.setText(displayId);
					remarkEdit.setText(displayName);
					creatorText.setText(adminNick);
					timeText.setText(formatTime(addTime));

					// Level "0" hides the name pen, locks the name field and hides the
					// vice-creator row. Level "9" only changes the popup title, and "5" hides the
					// row. Any other level leaves the popup title unset.
					if (myLevel.equals("0")) {
						namePenImage.setVisibility(View.GONE);
						nameEdit.setFocusable(false);
						nameEdit.setFocusableInTouchMode(false);
						groupSetLayout.setVisibility(View.GONE);
						exitPopup.setTitle(getString(R.string.group_is_exit_group));
					} else if (myLevel.equals("9")) {
						exitPopup.setTitle(getString(R.string.group_is_disband_group));
					} else if (myLevel.equals("5")) {
						groupSetLayout.setVisibility(View.GONE);
						exitPopup.setTitle(getString(R.string.group_is_exit_group));
					}

					String setting_group = getString(R.string.selectGroupFriend);
					if (myLevel.equals("9"))
						setting_group = getString(R.string.managerGroupFriend);
					titleText.setText(setting_group);

					// The switch moves only for "1" or "0". Any other value leaves its current
					// state as it is.
					if (!"".equals(topicPull)) {
						if ("1".equals(topicPull)) {
							notifySwitch.updateSwitchState(true);
						} else if ("0".equals(topicPull)) {
							notifySwitch.updateSwitchState(false);
						}
					}

					if (!"".equals(display)) {
						if ("1".equals(display)) {
							showSwitch.updateSwitchState(true);
						} else if ("0".equals(display)) {
							showSwitch.updateSwitchState(false);
						}
					}

					if (!"".equals(myLevel)) {

						if ("9".equals(myLevel)) {
							dismissButton.setText(getString(R.string.group_disband_group));
						} else {
							dismissButton.setText(getString(R.string.group_exit_group));
						}

					}

					// qrUrl is both the image that AQuery loads into codeImage and the base that
					// initShareMenu builds on.
					qrDir = StorageUtil.getRootPath() + "/group";
					qrPath = qrDir + "/" + displayId + ".jpg";
					qrUrl = getString(R.string.app_host) + "qr/circle/" + displayId;
					new AQuery(codeImage).id(codeImage).image(qrUrl);
					new QrCodeSaveThread(this).start();
					return true;
				} else {
					ToastHelper.getInstance().showToast(this, 0, 0,
							getString(R.string.group_get_friends_failure));
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	// 获取圈子基本资料
	private void loadGroup() {
		// The cached JSON is shown first so the screen fills at once. With a network,
		// requestGroupInfo then fetches fresh data, and handleMessage shows it and saves it to the
		// cache.
		if (groupId == null || "".equals(groupId) || userId == null || "".equals(userId)) {
			return;
		} else {
			JSONObject json = readGroupInfo();
			loadGroupInfo(json);
			if (NetUtil.isNetworkAvailable(this)) {
				requestGroupInfo();
				friendAdapter = new GroupFriendAdapter(this, this, gridItems);
				friendGrid.setLongClickable(true);
			}
		}
	}
	
	/**
	 * Builds a share menu with seven targets, three of them with callbacks tied to this activity,
	 * and starts downloading qrUrl + ".jpg". It depends on qrUrl: before parseGroupInfo sets it,
	 * the URL is just ".jpg", and new URL throws MalformedURLException (caught here). Until this
	 * runs, shareMenu is null and tapping the QR code does nothing.
	 */
	final void initShareMenu() {
		ShareType[] arrayOfShareType = { ShareType.SINA, ShareType.QQ,
				ShareType.WEIXIN_friend.setCallback(new WeixinFriendShareCallback(this)),
				ShareType.WEIXIN.setCallback(new WeixinShareCallback(this)), ShareType.QZONE,
				ShareType.DOUBAN,
				ShareType.LOCAL.setCallback(new LocalShareCallback(this))
		};

		ShareParams params = new ShareParams(-1);

		params.setTitle("");
		params.setContent("");

		try {
			URL url = new URL(qrUrl+".jpg");
			new QrImageDownloadThread(this, url).start();
		} catch (MalformedURLException localMalformedURLException) {
			localMalformedURLException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
		params.setUrl(qrUrl);
		shareMenu = new ShareMenu(this, arrayOfShareType);
		shareMenu.setShareParams(params, 5);
	}

	// 清除本圈的话题数据
	private void clearGroupTopics() {
		BaseDao baseDao = BaseDao.getInstance(context);
		List<UserProfile> list = baseDao.getAllTopicItemDao().queryByGroup(MandalaApplication.userId, groupId);
		if (list != null && list.size() > 0) {
			for (UserProfile profile : list) {
				TopicCache.remove(profile.getGroupId());
				TopicCache.remove(profile.getCreatedAt());
			}
		}

		baseDao.getTopicItemDao().queryBuilder().where(TopicItemDao.Properties.groupId.eq(groupId), TopicItemDao.Properties.curMemberId.eq(MandalaApplication.userId)).buildDelete().executeDeleteWithoutDetachingEntities();
		
		baseDao.getAllTopicItemDao().queryBuilder().where(AllTopicItemDao.Properties.groupId.eq(groupId), AllTopicItemDao.Properties.curMemberId.eq(MandalaApplication.userId)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	// 解散此圈，退出此圈
	final void quitGroup() {
		request = new BaseParser();
		request.context = this;
		if ("9".equals(myLevel)) {
			request.action = getString(R.string.remove_exit_group);
		} else if ("5".equals(myLevel) || "0".equals(myLevel)) {
			request.action = getString(R.string.remove_logout_group);
		}
		HashMap params = new HashMap();
		params.put("uid", userId);
		params.put("cid", groupId);
		params.put("device_token", deviceToken);
		request.params = params;
		request.requestMethod = "post";
		request.useErrorCode = true;

		NetRequestTask task = new NetRequestTask(request);
		new Thread(task).start();
	}

	/**
	 * Turning focus off, not just hiding the keyboard, stops the edits from taking focus again
	 * until startEdit. It runs at creation, on pause and after every update result.
	 */
	public void hideKeyboard() {
		nameEdit.setFocusable(false);
		nameEdit.setFocusableInTouchMode(false);
		remarkEdit.setFocusable(false);
		remarkEdit.setFocusableInTouchMode(false);

		((InputMethodManager) getSystemService("input_method"))
				.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
	}

	/**
	 * Request code 200 is matched in onActivityResult, which reloads the group when the friends
	 * screen returns 200 with isDelete set.
	 */
	final void showGroupFriends() {
		Intent localIntent;
		if (this.friendAdapter != null) {
			localIntent = new Intent(this, GroupFriendsActivity.class);
			localIntent.putExtra("uid", this.userId);
			localIntent.putExtra("cid", this.groupId);
			localIntent.putExtra("level", this.myLevel);
			localIntent.putExtra("admin_uid", this.adminUid);//admin_uid: 群主ID
			localIntent.putExtra("friends", this.friendList);
			startActivityForResult(localIntent, 200);
		}
	}
	
	/**
	 * Does nothing unless the current user is the group's admin_uid. The result comes back under
	 * request code 100.
	 */
	private void selectViceCreator() {
		if (adminUid.equals(userId)) {
			Intent localIntent = new Intent(this, GroupFriendsSelectViceCreater.class);
			startActivityForResult(localIntent, 100);// 选择群副邦主
		}
	}

	private void showDialogKeyboard() {
		if (alertDialog != null) {
			InputMethodManager localInputMethodManager = (InputMethodManager) getSystemService("input_method");
			View localView = alertDialog.getCurrentFocus();
			localInputMethodManager.showSoftInput(localView, 2);
		}
	}

	// 分享圈子二维码
	final void shareQrCode() {
		if (!new File(this.qrPath).exists())
			return;
		BaseParser request = new BaseParser();
		request.requestMethod = "upload";
		request.sns = true;
		request.useErrorCode = true;
		request.context = this;
		request.action = getString(R.string.action_get_share_code_content);
		HashMap params = new HashMap();
		params.put("uid", userId);
		params.put("cid", groupId);
		params.put("type", "1");
		request.params = params;
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.NOTE_sharing));
		waitDialog.show();
		NetRequestTask sendDataTask = new NetRequestTask(request);
		new Thread(sendDataTask).start();
	}

	/**
	 * Screen width, minus 10dp on each side, five 3dp gaps, one 2dp gap and the natural width of
	 * groupShowImage, is split into four columns. Example: 720px at density 2 with an 80px image
	 * gives (720-40-30-4-80)/4 = 141px.
	 */
	private int calculateColumnWidth() {
		int sideMargin = MiscUtils.dpToPx(this, 10);
		int iconHorizontalSpacing = MiscUtils.dpToPx(this, 3);// 水平方向的间隔：3dp
		int iconVerticalSpacing = MiscUtils.dpToPx(this, 2);// 垂直方向的间隔：2dp
		int width = measureView(groupShowImage)[0];
		int wid = DeviceInfo.screenWidth - sideMargin * 2 - iconHorizontalSpacing
				* 5 - iconVerticalSpacing - (width);
		int wi = wid / 4;
		return wi;
	}

	/**
	 * Returns null if either ID is empty, nothing is cached, or the stored text is not valid JSON.
	 */
	private JSONObject readGroupInfo() {
		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(groupId)) {
			return null;
		}
		String str = userId + "_" + groupId + "_group_info";
		SharedPreferences localSharedPreferences = getSharedPreferences(str, MODE_PRIVATE);
		String result = localSharedPreferences.getString("group", "");
		if (!"".equals(result)) {
			try {
				JSONObject json = new JSONObject(result);
				return json;
			} catch (JSONException localJSONException) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Each finished network request arrives here. The wait dialog is closed first, and results
	 * that arrive after the activity starts finishing are ignored. The branch is chosen by
	 * comparing request.action with the string resources used when the request was built.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void handleMessage(Message msg) {
		if ((this.waitDialog != null) && (this.waitDialog.isShowing())) {
			this.waitDialog.cancel();
		}
		if (msg.obj == null) {
			return;
		}

		if ((isFinishing()) || (msg.obj == null)) {
			return;
		}

		this.request = ((BaseParser) msg.obj);
		if ((this.request == null) || (this.request.response == null)) {
			return;
		}

		// Only JSON that parseGroupInfo accepts is cached, so a bad reply leaves the old cache in
		// place.
		if (this.request.action.equals(getString(R.string.group_setting))) {
			if ((this.waitDialog != null) && (this.waitDialog.isShowing()))
				this.waitDialog.cancel();
			if (this.request.useErrorCode) {
				if (this.request.isSuccess()) {
					JSONObject json = this.request.getJson();
					if (parseGroupInfo(json)) {
						saveGroupInfo(json);
					} else {
						ToastHelper.getInstance().showToast(this, 0, 0,
								getString(R.string.group_get_info_failure));
					}
				} else {
					ToastHelper.getInstance().showToast(this, 0, 0,
							getString(R.string.group_get_info_failure));
				}
			}
		} else if (request.action
				.equals(getString(R.string.setting_update_group))) {
			if (this.request.useErrorCode) {
				if ((this.waitDialog != null) && (this.waitDialog.isShowing())) {
					this.waitDialog.cancel();
				}
				// For update requests, error code 0 means success; the action_update_group_set
				// branch below uses 1 for success instead. Which field changed is found from the
				// single key that updateGroup put in params.
				switch (request.getErrorCode()) {
				case 0:
					if (this.request.params.containsKey("name")) {
						groupName = (String) this.request.params.get("name");
						this.nameEdit.setText(groupName);
						hideKeyboard();
						AppConfig.groupName = groupName;
						updateGroupCache("name", this.groupName);
					} else if (this.request.params.containsKey("display_name")) {
						this.displayName = ((String) this.request.params
								.get("display_name"));
						remarkEdit.setText(displayName);
						hideKeyboard();
						AppConfig.groupDisplayName = displayName;
						updateGroupCache("display_name", this.displayName);
					} else if (this.request.params.containsKey("topic_pull")) {
						String pull = ((String) request.params
								.get("topic_pull"));
						if (pull.equals("1")) {
							notifySwitch.updateSwitchState(true);
						} else if (pull.equals("0")) {
							notifySwitch.updateSwitchState(false);
						}
						updateGroupCache("topic_pull", pull);
					} else if (this.request.params.containsKey("display")) {
						String pull = ((String) request.params.get("display"));
						if (pull.equals("1")) {
							showSwitch.updateSwitchState(true);
						} else if (pull.equals("0")) {
							showSwitch.updateSwitchState(false);
						}
						updateGroupCache("display", pull);
					}
					ToastHelper.getInstance().showToast(this, 0, 0,
							getString(R.string.fix_success));
					break;
				// On failure, the text fields go back to the last confirmed values and any switch
				// that was sent is flipped back. For example, a failed request to set topic_pull
				// "1" turns notifySwitch off again.
				default:
					nameEdit.setText(groupName);
					remarkEdit.setText(displayName);
					if (this.request.params.containsKey("topic_pull")) {
						String pull = (String) request.params.get("topic_pull");
						if (pull.equals("1")) {
							notifySwitch.updateSwitchState(false);
						} else if (pull.equals("0")) {
							notifySwitch.updateSwitchState(true);
						}
					}
					if (this.request.params.containsKey("display")) {
						String pull = (String) request.params.get("display");
						if (pull.equals("1")) {
							showSwitch.updateSwitchState(false);
						} else if (pull.equals("0")) {
							showSwitch.updateSwitchState(true);
						}
					}
					hideKeyboard();
					ToastHelper.getInstance().showToast(this, 0, 0,
							getString(R.string.fix_fail));
					break;
				}
			}
			return;
		} else if (request.action.equals(getString(R.string.action_update_group_set))) {
			if ((this.waitDialog != null) && (this.waitDialog.isShowing()))
				this.waitDialog.cancel();
			// Here 1 is success and 0 is failure. Any other code shows no toast.
			// AppConfig.groupSetOnOff changes only when flag is "1" and onOff is "1" or "0".
			if (1 == request.getErrorCode()) {
				String flag = (String) this.request.params.get("flag");
				if ((flag != null) && (!"".equals(flag)) && ("1".equals(flag))) {
					String onOff = (String) this.request.params.get("onOff");
					if ((onOff != null) && (!"".equals(onOff))) {
						if ("1".equals(onOff)) {
							AppConfig.groupSetOnOff = "1";
						} else if ("0".equals(onOff)) {
							AppConfig.groupSetOnOff = "0";
						}
					}
				}
				ToastHelper.getInstance().showToast(this, 0, 0,
						getString(R.string.group_update_info_success));
			} else if (request.getErrorCode() == 0) {
				ToastHelper.getInstance().showToast(this, 0, 0,
						getString(R.string.group_update_info_failure));
				return;
			}
		} else if (request.action
				.equals(getString(R.string.action_show_hide_groups))) {
			if ((this.waitDialog != null) && (this.waitDialog.isShowing())) {
				this.waitDialog.cancel();
			}
		} else if (request.action.equals(getString(R.string.remove_exit_group))
				|| request.action
						.equals(getString(R.string.remove_logout_group))) {
			if ((this.waitDialog != null) && (this.waitDialog.isShowing())) {
				this.waitDialog.cancel();
			}
			// On success, the QR cache entry and the group's topics are cleared. The group list in
			// GroupIndexActivity is reset if that activity is still alive, and the cached group
			// JSON is deleted before this screen closes.
			if (request.useErrorCode) {
				if (request.isSuccess()) {
					QrCodeCache.remove(displayId);
					clearGroupTopics();
					if (this.request.action
							.equals(getString(R.string.remove_exit_group))) {
						ToastHelper
								.getInstance()
								.showToast(
										this,
										0,
										0,
										getString(R.string.group_disband_group_success));
					} else {
						ToastHelper
								.getInstance()
								.showToast(
										this,
										0,
										0,
										getString(R.string.group_exit_group_success));
					}
					GroupIndexActivity activity = (GroupIndexActivity) app
							.findActivity(GroupIndexActivity.class);
					if (activity != null) {
						activity.menuFragment.groupFragment.clearData();
						activity.menuFragment.groupFragment.setNeedRefresh(true);
						activity.switchToFragmentNoAnim(activity.menuFragment.groupFragment);
					}
					deleteGroupInfoCache();
					finish();
				} else {
					if (this.request.action
							.equals(getString(R.string.remove_exit_group))) {
						ToastHelper
								.getInstance()
								.showToast(
										this,
										0,
										0,
										getString(R.string.group_disband_group_failure));
					} else {
						ToastHelper
								.getInstance()
								.showToast(
										this,
										0,
										0,
										getString(R.string.group_exit_group_failure));
					}
				}
			}
		} else if (request.action
				.equals(getString(R.string.action_get_share_code_content))) {
			// Sharing needs a title, a URL and a loaded qrBitmap; if any is missing, the failure
			// toast is shown. If the server reports failure, its own "error" text is shown
			// instead.
			JSONObject json = this.request.getJson();
			String error = json.optString("error");
			if (request.isSuccess()) {
				String text = json.optString("text");
				String title = json.optString("title");
				String url = json.optString("url");
				if ((title != null) && (!"".equals(title)) && (url != null)
						&& (!"".equals(url)) && (this.qrBitmap != null)) {
					ShareHelper.share(this, title, text, url, qrBitmap, this.shareFlag);
				} else {
					ToastHelper.getInstance().showToast(this, 0, 0,
							getString(R.string.group_get_code_failure));
				}
			} else {
				ToastHelper.getInstance().showToast(this, 0, 0, error);
			}
		}
	}

	/**
	 * groupId comes from the "mGroupId" intent extra. If it is missing, the field is null and
	 * loadGroup returns before loading anything.
	 */
	@Override
	protected void initData() {
		this.app = ((MandalaApplication) getApplication());
		this.userId = MandalaApplication.userId;
		this.deviceToken = DeviceInfo.uuid;
		this.groupId = getIntent().getStringExtra("mGroupId");
	}

	@Override
	protected void initEvents() {
		// nothing to do
	}

	/**
	 * exitPopup is created here, before parseGroupInfo sets its title, so it exists when the level
	 * branches use it. The column width is computed last because it measures groupShowImage, which
	 * must already be looked up.
	 */
	@Override
	protected void initViews() {
		ActivityUtil.addActivity(this);
		titleBar = (TitleBar2) findViewById(R.id.title_bar);
		this.backButton = titleBar.getBack();
		this.titleText = titleBar.getTitle();
		this.friendGrid = (GridView) findViewById(R.id.lvGroupFriend);
		this.nameEdit = ((EditText) findViewById(R.id.edi_name));
		this.remarkEdit = ((EditText) findViewById(R.id.edi_remark));
		this.numberText = ((TextView) findViewById(R.id.edi_number));
		this.creatorText = ((TextView) findViewById(R.id.text_creater));
		this.timeText = ((TextView) findViewById(R.id.text_time));

		this.codeImage = ((ImageView) findViewById(R.id.img_code));

		this.dismissButton = ((Button) findViewById(R.id.btn_dismiss));

		this.namePenImage = ((ImageView) findViewById(R.id.img_name_pen));
		this.remarkPenImage = ((ImageView) findViewById(R.id.img_remark_pen));
		this.scrollView = ((MyScrollView) findViewById(R.id.myScrollView));

		this.notifySwitch = ((SlipSwitch) findViewById(R.id.slip_notify));
		this.showSwitch = ((SlipSwitch) findViewById(R.id.slip_show));
		this.groupShowImage = ((ImageView) findViewById(R.id.iv_group_show));

		groupSetLayout = (RelativeLayout) findViewById(R.id.group_set);
		viceCreatorText = (TextView) findViewById(R.id.set_txt);

		notifySwitch.setBitmaps(R.drawable.setting_switch_on3,
				R.drawable.setting_switch_off3, R.drawable.setting_switch3);
		showSwitch.setBitmaps(R.drawable.setting_switch_on3,
				R.drawable.setting_switch_off3, R.drawable.setting_switch3);
		notifySwitch.setMyScrollView(scrollView);
		showSwitch.setMyScrollView(scrollView);

		exitPopup = new TwoButtonPopupWindow(this);
		exitPopup.setButton1Text(getString(R.string.group_exit_group_yes));
		exitPopup.setCancelText(getString(R.string.group_exit_group_no));

		columnWidth = calculateColumnWidth();
		friendGrid.setColumnWidth(columnWidth);
	}

	/**
	 * Both edits get a key listener, which submits on Enter, and a click listener, which starts
	 * editing.
	 */
	@Override
	protected void bindListeners() {
		this.nameEdit.setOnKeyListener(this);
		this.remarkEdit.setOnKeyListener(this);
		this.backButton.setOnClickListener(this);
		this.dismissButton.setOnClickListener(this);
		this.nameEdit.setOnClickListener(this);
		this.remarkEdit.setOnClickListener(this);
		this.namePenImage.setOnClickListener(this);
		this.remarkPenImage.setOnClickListener(this);
		this.codeImage.setOnClickListener(this);
		this.groupShowImage.setOnClickListener(this);
		groupSetLayout.setOnClickListener(this);

		this.notifySwitch.setOnSwitchListener(new NotifySwitchListener(this));
		this.showSwitch.setOnSwitchListener(new ShowSwitchListener(this));
		exitPopup.setActionListener(new ExitPopupListener(this));
		friendGrid.setOnTouchListener(new FriendGridTouchListener(this));
	}

	/**
	 * Shows a cancelable loading dialog. The reply is handled in handleMessage's group_setting
	 * branch, which also saves a reply it accepts to the cache.
	 */
	public void requestGroupInfo() {
		try {
			waitDialog = ProgressDialog.show(this, "",
					getString(R.string.NOTE_loading));
			waitDialog.setCancelable(true);
			waitDialog.show();

			request = new BaseParser();
			request.context = this;
			request.action = getString(R.string.group_setting);

			request.params = new HashMap();
			request.params.put("uid", userId);
			request.params.put("cid", groupId);
			request.params.put("device_token", deviceToken);
			request.useErrorCode = true;
			request.requestMethod = "post";
			NetRequestTask task = new NetRequestTask(request);
			new Thread(task).start();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(tag, "发送数据异常" + e);
		}

	}

	/**
	 * Starts GroupIndexActivity with the source activity name and memberCount as extras, then
	 * closes this screen.
	 */
	public void backToGroupIndex() {
		Intent localIntent = new Intent();
		localIntent.putExtra("activityname", "GroupFriendManagerActivity");
		localIntent.putExtra("memberCount", this.memberCount);
		localIntent.setClass(this, GroupIndexActivity.class);
		startActivity(localIntent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch for this request code runs only when data is present. It passes the extras on
		// only when the result is OK and neither "error" nor "error_type" is set. Every other
		// result goes through the resultCode switch.
		if (data != null && requestCode == 32973) {
			if (resultCode == RESULT_OK) {
				String e = data.getStringExtra("error");
				if (e == null) {
					e = data.getStringExtra("error_type");
				}
				if (e != null) {
					Logger.warn(tag, "新浪第三方登录失败");
				} else {
					Bundle bundle = data.getExtras();
					statsManager.handleAuthResult(this, bundle, 1);
				}
			}
		} else {
			switch (resultCode) {
			case 2:
				Bundle bundle = data.getExtras();
				OAuthV2 auth = (OAuthV2) bundle.getSerializable("oauth");
				statsManager.handleAuthResult(context, auth, 0);
				break;
			case 4:
				com.renren.vo.AccessToken token = (com.renren.vo.AccessToken) data.getSerializableExtra("token");
				statsManager.handleAuthResult(context, token, 4);
				break;
			case 3:
				Bundle qzoneExtra = data.getBundleExtra("qzone");
				statsManager.handleAuthResult(context, qzoneExtra, 3);
				break;
			case 5:

				Object token_d = data.getSerializableExtra("token");
				statsManager.handleAuthResult(context, token_d, 5);
				break;
			default:
				break;
			}
		}
		
		// The group is reloaded only if the selected names differ from the current ones, either in
		// count or by any returned name not being in viceCreatorNames. For example, [A,B] against
		// [A,C] reloads because C is missing.
		if(requestCode == 100 && resultCode == 100){//群副邦主返回值
			List<String> names = (List<String>) data.getSerializableExtra("viceCreaterNames");
			if(names == null)
				return;
			if(names.size() != viceCreatorNames.size()){
				viceCreatorText.setText("");
				viceCreatorNames.clear();
				requestGroupInfo();
			}else{
				for(int i=0; i < names.size(); i++){
					String na = names.get(i);
					if(!viceCreatorNames.contains(na)){
						viceCreatorText.setText("");
						viceCreatorNames.clear();
						requestGroupInfo();
						break;
					}
				}
			}
		}
		
		// Reloading also rebuilds viceCreatorNames, so the list and text are cleared first to
		// avoid stale entries.
		if(requestCode == 200 && resultCode == 200){//组内朋友返回
			Boolean flag = data.getBooleanExtra("isDelete", false);
			if(flag){
				viceCreatorText.setText("");
				viceCreatorNames.clear();
				requestGroupInfo();
			}
		}
	}

	/**
	 * When the exit popup is open, Back closes only the popup.
	 */
	@Override
	public void onBackPressed() {
		if ((this.exitPopup != null) && (this.exitPopup.isShowing())) {
			this.exitPopup.dismiss();
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Network checks come before any click that opens another screen or the share menu. Editing
	 * the name is allowed only at level "9" or "5", while the remark can be edited at any level.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:
			backToGroupIndex();
			break;
		case R.id.lvGroupFriend:// 组内朋友点击事件状态：1
		case R.id.iv_group_show:// 组内朋友点击事件状态：2
			if (!NetUtil.isNetworkAvailable(this)) {
				ToastHelper.getInstance().showToast(this, 0, 0,
						getString(R.string.NOTE_server_err));
				return;
			}
			showGroupFriends();
			break;
		case R.id.edi_name:// 输入群圈名
			if(myLevel.equals("9") || myLevel.equals("5"))
				startEdit((EditText) v);
			break;
		case R.id.edi_remark:// 输入备注
			startEdit((EditText) v);
			break;
		case R.id.group_set:// 选择群副邦主
			// A list of one or no friends shows the no-friends toast instead of opening the
			// vice-creator selection.
			if (friendList != null && friendList.size() <= 1) {
			ToastHelper.getInstance().showToast(this, 0, 0,
					getString(R.string.group_no_friends));
			}else{
				if (!NetUtil.isNetworkAvailable(this)) {
					ToastHelper.getInstance().showToast(this, 0, 0,
							getString(R.string.NOTE_server_err));
					return;
				}
				selectViceCreator();
			}
			break;
		case R.id.img_code:// 分享圈子
			if (!NetUtil.isNetworkAvailable(this)) {
				ToastHelper.getInstance().showToast(this, 0, 0,
						getString(R.string.NOTE_server_err));
				return;
			}else{
				if (shareMenu != null) {
					shareMenu.showAt(v);
				}
			}
			break;
		case R.id.img_name_pen:// 编辑圈名
			if(myLevel.equals("9") || myLevel.equals("5"))
			startEdit(nameEdit);
			break;
		case R.id.img_remark_pen:// 编辑备注
			startEdit(remarkEdit);
			break;
		case R.id.btn_dismiss:// 解散或退出此圈
			exitPopup.showAtBottom(v);
			break;
		}
	}

	/**
	 * requestWindowFeature must come before setContentView. hideKeyboard runs last so the edits
	 * start unfocused after loadGroup has filled them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_friend2);
		initData();
		initViews();
		bindListeners();
		loadGroup();
		hideKeyboard();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if ((this.waitDialog != null) && (this.waitDialog.isShowing())) {
			this.waitDialog.cancel();
		}
	}

	/**
	 * Only the release of Enter submits, and that event is consumed even when there is no network.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((KeyEvent.ACTION_UP == event.getAction()) && (KeyEvent.KEYCODE_ENTER == keyCode)) {
			if (!NetUtil.isNetworkAvailable(this)) {
				ToastHelper.getInstance().showToast(this, 0, 0,
						getString(R.string.NOTE_server_err));
			} else {
				submitEdit((EditText) v);
			}
			return true;
		}
		return false;
	}

	/**
	 * Any key press cancels a showing wait dialog before normal key handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((waitDialog != null) && (waitDialog.isShowing())) {
			waitDialog.cancel();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard();
	}

	/**
	 * Regaining focus lets shareMenu refresh itself. Losing focus while alertDialog is showing
	 * brings up the keyboard for the dialog's focused view.
	 */
	@Override
	public void onWindowFocusChanged(boolean isFocus) {
		super.onWindowFocusChanged(isFocus);
		if (isFocus) {
			if (shareMenu != null) {
				shareMenu.onShow();
			}
		} else if ((alertDialog != null) && (alertDialog.isShowing())) {
			showDialogKeyboard();
		}
	}

}

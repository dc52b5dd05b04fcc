/*
 * Shows a member's home page: a header with avatar, signature and nickname, plus three tabs for
 * the member's mailbox, circles and business card, each filled by an asynchronous request.
 * onCreate runs initData, initViews, initEvents, initAvatarLoader and bindListeners in that order.
 * Each network call is built into the shared request field and run on a new thread through
 * NetRequestTask. Replies come back to handleMessage, which picks the handler by comparing the
 * request's action string with each call's resource string. tabMode records the open tab so
 * onResume can redraw it, and the page counts as the user's own wherever friendMemberId equals
 * MandalaApplication.userId.
 */
package com.ralbedor.group.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.adapter.MessageAdapter;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.group.ui.messageLayout.PageType;
import com.ralbedor.member.R;
import com.ralbedor.model.BusinessCard;
import com.ralbedor.model.GroupInfo;
import com.ralbedor.model.Member;
import com.ralbedor.net.BaseFeedTask;
import com.ralbedor.net.BaseParser;
import com.ralbedor.net.MemberSettingParser;
import com.ralbedor.ui.SettingMyCardItem;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.LengthLimitWatcher;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MemberStorage;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.image.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks and key events itself; listeners that need extra state are separate classes
 * constructed with this activity.
 */
public class SettingOwnIndexActivity extends BaseActivity implements
View.OnClickListener, View.OnKeyListener {

	private TextView titleText;//主页标题
	private TextView signNameText;//个性签名
	private EditText nickNameInput;//昵称
	private TextView nickNameEditText;//编辑昵称
	private GridView groupsGrid;//查看圈子显示条目
	List<GroupInfo> groupList;
	private Button backButton;//返回
	private ImageLoader avatarLoader;
	private String unusedString = "";
	private String displayName = "";//昵称
	private RelativeLayout contentLayout = null;
	private RelativeLayout circlesLayout = null;
	private RelativeLayout cardsLayout = null;
	private LinearLayout myCardLayout = null;
	private String emptyString = "";
	String friendMemberId;
	private ImageView cardHeadImage = null;
	PullToRefreshListView messageListView = null;
	private TextView ifSendButton = null;
	private TextView editCardText = null;// 编辑名片
	private ImageView addMemberIcon = null;// 兴趣圈
	private ImageView privateMsgIcon = null;// 发送私信
	MessageAdapter myCardAdapter;
	private TextView contactTabText = null;// 信箱
	private TextView cardTabText = null;
	private TextView circleTabText = null;
	private TextView noSendCardText = null;
	private ImageView cardIcon = null;
	private ImageView contactIcon = null;
	private ImageView queryIcon = null;
	private String headUrl;
	private TextView recommendText = null;
	private Button goButton = null;
	Member memberInfo = null;
	AQuery viewFinder;
	BusinessCard myCardInfo = null;
	private SettingMyCardItem myCardItem = null;
	TextView emptyContentText;
	/**
	 * Cleared before the profile or private message screen opens, and only logged in initEvents.
	 */
	String pendingText = "";
	/**
	 * Which tab is open: 1 for the mailbox (showNoSendTab), 2 for circles, 3 for the card, and 0
	 * until the first tab is shown; onResume redraws the tab by this value.
	 */
	private int tabMode = 0;
	private MandalaApplication mandalaApp;
	/**
	 * Shared by loadMessages and sendCard; handleMessage dismisses it when any reply arrives.
	 */
	ProgressDialog progressDialog;
	/**
	 * Static, so it outlives each instance; when non-null it is told true just before
	 * onClickReturn finishes the activity.
	 */
	private static BooleanCallback activeInstance;

	/**
	 * One task object reused for every message load; the paging methods only change its parameters
	 * through initParams before starting it again.
	 */
	private final BaseFeedTask messageHandler = new IndexLoadCallback(this);
	/**
	 * Trimmed nickname captured by onKey; it is written into the field and the stored member only
	 * after the rename request succeeds.
	 */
	private String nickDraft = "";

	// --------------------------------------------------------
	// tab 圈子
	private void showCirclesTab() {
		tabMode = 2;
		// Cancels the pending call before the circle list request replaces it; unlike
		// showNoSendTab, request is not set to null here.
		if (request != null) {
			NetUtil.getInstance().cancelRequest(request);
		}
		hideKeyboard();
		groupsGrid.setVisibility(View.VISIBLE);
		cardsLayout
		.setBackgroundResource(R.color.white);
		contentLayout
		.setBackgroundResource(R.color.white);
		circlesLayout
		.setBackgroundResource(R.color.default_background3);
		myCardLayout.setVisibility(View.GONE);
		messageListView.setVisibility(View.GONE);
		emptyContentText.setVisibility(View.GONE);
		cardIcon
		.setBackgroundResource(R.drawable.setting_own_index_lximg_false);
		contactIcon
		.setBackgroundResource(R.drawable.setting_own_index_conimg_false);
		queryIcon
		.setBackgroundResource(R.drawable.setting_own_index_querimg_true);
		contactTabText.setTextColor(getResources().getColor(
				R.color.default_background));// 信箱
		cardTabText.setTextColor(getResources().getColor(
				R.color.default_background));// 名片
		circleTabText.setTextColor(getResources().getColor(R.color.bgcolor));// 圈子

		// The reply reaches handleMessage under the getCircleList action, which either fills the
		// grid or shows the no-circles text.
		loadCircleList();

	}

	final void openCardDetail() {
		hideKeyboard();
		Intent intent = new Intent();
		intent.putExtra("member", memberInfo);
		intent.setClass(SettingOwnIndexActivity.this, SettingCardActivity.class);
		// Request code 100; onActivityResult checks only the result code, and 112 brings back an
		// edited card.
		startActivityForResult(intent, 100);
	}

	/**
	 * 打开我的名片
	 * */
	private void openMyCard() {
		hideKeyboard();
		// Reuses this activity's own launch intent, so its extras, including friendMemberId,
		// travel to the next screen, and any extras added here stay on it afterwards.
		Intent intent = getIntent();
		intent.setClass(SettingOwnIndexActivity.this,
				SettingMyCardActivity.class);
		startActivity(intent);
	}

	// 选择兴趣圈
	private void openSelectGroup() {
		hideKeyboard();
		// These extras are written onto the launch intent itself, so later screens opened from
		// getIntent also receive memberId and ownIndex.
		Intent intent = getIntent();
		intent.putExtra("memberId", friendMemberId);
		intent.putExtra("ownIndex", "ownIndex");
		intent.setClass(SettingOwnIndexActivity.this, SelectGroupActivity.class);
		startActivity(intent);
	}

	// 推荐朋友圈
	private void openFriendGroups() {
		// With a friend count of 0, only a toast appears and no screen opens.
		if (AppConfig.friendCount == 0) {
			ToastHelper.getInstance().showToast(SettingOwnIndexActivity.this, 0,0, "您还没有好友");
		} else {
			hideKeyboard();
			Intent intent = getIntent();
			intent.putExtra("source", "ownindex");
			intent.putExtra("shareUid", friendMemberId);
			intent.setClass(SettingOwnIndexActivity.this,
					InformationGroupsActivity.class);
			startActivity(intent);
		}
	}

	// 查看人物头像
	private void openProfile() {
		pendingText = "";
		Intent intent = new Intent(SettingOwnIndexActivity.this,
				SettingViewProfileActivity.class);
		intent.putExtra("memberId", friendMemberId);
		// The avatar URL is built from friendMemberId, so the profile shows the viewed member
		// rather than memberInfo.
		intent.putExtra("headUrl", MiscUtils.buildImageUrl(1, friendMemberId));
		intent.putExtra("flag", true);
		startActivity(intent);
	}

	// 个性签名编辑对话框
	private void showIntroDialog() {
		final EditText editText = new EditText(this);		
		editText.setHint(getString(R.string.strTextViewOwnIntrodTitle));
		editText.setMaxLines(3);
		// The positive button carries the cancel label with a dismiss listener. The send label
		// sits on the negative button, whose listener is given the EditText so it can read the
		// text.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
		.setTitle(
				getString(R.string.strTextViewOwnIntrodDialog))
				.setView(editText).setPositiveButton(
						getString(R.string.strTextViewOwnLyCancel),
						new OwnIndexDismissListener(this)).setNegativeButton(
								getString(R.string.strTextViewOwnLySend),
								new OwnIndexIntroConfirmListener(this, editText))
								.create();
		// Limits the signature to 102 by this watcher, which is passed the string resource shown
		// on overflow.
		editText.addTextChangedListener(new LengthLimitWatcher(editText,
				102, this, getString(R.string.strTextViewOwnIntroduceFontVal)));
		alertDialog.show();
	}

	// 隐藏键盘
	void hideNickInput() {
		// Unlike hideKeyboard, this also makes the field unfocusable, so taps no longer start
		// editing; showNickInput reverses both steps.
		nickNameInput.setFocusable(false);
		nickNameInput.setFocusableInTouchMode(false);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(nickNameInput.getWindowToken(), 0);

	}

	// 先设焦点
	private void showNickInput() {
		String content = nickNameInput.getText().toString();
		nickNameInput.setFocusable(true);
		nickNameInput.setFocusableInTouchMode(true);
		nickNameInput.requestFocus();
		// Puts the cursor after the existing text; for "abc" that is index 3.
		nickNameInput.setSelection(content.length());
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Forced, so the keyboard opens even though focus was requested from code rather than by a
		// tap.
		inputMethodManager.showSoftInput(nickNameInput,
				InputMethodManager.SHOW_FORCED);
	}

	private void applyCardTextColor(int style) {
		// Template 1 or 5 gives white text and 3 gives black. Any other value, including the 0
		// that a missing template parses to, gives the group_setting_6e3c14 color, and every label
		// and value on the card takes that one color.
		int textColor = getResources().getColor(R.color.group_setting_6e3c14);
		if (style == 1 || style == 5) {
			textColor = getResources().getColor(R.color.white);
		} else if (style == 3) {
			textColor = getResources().getColor(R.color.black);
		}
		// 名片公司名
		myCardItem.getCompanyname().setTextColor(textColor);
		myCardItem.getCardTemName().setTextColor(textColor);
		myCardItem.getCardTemPosition().setTextColor(textColor);
		// 公司地址
		myCardItem.getCardTemAddressKey().setTextColor(textColor);
		myCardItem.getCardTemAddressVal().setTextColor(textColor);
		// 邮编
		myCardItem.getCardTemPostCodeKey().setTextColor(textColor);
		myCardItem.getCardTemPostCodeVal().setTextColor(textColor);
		// 电话
		myCardItem.getCardTemTelKey().setTextColor(textColor);
		myCardItem.getCardTemTelVal().setTextColor(textColor);
		// 手机
		myCardItem.getCardTemMobileKey().setTextColor(textColor);
		myCardItem.getCardTemMobileVal().setTextColor(textColor);
		// E-mail地址
		myCardItem.getCardTemEmailKey().setTextColor(textColor);
		myCardItem.getCardTemEmailVal().setTextColor(textColor);
		// 传真
		myCardItem.getCardTemFaxKey().setTextColor(textColor);
		myCardItem.getCardTemFaxVal().setTextColor(textColor);
		// 邮编传真
		myCardItem.getCardTemPostCodeKey().setTextColor(textColor);
		myCardItem.getCardTemPostCodeVal().setTextColor(textColor);
		// 公司网址
		myCardItem.getCardTemWebSiteKey().setTextColor(textColor);
		myCardItem.getCardTemWebSite().setTextColor(textColor);
	}

	void forceDialogShowing(DialogInterface dialog) {
		Field field;
		try {
			// Looks up the private mShowing field on the dialog's superclass, not its own class,
			// and sets it to true. If the lookup or the set fails, the stack trace is printed and
			// the dialog is left unchanged.
			field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateCardState(String ifReceive, String ifSend) {
		// Looked up again on each call, before showMyCard reads it.
		myCardItem = (SettingMyCardItem) viewFinder
				.id(R.id.own_cardItem).getView();
		// When viewing another member, the received card is shown only if that member sent one and
		// it has a company. When viewing your own page, the card shows only when
		// AppConfig.cardEdited is 1.
		if (!friendMemberId.equals(MandalaApplication.userId)) {
			// fillMyCard stores optString results, so a missing company arrives as an empty string
			// rather than null and still passes this check.
			if (ifReceive.equals("1") && myCardInfo.getCompany() != null) {
				myCardItem.setVisibility(View.VISIBLE);
				showMyCard();
				noSendCardText.setVisibility(View.GONE);
				recommendText.setVisibility(View.VISIBLE);
			} else {
				myCardItem.setVisibility(View.GONE);
				noSendCardText.setVisibility(View.VISIBLE);
				recommendText.setVisibility(View.GONE);
			}
			// An already-sent card turns the button into a non-clickable sent label. Otherwise the
			// button gets the send label and stays clickable, as showCardTab left it.
			if (ifSend.equals("1")) {
				ifSendButton
				.setBackgroundResource(R.drawable.setting_own_index_yisendcard);
				ifSendButton
				.setText(context
						.getString(R.string.strTextViewOwnyiSend));
				ifSendButton.setClickable(false);
				ifSendButton.setTextColor(getResources().getColor(
						R.color.bgcolor));
			} else {
				ifSendButton
				.setBackgroundResource(R.drawable.setting_own_index_sendcard);
				ifSendButton
				.setText(context
						.getString(R.string.strTextViewOwnSend));
				ifSendButton.setTextColor(getResources().getColor(
						R.color.bgcolor));
			}
		} else {
			// cardEdited is the same global flag that onSendCardClick reads.
			if (AppConfig.cardEdited == 1) {
				myCardItem.setVisibility(View.VISIBLE);
				showMyCard();
				noSendCardText.setVisibility(View.GONE);
				ifSendButton
				.setBackgroundResource(R.drawable.setting_own_index_sendcard);
				ifSendButton
				.setText(context
						.getString(R.string.strTextViewOwnEditMycard));
				ifSendButton.setTextColor(getResources().getColor(
						R.color.bgcolor));
				// Replaces the click handling set in bindListeners, so on the own page this button
				// no longer reaches onSendCardClick.
				ifSendButton.setOnClickListener(new OwnIndexEditClickListener(this));
			} else {
				myCardItem.setVisibility(View.GONE);
				noSendCardText
				.setText(context
						.getString(R.string.strTextViewOwnOnClickEditCard));
				noSendCardText.setVisibility(View.VISIBLE);
				// On the own page with no edited card, the empty-card text becomes the way into
				// card editing.
				noSendCardText.setOnClickListener(new OwnIndexDetailClickListener(this));
			}
		}
	}

	private void fillMyCard(JSONObject jsonObject) {
		// A new object on each reply, so keys absent from the JSON become empty strings instead of
		// keeping older values.
		myCardInfo = new BusinessCard();
		myCardInfo.setUid(jsonObject.optString("uid"));// 用户id
		myCardInfo.setCompany(jsonObject.optString("company"));// 公司名称
		myCardInfo.setName(jsonObject.optString("name"));// 姓名
		myCardInfo.setJob(jsonObject.optString("job"));// 职务
		myCardInfo.setMobile(jsonObject.optString("mobile"));// 手机
		myCardInfo.setEmail(jsonObject.optString("email"));// email地址
		myCardInfo.setTel(jsonObject.optString("tel"));// 电话
		myCardInfo.setZip(jsonObject.optString("zip"));// 邮政编码
		myCardInfo.setFax(jsonObject.optString("fax"));// 传真
		myCardInfo.setWebsite(jsonObject.optString("website"));// 公司网址
		myCardInfo.setLocation(jsonObject.optString("location"));// 公司地址
		// A missing or non-numeric "template" is read as 0.
		myCardInfo.setTemplate(jsonObject.optInt("template"));// 名片模板

	}
	
	// 发送名片
	final void sendCard(String text) {
		try {
			// handleMessage handles the result under the sendCard action and marks the button as
			// sent when the error code is 0.
			request = new BaseParser();
			request.context = SettingOwnIndexActivity.this;
			request.useErrorCode = true;
			request.requestMethod = "post";
			request.action = getString(R.string.setting_find_sendCard);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("uid", MandalaApplication.userId);
			// uid is the signed-in user; ruid is the viewed member who receives the card.
			param.put("ruid", friendMemberId);
			param.put("text", text);
			request.params = param;
			// A fresh dialog replaces progressDialog; handleMessage dismisses it when any reply
			// arrives.
			progressDialog = new ProgressDialog(SettingOwnIndexActivity.this);
			progressDialog.setMessage(getString(R.string.NOTE_sending));
			progressDialog.show();
			new Thread(new NetRequestTask(request)).start();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug(tag, "发送数据异常" + e);
		}
	}

	private void initGroups(String data) {
		// The list is replaced, not appended to, so each reload starts from empty.
		groupList = new ArrayList<GroupInfo>();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Logger.debug(tag, "initGroups======" + jsonObject.toString());
				String groupId = jsonObject.optString("id");
				String groupName = jsonObject.optString("display_name");
				// Falls back to name when display_name is missing or empty.
				if (StringUtils.isEmpty(jsonObject
								.optString("display_name"))) {
					groupName = jsonObject.optString("name");
				}
				// getString throws when id is missing. The catch below then ends the loop, keeping
				// the groups already added.
				String groupImageUrl = MiscUtils.buildImageUrl(2,
						jsonObject.getString("id")); // 获取图片URL地址，使用imageid初始化
				GroupInfo group = new GroupInfo(groupId, groupName,
						groupImageUrl);
				groupList.add(group);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a parse error, so the grid shows whatever groupList holds, possibly
		// nothing.
		MemberListAdapter2 adapter = new MemberListAdapter2(this);
		groupsGrid.setAdapter(adapter);
	}

	private void setFriendId(String id) {
		friendMemberId = id;
	}

	final void refreshHeader() {
		String headUrl;
		// The header always shows memberInfo, loaded from MemberStorage in initData, while the
		// tabs use friendMemberId.
		headUrl = MiscUtils.buildImageUrl(1, memberInfo.getMemberId());
		Bitmap nopic = viewFinder.getCachedImage(R.drawable.nopic_head);
		viewFinder.id(R.id.card_head).image(
				headUrl, false, false, 0, 0, nopic, -1);
		ActivityUtil.bindText(signNameText, memberInfo.getMemberSign(), false,
				false);
		// With no email, the nickname fills the title and input and the edit label is hidden. With
		// an email, the email is shown and the edit label appears only when viewing someone else.
		if (memberInfo.getEmail() == null) {
			nickNameInput.setText(memberInfo.getMemberNickName());
			nickNameEditText.setVisibility(View.GONE);
			displayName = memberInfo.getMemberNickName();
			titleText.setText(displayName);
		} else {
			displayName = memberInfo.getEmail();
			titleText.setText(displayName);
			ActivityUtil.bindText(nickNameInput, memberInfo.getEmail(), false,
					false);
			nickNameEditText.setVisibility(View.VISIBLE);
			nickNameEditText.setText("编辑");
			nickNameEditText.setTextSize(14);
			nickNameEditText.setTextColor(getResources().getColor(
					R.color.default_background));
			if (friendMemberId.equals(MandalaApplication.userId)) {
				nickNameEditText.setVisibility(View.INVISIBLE);
				nickNameInput.setClickable(false);
			} else {
				nickNameEditText.setVisibility(View.VISIBLE);
			}
		}
		titleText.setTextColor(Color.WHITE);
	}

	private void loadCircleList() {
		try {
			// handleMessage picks up MemberSettingParser replies from msg.obj and stores them back
			// in request.
			request = new MemberSettingParser();
			request.context = context;
			request.useErrorCode = true;
			request.requestMethod = "post";
			request.action = getString(R.string.setting_find_getCircleList);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("uid", MandalaApplication.userId);
			param.put("device_token", DeviceInfo.uuid);
			param.put("target_uid", friendMemberId);
			// target_uid is the viewed member whose circles are listed; uid and device_token
			// identify the signed-in user and the device.
			param.put("display", "1");
			request.params = param;
			new Thread(new NetRequestTask(request)).start();
		} catch (Exception e) {
			Logger.error(tag, "发送数据异常", e);
		}

	}

	private void setNickFilter() {
		LengthInputFilter nickFilter = new LengthInputFilter(
				this);
		// Sets this filter as the field's only one.
		nickNameInput.setFilters(new InputFilter[] { nickFilter });
	}

	private void initAvatarLoader() {
		mandalaApp = (MandalaApplication) getApplication();
		avatarLoader = new ImageLoader(this);
		// Loads the avatar only when headUrl holds text; null or empty skips the load.
		if (headUrl != null && !"".equals(headUrl)) {
			avatarLoader.display(headUrl, cardHeadImage, 3);
		}

	}

	// tab信箱
	private void showNoSendTab() {
		tabMode = 1;
		// This tab also sets request to null after cancelling it.
		if (request != null) {
			NetUtil.getInstance().cancelRequest(request);
			request = null;
		}
		hideKeyboard();
		// Shows the list when TopicCache holds items and the empty-mailbox text otherwise; a size
		// of 0 hides the list.
		if (TopicCache.getInstance().size() > 0) {
			messageListView.setVisibility(View.VISIBLE);
			emptyContentText.setVisibility(View.GONE);
		} else {
			messageListView.setVisibility(View.GONE);
			emptyContentText.setVisibility(View.VISIBLE);
			emptyContentText.setText(getString(R.string.strTextViewOwnNoSendCon));
		}
		contentLayout
		.setBackgroundResource(R.color.default_background3);
		cardsLayout
		.setBackgroundResource(R.color.white);
		circlesLayout
		.setBackgroundResource(R.color.white);
		myCardLayout.setVisibility(View.GONE);
		groupsGrid.setVisibility(View.GONE);
		cardIcon
		.setBackgroundResource(R.drawable.setting_own_index_lximg_false);
		contactIcon
		.setBackgroundResource(R.drawable.setting_own_index_conimg_true);
		queryIcon
		.setBackgroundResource(R.drawable.setting_own_index_querimg_false);

		contactTabText.setTextColor(getResources().getColor(R.color.bgcolor));// 信箱
		cardTabText.setTextColor(getResources().getColor(
				R.color.default_background));// 名片
		circleTabText.setTextColor(getResources().getColor(
				R.color.default_background));// 圈子

	}

	// tab名片
	private void showCardTab() {
		tabMode = 3;
		if (request != null) {
			NetUtil.getInstance().cancelRequest(request);
		}
		hideKeyboard();

		myCardLayout.setVisibility(View.VISIBLE);
		contentLayout.setBackgroundResource(R.color.white);
		cardsLayout.setBackgroundResource(R.color.default_background3);
		circlesLayout.setBackgroundResource(R.color.white);
		// Re-enabled on each visit, since a sent card leaves the button unclickable.
		ifSendButton.setClickable(true);
		groupsGrid.setVisibility(View.GONE);
		messageListView.setVisibility(View.GONE);
		emptyContentText.setVisibility(View.GONE);
		cardIcon
		.setBackgroundResource(R.drawable.setting_own_index_lximg_true);
		contactIcon
		.setBackgroundResource(R.drawable.setting_own_index_conimg_false);
		queryIcon
		.setBackgroundResource(R.drawable.setting_own_index_querimg_false);

		contactTabText.setTextColor(getResources().getColor(
				R.color.default_background));// 信箱
		cardTabText.setTextColor(getResources().getColor(R.color.bgcolor));// 名片
		circleTabText.setTextColor(getResources().getColor(
				R.color.default_background));// 圈子
		// Card content arrives later in handleMessage under cardGetOne, which ends in
		// updateCardState.
		loadCardInfo();

	}

	@Override
	public void hideKeyboard() {

		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the nickname field's application window token and leaves its focusability
		// unchanged.
		inputMethodManager.hideSoftInputFromWindow(
				nickNameInput.getApplicationWindowToken(), 0);

	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only MemberSettingParser replies replace request. For the other calls, the dispatch
		// below relies on request still holding the object that the sending method stored.
		if (msg.obj instanceof MemberSettingParser) {
			request = ((MemberSettingParser) msg.obj);
		}
		// Any reply closes the progress dialog, whichever call it belongs to.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (null != request) {
			if (request.action.equals(context
					.getString(R.string.setting_find_getCircleList))) {// 获取圈子信息
				try {
					JSONObject json = request.getJson();
					// A circle_num of 0 or absent shows the no-circles text. A positive count with
					// an empty circle string hides that text without rebuilding the grid.
					if (json.optInt("circle_num") > 0) {
						String resultString = json.optString("circle");
						if (resultString != null && resultString.length() > 0) {
							initGroups(resultString);
						}

						emptyContentText.setVisibility(View.GONE);
					} else {
						emptyContentText.setVisibility(View.VISIBLE);
						emptyContentText.setText(getString(R.string.strTextViewOwnNoQuaner));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (request.action.equals(context
					.getString(R.string.setting_find_cardGetOne))) {
				// 获取用户名片信息

				messageListView.setVisibility(View.GONE);
				// Only an error code of 0 updates the card; otherwise the tab stays as it was.
				if (request.getErrorCode() == 0) {
					try {
						JSONObject json = request.getJson();
						Logger.debug(tag, "json名片信息=====" + json.toString());
						// optString gives an empty string for a missing card key, which skips
						// fillMyCard but still reaches updateCardState with the previous
						// myCardInfo.
						if (!StringUtils.isEmpty(json.optString("card"))) {
							// getJSONObject throws when card is not an object, and the catch then
							// skips updateCardState as well.
							JSONObject jsonObject = json.getJSONObject("card");
							if (jsonObject != null) {
								fillMyCard(jsonObject);
							}
						}
						updateCardState(json.optString("if_receive"),
								json.optString("if_send"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else if (request.action.equals(getString(R.string.setting_find_sendCard))) {
				// Success locks the button into its sent state, matching the ifSend case in
				// updateCardState.
				if (request.getErrorCode() == 0) {
					ifSendButton
					.setBackgroundResource(R.drawable.setting_own_index_yisendcard);
					ifSendButton
					.setText(context
							.getString(R.string.strTextViewOwnyiSend));
					ifSendButton.setClickable(false);
				}
			} else if (request.action.equals(getString(R.string.setting_find_setDisplayName))) {
				// Uses isSuccess rather than the error code. On success the draft name goes into
				// the field, into memberInfo and into MemberStorage.
				if (request.isSuccess()) {
					nickNameInput.setText(nickDraft);
					memberInfo.setMemberNickName(nickDraft);
					MemberStorage storage = new MemberStorage(this);
					storage.save(memberInfo);
					Toast.makeText(context, R.string.fix_success, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 设置显示名称
	 */
	public void setDisplayName(String title) {
		try {
			request = new BaseParser();
			request.context = SettingOwnIndexActivity.this;
			request.useErrorCode = true;
			request.enabled = false;
			request.requestMethod = "post";
			request.action = getString(R.string.setting_find_setDisplayName);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("uid", MandalaApplication.userId);
			param.put("device_token", DeviceInfo.uuid);
			// friend_uid is the viewed member whose nickname is being set to title.
			param.put("friend_uid", friendMemberId);
			param.put("friend_nick", title);
			request.params = param;
			new Thread(new NetRequestTask(request)).start();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug(tag, "发送数据异常" + e);
		}

	}

	@Override
	protected void initData() {
		// The AQuery instance must exist before initViews, which finds most views through it.
		viewFinder = new AQuery(this);
		Member defaultMember = new Member();
		// Given a fresh Member as the default for load.
		memberInfo = new MemberStorage(context)
		.load(defaultMember);
		myCardInfo = new BusinessCard();
		// initViews calls equals on this value, so the friendMemberId extra must be present when
		// the activity starts.
		setFriendId(getIntent().getStringExtra("friendMemberId"));
		// userData is cleared here, on back, and on each resume while the mailbox tab is open.
		MandalaApplication.userData.clear();

	}

	@Override
	public void initEvents() {
		Logger.log("回来了啊---", "回来了啊---loadData" + pendingText);

		// Requests the messages and shows the mailbox tab, which sets tabMode to 1.
		loadMessages();
		showNoSendTab();

	}

	@Override
	protected void initViews() {
		ActivityUtil.init(this);
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);

		titleText = titleBar.getTitle();
		backButton = titleBar.getBack();
		backButton
		.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.group_message_ownleft_btn));
		goButton = titleBar.getGo();
		// The settings button shows only on the own page; INVISIBLE keeps its space in the title
		// bar.
		if (friendMemberId.equals(MandalaApplication.userId)) {
			goButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.own_index_setting_go));
			goButton.setVisibility(View.VISIBLE);
		} else {
			goButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.own_index_setting_go));
			goButton.setVisibility(View.INVISIBLE);
		}
		goButton.setOnClickListener(new OwnIndexRefreshClickListener(this));

		cardHeadImage = viewFinder.id(R.id.card_head).getImageView();
		signNameText = viewFinder.id(R.id.setting_own_signName).getTextView();
		nickNameEditText = viewFinder.id(R.id.setting_own_nickName_edit)
				.getTextView();
		cardsLayout = (RelativeLayout) viewFinder.id(R.id.rl_seting_own_cards).getView();

		circlesLayout = (RelativeLayout) viewFinder.id(R.id.rl_seting_own_circles).getView();
		groupsGrid = (GridView) findViewById(R.id.groups);
		contentLayout = (RelativeLayout) viewFinder.id(R.id.rl_seting_own_content).getView();
		myCardLayout = (LinearLayout) viewFinder.id(R.id.rl_own_mycard).getView();

		circleTabText = viewFinder.id(R.id.tv_setting_own_index_quaner)
				.getTextView();// 查圈子
		contactTabText = viewFinder.id(R.id.tv_setting_own_index_con)
				.getTextView();// 查信箱
		cardTabText = viewFinder.id(R.id.tv_setting_own_index_card)
				.getTextView();// 查名片
		privateMsgIcon = viewFinder.id(R.id.iv_setting_privateMsg)
				.getImageView();
		noSendCardText = viewFinder.id(R.id.tv_nosendCard).getTextView();
		ifSendButton = viewFinder.id(R.id.tv_ifsend).getTextView();
		editCardText = viewFinder.id(R.id.tv_editCard).getTextView();// 编辑名片

		recommendText = viewFinder.id(R.id.tv_own_recommend)
				.getTextView();
		contactIcon = viewFinder.id(R.id.iv_setting_own_index_conimg)
				.getImageView();// 信箱图片
		queryIcon = viewFinder.id(R.id.iv_setting_own_index_querimg)
				.getImageView();// 圈子图片
		cardIcon = viewFinder.id(R.id.im_setting_own_index_cardimg)
				.getImageView();// 名片图片

		emptyContentText = viewFinder.id(R.id.tvNoSendContent).getTextView();
		addMemberIcon = viewFinder.id(R.id.iv_setting_addMember)
				.getImageView();// 兴趣圈
		nickNameInput = viewFinder.id(R.id.setting_own_nickName)
				.getEditText();
		// The filter is set before hideNickInput turns editing off.
		setNickFilter();
		// On the own page, the private message and add-to-circle icons are hidden but keep their
		// space.
		if (friendMemberId.equals(MandalaApplication.userId)) {
			privateMsgIcon.setVisibility(View.INVISIBLE);
			addMemberIcon.setVisibility(View.INVISIBLE);
		}
		hideNickInput();
		messageListView = (PullToRefreshListView) viewFinder.id(
				R.id.ls_own_content).getView();
		// Refresh is triggered only by pulling from the end; PullRefreshListener is given this
		// activity.
		messageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		messageListView
		.setOnRefreshListener(new PullRefreshListener(this));
		nickNameEditText.setOnFocusChangeListener(new FocusChangeListener(this));

	}

	@Override
	protected void bindListeners() {
		// Each of these routes to onClick, which dispatches on the view id.
		backButton.setOnClickListener(this);
		contentLayout.setOnClickListener(this);
		circlesLayout.setOnClickListener(this);
		cardsLayout.setOnClickListener(this);
		privateMsgIcon.setOnClickListener(this);
		ifSendButton.setOnClickListener(this);
		nickNameInput.setOnClickListener(this);
		editCardText.setOnClickListener(this);
		addMemberIcon.setOnClickListener(this);
		nickNameInput.setOnKeyListener(this);
		nickNameEditText.setOnClickListener(this);
		cardHeadImage.setOnClickListener(this);
		recommendText.setOnClickListener(this);
	}

	public void loadMessages() {
		// Sets the action and target on the shared task and resets its parameters with
		// initParams(0) before starting; loadNextPage and loadPrevPage reuse the same task with 1
		// and 2.
		messageHandler.action = getString(R.string.action_selectgroupmsgnewbymberid);
		messageHandler.context = this;
		messageHandler.setTargetUid(friendMemberId);
		messageHandler.initParams(0);
		messageHandler.startInBackground();
		// The loading dialog is created only the first time. Later loads reuse progressDialog,
		// and any reply dismisses it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.NOTE_loading));
			progressDialog.show();
		}
	}

	public void loadCardInfo() {
		try {
			request = new BaseParser();
			request.context = SettingOwnIndexActivity.this;
			request.useErrorCode = true;
			request.requestMethod = "post";
			request.action = getString(R.string.setting_find_cardGetOne);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("uid", MandalaApplication.userId);
			// suid is the member whose card is requested.
			param.put("suid", friendMemberId);
			request.params = param;
			new Thread(new NetRequestTask(request)).start();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug(tag, "发送数据异常" + e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 112 carries an edited card in the cardEdit extra, shown at once. showMyCard
		// needs myCardItem, which only updateCardState assigns.
		if (resultCode == 112) {
			myCardInfo = (BusinessCard) data.getSerializableExtra("cardEdit");
			showMyCard();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		MandalaApplication.userData.clear();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:
			onClickReturn(v);
			break;
		case R.id.card_head:
			openProfile();
			break;

		case R.id.setting_own_nickName:
			// Tapping the nickname starts editing only on someone else's page; the edit label
			// below does so in every case.
			if (!friendMemberId.equals(MandalaApplication.userId)) {
				showNickInput();
				nickNameEditText.setVisibility(View.GONE);
			}
			break;
		case R.id.setting_own_nickName_edit:
			showNickInput();
			nickNameEditText.setVisibility(View.GONE);
			break;
		case R.id.iv_setting_addMember:
			openSelectGroup();
			break;
		case R.id.iv_setting_privateMsg:
			openPrivateMessage();
			break;
		case R.id.rl_seting_own_content:
			showNoSendTab();
			break;
		case R.id.rl_seting_own_circles:
			showCirclesTab();
			break;
		case R.id.rl_seting_own_cards:
			showCardTab();
			break;
		case R.id.tv_ifsend:
			onSendCardClick();
			break;
		case R.id.tv_editCard:
			openMyCard();
			break;
		case R.id.tv_own_recommend:
			openFriendGroups();
		default:
			break;
		}
	}

	public void onClickReturn(View view) {
		hideKeyboard();
		if (activeInstance != null) {
			activeInstance.onToggle(true);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_own_index);
		// Order matters: initData sets friendMemberId and viewFinder, which initViews uses.
		// initEvents then needs the views, and bindListeners attaches to them last.
		initData();
		initViews();
		initEvents();
		initAvatarLoader();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.log("回来了啊---", "回来了啊--onDestroy-----");
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Every Enter key-down is consumed here, whichever view sent it; other keys return false
		// and reach the field normally.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& KeyEvent.KEYCODE_ENTER == keyCode) {
			boolean result = false;
			if (v.getId() == R.id.setting_own_nickName) {// 昵称
				nickDraft = ((EditText) v).getText().toString().trim();
				// Counts width as (chars + bytes) / 2 using the default charset, UTF-8 on Android.
				// "abc" gives (3 + 3) / 2 = 3 and one Chinese character gives (1 + 3) / 2 = 2, so
				// the limit of 14 allows seven Chinese characters.
				int textLenght = (nickDraft.toCharArray().length + nickDraft
						.getBytes().length) / 2;
				if (v.getId() == R.id.setting_own_nickName) {
					// Within the limit, the field is reset to the stored nickname and the request
					// is sent; handleMessage writes nickDraft in only on success.
					if (textLenght <= 14) {
						nickNameInput.setText(memberInfo.getMemberNickName());
						setDisplayName(nickDraft);
						result = true;
					} else if (textLenght == 0) {
						nickNameInput.setText(memberInfo.getMemberNickName());
						nickNameInput.setSelection(nickNameInput.getText()
								.length());
						result = false;
					} else {
						// Over the limit, only a toast is shown and editing stays open.
						Toast.makeText(context, R.string.strTextViewOwnDisplayNameVal,
								Toast.LENGTH_SHORT).show();
						result = false;
					}
					// The edit label comes back in every branch.
					nickNameEditText.setVisibility(View.VISIBLE);
				}
				if (result) {
					hideNickInput();
				}
			}

			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.log("回来了啊---", "回来了啊--onPause-----");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.log("回来了啊---", "回来了啊--onRestart-----");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Logger.log("回来了啊---", "回来了啊---onRestoreInstanceState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshHeader();
		// The adapter is created on the first resume, after onCreate has found messageListView;
		// later resumes only refresh it.
		if (myCardAdapter == null) {
			myCardAdapter = new MessageAdapter(context, true);
			myCardAdapter.setLayoutMode(PageType.MEMBER);
			messageListView.setAdapter(myCardAdapter);
		} else {
			myCardAdapter.notifyDataSetChanged();
		}
		// Because initEvents in onCreate already set tabMode to 1, the first resume also takes
		// this branch and runs loadMessages again.
		if (tabMode == 1) {
			showNoSendTab();
			MandalaApplication.userData.clear();
			initEvents();
		} else if (tabMode == 2) {
			showCirclesTab();
		} else if (tabMode == 3) {
			showCardTab();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		Logger.log("回来了啊---", "回来了啊---onSaveInstanceState");
	}

	/**
	 * Reuses the target and action that loadMessages set on the task; only the initParams value
	 * changes.
	 */
	public void loadNextPage() {
		messageHandler.initParams(1);
		messageHandler.startInBackground();
	}

	public void loadPrevPage() {
		messageHandler.initParams(2);
		messageHandler.startInBackground();
	}

	public void onSendCardClick() {
		hideKeyboard();
		if (AppConfig.cardEdited == 1) {
			// Only an edited card can be sent. Otherwise a dialog offers to cancel or to open card
			// editing.
			showIntroDialog();
		} else {
			// 提示名片，信息不全。进入名片页。
			new AlertDialog.Builder(this)
			.setMessage(getString(R.string.strTextViewEditCardSend))
			.setPositiveButton("取消",new OwnIndexCancelListener(this))
			.setNegativeButton("编辑名片",new OwnIndexReopenListener(this)).create().show();
		}
	}

	/**
	 * 打开私信对话页面
	 */
	public void openPrivateMessage() {
		pendingText = "";
		hideKeyboard();
		// Adds uid and nick to the launch intent; nick is displayName, the nickname or email set
		// by refreshHeader.
		Intent intent = getIntent();
		intent.setClass(context, PrivateMessageActivity.class);
		intent.putExtra("uid", friendMemberId);
		intent.putExtra("nick", displayName);
		startActivity(intent);
	}

	public void showMyCard() {
		// Needs myCardItem from updateCardState and a non-null myCardInfo.
		applyCardTextColor(myCardInfo.getTemplate());
		myCardItem.getCompanyname().setText(myCardInfo.getCompany());// 公司公司名
		myCardItem.getCardTemName().setText(myCardInfo.getName());// 姓名
		myCardItem.getCardTemPosition().setText(
				StringUtils.nullToEmpty(myCardInfo.getJob()));// 职务
		myCardItem.getCardTemMobileVal().setText(
				StringUtils.nullToEmpty(myCardInfo.getMobile()));// 手机
		// Tel, zip and fax must be non-null, since toString is called on them. Optional rows are
		// made visible when they have text but never hidden here, so a row shown for an earlier
		// card stays visible.
		if (!StringUtils.isEmpty(myCardInfo.getTel().toString().trim())) {
			myCardItem.getCardTemTelKey().setVisibility(View.VISIBLE);
			myCardItem.getCardTemTelVal().setVisibility(View.VISIBLE);
			myCardItem.getCardTemTelVal().setText(StringUtils.nullToEmpty(myCardInfo.getTel()));
		}
		if (!StringUtils.isEmpty(myCardInfo.getZip().toString().trim())) {
			myCardItem.getCardTemPostCodeKey().setVisibility(View.VISIBLE);
			myCardItem.getCardTemPostCodeVal().setVisibility(View.VISIBLE);
			myCardItem.getCardTemPostCodeVal().setText(myCardInfo.getZip());
		}
		if (!StringUtils.isEmpty(myCardInfo.getFax().toString().trim())) {
			myCardItem.getCardTemFaxKey().setVisibility(View.VISIBLE);
			myCardItem.getCardTemFaxVal().setVisibility(View.VISIBLE);
			myCardItem.getCardTemFaxVal().setText(
					StringUtils.nullToEmpty(myCardInfo.getFax()));
		}
		// The shared postcode and fax row appears when either value has text.
		if (!StringUtils.isEmpty(myCardInfo.getZip().toString().trim())
				|| !StringUtils
				.isEmpty(myCardInfo.getFax().toString().trim())) {
			myCardItem.getRlMycardTemPostCodeFax().setVisibility(View.VISIBLE);
		}

		if (!StringUtils.isEmpty(myCardInfo.getLocation())) {
			myCardItem.getMycardTemAddress().setVisibility(View.VISIBLE);
			myCardItem.getCardTemAddressVal().setText(
					StringUtils.nullToEmpty(myCardInfo.getLocation()));
		}
		if (!StringUtils.isEmpty(myCardInfo.getWebsite())) {
			myCardItem.getCardTemWebSiteKey().setVisibility(View.VISIBLE);
			myCardItem.getMycardTemWebSite().setVisibility(View.VISIBLE);
			myCardItem.getCardTemWebSite().setText(
					StringUtils.nullToEmpty(myCardInfo.getWebsite()));
		}
		myCardItem.getCardTemEmailVal().setText(
				StringUtils.nullToEmpty(myCardInfo.getEmail()));// 邮箱
		// 显示logo
		String logoUrl = MiscUtils.buildImageUrl(4, myCardInfo.getUid());
		// The logo is loaded into the card's logo view through its own AQuery, from a URL built
		// from the card's uid.
		AQuery logoFinder = new AQuery(myCardItem.getTemLogo()).id(myCardItem.getTemLogo());
		logoFinder.image(logoUrl, false, false);
		// template indexes templateIcons directly, so it must lie within that array; 0, from a
		// missing template, picks the first entry.
		int templateImage = SettingMyCardChoiceTemActivity.templateIcons[new Integer(
				myCardInfo.getTemplate())];
		myCardItem
		.getCardTemContent()
		.setBackgroundDrawable(
				getResources()
				.getDrawable(templateImage)); // 模版
		// The send, sent, delete and choice controls on the card item are hidden on this page.
		myCardItem.getSend().setVisibility(View.GONE);
		myCardItem.getYisend().setVisibility(View.GONE);
		myCardItem.getDelete().setVisibility(View.GONE);
		myCardItem.getChoice().setVisibility(View.GONE);
	}
}

/*
 * Shows the phone's address book so the user can invite or recommend contacts into a group.
 * onCreate calls initData first, which reads the intent extras and stored credentials. It then
 * calls initViews, which builds the contact list with a header container and a letter side bar,
 * and initEvents, which starts contactLoader behind a blocking progress dialog. Server lists are
 * turned into ContactItem entries by parseContactList and drawn as header rows by showContacts.
 * Invite and register calls each run a BaseParser on a NetRequestTask thread, and handleMessage
 * picks the reply apart by request.action. The shared request field, contactMap, pendingPhone and
 * the contact flags (1 can be added, 2 already added or invited) tie these steps together.
 */
package com.ralbedor.group.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.ui.SideBar;
import com.ralbedor.member.R;
import com.ralbedor.model.ContactInfo;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.BaseCallback;
import com.ralbedor.util.LengthLimitWatcher;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.dialog.AgreementDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * contacts, filteredContacts and contactItems hold ContactInfo entries, while localContacts,
 * contactMap and phoneContactMap hold ContactItem entries; the flag on both kinds uses 1 for still
 * addable and 2 for already added or invited.
 */
public class AddressBookActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 侧边栏
	 */
	// 放置所有ContactItem布局的容器
	LinearLayout headerLayout;
	SideBar sideBar;
	// 显示索引字母
	TextView positionIndicator;
	ListView contactList;
	List contacts;
	WindowManager windowManager;
	ContactAdapter2 contactAdapter;
	/**
	 * 搜索框
	 */
	List matchedContacts;
	View inviteView;
	View rootView;
	EditText searchEdit;
	LinearLayout searchLayout;
	ListView searchList;
	ContactAdapter2 searchAdapter;
	private TitleBar2 titleBar;
	private TextView headTitle;
	/**
	 * Keyed by phone number, so a later put for the same number replaces the earlier item.
	 */
	Map contactMap = new HashMap();
	/**
	 * Read under the key "phone" in handleMessage once a group invite succeeds.
	 */
	Map phoneContactMap = new HashMap();
	List selectedContacts = new ArrayList();

	private String groupId;
	private boolean newGroup;
	private String newGroupName = "";
	private int type;
	String source = null;
	boolean isFirstLoad = true;//是否初次加载
	List localContacts = new ArrayList();//通讯录好友
	/**
	 * Set by inviteToGroup and passed to markInvited when that invite succeeds, so the matching
	 * entries turn to flag 2.
	 */
	String pendingPhone = "";
	List filteredContacts;
	ContactInfo[] contactItems = new ContactInfo[0];
	String groupMemberStatus;
	BaseCallback contactLoader;
	InputMethodManager inputMethodManager;
	com.androidquery.AQuery viewFinder;
	String activityName = "";

	private Button backButton;//后退按钮
	String uuid;//用户UUID
	String accessKey;
	View searchButton;//顶部搜索按钮
	String reason = null;
	String registerSource = "1";//注册来源
	final Handler searchResultHandler = new SearchResultHandler(this, this);
	View.OnKeyListener keyListener = new SearchKeyListener(this);


	private SharedPreferences selectGroupPrefs;
	/**
	 * True while the search list is in front; onBackPressed and the cancel button check it before
	 * restoring the side bar, main list and title bar.
	 */
	private boolean searchMode;//搜索或是测栏  切换
	TextView statusText;
	TextView secondaryStatusText;
	FrameLayout contentFrame;
	View searchMiddleLayout;
	View cancelButton;


	/**
	 * The reply text is held to 20 by LengthLimitWatcher, and the send button gives both the item
	 * and the edit text to ReasonSendListener.
	 */
	private void showReasonDialog(final ContactItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final EditText editText = new EditText(this);
		editText.addTextChangedListener(new LengthLimitWatcher(editText, 20,
				this, getString(R.string.limit_ten_text)));
		editText.setHint(getString(R.string.limit_ten_text2));
		builder.setTitle(getString(R.string.apply_reason));
		builder.setView(editText);
		builder.setPositiveButton(getString(R.string.weibosdk_send),
				new ReasonSendListener(this, item, editText));
		builder.create().show();
	}

	private void setupTitleBar() {
		titleBar.setBackVisibility(true);
		titleBar.getTv_back().setVisibility(View.INVISIBLE);

		titleBar.getGo().setVisibility(View.GONE);
		titleBar.getBack().setOnClickListener( new CloseClickListener2(this));

	}

	final void shareContacts() {
		AgreementDialog.show(this, contactLoader, searchEdit
				.getText().toString());
	}

	/**
	 * positionIndicator is added straight to the WindowManager as an overlay that takes neither
	 * focus nor touches, and it stays hidden until the side bar uses it. This needs viewFinder
	 * from initData and contactList from initViews, so it has to run after both. The overlay stays
	 * attached until exitToGroupIndex removes it.
	 */
	private void setupSideBar() {
		positionIndicator = (TextView) View.inflate(this,
				R.layout.list_position, null);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(positionIndicator, params);
		positionIndicator.setVisibility(View.INVISIBLE);
		sideBar = (SideBar) viewFinder.id(R.id.indexBar).getView();
		sideBar.setTextView(positionIndicator);
		sideBar.setListView(contactList);
	}

	/**
	 * Replies are told apart only by request.action, so each request method sets a distinct action
	 * string before it starts its thread.
	 */
	@Override
	protected void handleMessage(Message msg) {
		hideLoading();
		// dialog取消
		if (null != waitDialog
				&& waitDialog.isShowing()
				&& !request.action.equals(getString(R.string.action_regist_members))) {
			waitDialog.cancel();
		}
		// A null obj carries no parsed reply, so the only thing done is closing the dialog.
		if (msg.obj == null) {
			if ((waitDialog != null) && waitDialog.isShowing()) {
				waitDialog.cancel();
			}
		} else {
			super.handleMessage(msg);
			// From here on, the action and error checks refer to the parser that just finished.
			request = (BaseParser) msg.obj;
			// 发送邀请
			if (request.action.equals(getString(R.string.action_invite_contacts))) {
				if (request.getErrorCode() == 0) {
					Toast.makeText(this,
							getString(R.string.NOTE_invite_success),
							Toast.LENGTH_SHORT).show();
				} else if (request.getErrorCode() == 10000) {
					Toast.makeText(this, getString(R.string.user_other_login),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, request.getJson().optString("error"),
							Toast.LENGTH_LONG).show();
				}
			} else if (request.action.equals(getString(R.string.action_regist_members))) {
				switch (request.getErrorCode()) {
				case 0: // 0:请求成功

					// 重新开始网络请求
					Thread searchThread = new SearchThread(this);
					searchThread.start();
					break;

				case 10000:// 已在其他地方登录，请重新登录

					Toast.makeText(this, request.getJson().optString("error"),
							Toast.LENGTH_SHORT).show();
					break;

				default: // 其他错误类型
					break;
				}
			} else if (request.action.equals(getString(R.string.action_inviteingroup))) {
				// On success the invited number is marked in every ContactInfo list and stored in
				// contactMap. The status labels read "already added" when groupMemberStatus is "9"
				// or "5" and "already recommended" otherwise. The invite view then stops taking
				// clicks, so the same invite cannot be sent again.
				if (request.getErrorCode() == 0) {
					markInvited(pendingPhone);
					((ContactItem)phoneContactMap.get("phone")).flag = 2;
					contactMap.put(((ContactItem)phoneContactMap.get("phone")).phone, phoneContactMap.get("phone"));
					if (groupMemberStatus.equals("9") || groupMemberStatus.equals("5")) {
						if (statusText != null) {
							statusText.setText(getString(R.string.already_add));
						}
						if (secondaryStatusText != null) {
							secondaryStatusText.setText(getString(R.string.already_add));
						}
					} else {
						if (statusText != null) {
							statusText.setText(getString(R.string.already_recommend));
						}
						if (secondaryStatusText != null) {
							secondaryStatusText.setText(getString(R.string.already_recommend));
						}
					}
					if (inviteView != null) {
						inviteView.setOnClickListener(null);
						inviteView.setClickable(false);
					}
				} else if (request.getErrorCode() == 604) {
					Toast.makeText(this, getString(R.string.NOTE_friend_exist),
							Toast.LENGTH_SHORT).show();

				} else if (request.getErrorCode() == 10000) {
					Toast.makeText(this, request.getJson().optString("error"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, request.getJson().optString("error"),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Posts cid, uid, invite_uid, reason and an empty mid. reason is whatever the field holds at
	 * that moment and may be null. The reply comes back to handleMessage under
	 * action_inviteingroup.
	 */
	public void inviteToGroup(ContactItem item) {
		hideLoading();
		showLoading();

		request = new BaseParser();
		request.action = getString(R.string.action_inviteingroup);
		request.context = this;
		pendingPhone = item.phone;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cid", groupId);
		params.put("uid", MandalaApplication.userId);
		params.put("invite_uid", item.id);
		params.put("reason", reason);
		params.put("mid", "");
		request.params = params;
		request.requestMethod = "post";
		request.useErrorCode = true;
		Thread thread = new Thread(new NetRequestTask(request));
		thread.start();
	}

	/**
	 * Appends one inflated row per item to headerLayout, above the adapter rows of contactList; an
	 * empty list changes nothing, not even the adapter.
	 */
	public void showContacts(final List arrayList) {
		if (arrayList.size() > 0) {
			for (int i = 0; i < arrayList.size(); i++) {
				final ContactItem contact = (ContactItem) arrayList.get(i);
				View itemView = getLayoutInflater().inflate(
						R.layout.contact_item, null);
				final View contactLayout = itemView
						.findViewById(R.id.contactitem_catalog_ll);
				// Only the first row shows the catalog header, and only its divider is hidden, so
				// the header rows read as one titled block.
				if (i == 0) {
					contactLayout.setVisibility(View.VISIBLE);
				} else {
					contactLayout.setVisibility(View.GONE);
				}

				if (i == 0) {
					((ImageView) itemView.findViewById(R.id.divider))
							.setVisibility(View.GONE);
				}
				View button = itemView
						.findViewById(R.id.contactitem_select_bt);
				final TextView buttonText = ((TextView) itemView.findViewById(R.id.contacttext));
				button.setOnClickListener(new InviteContactClickListener(this,
						buttonText, contact));
				buttonText.setOnClickListener(new ContactButtonClickListener(
						this, buttonText, contact));
				button.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.recommendgroup_join));
				// Group statuses "9" and "5" label an addable contact "add", and any other status
				// labels it "recommend". Any flag other than 1 is forced to 2, stored in
				// contactMap and shown as "already added" with the label not clickable.
				if (groupMemberStatus.equals("9") || groupMemberStatus.equals("5")) {
					if (((ContactItem) arrayList.get(i)).flag == 1) {
						buttonText.setText(getString(R.string.add));
						buttonText.setClickable(true);

					} else {
						contact.flag = 2;
						contactMap.put(contact.phone, contact);
						buttonText.setText(getString(R.string.already_add));
						buttonText.setClickable(false);
					}
				} else {
					if (((ContactItem) arrayList.get(i)).flag == 1) {
						buttonText.setClickable(true);
						buttonText.setText(getString(R.string.recommend));
					} else {
						contact.flag = 2;
						contactMap.put(contact.phone, contact);
						buttonText.setText(getString(R.string.already_add));
						buttonText.setClickable(false);

					}
				}


				TextView catalog = (TextView) itemView
						.findViewById(R.id.contactitem_nick);
				TextView number = (TextView) itemView
						.findViewById(R.id.contactitem_phone);

				catalog.setText(contact.name);
				number.setText(contact.phone);

				// TextView shows null as empty text, so a number that findNameByPhone could not
				// match to a device contact gives a row that is never added.
				if (!catalog.getText().equals("") && catalog.getText() != null) {
					this.headerLayout.addView(itemView);

				}
			}
			// contacts now holds only the device contacts whose numbers were not claimed by
			// findNameByPhone; when none are left, the empty view replaces the side bar and the
			// dialog is closed.
			if (contacts != null) {
				if (contacts.size() == 0) {
					sideBar.setVisibility(View.GONE);
					findViewById(R.id.empty_adressbook).setVisibility(
							View.VISIBLE);
					if (waitDialog != null && waitDialog.isShowing()) {
						waitDialog.dismiss();
					}
				} else {
					contactAdapter = new ContactAdapter2(this, context, contacts);
					contactList.setAdapter(contactAdapter);
				}

			}

		}
	}

	/**
	 * Items in "list" get flag 1 and items in "list_in" get flag 2, and both go into contactMap
	 * and localContacts. Each name comes from findNameByPhone, which takes the matched entries out
	 * of contacts, so contacts must already be loaded. For example, a "list" entry whose tel
	 * matches one device contact becomes an addable item with that contact's name, and that
	 * contact leaves contacts.
	 */
	public void parseContactList(JSONObject json) {
		if (json != null) {
			JSONArray jsonArray = json.optJSONArray("list");
			if (jsonArray != null) {
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.optJSONObject(i);
						// 被邀请方
						ContactItem item = new ContactItem(this);
						item.phone = object.optString("tel");
						item.id = object.optString("id");
						item.name = findNameByPhone(item.phone);
						item.flag = 1;
						contactMap.put(item.phone, item);
						localContacts.add(item);


					}
				}
				// "list_in" is read only when "list" is present.
				JSONArray jsonArray_in = json.optJSONArray("list_in");
				if (jsonArray_in != null) {
					for (int i = 0; i < jsonArray_in.length(); i++) {
						JSONObject object = jsonArray_in.optJSONObject(i);
						// 不可选
						ContactItem item = new ContactItem(this);
						item.phone = object.optString("tel");
						item.id = object.optString("id");
						item.name = findNameByPhone(item.phone);
						item.flag = 2;
						contactMap.put(item.phone, item);
						localContacts.add(item);
					}
				}
			}
		}
	}


	/**
	 * Sets flag 2 on every ContactInfo whose mobile equals the given number, across all three
	 * lists; null lists and null mobiles are skipped.
	 */
	public void markInvited(String contacPhon) {
		if (contacts != null) {
			for (int i = 0; i < contacts.size(); i++) {
				ContactInfo c = (ContactInfo) contacts.get(i);
				if (c.getMobile() != null) {
					if (c.getMobile().equals(contacPhon)) {
						c.setFlag(2);
					}
				}
			}
		}
		if (filteredContacts != null) {
			if (filteredContacts != null) {
				for (int i = 0; i < filteredContacts.size(); i++) {
					ContactInfo c = (ContactInfo) filteredContacts.get(i);
					if (c.getMobile() != null) {
						if (c.getMobile().equals(contacPhon)) {
							c.setFlag(2);
						}
					}
				}
			}
		}
		if (contactItems != null) {
			for (int i = 0; i < contactItems.length; i++) {
				ContactInfo c = contactItems[i];
				if (c.getMobile() != null) {
					if (c.getMobile().equals(contacPhon)) {
						c.setFlag(2);
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		// The extra key "groupMberStatus" is used as it stands; showContacts and handleMessage
		// call equals on this value, so the caller is expected to supply it.
		groupId = getIntent().getStringExtra("groupId");
		groupMemberStatus = getIntent().getStringExtra("groupMberStatus");
		newGroup = getIntent().getBooleanExtra("newGroup", false);
		newGroupName = getIntent().getStringExtra("NEWGROUPNAME");
		activityName = getIntent().getStringExtra("activityName");
		type = getIntent().getIntExtra("type", 0);
		source = getIntent().getStringExtra("source");
		if (TextUtils.isEmpty(activityName)
				&& "GroupFriendManagerActivity".equals(activityName)) {
			setupTitleBar();
		}
		viewFinder = new com.androidquery.AQuery(this);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		{
			//获取base信息
			SharedPreferences preferences = getSharedPreferences("config",
					MODE_PRIVATE);
			// Both values default to the empty string when "config" has no entry.
			uuid = preferences.getString("UUID", "");
			accessKey = preferences.getString("key", "");
		}
	}

	/**
	 * Posts cid, uid and tel; handleMessage answers under action_invite_contacts with a success
	 * toast or the error text.
	 */
	public void inviteByPhone(String phone) {
		hideLoading();
		showLoading();

		request = new BaseParser();
		request.action = getString(R.string.action_invite_contacts);
		request.context = this;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cid", groupId);
		params.put("uid", MandalaApplication.userId);
		params.put("tel", phone);
		request.params = params;
		request.requestMethod = "post";
		request.useErrorCode = true;
		Thread thread = new Thread(new NetRequestTask(request));
		thread.start();
	}

	/**
	 * Builds an index key: each char above 128 becomes the first letter of its uppercase, toneless
	 * pinyin, and other chars are kept as they are. For example, "张三a" gives "ZSa". A char with no
	 * reading is kept, and a format exception prints a trace and drops the char.
	 */
	public String toPinyin(String str) {
		char[] nameChar = str.toCharArray();
		// 这里调用了转换拼音法
		net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat newFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
		newFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
		newFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		String pinyinName = "";
		for (int i = 0; i < nameChar.length; i++) {
			if (nameChar[i] > 128) {
				try {
					String pinyinStr = "", pin = "";
					String[] pinyinArray = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], newFormat);
					if (pinyinArray == null) {
						pinyinName += nameChar[i];
					} else {
						// Only the first reading of a char with several readings is used.
						pinyinStr = pinyinArray[0];
						pin = pin + pinyinStr.charAt(0);
						pinyinName += pin;
					}
				} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}
		}
		return pinyinName;
	}

	@Override
	protected void initEvents() {
		// The dialog can be closed neither by touch nor by back, so the screen waits until a load
		// result dismisses or cancels it.
		contactLoader = new LoadTask(this);
		contactLoader.start();
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.into));
		// 加载数据时，点空白区域不消失
		waitDialog.setCanceledOnTouchOutside(false);
		waitDialog.setCancelable(false);
		waitDialog.show();
	}

	/**
	 * Returns the name of the last contact whose mobile matches, and removes each match from
	 * contacts. Contacts with a null mobile never match.
	 */
	public String findNameByPhone(String phone) {
		String name = null;
		for (int i = 0; i < contacts.size(); i++) {
			if (phone.equals(((ContactInfo) contacts.get(i)).getMobile())) {
				name = ((ContactInfo) contacts.get(i)).getUsername();
				contacts.remove(i);
				// Stepping i back makes up for the shift after remove, so the element that moves
				// into slot i is still checked.
				i--;
			}
		}
		return name;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initViews() {
		rootView = findViewById(R.id.address_book_root);
		contactList = ((ListView) findViewById(R.id.lvContact));
		titleBar = ((TitleBar2) findViewById(R.id.title_bar));
		searchEdit = (EditText) findViewById(R.id.et_invite_search);
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		searchList = ((ListView) findViewById(R.id.lvContact_search));
		headTitle = (TextView) findViewById(R.id.contactitem_head);
		contactList.setFocusable(false);
		titleBar.getTitle().setTextColor(
				getResources().getColor(R.color.white));
		titleBar.getTitle().setTextSize(21);

		titleBar.getTitle().setText(
				getString(R.string.title_address_book));
		backButton = titleBar.getBack();
		// type comes from initData, so this depends on initData running first.
		if (type != 0) {
			titleBar.getGo().setVisibility(View.VISIBLE);
			backButton.setVisibility(View.INVISIBLE);
		}
		titleBar
				.getGo()
				.setBackgroundResource(R.drawable.title_bt_right_yellow1);
		titleBar.setTitle(getString(R.string.title_address_book));
		// The search box stays disabled until the search button enables it in onClick.
		searchEdit.setEnabled(false);
		// The header is added before the first setAdapter call, as older ListView versions require
		// for addHeaderView.
		addHeaderView();
		contactAdapter = new ContactAdapter2(this, this);
		contactList.setAdapter(contactAdapter);
		searchButton = findViewById(R.id.search_btn);
		searchMiddleLayout = findViewById(R.id.search_middle_ll);
		cancelButton = findViewById(R.id.cancel_btn);
		setupSideBar();

	}

	@Override
	protected void bindListeners() {
		searchEdit.setOnKeyListener(keyListener);
		searchButton.setOnKeyListener(keyListener);
		searchEdit.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		titleBar.getGo().setOnClickListener( new SearchBarClickListener(this));
		backButton.setOnClickListener(new CloseInputClickListener(this));
	}

	/**
	 * Posts only cid and uid and shows no loading indicator; on success, handleMessage starts a
	 * SearchThread.
	 */
	public void registerMembers() {
		hideLoading();
		request = new BaseParser();
		request.action = getString(R.string.action_regist_members);
		request.context = this;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cid", groupId);
		params.put("uid", MandalaApplication.userId);
		if (source != null) {
			registerSource = source;
		}
		request.params = params;
		request.requestMethod = "post";
		request.useErrorCode = true;
		Thread thread = new Thread(new NetRequestTask(request));
		thread.start();
	}

	/**
	 * showContacts fills this vertical container, which scrolls with the list as its single header
	 * view.
	 */
	public void addHeaderView() {
		this.headerLayout = new LinearLayout(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		this.headerLayout.setOrientation(LinearLayout.VERTICAL);
		this.headerLayout.setLayoutParams(params);
		contactList.addHeaderView(this.headerLayout);
	}

	/**
	 * If the "selectGroup2" preferences name "selectGroup", this opens SelectGroupActivity with
	 * the stored id and flag "add", then clears those preferences and finishes. Otherwise it
	 * removes the index overlay and looks for a running GroupIndexActivity through
	 * MandalaApplication. It starts a new one with newUser set when none is found, or switches the
	 * existing one to its current fragment without animation, then finishes.
	 */
	public void exitToGroupIndex(){
		selectGroupPrefs = getSharedPreferences("selectGroup2", MODE_PRIVATE);
		if(selectGroupPrefs.getString("className","").equals("selectGroup")){
			Intent intent =new Intent(context, SelectGroupActivity.class);
			intent.putExtra("friendMemberId", selectGroupPrefs.getString("id", ""));
			intent.putExtra("flag", "add");
			startActivity(intent);
			SharedPreferences.Editor editor = selectGroupPrefs.edit();
			editor.clear();
			editor.commit();
			finish();
		}
		else{
			selectGroupPrefs.edit().clear();
			windowManager.removeView(positionIndicator);
			hideLoading();
			GroupIndexActivity groupIndexActivity = (GroupIndexActivity) MandalaApplication.findActivity(GroupIndexActivity.class);
			if(groupIndexActivity == null){
				Intent intent = new Intent(AddressBookActivity.this, GroupIndexActivity.class);
				intent.putExtra("newUser", true);
				startActivity(intent);
				AddressBookActivity.this.finish();
			}else{
				groupIndexActivity.switchToFragmentNoAnim(groupIndexActivity.menuFragment.currentFragment);
				AddressBookActivity.this.finish();
				AddressBookActivity.this.finish();
			}
		}
	}

	public void showAgreementDialog() {
		AgreementDialog.show(this, contactLoader);
	}

	// 将已在服务器列表中的号码标记为已添加
	public void markRegisteredContacts() {
		// Compares every localContacts phone with every contactItems mobile, so the cost grows
		// with the product of both sizes; an empty number on either side never matches.
		for (int i = 0; i < localContacts.size(); i++) {
			if (contactItems != null) {
				for (int j = 0; j < contactItems.length; j++) {
					ContactInfo c = contactItems[j];
					if (!TextUtils.isEmpty(((ContactItem) localContacts.get(i)).phone)
							&& !TextUtils.isEmpty(c.getMobile())
							&& ((ContactItem) localContacts.get(i)).phone.equals(c.getMobile())) {
						c.setFlag(2);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// In search mode, back only returns to the main list; outside it, the activity finishes.
		if (searchMode) {
			contactAdapter.notifyDataSetChanged();
			searchMode = false;
			searchList.setVisibility(View.GONE);
			sideBar.setVisibility(View.VISIBLE);
			contactList.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.search_btn:
				searchEdit.setEnabled(true);
				searchEdit.requestFocus();
				searchEdit.performClick();

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);

				searchButton.setEnabled(false);
				searchMiddleLayout.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
				searchMiddleLayout.invalidate();
				cancelButton.setVisibility(View.VISIBLE);
				break;
			case R.id.et_invite_search:
				if (!searchMode) {
					searchMode = true;
					if (searchAdapter != null) {
						searchAdapter.notifyDataSetChanged();
					}
				}
				break;
			case R.id.cancel_btn:
				searchEdit.setEnabled(false);
				searchEdit.setText("");
				searchButton.setEnabled(true);
				searchMiddleLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				searchMiddleLayout.invalidate();
				cancelButton.setVisibility(View.GONE);
				if (searchMode) {
					selectedContacts.clear();
					searchAdapter = new ContactAdapter2(this, this,
							matchedContacts);
					searchList.setAdapter(searchAdapter);
					searchMode = false;
					searchList.setVisibility(View.GONE);
					sideBar.setVisibility(View.VISIBLE);
					contactList.setVisibility(View.VISIBLE);
					titleBar.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData has to come first because initViews reads type and setupSideBar uses
		// viewFinder.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_contact);
		initData();
		initViews();
		initEvents();
		bindListeners();
	}

}

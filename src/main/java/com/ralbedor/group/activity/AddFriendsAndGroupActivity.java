/*
 * Searches for a member or a group by typed text or by a scanned code, and offers to befriend or
 * join the first match. Tapping the search button calls searchMember, which builds a BaseParser
 * request and runs a NetRequestTask on a new thread. handleMessage receives the parsed reply and
 * fills the result card. It also tags the join button with a Friend or a CircleTag, and onClick
 * uses that tag to pick the next step. The inherited request and waitDialog fields carry the
 * pending call and its progress dialog between searchMember and handleMessage.
 */
package com.ralbedor.group.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.Account;
import com.ralbedor.model.CircleTag;
import com.ralbedor.model.Friend;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.ToastHelper;
import com.ralbedor.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友或者加入圈子
 */
public class AddFriendsAndGroupActivity extends BaseActivity implements
		OnClickListener, OnTouchListener {
	private View backButton; // 标题返回按钮
	private View goButton; // 标题右侧导航按钮

	/**
	 * Result card holding the image, the name and the join button; it is hidden again whenever a
	 * search finds nothing.
	 */
	private LinearLayout resultLayout;
	private ImageView resultImage;
	private TextView resultName;
	private TextView joinButton;
	TextView cancelView;

	EditText searchInput;

	private ImageView searchButton;

	/**
	 * Kept so resetSearch can restore the hint after showSearchBox has cleared it.
	 */
	private SpannableStringBuilder hintText;

	/**
	 * Measures with UNSPECIFIED specs, so the view reports its natural width even if it has not
	 * been laid out yet.
	 */
	private int measureWidth(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredWidth();
	}

	/**
	 * Left padding is the button width plus its left offset plus 5, so typed text starts right of
	 * the icon; for example, a width of 40 and a left of 10 give a padding of 55.
	 */
	private void updateSearchPadding() {
		int button_width = measureWidth(searchButton);
		int paddingLeft = searchButton.getLeft();
		searchInput.setPadding(button_width + paddingLeft + 5, 0, 5, 0);
	}

	/**
	 * The hint is an inline image span, resolved by ResourceImageGetter from the img src, followed
	 * by the search prompt string.
	 */
	private SpannableStringBuilder buildHintText() {
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
		Spanned span = Html.fromHtml("<img src='2130838258'/>",new ResourceImageGetter(this), null);
		spanBuilder.append(span);
		spanBuilder.append(getString(R.string.search_circle_mobile));
		return spanBuilder;
	}

	private void updateHint() {
		hintText = buildHintText();
		searchInput.setHint(hintText);
	}

	/**
	 * Runs on the first touch, switching from the centred hint to a left-aligned input field
	 * beside the visible search button.
	 */
	final void showSearchBox() {
		if (searchButton.getVisibility() == View.GONE) {
			searchButton.setVisibility(View.VISIBLE);
		}
		updateSearchPadding();
		searchInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		searchInput.setHint("");
	}

	/**
	 * Undoes showSearchBox: hides the buttons, removes the padding, centres the text, clears the
	 * input and puts the built hint back.
	 */
	private void resetSearch() {
		if (searchButton.getVisibility() == View.VISIBLE) {
			searchButton.setVisibility(View.GONE);
		}
		if (cancelView.getVisibility() == View.VISIBLE) {
			cancelView.setVisibility(View.GONE);
		}
		searchInput.setPadding(0, 0, 0, 0);
		searchInput.setGravity(Gravity.CENTER);
		searchInput.setText("");
		searchInput.setHint(hintText);
	}

	/**
	 * isGroup picks the button label: groups get an apply-to-join label, members get an invite
	 * label.
	 */
	private void showJoinCard(String name, String imgUrl, boolean isGroup) {
		if (View.GONE == resultLayout.getVisibility()) {
			resultLayout.setVisibility(View.VISIBLE);
		}
		if (isGroup) {
			joinButton.setText("申请加入");
		} else {
			joinButton.setText("邀请加入");
		}
		resultName.setText(name);
		imageLoader.loadImage(imgUrl, resultImage, 0);
	}

	/**
	 * 图片加载器
	 */
	private ImageLoader imageLoader;

	@Override
	protected void initData() {
		// Created here because onCreate calls initData before initViews; showJoinCard needs the
		// loader once results arrive.
		imageLoader = new ImageLoader(this);
	}

	@Override
	protected void initViews() {
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		searchInput = (EditText) findViewById(R.id.et_search);
		TitleBar2 tb = (TitleBar2) findViewById(R.id.title_bar);
		backButton = tb.getBack();
		goButton = tb.getGo();
		
		resultLayout = (LinearLayout) findViewById(R.id.sm_linear);
		resultImage = (ImageView) findViewById(R.id.sm_img);
		resultName = (TextView) findViewById(R.id.sm_name);
		joinButton = (TextView) findViewById(R.id.sm_join);
		searchButton = (ImageView) findViewById(R.id.btn_search);
		// Runs after searchInput is found, since the hint is set on that field.
		updateHint();
	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
		goButton.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		joinButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		searchInput.setOnTouchListener(this);
		searchInput.setOnKeyListener(new AddFriendsKeyListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids that match no case are ignored.
		switch (v.getId()) {
		case R.id.bt_title_back:
			onBackPressed();
			break;
		case R.id.btn_search:
			String key = searchInput.getText().toString();
			searchMember(key);
			break;
		case R.id.tv_cancel:
			resetSearch();
			break;
		case R.id.sm_join:// 添加朋友或者加入圈子
			// The tag is set in handleMessage; it is null until a search has produced a result, so
			// clicks before then do nothing.
			Object tag = v.getTag();
			if (null != tag) {
				if (tag instanceof Friend) {
					Intent intent = new Intent();
					intent.setClass(AddFriendsAndGroupActivity.this,
							SelectGroupActivity.class);
					// Friend results open SelectGroupActivity with the friend's uid and the flag
					// "add"; CircleTag results instead show the apply dialog for that group id.
					intent.putExtra("friendMemberId", ((Friend) tag).uid);
					intent.putExtra("flag", "add");
					startActivity(intent);
				} else if (tag instanceof CircleTag) {
					showApplyDialog(((CircleTag) tag).getGroupId());
				}
			}
			break;
		case R.id.bt_title_go:
			// 扫描二维码
			Intent intent = new Intent(this, SMDimensionalCodeActivity.class);
			// The scanner gets request code 100 and this class's simple name; onNewIntent below
			// handles an intent carrying a "code" extra.
			intent.putExtra("activityname", getClass().getSimpleName());
			startActivityForResult(intent, 100);
			if(View.VISIBLE == resultLayout.getVisibility()){
				//圈子里的二维码扫描结果，隐藏查询结果
				resultLayout.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_friend_group);
		// Order matters: the loader is created first, then the views are found, then listeners are
		// attached to those views.
		initData();
		initViews();
		bindListeners();
	}

	@Override
	protected void initEvents() {
	}

	private void showToast(String msg) {
		// Centred toast whose first child, if it is a TextView, is restyled as white 16sp text on
		// the prompt background.
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout toastView = (LinearLayout) toast.getView();
		toastView.setBackgroundResource(R.drawable.calendar_prompt_bg);
		View view = toastView.getChildAt(0);
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			tv.setTextColor(getResources().getColor(android.R.color.white));
			tv.setTextSize(16);
		}
		toast.show();
	}

	/**
	 * 判断圈子（通过标签）是否已加入
	 */
	private boolean isGroupJoined(String tag) {
		Activity groupActivity = null;
		GroupIndexActivity gIndexActivity = null;
		List<Account> accounts = null;
		// 判断包含圈子信息的类型
		MandalaApplication myApplication = (MandalaApplication) getApplication();
		// Walks the application's activity list and stops at the first GroupIndexActivity.
		Iterator<Activity> iterator = myApplication.getActivities().iterator();
		while (iterator.hasNext()) {
			Activity temp = iterator.next();
			if (temp instanceof GroupIndexActivity) {
				groupActivity = temp;
				break;
			}
		}
		if (groupActivity != null) {
			gIndexActivity = (GroupIndexActivity) groupActivity;
			accounts = new ArrayList<Account>();
			Iterator<Account> itAccounts = accounts.iterator();
			while (itAccounts.hasNext()) {
				Account account = itAccounts.next();
				// tag is the receiver of equals, so a null label just fails to match, but tag
				// itself must be non-null.
				if (tag.equals(account.getLabel())) {
					return true;
				}
			}
		}
		return false;
	}

	private void showApplyDialog(String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The positive-button listener receives the group id and this EditText, so it can read the
		// typed reason when pressed.
		final EditText contentEt = new EditText(this);
		builder.setTitle("申请理由:");
		builder.setView(contentEt);
		builder.setPositiveButton("发送",
				new InviteGroupDialogListener(this, id, contentEt));
		builder.create().show();
	}

	@Override
	protected void handleMessage(Message msg) {
		// The progress dialog opened by searchMember is dismissed first, whatever the reply holds.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
		if (msg.obj != null) {
			// msg.obj is taken as the finished BaseParser and replaces the field request.
			request = (BaseParser) msg.obj;
			JSONObject response = request.getJson();
			if (response != null) {
				// The action string tells a search reply from a join-application reply.
				if (request.action.equals(getString(R.string.action_search_group_friend))) {
					// mberList is checked first, so if both lists are present groupList is
					// ignored.
					if (!response.isNull("mberList")) {
						try {
							final JSONArray json = response.getJSONArray("mberList");
							if (0 == json.length()) {// 没搜索到
								if(View.VISIBLE == resultLayout.getVisibility()){
									resultLayout.setVisibility(View.GONE);
								}
								Toast.makeText(this, "未搜索到", Toast.LENGTH_SHORT).show();
							} else {
								// 只显示一个
								JSONObject jsonMber = json.getJSONObject(0);
								joinButton.setTag(new Friend(jsonMber.getString("friendMemberId"), jsonMber.getString("memberNickName"), jsonMber.getString("memberProfileImageUrl")));
								showJoinCard(jsonMber.getString("memberNickName"),jsonMber.getString("memberProfileImageUrl"), false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (!response.isNull("groupList")) {
						try {
							if (0 == response.getJSONArray("groupList").length()) {
								if(View.VISIBLE == resultLayout.getVisibility()){
									resultLayout.setVisibility(View.GONE);
								}
								Toast.makeText(this, "未搜索到", Toast.LENGTH_SHORT).show();
							} else {
								// 只显示一个
								JSONObject jsonMber = response.getJSONArray("groupList").getJSONObject(0);
								joinButton.setTag(new CircleTag(jsonMber.getString("groupName"), jsonMber.getString("groupImg"), jsonMber.getString("groupNumber"), jsonMber.getString("groupCreateMember"), jsonMber.getString("groupId")));
								showJoinCard(jsonMber.getString("groupName"), jsonMber.getString("groupImg"),true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Neither list key is present: a toast is shown, and the card keeps
						// whatever it showed before.
						Toast.makeText(this, "未搜索到", Toast.LENGTH_SHORT).show();
					}
				} else if (request.action.equals(getString(R.string.action_apply_group))) {
					// Error code 1 means the application was sent and 604 means the user is
					// already in the group; other codes show nothing.
					if (1 == request.getErrorCode()) {
						Toast.makeText(this, "申请已发送", Toast.LENGTH_SHORT).show();
					} else if (604 == request.getErrorCode()) {
						Toast.makeText(this, "已加入该圈子", Toast.LENGTH_SHORT).show();
					}
				}	
			} 
		}
	}

	/**
	 * 查圈子或好友
	 * 
	 * @param label 搜索关键字
	 */
	final void searchMember(String label) {
		// An empty key only shows a toast, and no request is made.
		if (label.length() > 0) {
			request = new BaseParser();
			request.context = AddFriendsAndGroupActivity.this;
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("memberId", MandalaApplication.userId);
			parameters.put("searchKey", label);
			request.params = parameters;
			request.requestMethod = "get";
			request.action = getString(R.string.action_search_group_friend);
			// The dialog is shown before the thread starts and is dismissed in handleMessage.
			waitDialog = new ProgressDialog(this);
			waitDialog.setTitle("正在查询");
			waitDialog.show();
			new Thread(new NetRequestTask(request)).start();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard so the result card is not covered.
			imm.hideSoftInputFromWindow(searchInput.getApplicationWindowToken(), 0);
		} else {
			ToastHelper.getInstance().show(getApplicationContext(), "搜索条件为空");
		}
	}

	// 二维码扫描回调
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String code = intent.getStringExtra("code");
		// The code must be non-empty, because charAt(0) throws on an empty string. A leading A–Z
		// letter marks a group code: "ABC1" is checked with isGroupJoined, while "1234" is
		// searched directly.
		char initial = code.charAt(0);
		boolean isCharacter = initial >= 'A' && initial <= 'Z';
		//如果为圈子编码，判断是否已加入
		boolean isJoined = false;
		if (isCharacter) {
			isJoined = isGroupJoined(code);
		}
		if (isJoined) {
			showToast("已在您的圈子列表中");
		} else {
			searchMember(code);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN while the search button is hidden triggers showSearchBox, so later
		// touches do not recompute the padding.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (searchButton.getVisibility() == View.GONE) {
				showSearchBox();
			}
		}
		// 非当前处理事件,需要继续分发事件，故返回false
		return false;
	}
}

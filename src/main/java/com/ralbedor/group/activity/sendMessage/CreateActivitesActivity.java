/*
 * Runs a form for creating a group activity: topic, start and end time, address, description and
 * an optional cover picture. Tapping the title bar's go button validates the fields and sends a
 * create request on a background thread through NetRequestTask. The reply comes back in
 * handleMessage, which on error code 0 clears the saved draft and runs finishRunnable one second
 * later. Time, map and picture screens report back through onActivityResult, where timeFlag and
 * canPick decide which field to fill and block a second picker. Topic and description are saved as
 * a draft in PrefStore when leaving by the back button, and restored in onCreate once the views
 * exist.
 */
package com.ralbedor.group.activity.sendMessage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.group.ui.MyScrollView;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.map.LocationActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.ThreeButtonPopupWindow;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.LengthLimitWatcher;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.PrefStore;
import com.ralbedor.util.image.ImageLoader;
import com.ralbedor.wheel.activity.SelectTime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建活动
 * 
 */
public class CreateActivitesActivity extends BaseActivity implements View.OnClickListener {

	/** 开始时间 */
	public static TextView startTimeText;

	/** 起始时间界面 */
	Intent selectTimeIntent;
	/**
	 * These hold the form text read at submit time. timeFlag is "start" or "end" while a time
	 * picker is open, and currentTime is set once in initData.
	 */
	String theme, startTime, endTime, address, content, timeFlag = "", currentTime;
	boolean enabledL = true, enabledM = true;
	RelativeLayout startTimeLayout, endTimeLayout, addressMapLayout;
	/**
	 * Gives minute-precision strings, the same pattern that parseTimeToSeconds reads back.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private String defaultLatLng = "39.903051,116.442647";
	/**
	 * Copied from the application's address in initViews, and only when the application holds a
	 * location. While it is null or empty, onClick refuses to open the map screen.
	 */
	String cachedLocation = null;
	/**
	 * latitude and longitude are sent as strings. They come from the application's location or
	 * from a "lat,lng" string returned by the map screen.
	 */
	String locationInfo = "", title = "发起活动", latitude = "", longitude = "";

	View pendingView = null;
	String  picPath = "";
	/**
	 * Cleared when a picker opens and set again in onActivityResult, so only one picker can be
	 * open at a time.
	 */
	boolean canPick = true;
	Context context;
	BaseParser parser;
	ProgressDialog progressDialog;
	Handler handler = new Handler();
	/**
	 * Posted one second after a successful create reply.
	 */
	Runnable finishRunnable = new CreateActivityTask(this);
	ImageView topPicView;
	ThreeButtonPopupWindow photoDialog;
	ImageLoader imageLoader;
	UserProfile activityInfo;
	TitleBar titleBar;
	RelativeLayout focusLayout;
	View goButton, backButton;
	EditText themeEdit, contentEdit;
	TextView endTimeText, addressText, locationText;

	/**
	 * 处理网络请求得到的反馈数据，并提示用户
	 * 
	 * @param msg
	 */
	@Override
	protected void handleMessage(Message msg) {
		// The dialog is shown only while a create request is in flight, so it is dismissed first
		// on any reply.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		// With no parsed reply the go button is made clickable again, so the user can retry.
		if (msg.obj == null) {
			ToastHelper.getInstance().showToast(context, Toast.LENGTH_SHORT, 0,getString(R.string.NOTE_server_err));
			titleBar.getGo().setClickable(true);
		} else {
			parser = (BaseParser) msg.obj;
			// Create and upload replies share this handler and are told apart by their action
			// string.
			if (parser.action.equals(getString(R.string.action_create_activities))) {
				switch (parser.getErrorCode()) {
				case 0:
					// The draft is cleared so the next visit starts empty. Then the screen waits
					// 1000 ms before finishRunnable runs.
					clearDraft();
					handler.postDelayed(finishRunnable, 1000);
					break;
				default:
					// optString gives an empty string when the reply has no "error" field.
					ToastHelper.getInstance().showToast(context, Toast.LENGTH_SHORT, 0,parser.getJson().optString("error"));
					titleBar.getGo().setClickable(true);
					break;
				}
			} else if (parser.action.equals(getString(R.string.action_message_upload))) {
				// For upload replies only a failure is shown to the user.
				switch (parser.getErrorCode()) {
				case 0:
					System.out.println("hello--------");
					break;
				default:
					ToastHelper.getInstance().showToast(context, Toast.LENGTH_SHORT, 0,parser.getJson().optString("error"));
					break;
				}
			}
		}
	}

	/**
	 * 上传照片
	 * 
	 * @param tid
	 * @param url
	 */
	public void uploadPicture(String tid, String url) {
		// Sends the picture URL, wrapped in a JSON object under "file", together with the user,
		// group and tid. Its reply arrives in handleMessage under the upload action.
		parser = new BaseParser();
		parser.action = getString(R.string.action_message_upload);
		parser.context = this;
		parser.useErrorCode = true;
		parser.requestMethod = "upload";
		HashMap<String, Object> reqeustMap = new HashMap<String, Object>();
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("pic", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		reqeustMap.put("file", jObject);
		reqeustMap.put("uid", MandalaApplication.userId);
		reqeustMap.put("cid", AppConfig.groupId);
		reqeustMap.put("tid", tid);
		reqeustMap.put("type", "3");
		parser.params = reqeustMap;
		// The request runs on a plain thread; the reply comes back through handleMessage because
		// context is this activity.
		new Thread(new NetRequestTask(parser)).start();
	}

	/** 解析时间成秒数 */
	public long parseTimeToSeconds(String time) {
		// Stays 0 if parsing fails, so an unparsable time is sent as 0 seconds.
		long milliSecond = 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			milliSecond = format.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Milliseconds are truncated to whole seconds; for example, 1,500 ms becomes 1.
		long second = milliSecond / 1000;
		return second;

	}

	@Override
	protected void initData() {
		// The title comes from the "groupName" extra, or from a string resource when the extra is
		// absent, so the field's initial value is always replaced.
		title = getIntent().getStringExtra("groupName");
		if (title == null) {
			title = getString(R.string.create_activity);
		}
		// Must run before initViews, which puts this value into the start-time field.
		currentTime = currentTimeString();
	}

	@Override
	protected void initEvents() {
		// Despite its name, this is the submit step, called from the go button rather than from
		// onCreate.
		theme = themeEdit.getText().toString();
		startTime = startTimeText.getText().toString(); // 开始时间
		endTime = endTimeText.getText().toString(); // 结束时间
		address = addressText.getText().toString(); // 地址
		content = contentEdit.getText().toString(); // 内容

		// Whole seconds times 1000, so "now" is compared against the parsed times only to the
		// second.
		long seconds = MiscUtils.currentTimeSeconds();
		long currentMillis = seconds * 1000; //当前时间的毫秒数
		long endMillis = MiscUtils.parseDateTime(endTime); //结束时间的毫秒数
		long startMillis = MiscUtils.parseDateTime(startTime); //开始时间的毫秒数
		
		// The checks run in order, and the first failure shows a toast and makes go clickable
		// again. The start time is not checked for being empty because it starts out as the
		// current time. An end time equal to the start time passes, because only a strictly
		// earlier end is rejected.
		if (theme == null || ("").equals(theme.trim())) {
			ToastHelper.getInstance().showToast(context, Toast.LENGTH_SHORT, 0,getString(R.string.put_theme));
			titleBar.getGo().setClickable(true);
		} else if (endTime == null || ("").equals(endTime.trim())) {
			ToastHelper.getInstance().showToast(context, Toast.LENGTH_SHORT, 0,getString(R.string.select_end_time));
			titleBar.getGo().setClickable(true);
		} else if (content == null || ("").equals(content.trim())) {
			ToastHelper.getInstance().showToast(context, Toast.LENGTH_SHORT, 0,getString(R.string.put_content));
			titleBar.getGo().setClickable(true);
			
		//如果选择的结束时间小于开始时间，结束时间视为无效时间	
		}else if(endMillis < startMillis){ 
			
			ToastHelper.getInstance().showToast(context, Toast.LENGTH_SHORT, 0,getString(R.string.start_time_no_big_end_time));
			titleBar.getGo().setClickable(true);	
			
		
		}else if(endMillis < currentMillis){
			ToastHelper.getInstance().showToast(context, Toast.LENGTH_SHORT, 0,getString(R.string.end_time_pasted));
			titleBar.getGo().setClickable(true);
		} else {

			String uid = MandalaApplication.userId;
			// If the application has no address, the string form of its location is used. That
			// string is "" when no location was found, so the contains check below does not see
			// null.
			if (MandalaApplication.locationAddress == null) {
				MandalaApplication.locationAddress = locationInfo;
			}
			parser = new BaseParser();
			parser.context = this;
			parser.action = getString(R.string.action_create_activities);
			parser.requestMethod = "post";
			parser.useErrorCode = true;
			HashMap<String, Object> reqeustMap = new HashMap<String, Object>();
			reqeustMap.put("uid", uid);
			reqeustMap.put("cid", AppConfig.groupId);
			reqeustMap.put("latitude", latitude);
			reqeustMap.put("longitude", longitude);
			reqeustMap.put("text", "");
			// The address is sent only when it does not contain the placeholder prompt text.
			if (!MandalaApplication.locationAddress.contains("点此选择位置信息")) {
				reqeustMap.put("location", MandalaApplication.locationAddress);
			}
			reqeustMap.put("type", "3");
			
			// The picture is an empty string when no image was cropped. Both times go as epoch
			// seconds.
			JSONObject jObject = new JSONObject();
			try {
				if(picPath == null || picPath.equals("")){
					jObject.put("pic", "");
				}else{
					jObject.put("pic", picPath);
				}
				jObject.put("topic", theme);
				jObject.put("location", address);
				jObject.put("start_time", parseTimeToSeconds(startTime));
				jObject.put("end_time", parseTimeToSeconds(endTime));
				jObject.put("latitude", latitude);
				jObject.put("longitude", longitude);
				System.out.println("latitude" + latitude);
				System.out.println("longitude" + longitude);
				jObject.put("description", content);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			reqeustMap.put("media", jObject);
			activityInfo = new UserProfile();
			activityInfo.setSignature(theme);
			activityInfo.setRegion(address);
			activityInfo.setGender(content);
			activityInfo.setAvatarUrl(startTime);
			activityInfo.setBirthday(endTime);
			// Integer.parseInt throws NumberFormatException if the user id is not numeric.
			activityInfo.setMemberCount(Integer.parseInt(uid));
			activityInfo.setLevel(3);
			activityInfo.setLocation(AppConfig.cityName);
			activityInfo.setShortDesc("0");
			String locationAddress = MandalaApplication.locationAddress;
			// 没有定位地址时使用最近的地址
			if (MandalaApplication.locationAddress == null || MandalaApplication.locationAddress.equals("")) {
				if (app.recentValues != null && app.recentValues.length > 0) {
					locationAddress = app.recentValues[0];
				}
			}
			activityInfo.setIntro(locationAddress);
			// Long.valueOf throws if AppConfig.groupId is not numeric.
			activityInfo.setUnreadCount(Long.valueOf(AppConfig.groupId).longValue());
			activityInfo.setAddress("0");
			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			activityInfo.setNote2(inputFormat.format(new Date()));
			parser.params = reqeustMap;
			// The request runs off the UI thread. The progress dialog shown next is dismissed in
			// handleMessage.
			new Thread(new NetRequestTask(parser)).start();
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.send_inform));
			progressDialog.show();
		}
	}

	@Override
	protected void initViews() {
		// Stored for the toasts shown from handlers.
		context = this;
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		themeEdit = (EditText) findViewById(R.id.theme_et);
		endTimeText = (TextView) findViewById(R.id.end_time_content);
		startTimeText = (TextView) findViewById(R.id.start_time_content);
		addressText = (TextView) findViewById(R.id.adress_content);
		contentEdit = (EditText) findViewById(R.id.content_et);
		startTimeLayout = (RelativeLayout) findViewById(R.id.rl_start_time);
		endTimeLayout = (RelativeLayout) findViewById(R.id.rl_end_time);
		focusLayout = (RelativeLayout) findViewById(R.id.rl_get_fouse);
		addressMapLayout = (RelativeLayout) findViewById(R.id.rl_adress_map);
		topPicView = (ImageView) findViewById(R.id.create_activity_top_pic);
		locationText = (TextView) findViewById(R.id.create_activity_top_poit);
		
		MyScrollView parentScrollView = (MyScrollView) findViewById(R.id.create_activity_scroll);
		contentEdit.setOnTouchListener(new ScrollViewEnableTouchListener(this, parentScrollView));
		parentScrollView.setOnTouchListener(new ScrollViewDisableTouchListener(this, parentScrollView));
		// When the application holds a location, its address and its coordinates are cached as
		// strings for the form.
		if(((MandalaApplication) this.getApplication()).location != null && !((MandalaApplication) getApplication()).location.equals("")) {
			cachedLocation = MandalaApplication.locationAddress;
			locationInfo = ((MandalaApplication) this.getApplication()).location.toString();
			latitude = "" + ((MandalaApplication) this.getApplication()).location.latitude;
			longitude = "" + ((MandalaApplication) this.getApplication()).location.longitude;
		}

		goButton = titleBar.getGo();
		backButton = titleBar.getBack();
		// The start time defaults to the current minute.
		startTimeText.setText(currentTime);
		if (cachedLocation != null) {
			// onActivityResult applies the same "lat" filter to addresses returned from the map
			// screen.
			if (!cachedLocation.contains("lat") ) {
				addressText.setText(cachedLocation);
			}
		}
		titleBar.setTitle(title);
		backButton.setVisibility(View.VISIBLE);
		photoDialog = new ThreeButtonPopupWindow(context);
		photoDialog.setButton1Text(getString(R.string.weibosdk_photo));
		photoDialog.setButton2Text(getString(R.string.album_select));
		photoDialog.setCancelText(getString(R.string.photo_album_cancel));
		imageLoader = new ImageLoader(this);
		
	}

	@Override
	protected void bindListeners() {
		goButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		focusLayout.setOnClickListener(this);
		addressMapLayout.setOnClickListener(this);
		topPicView.setOnClickListener(this);
		locationText.setOnClickListener(this);
		// The topic is limited to 20 characters and the description to 400.
		themeEdit.addTextChangedListener(new LengthLimitWatcher(themeEdit, 20, this,getString(R.string.theme_ten_text)));
		contentEdit.addTextChangedListener(new LengthLimitWatcher(contentEdit, 400, this,getString(R.string.content_ten_text)));
		photoDialog.setActionListener(new ImagePickerListener(this));
	
	
	}

	/**
	 * 获取系统时间
	 */
	public String currentTimeString() {
		return dateFormat.format(new Date());
	}

	public void openTimePicker() {
		selectTimeIntent = new Intent(this, SelectTime.class);
		selectTimeIntent.putExtra("flag", timeFlag);
		selectTimeIntent.putExtra("startTime", startTimeText.getText());
		// Request code 1 is shared with the map screen, and onActivityResult tells the results
		// apart by result code: 6 for the map, 9 for a crop, otherwise the time picker.
		startActivityForResult(selectTimeIntent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs on every return, cancellations included, so the pickers become usable again.
		startTimeLayout.setClickable(true);
		endTimeLayout.setClickable(true);
		endTimeLayout.setClickable(true);
		canPick = true;
		// A map result carries "latLonPoint" as "lat,lng". A value with no comma makes array[1]
		// throw.
		if (resultCode == 6 && data != null) {
			if (data.getStringExtra("location") != null) {
				String location = data.getStringExtra("location");
				if (location != null && !location.contains("lat")) {
					addressText.setText(data.getStringExtra("location"));
				}
			}
			if (data.getStringExtra("latLonPoint") != null) {
				String latLonPoint = data.getStringExtra("latLonPoint");
				if (latLonPoint != null && !latLonPoint.equals("")) {
					String[] array = latLonPoint.split(",");
					latitude = array[0];
					longitude = array[1];
				}
			}
		} else {
			
			// A crop result holds a Bundle under "result" whose "crop" path is shown in the cover
			// view and later sent as "pic".
			if (requestCode == 1 && resultCode == 9 && data != null) {
				Bundle b = data.getBundleExtra("result");
				if (b != null) {
					 picPath = b.getString("crop");
					 if(picPath != null && !picPath.equals("")){
						 imageLoader.load(picPath, topPicView,2);
					 }
					
				}

			}
			// The time is read from SelectTime's static field rather than from the intent. This
			// branch runs for crop results too, and whichever field timeFlag names is filled when
			// that field is non-empty.
			if (SelectTime.selectedTime != null && !SelectTime.selectedTime.equals("")) {
				if (timeFlag.equals("start")) {
					startTimeText.setText("" + SelectTime.selectedTime);
				} else if (timeFlag.equals("end")) {
					endTimeText.setText("" + SelectTime.selectedTime);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:
			// Saves the draft before closing.
			saveDraft();
			finish();
			break;
		case R.id.bt_title_go:
			// Disabled to block a double submit. It is made clickable again on a validation
			// failure or an error reply, and stays disabled after success.
			titleBar.getGo().setClickable(false);
			initEvents();
			break;
		case R.id.rl_start_time:
			// The layout is disabled even when canPick is false, and onActivityResult makes it
			// clickable again.
			startTimeLayout.setClickable(false);
			if (canPick){
				timeFlag = "start";
				canPick = false;
				openTimePicker();
			}

			break;
		case R.id.rl_end_time:
			endTimeLayout.setClickable(false);
			if (canPick) {
				canPick = false;
				timeFlag = "end";
				openTimePicker();
			}
			break;
		case R.id.rl_get_fouse:
			contentEdit.setFocusable(true);
			contentEdit.setFocusableInTouchMode(true);
			contentEdit.requestFocus();
			MiscUtils.toggleKeyboard(this, Context.INPUT_METHOD_SERVICE);
			break;
		case R.id.rl_adress_map:
			// The map screen opens only when an address was cached at start-up.
			if (cachedLocation == null || cachedLocation.equals("")) {
				ToastHelper.getInstance().showToast(context, Toast.LENGTH_SHORT, 0,getString(R.string.no_message_no_usea));
			} else {
				Intent locationIntent = new Intent(this, LocationActivity.class);
				locationIntent.putExtra("flag", "createActivity");
				startActivityForResult(locationIntent, 1);
			}

			break;
		case R.id.create_activity_top_pic:
			// Tapping the cover picture or the location text opens the same photo popup.
			photoDialog.showAtBottom(v);
			break;
		
		case R.id.create_activity_top_poit:
			photoDialog.showAtBottom(v);
			break;
		default:
			break;
		}

	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the window feature to apply.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_promotion_activites);
		initData();
		initViews();
		bindListeners();
		// Runs after the views exist, so a restored draft replaces the empty fields.
		restoreDraft();	
	}
	
	private void restoreDraft() {
		
		PrefStore store = new PrefStore(this);
		// These keys, including the spelling "activityContnt", must match saveDraft and
		// clearDraft.
		String theme = store.getValue("activityTheme");
		String content = store.getValue("activityContnt");
		if(theme.length() > 0){
			themeEdit.setText(theme);
		}
		if(content.length() > 0){
			contentEdit.setText(content);
		}
	}
	/**
	 * 保存草稿
	 */

	private void saveDraft() {
		theme = themeEdit.getText().toString(); 
		content = contentEdit.getText().toString(); 
		// When both fields are empty nothing is written, so an earlier draft stays stored.
		if(theme.length() > 0 || content.length() > 0){
			new PrefStore(this).putValue("activityTheme", theme);
			new PrefStore(this).putValue("activityContnt", content);
		}
		  
	}
	
	private void clearDraft() {
		
		String theme = new PrefStore(this).getValue("activityTheme");
		String content = new PrefStore(this).getValue("activityContnt");
		// Keys are removed only when something is stored under them.
		if(theme.length() > 0 || content.length() > 0){
			new PrefStore(this).removeValue("activityTheme");
			new PrefStore(this).removeValue("activityContnt");
		}
		  
	}
	
	

}

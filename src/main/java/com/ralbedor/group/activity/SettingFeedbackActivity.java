/*
 * Collects free-text feedback and posts it together with the user id. The Go button trims and
 * measures the text with a weighted count and refuses empty or over-400 input. Valid text goes to
 * submitFeedback, which starts the request on a worker thread and closes the screen when the
 * network is up. Replies that reach handleMessage are read by error code. Back hides the keyboard
 * and opens GroupIndexActivity before finishing.
 */
package com.ralbedor.group.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.text.SubmitTextWatcher;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;

import java.util.HashMap;

/**
 * 反馈页
 * 
 *
 */
public class SettingFeedbackActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout feedbackLayout;

	/** 下一步按钮 */
	Button goButton = null;

	/** 返回按钮 */
	Button backButton = null;

	EditText feedbackEdit = null;

	/**
	 * Set in onClickGo and sent as the content parameter; it holds the untrimmed text, while the
	 * checks use a trimmed copy.
	 */
	Editable feedbackText;

	TextView textCount;
	
	/**
	 * Caps the edit box at the height of the setting_suggestionfeedback bitmap; it needs
	 * feedbackEdit from initViews.
	 */
	private void limitEditHeight() {
		int maxHeight = ((BitmapDrawable) getResources().getDrawable(R.drawable.setting_suggestionfeedback)).getBitmap().getHeight();
		feedbackEdit.setMaxHeight(maxHeight);
	}

	/**
	 * initViews must come before bindListeners, limitEditHeight and resetCursor, which all use the
	 * views it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.setting_feedback);
		this.initData();
		this.initViews();
		this.bindListeners();
		limitEditHeight();
		resetCursor();
	}

	/**
	 * 光标悬停在开始位置 
	 */
	private void resetCursor() {
		feedbackEdit.setSelection(0);
	}
	
	@Override
	protected void handleMessage(android.os.Message msg) {
		// A null reply is ignored without calling super.
		if (msg.obj == null){
			return;
		}
		super.handleMessage(msg);
		request = (BaseParser) msg.obj;

		// Codes 0 and 1 both count as success and close the screen; 111 is an emoji rejection; any
		// other code shows nothing.
		switch (request.getErrorCode()) {
		case 0:
		case 1:
			Toast.makeText(this, "(*^__^*) 感谢您的反馈，mua…", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case 111:
			Toast.makeText(this, "不能输入emoji表情", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initViews() {

		TitleBar2 titlebar = (TitleBar2) findViewById(R.id.title_bar);
		backButton = titlebar.getBack();
		TextView tv_back = titlebar.getTv_back();
		tv_back.setTextColor(getResources().getColor(R.color.black));
		goButton = titlebar.getGo();
		goButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		feedbackEdit = (EditText) findViewById(R.id.editTextFeedbackDes);
		feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedbackDes);
		textCount = (TextView) findViewById(R.id.text_num);
	}

	@Override
	protected void bindListeners() {

		new SubmitTextWatcher(feedbackEdit,false,false).setListener(new FeedbackTextWatcher(SettingFeedbackActivity.this));
		
		feedbackLayout.setOnClickListener(new FeedbackFocusClickListener(SettingFeedbackActivity.this));

	}

	/**
	 * The request thread starts before the network check, so the request is sent either way.
	 * Offline, only a toast is added; online, the keyboard is hidden and the screen finishes at
	 * once.
	 */
	public void submitFeedback() {
		request = new BaseParser();
		request.action = getString(R.string.setting_feedback);
		request.context = context;
		request.useErrorCode = true;
		HashMap<String, Object> params = new HashMap<String, Object>();
		request.params = params;
		request.requestMethod = "post";
		MandalaApplication application = (MandalaApplication) getApplication();

		params.put("uid", application.userId);
		params.put("content", feedbackText);
		new Thread(new NetRequestTask(request)).start();
		if (!NetUtil.isNetworkAvailable(this)) {
			Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
		} else {
			hideKeyboard();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(feedbackEdit.getApplicationWindowToken(), 0);
			finish();
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回行点击
		case R.id.bt_title_back:
			onClickBackIndex(v);
			
			break;
		
		case R.id.bt_title_go:
			onClickGo(v);
			break;
	
	
		default:
			break;
		}
	}

	/**
	 * Hides the keyboard, then opens GroupIndexActivity rather than only returning to the previous
	 * screen.
	 */
	public void onClickBackIndex(View v) {
		hideKeyboard();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(feedbackEdit.getApplicationWindowToken(), 0);
		Intent intent = new Intent();
		intent.setClass(SettingFeedbackActivity.this, GroupIndexActivity.class);
		startActivity(intent);
		finish();
		
	}

	public void onClickGo(View v) {
		feedbackText = feedbackEdit.getText();
		String feedback = feedbackText.toString().trim();

		// The weighted length is the average of the char count and the byte count in the default
		// charset. With UTF-8, "ab" gives (2+2)/2 = 2 and 你好 gives (2+6)/2 = 4, so the 400 limit
		// allows about 400 ASCII or 200 CJK characters.
		int ziCount = feedback.toCharArray().length;
		int zifuCount = feedback.getBytes().length;
		Logger.debug(tag, "bytes" + zifuCount);
		int wordsLength = (ziCount + zifuCount) / 2;
		if (feedback.length() <= 0) {
			Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT).show();
		} else if (wordsLength > 400) {
			Toast.makeText(getApplicationContext(), "反馈内容不能超过400个字符了", Toast.LENGTH_SHORT).show();
		} else {
			// 反馈内容提交
			submitFeedback();
		}
	}

	

	
}

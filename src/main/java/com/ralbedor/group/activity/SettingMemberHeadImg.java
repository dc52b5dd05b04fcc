/*
 * Lets the user pick a new profile image from the camera or the album, then uploads it with a
 * derived large-image file and stores the URL the server returns. onClick starts the pick screens.
 * The chosen path comes back through onNewIntent, which records it in static fields, caches it,
 * builds the upload request and starts it on its own thread before finishing this screen.
 * handleMessage saves the returned URL into the member and opens SettingCardActivity, or shows a
 * failure toast. The static pendingRequestCode is set to 8 for an album pick and reset to -1 on
 * creation and after each handled intent.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.member.R;
import com.ralbedor.model.Member;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MemberStorage;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.image.ImageUtil;
import com.ralbedor.util.constant.ActionType;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingMemberHeadImg extends BaseActivity implements OnClickListener {
	
	private Button photographButton;
	private Button albumButton;
	private Button cancelButton;
	private Intent intent14;
	private Member member;
	/**
	 * Chooses where onNewIntent reads the path: the capture URI extra when true, the first gallery
	 * entry when false.
	 */
	private boolean fromCamera = true;
	/**
	 * Last image path received; applyImageUri copies it into the static token when the screen is
	 * cancelled.
	 */
	private String imageUri;
	
	public Bitmap headBitmap;
	
	@Override
	protected void onNewIntent(Intent intent) {
		if (this.fromCamera) {
			imageUri = intent.getStringExtra("CAPTUREIMAGEURI");
			// A missing or empty path ends handling here, before pendingRequestCode is reset and
			// before super.onNewIntent runs.
			if (imageUri == null || "".equals(imageUri)) {
				return;
			}
		} else {
			String[] rules = intent.getStringArrayExtra("MANDALAGALLERYACTIVITYRULS");
			if (rules == null || rules.length == 0 || rules[0] == null) {
				return;
			}
			imageUri = rules[0];
		}
		MandalaApplication application = (MandalaApplication)getApplication();
		// Both static fields take the local path before the upload starts; handleMessage later
		// replaces the token with the server URL.
		MandalaApplication.token = imageUri;
		AppConfig.headImagePath = imageUri;
		headBitmap = BitmapFactory.decodeFile(imageUri);
		
		ImageUtil.cacheImage(imageUri);
		
		
		File file = new File(imageUri);
		String fileName = file.getName();
		// 去掉倒数第二段末尾的4个字符，得到大图路径
		String largeFileUri = "";
		// Earlier segments and the extension are kept; for example /sdcard/pic/head1234.jpg splits
		// into /sdcard/pic/head1234 and jpg and becomes /sdcard/pic/head.jpg. A path with no dot
		// comes out unchanged, and a segment shorter than four characters makes substring throw
		// outside the try below.
		String[] parts = imageUri.split("\\.");
		for (int i = 0; i < parts.length; i++) {
			if (i < parts.length - 2) {
				largeFileUri += parts[i] + ".";
			} else if (i == parts.length - 2) {
				String prefix = parts[i];
				String str = prefix.substring(0, prefix.length() - 4);
				largeFileUri += str + ".";
			} else {
				largeFileUri += parts[i];
			}
		}
		
		File largeFile = new File(largeFileUri);
		try {
			JSONObject fileList = new JSONObject();
			JSONArray twoFiles = new JSONArray();
			// The array holds the picked file first and the derived large file second, both under
			// the single key "file".
			twoFiles.put(file);
			twoFiles.put(largeFile);
			fileList.put("file", twoFiles);
			
			request = new BaseParser();
			request.context = this;
			request.action = getString(R.string.setting_update_profileImg);
			request.params = new HashMap<String, Object>();
			request.params.put("file", fileList);
			request.params.put("memberId", member.getMemberId());
			request.params.put("filename", fileName);
			request.requestMethod = "upload";

			NetRequestTask netRequestTask = new NetRequestTask(request);
			new Thread(netRequestTask).start();
			// The screen finishes as soon as the upload thread starts, without waiting for the
			// result.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(tag, "发送数据异常" + e);
		}
		// The reset runs whether or not the request was built, but is skipped by the early returns
		// above.
		pendingRequestCode = -1;
		super.onNewIntent(intent);
	}
	
	
	@Override
	protected void handleMessage(Message msg) {
		request = (BaseParser) msg.obj;
		// A null message object counts as failure and only shows the toast.
		if (request != null && request.isSuccess()) {
			Logger.log(tag, "发送数据成功");
			String imageUrl = "";
			JSONObject json = request.getJson();
			try {
				// A missing memberProfileImageUrl key is caught and leaves imageUrl empty, and
				// that empty value is still saved into the member.
				imageUrl = (String) json
						.get("memberProfileImageUrl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			member.setProfileImageUrl(imageUrl);
			MemberStorage memberStorage = new MemberStorage(this);
			memberStorage.save(member);
			
			MandalaApplication application = (MandalaApplication)getApplication();
			MandalaApplication.token = imageUrl;
			AppConfig.headImageUrl = imageUrl;
			
			intent14 = new Intent();
			intent14.putExtra("member", member);
			intent14.setClass(this, SettingCardActivity.class);
			startActivity(intent14);
		} else {
			Toast.makeText(this, "数据加载失败...", Toast.LENGTH_LONG).show();
		}
	}

	@SuppressWarnings("static-access")
	@Override
	protected void initData() {
		intent14 = getIntent();
		member = (Member) intent14.getSerializableExtra("member");
		// Reset to -1 on each creation; only the album button sets it to 8.
		pendingRequestCode = -1;
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initViews() {
		photographButton = (Button) findViewById(R.id.bt_photograph);
		albumButton = (Button) findViewById(R.id.bt_album);
		cancelButton = (Button) findViewById(R.id.bt_cancel);
	}

	@Override
	protected void bindListeners() {
		photographButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel:
			// Cancel keeps the last received path, if any, as the token before closing.
			applyImageUri();
			finish();
			break;
		case R.id.bt_photograph:
			//MiddleActivity
			Intent intent = new Intent(this, MiddleActivity.class);
			intent.putExtra("activityname", "SettingMemberHeadImg");
			intent.putExtra("actiontype", ActionType.CAMERA);
			startActivity(intent);			
		break;
		case R.id.bt_album:
			//SelectPictureActivity
			Intent intent2 = new Intent(this, SelectPictureActivity.class);
			intent2.putExtra("activityname", "SettingMemberHeadImg");
			intent2.putExtra("actiontype", ActionType.ALBUM);			
			// Set only on the album path; the camera path leaves it as it is.
			SettingMemberHeadImg.pendingRequestCode = 8;
			startActivity(intent2);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_memberheadimg);

		// 初始化数据
		initData();
		// 初始化控件
		initViews();
		// 绑定监听器
		bindListeners();
	}
	
	//设置 token
	private void applyImageUri() {
		if(imageUri!=null && !"".equals(imageUri)) {
			MandalaApplication application = (MandalaApplication)getApplication();
			MandalaApplication.token = imageUri;
		}
	}

	/**
	 * Static, so one value is shared by all instances and can be read from other classes; -1 is
	 * its reset value.
	 */
	public static int pendingRequestCode = -1;
}

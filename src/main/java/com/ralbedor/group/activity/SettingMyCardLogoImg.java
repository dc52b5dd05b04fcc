/*
 * Offers three choices for a card logo image: take a photo, pick from the album, or cancel. Photo
 * and album taps start MiddleActivity or SelectPictureActivity, each tagged with a caller name and
 * an action type. The chosen path comes back through onNewIntent. There the image is decoded into
 * a preview, a thumbnail is made, and the path is sent on to SettingMyCardActivity as "logoImg"
 * before this screen finishes. The static albumRequestMode is set to 8 while an album pick is open
 * and reset to -1 once a result is handled.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.member.R;
import com.ralbedor.util.Logger;
import com.ralbedor.util.constant.ActionType;
import com.ralbedor.util.image.ImageUtil;

import java.io.File;

import org.json.JSONObject;

public class SettingMyCardLogoImg extends BaseActivity implements View.OnClickListener
{

	private Button photographButton, albumButton, cancelButton;
	public Bitmap previewBitmap;
	private String imagePath;
	private Intent nextIntent;
	/**
	 * Selects which extra onNewIntent reads: a single capture path when true, the first entry of a
	 * string array when false.
	 */
	private boolean useCaptureUri = true;
	/**
	 * Static, so any class can see that an album pick launched from here is in progress; -1 means
	 * none.
	 */
	public static int albumRequestMode = -1;

	private void resetState() {

	}


	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {
		photographButton = (Button) findViewById(R.id.bt_photograph);
		albumButton = (Button) findViewById(R.id.bt_album);
		cancelButton = (Button) findViewById(R.id.bt_cancel);

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void bindListeners() {
		photographButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}



	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_photograph: {
			Intent intent = new Intent(this, MiddleActivity.class);
			intent.putExtra("activityname", "SettingMyCardActivity");
			intent.putExtra("actiontype", ActionType.TAKE_PHOTO);
			startActivity(intent);
			break;
		}
		case R.id.bt_album: {
			Intent intent = new Intent(this, SelectPictureActivity.class);
			intent.putExtra("activityname", "SettingMyCardActivity");
			intent.putExtra("actiontype", ActionType.PICK_ALBUM);
			albumRequestMode = 8;
			startActivity(intent);
			break;
		}
		case R.id.bt_cancel:
			resetState();
			finish();
			break;
		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_memberheadimg);
		initData();
		initViews();
		bindListeners();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// An empty or missing path returns early, so no preview, no forwarding and no reset of
		// albumRequestMode happens.
		if (useCaptureUri) {
			imagePath = intent.getStringExtra("CAPTUREIMAGEURI");
			if (imagePath == null || "".equals(imagePath)) {
				return;
			}
		} else {
			String[] paths = intent
					.getStringArrayExtra("MANDALAGALLERYACTIVITYRULS");
			// Only the first selected path is used; a null, empty or null-headed array is ignored.
			if (paths != null && paths.length != 0 && paths[0] != null) {
				imagePath = paths[0];
			} else {
				return;
			}
		}
		previewBitmap = BitmapFactory.decodeFile(imagePath);
		ImageUtil.createThumbnail(imagePath);
		File file = new File(imagePath);
		String name = file.getName();

		// Rebuild the path with the last four characters before the extension removed
		String[] names = imagePath.split("\\.");
		String smallImagePaht = "";
		for (int i = 0; i < names.length; i++) {
			if (i < names.length - 2) {
				smallImagePaht = smallImagePaht + names[i] + ".";
			} else if (i == names.length - 2) {
				// The segment before the extension needs at least four characters, or substring
				// throws. Example: "/sd/a/logo_big.jpg" splits into "/sd/a/logo_big" and "jpg",
				// giving "/sd/a/logo.jpg". A path with no dot is copied unchanged.
				String newName = names[i].substring(0, names[i].length() - 4);

				smallImagePaht = smallImagePaht + newName + ".";
			} else {
				smallImagePaht = smallImagePaht + names[i];
			}
		}
		try {
			JSONObject jo = new JSONObject();
			jo.put("pic", file);
			Logger.debug("SettingMyCardLogoImg", "cardlOGimg   "
					+ jo.toString() + "  文件地址：" + imagePath);
			// Forwarding and finishing sit inside the try, so if an exception is thrown here the
			// screen stays open.
			returnToCardSettings();
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		albumRequestMode = -1;
		super.onNewIntent(intent);
	}

	private void returnToCardSettings() {

		// Reuses the intent that opened this screen, so its original extras go along with the new
		// "logoImg".
		nextIntent = getIntent();
		nextIntent.putExtra("logoImg", imagePath);
		nextIntent.setClass(this, SettingMyCardActivity.class);
		startActivity(nextIntent);
	}

}

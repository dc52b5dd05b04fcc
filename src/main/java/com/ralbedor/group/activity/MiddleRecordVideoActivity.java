/*
 * Records a short video and routes the outcome. onCreate saves the caller from the "activityname"
 * extra and starts VideoCameraActivity with request code 1. On success, onActivityResult forwards
 * the file name and duration to SendVideoMessageActivity. On failure it returns to
 * GroupIndexActivity only for that caller, and it finishes in every case.
 */
package com.ralbedor.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 小视频跳转，如果成功，跳转到发送小视频
 * 
 */
public class MiddleRecordVideoActivity extends Activity {
	String callerActivity = "";
	String selectMediasMsg = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent = new Intent();
		switch (requestCode) {
		case 1:
			// getStringExtra yields null when the extra is absent, and the equals check below
			// needs a non-null string.
			if (callerActivity == null) {
				callerActivity = "";
			}
			if (resultCode == RESULT_OK) {
				String filename = data.getStringExtra("filename");
				int time = data.getIntExtra("time", 0);
				intent.putExtra("selectMediaPath", filename);
				intent.putExtra("time", time);
				intent.putExtra("activityname", "MiddleRecordVideoActivity");
				intent.setClass(MiddleRecordVideoActivity.this,
						SendVideoMessageActivity.class);
			} else {
				// On failure, only a GroupIndexActivity caller has a target; any other caller
				// just finishes.
				if (callerActivity.equals("GroupIndexActivity")) {
					intent.setClass(MiddleRecordVideoActivity.this,
							GroupIndexActivity.class);
				}
			}
			// The component is set only when a target class was chosen above.
			if (intent.getComponent() != null) {
				startActivity(intent);
			}
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 Intent x= getIntent();
		callerActivity = x.getStringExtra("activityname");

		// 跳转到视频录制
		startActivityForResult(new Intent(this, VideoCameraActivity.class), 1);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	
}

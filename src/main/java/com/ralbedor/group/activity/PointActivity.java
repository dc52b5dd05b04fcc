/*
 * Points notice that closes on a tap on its layout, or by itself three seconds after each resume.
 * The close comes from a delayed message to dismissHandler, which finishes on any message without
 * checking its what value.
 */
package com.ralbedor.group.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.ralbedor.member.R;

/** 积分提示信息页面 */
public class PointActivity extends Activity{
	

	View popupLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popupwindow_points);
		popupLayout = findViewById(R.id.popup_ll);
		popupLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		// Each resume posts a new delayed message, and pending ones are not removed first.
		dismissHandler.sendEmptyMessageDelayed(11, 3000);
		super.onResume();
	}
	
	Handler dismissHandler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			finish();				
		};
	};
	
}

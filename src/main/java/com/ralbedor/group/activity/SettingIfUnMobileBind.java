/*
 * Offers to bind a mobile number. Clicking the bind button opens SettingBoundMobileActivity and
 * finishes this screen; onClick handles no other id. Pause and resume are reported to the Umeng
 * analytics agent.
 */
package com.ralbedor.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ralbedor.member.R;

public class SettingIfUnMobileBind extends Activity implements View.OnClickListener{
	private Button bindButton,cancelButton;
	private Intent intent;


	public void goToBindMobile(){
		this.intent = new Intent(this.getApplicationContext(),SettingBoundMobileActivity.class);
		// finish() removes this prompt from the back stack, so returning from the binding screen
		// does not show it again.
		this.startActivity(intent);
		this.finish();
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
		   case R.id.bt_if_un_mobilebind:
			   this.goToBindMobile();
			   break;
		   default :break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_ifun_mobilebind);
		bindButton = (Button)this.findViewById(R.id.bt_if_un_mobilebind);
		cancelButton = (Button)this.findViewById(R.id.bt_un_mobilebind_cancel);
		
		bindButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Each onPause is paired with the onResume call below so the analytics agent can track
		// time spent on the page.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}

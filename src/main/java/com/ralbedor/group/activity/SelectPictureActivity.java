/*
 * Shows a picture-source chooser with camera, gallery and cancel entries, each wired to a listener
 * that gets this activity. onResume copies the caller's activity name, action type, rules and
 * selected count from the launching intent into fields. openGallery forwards them to
 * MandalaGalleryActivity and then closes this screen.
 */
package com.ralbedor.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ralbedor.member.R;
import com.ralbedor.photostore.activity.MandalaGalleryActivity;
import com.ralbedor.util.constant.ActionType;

/**
 * 选择图片页面，转到 MandalaGalleryActivity 图库列表
 */
public class SelectPictureActivity extends Activity{
	ImageButton cancelButton;
	LinearLayout cameraLayout,galleryLayout;
	/**
	 * Passed through to the gallery unchanged; refreshed only in onResume when an activity name
	 * came with the intent.
	 */
	String [] rules;
	int selectedCount = 0; 
	
	//传入的动作类型是否为 ActionType.SPECIAL
	boolean hasActionType = false;
	private String activityName = "";
	private String actionType = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.activity_select_picture);		
		cancelButton = (ImageButton)this.findViewById(R.id.selet_picture_top_cancel_btn_id);
		cameraLayout = (LinearLayout)this.findViewById(R.id.select_camera_ll);
		galleryLayout = (LinearLayout)this.findViewById(R.id.select_gallery_ll);
		cameraLayout.setOnClickListener(new CameraClickListener(this));
		galleryLayout.setOnClickListener(new GalleryClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}
	
	/**
	 * Only four known caller names are forwarded as given; any other value, including null, is
	 * sent as SelectPictureActivity.
	 */
	void openGallery(String type){
		Intent intent = new Intent(SelectPictureActivity.this,MandalaGalleryActivity.class);
		intent.putExtra("gallery_type", type);
		intent.putExtra("MANDALAGALLERYACTIVITYRULS",rules);
		intent.putExtra("MANDALAGALLERYACTIVITYRSELECTEDCOUNT",selectedCount);	
		intent.putExtra("actiontype", actionType);
		if("PrivateMessageActivity".equals(activityName)){ 
			intent.putExtra("activityname", "PrivateMessageActivity");
		}else if("SettingMemberHeadImg".equals(activityName)){
			intent.putExtra("activityname", "SettingMemberHeadImg");
		}else if("SettingMyCardActivity".equals(activityName)){
			intent.putExtra("activityname", "SettingMyCardActivity");
		}else if("SMDimensionalCodeActivity".equals(activityName)){
			intent.putExtra("activityname", "SMDimensionalCodeActivity");
		}else{
			intent.putExtra("activityname", "SelectPictureActivity");
		}
		
		// Putting actiontype again replaces the value put earlier, so the extra becomes
		// ActionType.SPECIAL.
		if(this.hasActionType){
			intent.putExtra("actiontype", ActionType.SPECIAL);
		}
		startActivity(intent);
		overridePendingTransition( R.anim.push_left_in,R.anim.push_left_out ); 
		finish();
	}
	@Override
	public void onBackPressed() {
		// Sets the static count on GroupIndexActivity to -1 before the normal back handling.
		GroupIndexActivity.circleCount = -1;
		super.onBackPressed();
	}
	 protected void onPause() {
	        super.onPause();
	        // Pauses the Umeng analytics session together with the activity; onResume resumes it.
	        com.umeng.analytics.MobclickAgent.onPause(this);
	    }
	   protected void onResume() {
	        super.onResume();
	        com.umeng.analytics.MobclickAgent.onResume(this);
	        activityName = "";
	        Intent intent = getIntent();	
	        activityName = intent.getStringExtra("activityname");		
			// Without a non-empty activity name, actionType, rules and selectedCount keep their
			// earlier values.
			if(activityName!= null && !activityName.equals("") ){
				actionType = intent.getStringExtra("actiontype");			
				if(actionType!= null && actionType.equals(ActionType.SPECIAL)){
					this.hasActionType = true;
				}
				//获取传递过来的规则
				rules = 	intent.getStringArrayExtra("MANDALAGALLERYACTIVITYRULS");
				selectedCount =   intent.getIntExtra("MANDALAGALLERYACTIVITYRSELECTEDCOUNT", 0);	
			}
	    }

}

/*
 * Flips the activity's locationVisible flag and updates the address text and toggle icon to match.
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.widget.ImageView;

import com.ralbedor.member.R;

/**
 * 切换位置信息的显示
 */
class LocationToggleClickListener implements View.OnClickListener {
	final ImageView locationIcon;
	final RecordVoiceActivity activity;
	
	LocationToggleClickListener(RecordVoiceActivity activity, ImageView locationIcon){
		this.activity = activity;
		this.locationIcon = locationIcon;
	}
	
	@Override
	public void onClick(View v) {
		activity.locationVisible = !activity.locationVisible;
		if (activity.locationVisible) {
			locationIcon.setImageResource(R.drawable.new_sendpicandtextmessae_hidelocation);
			activity.addressText.setText(activity.locationText);
		} else {
			// When hidden, the saved address is shown if it is non-empty, otherwise a no-location
			// message; savedAddress must not be null at this point.
			if (activity.savedAddress.equals("")){
				activity.addressText.setText("无位置信息");
			}else{
				activity.addressText.setText(activity.savedAddress);
			}
			locationIcon.setImageResource(R.drawable.new_sendpicandtextmessae_showlocation);
		}
		// Hiding and re-showing the icon, then invalidating it, forces a redraw with the new
		// image.
		locationIcon.setVisibility(View.GONE);
		locationIcon.setVisibility(View.VISIBLE);
		locationIcon.invalidate();
	}
	
}

/*
 * When a location is picked, stores it in the activity's addressText and shows it in addressView.
 * It then clears sendEnabled and sets the toggle image to the show-location drawable, which
 * matches the disabled state used by LocationToggleClickListener2.
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.widget.ImageView;

import com.ralbedor.member.R;
import com.ralbedor.ui.LocationSelectedListener;

class LocationSelectListener implements LocationSelectedListener {
	
	final SendVideoMessageActivity activity;
	final ImageView imageView;

	LocationSelectListener(SendVideoMessageActivity activity,
			ImageView imageview) {
		this.activity = activity;
		this.imageView = imageview;
	}

	@Override
	public void onLocationSelected(View v, String location) {
		activity.addressText = location;
		activity.addressView.setText(activity.addressText);
		activity.sendEnabled = false;
		imageView.setImageResource(R.drawable.new_sendpicandtextmessae_showlocation);
	}
}

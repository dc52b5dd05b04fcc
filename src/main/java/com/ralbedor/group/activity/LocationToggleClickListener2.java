/*
 * Flips the activity's sendEnabled flag on each click. When the flag is on, it shows the address
 * with the hide-location image; when off, it shows addressText with the show-location image.
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.widget.ImageView;

import com.ralbedor.member.R;

class LocationToggleClickListener2 implements View.OnClickListener {
	
	final SendVideoMessageActivity activity;
	final ImageView imageView;

	LocationToggleClickListener2(SendVideoMessageActivity activity,
			ImageView imageview) {
		this.activity = activity;
		this.imageView = imageview;
	}

	@Override
	public void onClick(View v) {
		activity.sendEnabled = !activity.sendEnabled;
		if (activity.sendEnabled) {
			imageView.setImageResource(R.drawable.new_sendpicandtextmessae_hidelocation);
			activity.addressView.setText(activity.address);
		} else {
			// A null or empty addressText shows a fixed no-location message instead of a blank
			// line.
			if (activity.addressText == null || activity.addressText.equals("")) {
				activity.addressView.setText("无位置信息");
			} else {
				activity.addressView.setText(activity.addressText);
			}
			imageView.setImageResource(R.drawable.new_sendpicandtextmessae_showlocation);
		}
		// Hiding, showing and invalidating the image forces it to be laid out and drawn again with
		// the new drawable.
		imageView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		imageView.invalidate();
	}

}

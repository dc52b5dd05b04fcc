package com.ralbedor.group.activity;

import android.view.View;
import android.widget.ImageView;

import com.ralbedor.member.R;
import com.ralbedor.ui.LocationSelectedListener;

/**
 * Keeps the picked location as the saved address and shows it in place of the current address.
 */
class LocationDialogListener implements LocationSelectedListener {
	final RecordVoiceActivity activity;
	final ImageView locationIcon;

	LocationDialogListener(RecordVoiceActivity activity, ImageView locationIcon) {
		this.activity = activity;
		this.locationIcon = locationIcon;
	}

	@Override
	public void onLocationSelected(View v, String location) {
		// savedAddress keeps the picked text separately from the label that displays it.
		activity.savedAddress = location;
		activity.addressText.setText(location);
		// Clearing locationVisible and switching the icon back to its show-location image go
		// together, so keep them in step.
		activity.locationVisible = false;
		locationIcon.setImageResource(R.drawable.new_sendpicandtextmessae_showlocation);
	}
}

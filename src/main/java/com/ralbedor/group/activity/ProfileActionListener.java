/*
 * Handles the save-photo dialog on the profile screen: the first button saves the head image's
 * bitmap under the user id kept in its tag, cancel closes the dialog.
 */
package com.ralbedor.group.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.ralbedor.ui.TwoButtonActionListener;

class ProfileActionListener implements TwoButtonActionListener {
	
	final SettingViewProfileActivity activity;
	
	ProfileActionListener(SettingViewProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButton1Click(View view) {
		String userID = (String) activity.headImage.getTag();
		Bitmap photo = ((BitmapDrawable) activity.headImage.getDrawable())
				.getBitmap();
		// Nothing is saved when the tag is null or empty or the drawable has no bitmap.
		if (userID != null && !"".equals(userID) && photo != null) {
			activity.saveHeadBitmap(userID, photo);
		}
	}

	@Override
	public void onCancel(View view) {
		activity.saveDialog.dismiss();
	}
}

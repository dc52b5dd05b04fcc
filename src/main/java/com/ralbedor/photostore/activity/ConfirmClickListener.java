/*
 * Handles the confirm button. It picks the destination screen from callerName, with
 * SendMessageActivity2 for any other or null caller. It then hands over the selected paths and
 * their count and closes the gallery with a slide transition.
 */
package com.ralbedor.photostore.activity;

import android.content.Intent;
import android.view.View;

import com.ralbedor.group.activity.PrivateMessageActivity;
import com.ralbedor.group.activity.SMDimensionalCodeActivity;
import com.ralbedor.group.activity.SettingMemberHeadImg;
import com.ralbedor.group.activity.sendMessage.SendMessageActivity2;
import com.ralbedor.member.R;

class ConfirmClickListener implements View.OnClickListener
    {
		final MandalaGalleryActivity activity;

		ConfirmClickListener(MandalaGalleryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			// The literal is written first, so a null callerName, which onResume can set, falls
			// through to the default branch.
			if ("PrivateMessageActivity".equals(activity.callerName))
			{
				intent.setClass(v.getContext(), PrivateMessageActivity.class);
			}
			else if ("SettingIndexActivity".equals(activity.callerName))
			{
				intent.setClass(v.getContext(), SettingMemberHeadImg.class);
			}
			else if ("SMDimensionalCodeActivity".equals(activity.callerName))
			{
				intent.setClass(v.getContext(), SMDimensionalCodeActivity.class);
			}
			else
			{
				intent.setClass(v.getContext(), SendMessageActivity2.class);
			}
			intent.putExtra("activityname", "MandalaGalleryActivity");
			// The whole nine-slot array is sent, so the receiver needs the count extra to know how
			// many leading slots are filled.
			intent.putExtra("MANDALAGALLERYACTIVITYRULS", activity.selectedPaths);
			intent.putExtra("MANDALAGALLERYACTIVITYRSELECTEDCOUNT", activity.selectedCount);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			activity.finish();
		}
	}

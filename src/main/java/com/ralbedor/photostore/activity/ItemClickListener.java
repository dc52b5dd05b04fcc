/*
 * Decides what tapping a media thumbnail does. A thumbnail tagged as having failed to load only
 * shows a toast. Otherwise the view's ImageItem tag is routed, in order: back to the
 * private-message or code screen; to the group index when circleCount is 6; to a video send; to a
 * square crop for single selection or the card screen; or into the multi-select strip.
 */
package com.ralbedor.photostore.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralbedor.app.data.AppConfig;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.group.activity.PrivateMessageActivity;
import com.ralbedor.group.activity.SMDimensionalCodeActivity;
import com.ralbedor.group.activity.SendVideoMessageActivity;
import com.ralbedor.group.activity.SettingMemberHeadImg;
import com.ralbedor.member.R;
import com.ralbedor.photostore.ImageItem;
import com.ralbedor.util.ToastHelper;
import com.ralbedor.util.constant.ActionType;

import java.io.File;

class ItemClickListener implements View.OnClickListener
    {
		final MandalaGalleryActivity activity;

		ItemClickListener(MandalaGalleryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			// Any String stored under the imageloadfailedkey tag marks the image as unusable.
			Object tag = v.getTag(R.string.imageloadfailedkey);
			if (tag != null && tag instanceof String)
			{
				ToastHelper.getInstance().show(v.getContext(), "选择媒体文件失败，请选择其他的媒体文件");
			}
			else
			{
				ImageItem item = (ImageItem) v.getTag();
				// This branch does not return, so after starting the caller activity the checks
				// below still run.
				if (activity.callerName != null && (activity.callerName.equals("PrivateMessageActivity") || activity.callerName
						.equals("SMDimensionalCodeActivity")))
				{
					Intent intent = new Intent();
					if (activity.callerName.equals("PrivateMessageActivity"))
					{
						intent.setClass(v.getContext(),
								PrivateMessageActivity.class);
					}
					else if (activity.callerName.equals("SMDimensionalCodeActivity"))
					{
						intent.setClass(v.getContext(),
								SMDimensionalCodeActivity.class);
					}
					intent.putExtra("activityname", "MandalaGalleryActivity");
					intent.putExtra("MANDALAGALLERYACTIVITYRULS", item.info.path);
					activity.startActivity(intent);
					activity.finish();
				}
				// When the static circleCount equals 6, the path goes back to GroupIndexActivity
				// both through AppConfig and as an extra, and the flag is reset to -1 so it
				// applies only once.
				if (GroupIndexActivity.circleCount == 6)
				{
					GroupIndexActivity.circleCount = -1;
					AppConfig.selectMediaPath = item.info.path;
					Intent intent = new Intent(v.getContext(), GroupIndexActivity.class);
					intent.putExtra("activityname", "MandalaGalleryActivity");
					intent.putExtra("selectMediaPath",item.info.path);
					activity.startActivity(intent);
					activity.finish();
				}
				else if (activity.actionType != null
						&& activity.actionType.equals(ActionType.VIDEO))
				{
					Intent intent = new Intent(v.getContext(),
							SendVideoMessageActivity.class);
					intent.putExtra("selectMediaPath",item.info.path);
					intent.putExtra("time",item.info.duration);
					activity.startActivity(intent);
					activity.finish();
				}
				else if (activity.singleSelect || "SettingMyCardActivity".equals(activity.callerName))
				{
					// crop the picture into a copy next to the original
					Intent photoCropIntent = new Intent("com.android.camera.action.CROP");
					Uri uri = Uri.parse("file://" + item.info.path);
					// The crop copy puts "crop" before the last extension, e.g. /sd/a.jpg gives
					// /sd/acrop.jpg, so the path must contain a dot.
					String filePath = item.info.path.substring(0,item.info.path.lastIndexOf("."));
					activity.cropPath = filePath + "crop" + item.info.path.substring(item.info.path.lastIndexOf("."));
					photoCropIntent.setDataAndType(uri, "image/*");
					photoCropIntent.putExtra("crop", "true");
					photoCropIntent.putExtra("aspectX", 1);
					photoCropIntent.putExtra("aspectY", 1);
					// Output is square: 320 px by default, 64 when circleCount is 5 or
					// pendingRequestCode is 8, and 48 for the card screen; the first matching case
					// wins.
					int scale = 320;
					if (GroupIndexActivity.circleCount == 5 || SettingMemberHeadImg.pendingRequestCode == 8)
					{
						scale = 64;
					}
					else if("SettingMyCardActivity".equals(activity.callerName)){
						scale = 48;
					}
					photoCropIntent.putExtra("outputX", scale);
					photoCropIntent.putExtra("outputY", scale);
					photoCropIntent.putExtra("noFaceDetection", true);
					// The crop result is written to cropPath, which onActivityResult reads after
					// request code 2 returns.
					photoCropIntent.putExtra("output", Uri.fromFile(new File(activity.cropPath)));
					photoCropIntent.putExtra("outputFormat","JPEG");
					activity.startActivityForResult(photoCropIntent, 2);
				}
				else
				{
					System.out.println(item.info);
					// The path goes into slot selectedCount before the count rises, e.g. with 3
					// selected it lands in slot 3 and the label reads 完成(4/9).
					activity.addSelectedImage(item.info.path,
							activity.selectedCount);
					// The count stops at 9, matching the nine-view limit in addSelectedImage.
					if (activity.selectedCount < 9)
					{
						activity.selectedCount++;
					}
					activity.confirmButton.setText("完成" + "(" + activity.selectedCount + "/9)");
				}
			}
		}
	}

/*
 * Runs after the create request succeeds. It reads the new id from the parser's JSON and stamps it
 * into activityInfo, shows the points popup when the activity is started, caches activityInfo,
 * uploads the cover picture if one was chosen, and then finishes the activity.
 */
package com.ralbedor.group.activity.sendMessage;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.model.Token;
import com.ralbedor.ui.PointsPopupWindow;
import com.ralbedor.ui.PointsReason;

import java.util.ArrayList;
import java.util.List;

class CreateActivityTask implements Runnable {
	final CreateActivitesActivity activity;

	CreateActivityTask(CreateActivitesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String topicId = activity.parser.getJson().optString("id");
		// The same id string is parsed as a long for createdAt; Long.parseLong throws
		// NumberFormatException if it is empty or not numeric.
		activity.activityInfo.setCreatedAt(Long
				.parseLong(activity.parser.getJson().optString("id")));

		final PointsPopupWindow popupWindow = new PointsPopupWindow(activity,
				PointsReason.MEDIA);
		/**
		 * 发表雅集成功后弹出
		 */
		if (activity.isStarted)
		{
			popupWindow.showTimed(activity.getWindow().getDecorView());
			MandalaApplication app =(MandalaApplication)activity.getApplication();
			// In debug mode a success toast is shown instead of attaching the dismiss listener.
			if(app.debugEnabled)
			{
				ToastHelper.getInstance().showToast(activity.context,0,0,activity.getString(R.string.errcode_success));
			}
			else {
				popupWindow.setOnDismissListener(new TaskDismissListener(this));
			}
		}
		// 返回值活动id，再用此id上传主题图片
		Token t=new Token();
		// The single member token holds the picture path, or an empty string when none was picked.
		if(activity.picPath!=null&&!activity.picPath.equals("")){t.setValue(activity.picPath);}else {{t.setValue("");}};
		List<Token> memberTokens=new ArrayList<Token>();
		memberTokens.add(t);
		activity.activityInfo.setMembers(memberTokens);
		// The cache key is createdAt, which equals the parsed id.
		TopicCache.getInstance().put(activity.activityInfo.getCreatedAt(), activity.activityInfo, 0);

		// 有图片才调用
		if (activity.picPath != null&& !activity.picPath.equals("")) {
			activity.uploadPicture(topicId, activity.picPath);
		}

		activity.finish();
	}
}

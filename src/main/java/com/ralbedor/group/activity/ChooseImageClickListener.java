package com.ralbedor.group.activity;

import android.view.View;

import com.ralbedor.member.R;
import com.ralbedor.util.ToastHelper;

/**
 * 添加图片
 */
class ChooseImageClickListener implements View.OnClickListener {

	final RecordVoiceActivity activity;
	
	ChooseImageClickListener(RecordVoiceActivity activity){
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(View v) {
		// Only allow adding while fewer than six pictures are selected; six is the limit.
		if (activity.picCount < 6) {
			activity.flipper.stopFlipping();
			activity.actionSheet.showAtBottom(activity.findViewById(R.id.top_ll));
		} else {
			ToastHelper.getInstance().show(v.getContext(), "最多只能选择六张图片");
		}
	}
}

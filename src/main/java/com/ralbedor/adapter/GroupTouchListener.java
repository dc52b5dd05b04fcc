/*
 * Handles touches on one group cell. It tracks horizontal drag on move and, on finger up, flips
 * the group's flag in the static AppConfig.selectedCircleMap keyed by group id, swapping which of
 * two image views is visible. Groups whose remark is "1" get a toast instead.
 */
package com.ralbedor.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralbedor.app.data.AppConfig;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.model.Account;

class GroupTouchListener implements View.OnTouchListener {
	
    final GroupGridAdapter adapter;
    final Account group;
    final String  groupId;
    final ImageView imageView;
    final ImageView selectedView ;
    boolean moved;
    int downX;
    int currentX; 
	GroupTouchListener(GroupGridAdapter adap,Account group,String groupId,ImageView fastview,ImageView selectedview) {
		this.adapter=adap;
		this.group = group;
		this.groupId=groupId;
		this.imageView=fastview;
		this.selectedView=selectedview;
		moved = false;
		downX = 0;
		currentX = 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = (int) event.getX();
			// Only a rightward move of 10 px or more sets moved. A leftward drag gives a negative
			// difference, so down at 40 and move to 20 gives -20 and moved stays false.
			if ((currentX - downX) < 10)
				moved = false;
			else
				moved = true;
			break;
		case MotionEvent.ACTION_UP:
			if (group.getRemark().equals("1")) {
				ToastHelper.getInstance().showToast(adapter.context,
						0, 0,
						"TA" + "已在该圈中");
			} else {

				// A missing entry and a false entry both become true with the icon shown, and only
				// true goes back to false.
				if (AppConfig.selectedCircleMap.get(groupId) == null) {
					imageView.setVisibility(View.VISIBLE);
					selectedView.setVisibility(View.GONE);
					imageView.setImageResource(R.drawable.fastcreate);
					AppConfig.selectedCircleMap.put(groupId, true);
				} else if (!AppConfig.selectedCircleMap.get(groupId)) {
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.drawable.fastcreate);
					selectedView.setVisibility(View.GONE);
					AppConfig.selectedCircleMap.put(groupId, true);
				} else {
					imageView.setVisibility(View.GONE);
					selectedView.setVisibility(View.VISIBLE);
					AppConfig.selectedCircleMap.put(groupId, false);
				}
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch and click handling
		// still runs.
		return false;
	}

	
}

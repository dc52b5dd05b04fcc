/*
 * On a long press of a picture thumbnail, shows a delete/cancel dialog. Confirm goes to
 * DeleteImageConfirmListener with the pressed view and this object's imageIndex.
 */
package com.ralbedor.group.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * 删除图片
 */
class DeleteImageLongClickListener implements View.OnLongClickListener {
	final RecordVoiceActivity activity;
	final int imageIndex;
	
	DeleteImageLongClickListener(RecordVoiceActivity activity, int index){
		this.activity = activity;
		this.imageIndex = index;
	}
	
	@Override
	public boolean onLongClick(final View v) {
		AlertDialog aDialog = new AlertDialog.Builder(v.getContext()).create();
		aDialog.setMessage("是否删除图片?");
		aDialog.setButton("删除", new DeleteImageConfirmListener(this, v));
		aDialog.setButton2("取消", new DismissDialogClickListener(this, aDialog));
		aDialog.show();
		// Returning false reports the long click as not consumed.
		return false;
	}

}

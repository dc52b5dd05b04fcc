/*
 * Receives the result of a file-existence check for SendMessageActivity. It either starts the
 * upload on a new thread or reports that no file is waiting, then refreshes the grid and hides the
 * progress indicator.
 */
package com.ralbedor.group.activity.sendMessage;

import android.widget.Toast;

import com.ralbedor.member.R;
import com.ralbedor.net.ResultCallback;
import com.ralbedor.util.NetRequestTask;

/**
 * 文件是否检查成功的回调类
 */
class FileCheckCallback implements ResultCallback {
	final SendMessageActivity activity;

	FileCheckCallback(SendMessageActivity paramSendMessageActivity) {
		activity = paramSendMessageActivity;
	}

	@Override
	public void onResult(boolean paramBoolean) {
		// 如果检测到文件存在，则开始发送网络请求
		// 否则提示没有待上传的文件
		if (paramBoolean) {
			// The upload starts only while sending is still true; CancelSendListener clears it, so
			// a check that finishes after a cancel starts nothing.
			if (activity.sending) {
				Thread localThread = new Thread(new NetRequestTask(
						activity.sender));
				localThread.start();
			}
		} else {
			// The literal 0 is Toast.LENGTH_SHORT.
			Toast.makeText(activity.app, activity.getString(R.string.setSendMsgContainNoFile),
					0).show();
			activity.gridAdapter.notifyDataSetChanged();
			activity.dismissProgress();
		}
	}
}

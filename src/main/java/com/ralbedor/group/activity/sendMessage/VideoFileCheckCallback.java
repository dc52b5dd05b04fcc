/*
 * Acts on the file check result. On success, the send request starts on a new thread if isSend is
 * still set. On failure, a toast reports a missing file, the progress closes and the activity
 * finishes.
 */
package com.ralbedor.group.activity.sendMessage;

import android.widget.Toast;

import com.ralbedor.net.ResultCallback;
import com.ralbedor.util.NetRequestTask;

/*
 * 返回值是文件校验结果
 */
class VideoFileCheckCallback implements ResultCallback {
	final SendVideoActivity activity;

	VideoFileCheckCallback(SendVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean result) {
		// 在这里做判断是否发送
		if (result) {
			if (activity.isSend) {
				new Thread(new NetRequestTask(activity.sender)).start();
			}
		} else {
			Toast.makeText(activity.context, "包含不存在的文件", Toast.LENGTH_SHORT).show();
			activity.dismissProgress();
			activity.finish();
		}
	}
}

/*
 * Dialog cancel listener that asks NetUtil to cancel the pending sender request, shows the 取消发送
 * toast only when it reports a cancellation, and always clears the sending flag.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ralbedor.util.NetUtil;

class SendCancelListener2 implements DialogInterface.OnCancelListener {
	final SendAudioActivity activity;

	SendCancelListener2(SendAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
       if(NetUtil.getInstance().cancelRequest(activity.sender)){
    	   Toast.makeText(activity.app, "取消发送", Toast.LENGTH_SHORT).show();
       }	   
        activity.sending = false;
	}
}

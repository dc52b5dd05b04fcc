/*
 * Copies the pressed text message's content to the clipboard through the API that fits the
 * device's SDK level, then closes the adapter's shared popup menu.
 */
package com.ralbedor.adapter;

import android.os.Build;
import android.view.View;

import com.ralbedor.model.ChatMessage;

/** 复制点击事件 */
class CopyClickListener implements View.OnClickListener {
	final MessageViewHolder holder;

	CopyClickListener(MessageViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		// holder.position is reset on every bind, so it names the message this row shows now.
		Object content = ((ChatMessage) MessageAdapter2.messages.get(holder.position)).getContent();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			holder.adapter.copyToClipboardApi11(content);
		else
			holder.adapter.copyToClipboard(content);
		holder.adapter.popupMenu.dismiss();
	}

}

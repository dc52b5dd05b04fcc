/*
 * Forwards any footer click to the layout's showSendCardDialog, which checks network and send
 * state itself.
 */
package com.ralbedor.group.ui.messageLayout;

import android.view.View;

//直接发名片
final class SendCardClickListener implements View.OnClickListener {

	final MessageFooterLayout layout;

	SendCardClickListener(MessageFooterLayout layout) {
		this.layout = layout;
	}

	public void onClick(View v) {
		layout.showSendCardDialog();
	}
}

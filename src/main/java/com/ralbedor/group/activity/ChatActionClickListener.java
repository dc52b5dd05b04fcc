/*
 * Opens the private-message delete menu when the attached view is clicked, but only while the
 * speak panel is hidden.
 */
package com.ralbedor.group.activity;

import android.view.View;

class ChatActionClickListener implements View.OnClickListener{

    final PrivateMessageActivity activity;

    ChatActionClickListener(final PrivateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
    	if(!activity.speakPanelShown) {
    		activity.showDeleteMenu();
    	}
    }
}

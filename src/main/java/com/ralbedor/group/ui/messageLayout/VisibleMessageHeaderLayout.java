/*
 * MessageHeaderLayout variant that hides the header for messages of level 4 or 5 and otherwise
 * shows it, filling it through the parent class.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.Context;
import android.view.View;

import com.ralbedor.model.UserProfile;

public class VisibleMessageHeaderLayout extends MessageHeaderLayout {

    BaseMessageLayout parentLayout;

    public VisibleMessageHeaderLayout(Context context) {
        super(context);
    }

    public void onMessageSelected(UserProfile message) {
        parentLayout = (BaseMessageLayout) getParent();
        switch (message.getLevel()) {
            // not show header
            case 4:
            case 5:
                setVisibility(View.GONE);
                break;
            // Setting VISIBLE undoes a GONE left by an earlier call for a level 4 or 5 message.
            default:
                setVisibility(View.VISIBLE);
                super.onMessageSelected(message);
                break;
        }
    }
}

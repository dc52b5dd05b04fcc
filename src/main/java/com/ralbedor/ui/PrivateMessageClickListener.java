/*
 * Click listener for a PrivateMessageMenu item. It adds the user to the blacklist or removes them,
 * then closes and resets the menu.
 */
package com.ralbedor.ui;

import android.view.View;

import com.ralbedor.group.activity.PrivateMessageActivity;

class PrivateMessageClickListener implements View.OnClickListener{
    final PrivateMessageMenu popup;

    final int choice;

    PrivateMessageClickListener(PrivateMessageMenu popup, int choice) {
        this.popup = popup;
        this.choice = choice;
    }

    @Override
    public void onClick(View view) {

        // Only a PrivateMessageActivity host does anything. With any other activity the click is
        // ignored and the menu stays open.
        if(popup.activity instanceof PrivateMessageActivity){
            PrivateMessageActivity activity = (PrivateMessageActivity)popup.activity;

            // 1 removes from the blacklist and 0 adds to it. Any other choice only closes the
            // menu.
            if(choice == 1){
                activity.removeFromBlackList();
            } else if(choice == 0){
                activity.addToBlackList();
            }
            popup.dismiss();
            popup.animate(false);
            PrivateMessageMenu.isShown = false;
        }
    }
}

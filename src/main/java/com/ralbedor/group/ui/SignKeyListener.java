/*
 * Listens for the enter key on the signature field and sends its text as the new circle
 * description.
 */
package com.ralbedor.group.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * The enter key sends the edited signature as the new group description.
 */
class SignKeyListener implements View.OnKeyListener {
    final GroupHeaderView headerView;

    SignKeyListener(GroupHeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Acting only on ACTION_UP means one press sends the description exactly once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                headerView.updateGroupDescription(headerView.signEdit.getText().toString());
            }
            // Enter is consumed on both down and up, so it never inserts a new line into the
            // field.
            return true;
        }
        return false;
    }
}

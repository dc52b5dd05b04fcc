package com.ralbedor.group.ui;

import android.view.View;

/**
 * A tap on the signature starts editing it: the field takes focus and the keyboard opens.
 */
class SignClickListener implements View.OnClickListener {
    final GroupHeaderView headerView;

    SignClickListener(GroupHeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onClick(View v) {
        // The cursor is shown only once editing starts with a tap.
        headerView.signEdit.setCursorVisible(true);
        headerView.showKeyboard(headerView.signEdit);
    }
}

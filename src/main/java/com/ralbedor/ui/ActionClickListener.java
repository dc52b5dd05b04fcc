/*
 * Forwards every click on the view it is set on to the owning PrivateMessageMenu's notifyActivity.
 */
package com.ralbedor.ui;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final PrivateMessageMenu owner;

    ActionClickListener(PrivateMessageMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.notifyActivity();
    }
}

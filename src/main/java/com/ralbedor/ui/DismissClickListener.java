/*
 * Closes a PrivateMessageMenu on click by dismissing it, calling its animate(false) and clearing
 * the shared static isShown flag.
 */
package com.ralbedor.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener{

    final PrivateMessageMenu popup;

    DismissClickListener(PrivateMessageMenu popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
        popup.animate(false);
        PrivateMessageMenu.isShown = false;
    }
}

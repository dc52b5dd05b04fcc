/*
 * Negative-button listener for the location dialog built in MessageHeaderLayout.onAddressClick;
 * its empty onClick only lets the dialog close.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final MessageHeaderLayout owner;

     CancelClickListener(MessageHeaderLayout layout) {
        owner = layout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

/*
 * Positive-button listener for the location dialog; confirming calls the owner's toggleLocation,
 * which flips and submits location visibility.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final MessageHeaderLayout owner;

     ConfirmClickListener(MessageHeaderLayout layout) {
        owner = layout;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.toggleLocation();
    }
}

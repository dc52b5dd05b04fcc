/*
 * Row click handler for CardMessageLayout that starts the card lookup through sendCardRequest.
 */
package com.ralbedor.group.ui.messageLayout;

import android.view.View;

class CardClickListener implements View.OnClickListener {
    final CardMessageLayout owner;

    CardClickListener(CardMessageLayout layout)
    {
        owner = layout;
    }

    public void onClick(View v)
    {
    	owner.sendCardRequest();
    }
}

package com.ralbedor.group.ui.messageLayout;

import android.view.View;

/**
 * Every tap sends a new card request and opens another loading dialog.
 */
class CardClickListener implements View.OnClickListener {
    final CardMessageLayout owner;

    CardClickListener(CardMessageLayout paramCardMessageLayout)
    {
        owner = paramCardMessageLayout;
    }

    public void onClick(View v)
    {
    	owner.sendCardRequest();
    }
}

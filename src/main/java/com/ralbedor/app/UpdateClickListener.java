/*
 * Handles the first button of the update dialog; what it does depends on the update flag it was
 * built with.
 */
package com.ralbedor.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ralbedor.util.DateUtil;

public final class UpdateClickListener implements DialogInterface.OnClickListener
{

    final int which;
    final Context context;

    public UpdateClickListener(int which, Context context)
    {
        this.which = which;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        // Flag 2 is the required update, so this button logs out. Any other flag stores today as
        // "nowDay", which MessageHandler later turns into a day count for checkUpdate.
        if (which == 2)
        {
            ((MandalaApplication) context.getApplicationContext())
                    .logout();
        } else
        {
            SharedPreferences sp = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            String nowDay = DateUtil.today();
            ed.putString("nowDay", nowDay);
            ed.commit();
        }
    }
}

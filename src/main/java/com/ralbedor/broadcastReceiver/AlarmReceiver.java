/*
 * Receives a broadcast and, when the application holds a non-empty userId, starts a background
 * auto-login for that user with the device token saved under "UUID" in the "config" preferences.
 */
package com.ralbedor.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralbedor.app.MandalaApplication;

public class AlarmReceiver extends BroadcastReceiver {
    public static void initialize(Context context) {
        return;
    }

    void startAutoLogin(Context context, MandalaApplication application) {
        // Defaults to the empty string when no token has been saved, and that empty value is still
        // sent as the device token.
        String deviceToken = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("UUID", "");
        (new AutoLoginThread(this, context, application, deviceToken)).start();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        MandalaApplication application = (MandalaApplication) context.getApplicationContext();

        if (application.userId != null && !application.userId.equals("")) {
            this.startAutoLogin(context, application);
        }

    }
}

/*
 * Dialog button handler that opens a fixed APK download URL with an ACTION_VIEW intent and then
 * shuts the whole app down.
 */
package com.ralbedor.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class DownloadClickListener implements DialogInterface.OnClickListener
{
    final Context context;

    public DownloadClickListener(Context context)
    {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        Uri uri = Uri
                .parse("http://www.download-host.example/download/circle.apk");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // exitApp kills the process, so the viewer has to be launched before it.
        context.startActivity(it);
        ((MandalaApplication) context.getApplicationContext()).exitApp();
    }
}

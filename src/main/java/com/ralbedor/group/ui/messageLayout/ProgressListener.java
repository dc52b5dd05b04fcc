/*
 * Forwards playback progress to a ProgressTextUpdater run on the UI thread; the context must be an
 * Activity, because the cast throws otherwise.
 */
package com.ralbedor.group.ui.messageLayout;

import android.app.Activity;
import android.content.Context;

import com.ralbedor.util.AudioProgressListener;

class ProgressListener implements AudioProgressListener {
    final AudioMessageLayout2 owner;
    final Context context;

    ProgressListener(AudioMessageLayout2 layout, Context context1)
    {
        owner = layout;
        context = context1;
    }

    @Override
    public void onProgress(int progress)
    {
        ((Activity)context).runOnUiThread(
                new ProgressTextUpdater(this, progress));
    }
}

/*
 * Swaps the wait spinner and the play button of an AudioMessageLayout2 while audio loads;
 * playAudio creates a new one for each play request.
 */
package com.ralbedor.group.ui.messageLayout;

import android.view.View;

import com.ralbedor.util.AudioPlayStateListener;

class WaitProgressToggle implements AudioPlayStateListener {
    final AudioMessageLayout2 owner;

    WaitProgressToggle(AudioMessageLayout2 layout)
    {
        super();
        owner = layout;
    }

    @Override
    public void onLoadingFinished()
    {
        // The visibility checks make each call act only on a real change, so a repeated finish or
        // start leaves the views as they are.
        if (owner.waitProgress != null && View.VISIBLE == owner.waitProgress.getVisibility())
        {
            owner.waitProgress.setVisibility(View.GONE);
            owner.playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingStarted()
    {
        if (owner.waitProgress != null && View.GONE == owner.waitProgress.getVisibility())
        {
            owner.waitProgress.setVisibility(View.VISIBLE);
            owner.playButton.setVisibility(View.GONE);
        }
    }
}

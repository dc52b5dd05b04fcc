/*
 * Formats a playback position in milliseconds as mm:ss text and writes it to the audio layout's
 * time label; ProgressListener runs it on the UI thread.
 */
package com.ralbedor.group.ui.messageLayout;

class ProgressTextUpdater implements Runnable {
    final ProgressListener owner;
    final int progress;

    ProgressTextUpdater(ProgressListener progresslistener, int prog)
    {
        super();
        owner = progresslistener;
        progress = prog;
    }

    public void run()
    {
        String time = "00:00";
        boolean flag = progress != 0;
        int i = 0;
        if (flag)
        {
            i = progress / 1000;
        }
        // Seconds are truncated: 7500 gives "00:07", 42000 gives "00:42", exactly 60 seconds gives
        // "01:00", and anything past 60 seconds keeps the default "00:00".
        if (i < 10)
        {
            time = (new StringBuilder()).append("00:0").append(i).toString();
        } else
        {
            if (i < 60)
            {
                time = (new StringBuilder()).append("00:").append(i).toString();
            } else
            {
                if (i == 60)
                {
                    time = (new StringBuilder()).append("01:0").append(0).toString();
                }
            }
        }
        owner.owner.timeText.setText(time);
    }
}

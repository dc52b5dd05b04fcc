package com.ralbedor.group.ui;

import java.util.ArrayList;

/**
 * Replays the recorded bars one by one into playLines, moving the play index along, with a redraw
 * after each bar.
 */
class PlaybackThread extends Thread {
    final MyProgressBar progressBar;

    PlaybackThread(MyProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        int count = progressBar.recordLines.size();
        // count is fixed at the start, so bars recorded later are not replayed. Leaving PLAY stops
        // the loop at the next step.
        for (int i = 0; i < count && progressBar.progressMode == ProgressMode.PLAY; i++) {
            // A new list each step, so onDraw never iterates a list this thread is changing.
            progressBar.playLines = new ArrayList(progressBar.recordLines.subList(0, i + 1));
            progressBar.playIndex = i + 1;
            progressBar.handler.sendEmptyMessage(1);
            try {
                // 每100毫秒回放一条
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends playback at once.
                return;
            }
        }
    }
}

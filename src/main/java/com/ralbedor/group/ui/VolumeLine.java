package com.ralbedor.group.ui;

/**
 * One volume bar of MyProgressBar, a line from (startX, startY) to (stopX, stopY).
 */
class VolumeLine {
    final MyProgressBar progressBar;
    /**
     * The coordinates are not final, so a line can be moved after it is built.
     */
    float startX;
    float startY;
    float stopX;
    float stopY;

    VolumeLine(MyProgressBar progressBar, float startX, float startY, float stopX, float stopY) {
        this.progressBar = progressBar;
        this.startX = startX;
        this.startY = startY;
        this.stopX = stopX;
        this.stopY = stopY;
    }
}

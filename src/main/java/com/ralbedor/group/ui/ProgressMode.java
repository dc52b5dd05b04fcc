/*
 * Selects whether MyProgressBar records or plays back.
 */
package com.ralbedor.group.ui;

/**
 * MyProgressBar的模式：录音或回放。
 */
enum ProgressMode {
    RECORD, PLAY
}

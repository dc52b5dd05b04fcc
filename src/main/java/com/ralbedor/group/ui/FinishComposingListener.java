/*
 * Callback run when MyEditext's input method finishes composing.
 */
package com.ralbedor.group.ui;

/**
 * MyEditext的输入法结束输入(finishComposingText)时回调。
 */
public interface FinishComposingListener {
    void scrollToTop();
}

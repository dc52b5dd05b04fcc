package com.ralbedor.group.ui;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * Wraps MyEditext's input connection and tells its FinishComposingListener when the input method
 * finishes composing.
 */
class FinishComposingInputConnection extends InputConnectionWrapper {
    final MyEditext editText;

    FinishComposingInputConnection(MyEditext editText, InputConnection target, boolean mutable) {
        super(target, mutable);
        this.editText = editText;
    }

    @Override
    public boolean finishComposingText() {
        // The listener is optional; without one the call only passes through.
        if (editText.finishComposingListener != null) {
            editText.finishComposingListener.scrollToTop();
        }
        // The listener runs before the wrapped connection finishes composing.
        return super.finishComposingText();
    }
}

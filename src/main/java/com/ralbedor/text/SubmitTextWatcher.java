/*
 * Registers itself on an EditText as key and text listener, forwards every text-change phase to a
 * TextInputListener and treats either an Enter key-down or text ending in a newline as a submit.
 * After a submit it clears the field and hides the keyboard when the constructor flags ask for it.
 * setListener must be called before the first edit, since every callback uses the listener without
 * a null check.
 */
package com.ralbedor.text;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入框的输入监听，回车时提交
 *
 */
public class SubmitTextWatcher implements TextWatcher,
        View.OnKeyListener {
    /**
     * submitted is set by onKey and never cleared here, so after one Enter key-down a trailing
     * newline no longer submits.
     */
    private boolean submitted, clearOnSubmit = true, hideKeyboardOnSubmit = true;
    private EditText editText;
    private InputMethodManager inputMethodManager;

    private TextInputListener listener;

    /**
     * @param editText          文本编辑框
     * @param clearOnSubmit     提交后是否清空
     * @param hideKeyboardOnSub 提交后是否隐藏软键盘
     */
    public SubmitTextWatcher(EditText editText, boolean clearOnSubmit,
                             boolean hideKeyboardOnSub) {

        this.editText = editText;
        this.clearOnSubmit = clearOnSubmit;
        hideKeyboardOnSubmit = hideKeyboardOnSub;

        inputMethodManager = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        this.editText.setOnKeyListener(this);
        this.editText.addTextChangedListener(this);
    }

    public void setListener(TextInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        listener.onAfterTextChanged();
        boolean endsInNewline = editable.toString().endsWith("\n");
        if (!submitted && endsInNewline) {
            // 把编辑框中的换行符去除
            CharSequence newText = editable.subSequence(0, editable.length() - 1);
            editText.setText(newText);
            listener.onSubmit();
            if (clearOnSubmit) {
                editText.setText("");
            }
            if (hideKeyboardOnSubmit) {
                inputMethodManager.hideSoftInputFromWindow(editText
                        .getApplicationWindowToken(), 0);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        listener.onBeforeTextChanged();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // If the event is a key-down event on the "enter" button
        if ((KeyEvent.KEYCODE_ENTER == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            submitted = true;
            listener.onSubmit();
            if (clearOnSubmit) {
                editText.setText("");
            }
            if (hideKeyboardOnSubmit) {
                inputMethodManager.hideSoftInputFromWindow(editText
                        .getApplicationWindowToken(), 0);
            }
            // Returning true consumes the key-down so no newline reaches the text; key-up and
            // other keys return false and are left to the view.
            return true;
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        listener.onTextChanged();
    }

}

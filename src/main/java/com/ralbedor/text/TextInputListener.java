/*
 * Callback set on SubmitTextWatcher: one submit event plus the three TextWatcher phases, all
 * without arguments.
 */
package com.ralbedor.text;

/**
 * 输入事件处理器接口
 */
public interface TextInputListener {
    public abstract void onSubmit();

    public abstract void onBeforeTextChanged();

    public abstract void onTextChanged();

    public abstract void onAfterTextChanged();
}

/*
 * Each show schedules message 100 ten seconds later on a new DismissTimeoutHandler, which then
 * cancels the dialog if it is still showing.
 */
package com.ralbedor.group.ui;

import android.app.ProgressDialog;
import android.content.Context;

// 显示 10 秒后仍未关闭则自动取消的进度框
public class TimeoutProgressDialog extends ProgressDialog {

    public TimeoutProgressDialog(Context context) {
        super(context);

    }

    @Override
    public void show() {

        super.show();

        DismissTimeoutHandler handler = new DismissTimeoutHandler(this);
        handler.sendEmptyMessageDelayed(100, 10000);
    }
}

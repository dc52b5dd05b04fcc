/*
 * Lazily created singleton that shows short toasts centered at an x/y offset, with restyling. The
 * toast's root background becomes transparent. When the root's first child is a TextView, that
 * text gets padding, a custom background, white color and size 16.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.member.R;

public class ToastHelper {
    private static ToastHelper instance = null;

    private ToastHelper() {
    }

    public static ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    public void showToast(Context context, int x, int y, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);// 生成Toast
        toast.setGravity(Gravity.CENTER, x, y);// 设置toast的位置
        // Assumes the toast's default view is a LinearLayout; any other root type makes this cast
        // throw.
        LinearLayout layout = (LinearLayout) toast.getView();
        layout.setBackgroundResource(android.R.color.transparent);
        View mView = layout.getChildAt(0);
        if (mView instanceof TextView) {
            TextView mTextView = (TextView) mView;
            // Padding is in pixels, while setTextSize(16) uses scaled pixels.
            mTextView.setPadding(20, 20, 20, 20);
            mTextView.setBackgroundResource(R.drawable.calendar_prompt_bg);
            mTextView.setTextColor(context.getResources().getColor(android.R.color.white)); // 设置字体颜色
            mTextView.setTextSize(16);
        }
        toast.show();// 显示toast
    }
}

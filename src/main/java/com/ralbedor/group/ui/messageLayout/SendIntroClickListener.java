/*
 * Handles the send button of the note dialog, sending the typed note only when it has non-space
 * text and keeping the dialog open otherwise.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbedor.member.R;

import java.lang.reflect.Field;

// 发送自定义的留言
final class SendIntroClickListener implements
        DialogInterface.OnClickListener {
    final MessageFooterLayout layout;

    final EditText input;

    SendIntroClickListener(MessageFooterLayout layout, EditText text) {
        this.layout = layout;
        this.input = text;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (input.getText().toString().trim() != null
                && input.getText().toString().trim().length() > 0) {
            // The untrimmed text is sent, so "  hi " goes out with its spaces; mShowing is then
            // set to true so the dialog can close.
            layout.sendCardText(input.getText().toString());
            layout.markDialogShowing(dialog);
        } else {
            Toast.makeText(
                    layout.context,
                    layout.context.getString(R.string.strTextViewOwnIntroduce),
                    Toast.LENGTH_SHORT).show();
            // 将mShowing变量设为false，使对话框在点击按钮后不被关闭
            try {
                Field field = dialog.getClass().getSuperclass()
                        .getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

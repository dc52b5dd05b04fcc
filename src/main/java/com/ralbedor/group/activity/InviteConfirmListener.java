/*
 * Handles a click on the invite dialog by checking the reason text with the detail screen's
 * isReasonValid. An invalid reason keeps the dialog open and shows a toast. A valid one lets the
 * dialog close and posts a group invite request. The request runs on a new thread through
 * NetRequestTask, so onClick returns without waiting for the reply.
 */
package com.ralbedor.group.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.NetRequestTask;

import java.lang.reflect.Field;
import java.util.HashMap;

class InviteConfirmListener implements DialogInterface.OnClickListener {
    
    final ActivityOtherPeopleDetail detail;
    final EditText                  input;         // 输入的验证信息
    final String                    groupId;       // 群组id
    
    
    InviteConfirmListener(ActivityOtherPeopleDetail detail, EditText input, String groupId) {
        this.detail = detail;
        this.input = input;
        this.groupId = groupId;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is never checked, so any button this listener is attached to runs the
        // same logic.
        boolean flag = detail.isReasonValid(input.getText().toString());
        // The private mShowing field of the dialog's superclass is set false so the dialog stays
        // open while the input is invalid. If the field cannot be found, field stays null and the
        // set calls are skipped.
        Field field = null;
        try {
            field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
        } catch (Exception e) {}
        if (!flag) {
            try {
                if (field != null) {
                    field.set(dialog, false);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            Toast.makeText(detail, "输入范围应在10个汉字20字符之内", Toast.LENGTH_SHORT).show();
            return;
        }
        // Setting the flag back to true lets the dialog close after this click, even after an
        // earlier invalid attempt set it to false.
        try {
            if (field != null) {
                field.set(dialog, true);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        BaseParser bp = new BaseParser();
        bp.context = detail;
        bp.requestMethod = "post";
        bp.useErrorCode = true;
        bp.action = detail.getString(R.string.action_inviteingroup);
        bp.params = new HashMap<String, String>();
        // Both uid and invite_uid carry the signed-in user's id, cid is the group, and reason is
        // the text as typed, untrimmed.
        bp.params.put("uid", detail.app.userId);
        bp.params.put("invite_uid", detail.app.userId);
        bp.params.put("cid", groupId);
        bp.params.put("reason", input.getText().toString());
        new Thread(new NetRequestTask(bp)).start();

    }
}

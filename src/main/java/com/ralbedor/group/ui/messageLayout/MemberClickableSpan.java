/*
 * Clickable span that PraiseMessageLayout.buildSpan lays over one praiser's name. A tap opens
 * SettingOwnIndexActivity with the member id as "friendMemberId", and an empty id makes the tap do
 * nothing.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ralbedor.group.activity.SettingOwnIndexActivity;
import com.ralbedor.util.StringUtils;

class MemberClickableSpan extends ClickableSpan {
    private String memberId;
    final PraiseMessageLayout owner;

    public MemberClickableSpan(PraiseMessageLayout layout, String memberId) {
        owner = layout;
        this.memberId = memberId;
    }

    public void onClick(View v) {
        if (!StringUtils.isEmpty(memberId)) {
            Intent intent = new Intent(owner.context, SettingOwnIndexActivity.class);
            intent.putExtra("friendMemberId", memberId);
            owner.context.startActivity(intent);
        }

    }

    /**
     * Not calling super skips ClickableSpan's default link colour and underline, so names keep the
     * TextView's normal text style.
     */
    public void updateDrawState(TextPaint paint) {
        paint.setUnderlineText(false);
    }
}

/*
 * Opens the photo dialog for changing the circle avatar, but only for member levels 9 and 5; taps
 * from other members are silently ignored.
 */
package com.ralbedor.group.ui;

import android.view.View;

import com.ralbedor.app.data.AppConfig;

/**
 * 更换圈子头像：只有创建者(9)和副创建者(5)可以，打开拍照/相册选择。
 */
class HeadImgClickListener implements View.OnClickListener {
    final GroupHeaderView headerView;

    HeadImgClickListener(GroupHeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onClick(View v) {
        if (AppConfig.memberLevel == 9 || AppConfig.memberLevel == 5) {
            // pendingType is set before the dialog opens, and PhotoDialogListener maps 2 to
            // request code 3.
            headerView.pendingType = 2;
            headerView.photoDialog.showAtBottom(v);
        }
    }
}

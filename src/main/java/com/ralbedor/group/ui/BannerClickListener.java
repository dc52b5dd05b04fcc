/*
 * Opens the photo dialog for changing the circle background, but only for member levels 9 and 5;
 * taps from other members are silently ignored.
 */
package com.ralbedor.group.ui;

import android.view.View;

import com.ralbedor.app.data.AppConfig;

/**
 * 更换圈子背景图：只有创建者(9)和副创建者(5)可以，打开拍照/相册选择。
 */
class BannerClickListener implements View.OnClickListener {
    final GroupHeaderView headerView;

    BannerClickListener(GroupHeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onClick(View v) {
        if (AppConfig.memberLevel == 9 || AppConfig.memberLevel == 5) {
            // pendingType is set before the dialog opens, and PhotoDialogListener maps 3 to
            // request code 7.
            headerView.pendingType = 3;
            headerView.photoDialog.showAtBottom(v);
        }
    }
}

/*
 * Handles the three-button photo dialog. The camera and album buttons both start
 * GalleryFragmentActivity with a code chosen from headerView.pendingType, and cancel just closes
 * the dialog.
 */
package com.ralbedor.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralbedor.ui.ThreeButtonActionListener;
import com.ralbedor.util.gallery.GalleryFragmentActivity;

/**
 * 拍照或相册选择圈子头像(pendingType 2)或背景图(3)；裁剪结果回到首页，请求码头像为3，背景图为7。
 */
class PhotoDialogListener implements ThreeButtonActionListener {
    final GroupHeaderView headerView;

    PhotoDialogListener(GroupHeaderView headerView) {
        this.headerView = headerView;
    }

    private void openGallery(boolean useCamera) {
        // pendingType 2 gives code 3, and every other value, such as 3 from the banner, gives 7.
        int code = headerView.pendingType == 2 ? 3 : 7;
        Intent intent = new Intent(headerView.context, GalleryFragmentActivity.class);
        // The same code goes out both as the "crop" extra and as the request code, so the result
        // can be matched either way.
        intent.putExtra("crop", code);
        if (useCamera) {
            // The "useCamera" extra is added only for the camera button; without it the gallery
            // opens.
            intent.putExtra("useCamera", 99);
        }
        ((Activity) headerView.context).startActivityForResult(intent, code);
    }

    @Override
    public void onButton1Click(View view) {
        openGallery(true);
    }

    @Override
    public void onButton2Click(View view) {
        openGallery(false);
    }

    @Override
    public void onCancel(View view) {
        headerView.photoDialog.dismiss();
    }
}

package com.ralbedor.group.activity;

import android.view.View;

class AtFriendBackListener implements View.OnClickListener {
    final AtFriendActivity activity;
    AtFriendBackListener(AtFriendActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        // On page 2 this goes back to the list through atFriendHandler message 1 instead of closing the
        // screen.
        if(activity.currentPage==2){//切换至显示列表的状态
            activity.atFriendHandler.sendEmptyMessage(1);
            return;
        }
        activity.finish();
    }

}

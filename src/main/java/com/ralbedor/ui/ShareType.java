/*
 * Share targets a share menu can offer, each with a label, an icon resource, a numeric typeCode
 * and an optional Callback. WEIXIN_friend and WEIXIN both use typeCode 2, so the code alone cannot
 * tell them apart. Each setter changes the single shared enum constant and returns it for
 * chaining, so a change made anywhere is seen by every later user.
 */
package com.ralbedor.ui;

import com.ralbedor.member.R;

public enum ShareType {
    QUANER("其他圈子", R.drawable.quaner_icon, 7, null),
    QZONE("QQ空间", R.drawable.qzone_icon, 3, null),
    SINA("新浪微博", R.drawable.weibo_icon, 1, null),
    QQ("腾讯微博", R.drawable.qq_icon, 0, null),
    WEIXIN_friend("微信好友", R.drawable.weixin, 2, null),
    WEIXIN("朋友圈", R.drawable.weixin_icon, 2, null),
    RENREN("人人网", R.drawable.renren_icon, 4, null),
    DOUBAN("豆瓣网", R.drawable.douban_icon, 5, null),
    LOCAL("本地保存", R.drawable.local_icon, 8, null),
    DEL("删除", R.drawable.del_icon, 9, null),
    COLLECTION("收藏", R.drawable.collection_icon, 10, null);

    String label;
    public int iconRes;
    public int typeCode;
    Callback callback;

    ShareType(String label, int iconRes, int typeCode, Callback callback) {
        this.label = label;
        this.iconRes = iconRes;
        this.typeCode = typeCode;
        this.callback = callback;
    }

    public ShareType setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public ShareType setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public ShareType setLabel(String label) {
        this.label = label;
        return this;
    }
}

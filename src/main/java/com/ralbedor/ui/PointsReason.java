/*
 * Each constant pairs a display text, a point value and an image resource. PointsPopupWindow uses
 * the text for logging and the image for display. In every constant the drawable name carries the
 * same number as the point value, so for example INVITE has 10 and jifen10fen. Each of those
 * values is also a case, or the default 3, in getPointsDrawable.
 */
package com.ralbedor.ui;

import com.ralbedor.member.R;

public enum PointsReason {
    
    INVITE("邀请1位新用户", 10, R.drawable.jifen10fen),
    TEXT("发布纯文字消息", 1, R.drawable.jifen1fen),
    MEDIA("发布图片、音频、视频消息,活动", 3, R.drawable.jifen3fen),
    BIND("关联手机号码、新浪微博、腾讯微博", 30, R.drawable.jifen30fen),
    SHARE("评论、分享到其他圈子", 2, R.drawable.jifen2fen),
    PRAISE("喜欢,赞", 1, R.drawable.jifen1fen),
    SNS_SHARE("分享到圈儿外其他平台", 5, R.drawable.jifen5fen),
    LOGIN("登录", 3, R.drawable.jifen3fen),
    THREE_DAY("连续登录3天", 4, R.drawable.jifen4fen),
    FIVE_DAY("连续登录5天", 5, R.drawable.jifen5fen),
    TEN_DAY("连续登录10天", 8, R.drawable.jifen8fen),
    TWENTY_DAY("连续登录20天", 13, R.drawable.jifen13fen),
    THIRTY_DAY("连续登录30天", 18, R.drawable.jifen18fen);

    private String text;

    private int points;

    private int drawableRes;

    /**
     * Stores all three values. Only the text and the drawable have getters.
     */
    PointsReason(String text, int points, int drawableRes){
        this.text = text;
        this.drawableRes = drawableRes;
        this.points = points;
    }

    public String getText() {
        return text;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

}

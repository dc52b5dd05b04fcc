package com.ralbedor.app.greendao;

import a.a.a.g;

/**
 * Property descriptors for the "topicItem" columns. The first argument is the column's position, 0
 * to 20, and follows the column order of TopicItemDao.createTable. Inserting, removing or
 * reordering a column means renumbering these entries and keeping them in step with the table
 * definition. The last argument is the column name, which matches the names used in the SQL and
 * the cursor lookups.
 */
public class TopicItemDao$Properties {
    /**
     * Position 0 is the INTEGER PRIMARY KEY column.
     */
    public static final g groupMsgId = new g(0, Long.class, "groupMsgId", false, "groupMsgId");
    public static final g _id = new g(1, Long.class, "_id", false, "_id");
    public static final g groupId = new g(2, Long.class, "groupId", false, "groupId");
    public static final g memberId = new g(3, Long.class, "memberId", false, "memberId");
    public static final g groupName = new g(4, String.class, "groupName", false, "groupName");
    public static final g memberNickName = new g(5, String.class, "memberNickName", false, "memberNickName");
    public static final g groupMsgLocation = new g(6, String.class, "groupMsgLocation", false, "groupMsgLocation");
    public static final g groupMsgIsLocation = new g(7, String.class, "groupMsgIsLocation", false, "groupMsgIsLocation");
    public static final g groupMsgText = new g(8, String.class, "groupMsgText", false, "groupMsgText");
    public static final g shareMemberNickName = new g(9, String.class, "shareMemberNickName", false, "shareMemberNickName");
    public static final g replyCount = new g(10, Long.class, "replyCount", false, "replyCount");
    public static final g groupMsgPraiseCount = new g(11, Long.class, "groupMsgPraiseCount", false, "groupMsgPraiseCount");
    public static final g groupMsgCreateDate = new g(12, String.class, "groupMsgCreateDate", false, "groupMsgCreateDate");
    public static final g groupMsgPraiseOrCancel = new g(13, String.class, "groupMsgPraiseOrCancel", false, "groupMsgPraiseOrCancel");
    public static final g isCollect = new g(14, Long.class, "isCollect", false, "isCollect");
    public static final g groupMsgType = new g(15, Long.class, "groupMsgType", false, "groupMsgType");
    public static final g is_top = new g(16, String.class, "is_top", false, "is_top");
    public static final g status = new g(17, String.class, "status", false, "status");
    public static final g mark_user = new g(18, String.class, "mark_user", false, "mark_user");
    public static final g media = new g(19, String.class, "media", false, "media");
    public static final g curMemberId = new g(20, String.class, "curMemberId", false, "curMemberId");

    public TopicItemDao$Properties() {

    }
}

/*
 * Stores favourite topics in the collectTopicItem table and reuses AllTopicItemDao for table
 * layout, query, delete and save. It adds one helper scoped to the current user and one for the
 * whole table. findAll reads the rows for MandalaApplication.userId through the inherited select,
 * highest groupMsgId first, while clearAll empties the table for every user.
 */
package com.ralbedor.app.greendao;

import android.database.sqlite.SQLiteDatabase;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.model.UserProfile;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "collectTopicItem"：收藏的话题的本地副本。
 * 行的结构与 topicItem 相同，建表、读写沿用 AllTopicItemDao。
 */
public class CollectTopicItemDao extends AllTopicItemDao {

    /**
     * Hides the parent's TABLENAME. DaoConfig reads the constant from CollectTopicItemDao.class,
     * so getTablename(), and with it every inherited select, save and delete, targets
     * collectTopicItem.
     */
    public static final String TABLENAME = "collectTopicItem";

    /**
     * 列的描述，顺序与 createTable 的列相同
     */
    public static class Properties {
        /**
         * Redeclared for the same reason: DaoConfig looks up the Properties nested in the class it
         * is given, so this copy must keep the parent's 21 ordinals.
         */
        public static final Property groupMsgId = new Property(0, Long.class, "groupMsgId", false, "groupMsgId");
        public static final Property _id = new Property(1, Long.class, "_id", false, "_id");
        public static final Property groupId = new Property(2, Long.class, "groupId", false, "groupId");
        public static final Property memberId = new Property(3, Long.class, "memberId", false, "memberId");
        public static final Property groupName = new Property(4, String.class, "groupName", false, "groupName");
        public static final Property memberNickName = new Property(5, String.class, "memberNickName", false, "memberNickName");
        public static final Property groupMsgLocation = new Property(6, String.class, "groupMsgLocation", false, "groupMsgLocation");
        public static final Property groupMsgIsLocation = new Property(7, String.class, "groupMsgIsLocation", false, "groupMsgIsLocation");
        public static final Property groupMsgText = new Property(8, String.class, "groupMsgText", false, "groupMsgText");
        public static final Property shareMemberNickName = new Property(9, String.class, "shareMemberNickName", false, "shareMemberNickName");
        public static final Property replyCount = new Property(10, Long.class, "replyCount", false, "replyCount");
        public static final Property groupMsgPraiseCount = new Property(11, Long.class, "groupMsgPraiseCount", false, "groupMsgPraiseCount");
        public static final Property groupMsgCreateDate = new Property(12, String.class, "groupMsgCreateDate", false, "groupMsgCreateDate");
        public static final Property groupMsgPraiseOrCancel = new Property(13, String.class, "groupMsgPraiseOrCancel", false, "groupMsgPraiseOrCancel");
        public static final Property isCollect = new Property(14, Long.class, "isCollect", false, "isCollect");
        public static final Property groupMsgType = new Property(15, Long.class, "groupMsgType", false, "groupMsgType");
        public static final Property is_top = new Property(16, String.class, "is_top", false, "is_top");
        public static final Property status = new Property(17, String.class, "status", false, "status");
        public static final Property mark_user = new Property(18, String.class, "mark_user", false, "mark_user");
        public static final Property media = new Property(19, String.class, "media", false, "media");
        public static final Property curMemberId = new Property(20, String.class, "curMemberId", false, "curMemberId");
    }

    public CollectTopicItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 建表，列与 topicItem 相同
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Because it is static, this hides rather than overrides the parent's createTable; BaseDao
        // calls both by class name, so both tables get created.
        createTable(db, ifNotExists, TABLENAME);
    }

    /** 当前用户的全部收藏 */
    public List<UserProfile> findAll() {
        // userId is turned into its decimal string to compare with the TEXT column curMemberId.
        return select("curMemberId = ?", new String[] { String.valueOf(MandalaApplication.userId) });
    }

    /** 清空收藏表 */
    public void clearAll() {
        // deleteAll removes every row, not only the current user's; the inherited clear(memberId,
        // groupId) narrows the delete by member.
        deleteAll();
    }

}

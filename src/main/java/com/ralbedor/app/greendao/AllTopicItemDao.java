/*
 * Stores topic rows in the allTopicItem table. Entity binding and reading are inherited from
 * TopicItemDao; this class adds table creation, filtered queries and deletes. Queries and deletes
 * filter by curMemberId, optionally narrowed to one groupId, and select returns the highest
 * groupMsgId first. CollectTopicItemDao shares the three-argument createTable and reuses select.
 * Because these methods go through getTablename(), they act on whichever table the concrete DAO
 * was configured with.
 */
package com.ralbedor.app.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ralbedor.model.UserProfile;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "allTopicItem"：全部圈子的话题（首页“全部”列表）的本地副本。
 * 行的结构与 topicItem 相同，读写沿用 TopicItemDao。
 */
public class AllTopicItemDao extends TopicItemDao {

    /**
     * greenDAO's DaoConfig reads this constant by reflection from the DAO class it is given, which
     * is how getTablename() resolves to this table.
     */
    public static final String TABLENAME = "allTopicItem";

    /**
     * 列的描述，顺序与 createTable 的列相同
     */
    public static class Properties {
        /**
         * DaoConfig also loads the nested Properties class reflectively. Its 21 ordinals, 0 to 20,
         * must match the column positions in createTable and the order in which rows are read.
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

    public AllTopicItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 建表，列与 topicItem 相同
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /** 建一张列与 topicItem 相同的表 */
    static void createTable(SQLiteDatabase db, boolean ifNotExists, String table) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS 'allTopicItem'
        // (", so calling it when the table already exists does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // groupId and memberId are NOT NULL, so inserting a topic that lacks either fails.
        // groupMsgId is INTEGER PRIMARY KEY, so a second save with the same groupMsgId replaces
        // the earlier row.
        db.execSQL("CREATE TABLE " + constraint + "'" + table + "' (" +
                "'groupMsgId' INTEGER PRIMARY KEY ," +
                "'_id'  INTEGER  ," +
                "'groupId'  INTEGER NOT NULL ," +
                "'memberId'  INTEGER NOT NULL  ," +
                "'groupName'  TEXT  ," +
                "'memberNickName' TEXT ," +
                "'groupMsgLocation' TEXT ," +
                "'groupMsgIsLocation' TEXT  ," +
                "'groupMsgText' TEXT," +
                "'shareMemberNickName' TEXT," +
                "'replyCount' INTEGER," +
                "'groupMsgPraiseCount' INTEGER," +
                "'groupMsgCreateDate' TEXT," +
                "'groupMsgPraiseOrCancel' TEXT," +
                "'isCollect' INTEGER," +
                "'groupMsgType' INTEGER," +
                "'is_top' TEXT," +
                "'status' TEXT," +
                "'mark_user' TEXT," +
                "'media' TEXT,"+
                "'curMemberId' TEXT );");
    }

    /**
     * 读出满足条件的行，新的在前
     */
    List<UserProfile> select(String where, String[] args) {
        List<UserProfile> list = new ArrayList<UserProfile>();
        // The where clause uses ? placeholders, which are filled from args in order.
        Cursor cursor = db.query(getTablename(), getAllColumns(), where, args, null, null, "groupMsgId desc");
        try {
            while (cursor.moveToNext()) {
                // Offset 0 is passed because this cursor's columns start with the first
                // getAllColumns() column.
                list.add((UserProfile) readEntity(cursor, 0));
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        return list;
    }

    /** 保存（同一 groupMsgId 的行被替换） */
    public void save(UserProfile topic) {
        insertOrReplace(topic);
    }

    /** 该用户的话题；groupId 为空时不限圈子 */
    public List<UserProfile> query(String memberId, String groupId) {
        // TextUtils.isEmpty treats both null and "" as no group, which widens the match to all of
        // the member's groups.
        if (TextUtils.isEmpty(groupId)) {
            return select("curMemberId = ?", new String[] { memberId });
        }
        return select("curMemberId = ? and groupId = ?", new String[] { memberId, groupId });
    }

    public List<UserProfile> queryByGroup(String memberId, String groupId) {
        return query(memberId, groupId);
    }

    /** 删除该用户的话题；groupId 为空时不限圈子 */
    public void clear(String memberId, String groupId) {
        // Uses the same empty-group rule as query, so for the same arguments clear and query cover
        // the same rows.
        if (TextUtils.isEmpty(groupId)) {
            db.delete(getTablename(), "curMemberId = ?", new String[] { memberId });
        } else {
            db.delete(getTablename(), "curMemberId = ? and groupId = ?", new String[] { memberId, groupId });
        }
    }

}

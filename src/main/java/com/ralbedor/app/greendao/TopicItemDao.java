/*
 * Maps the "topicItem" SQLite table onto UserProfile objects through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. bindValues writes an entity's getters into 21
 * positional statement parameters, and addFromCursor rebuilds a UserProfile from a row by column
 * name. The three query methods added here (deleteByGroupId, updateIsTop, loadByGroupId) each
 * limit their rows to curMemberId equal to MandalaApplication.userId, so rows stored for other
 * members in the same table are left alone. loadByGroupId runs a pinned query, then an unpinned
 * one, and closes each cursor before it returns.
 */
package com.ralbedor.app.greendao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class TopicItemDao extends AbstractDao {

    /**
     * Column metadata for greenDAO. Ordinals 0 to 20 follow the column order in createTable, and
     * insert parameters are ordinal plus one, so position 1 is groupMsgId and position 21 is
     * curMemberId.
     */
    public static class Properties {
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

        public Properties() {

        }
    }

    public static final String TABLENAME = "topicItem";
    /**
     * Holds the pinned-item cursor opened by loadByGroupId. It is closed before that method
     * returns, so after a call it refers to a closed cursor.
     */
    private Cursor lastCursor;

    public TopicItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can be run on every open without error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";

        // groupMsgId is an INTEGER PRIMARY KEY and so aliases SQLite's rowid: leaving it NULL on
        // insert makes SQLite assign the next id, which greenDAO passes to updateKeyAfterInsert.
        // groupId and memberId are NOT NULL, so an insert that leaves either unbound is rejected.
        db.execSQL("CREATE TABLE " + constraint + "'topicItem' (" +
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
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'topicItem'";
        db.execSQL(sql);
    }

    /**
     * Typed overload. Because groupMsgId aliases the rowid, the rowId received here is the row's
     * groupMsgId; it is stored in createdAt and returned as the key.
     */
    protected Long updateKeyAfterInsert(UserProfile entity, long rowId) {
        entity.setCreatedAt(rowId);
        return rowId;
    }

    // Called by the base DAO after an insert; stores the new row id on the entity.
    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((UserProfile) entity, rowId);
    }

    /**
     * Each bind position is the Properties ordinal plus one. Nullable getters are checked and
     * skipped, so those columns stay NULL. The unguarded bindString calls need non-null values,
     * because SQLiteStatement.bindString throws IllegalArgumentException on null.
     */
    protected void bindValues(SQLiteStatement stmt, UserProfile entity) {
        // greenDAO reuses the compiled insert statement. Without clearing, a parameter skipped
        // below would keep the previous entity's value.
        stmt.clearBindings();

        // Position 1 is groupMsgId. Leaving it unbound when createdAt is null lets SQLite allocate
        // the key.
        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(1, createdAt);
        }
        stmt.bindLong(2, entity.getGroupId());

        // Position 3 is the NOT NULL groupId column, so an entity whose unreadCount is null fails
        // to insert with a constraint error.
        Long unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            stmt.bindLong(3, unreadCount);
        }

        stmt.bindLong(4, entity.getMemberCount());
        stmt.bindString(5, entity.getGroupName());
        stmt.bindString(6, entity.getOwnerName());
        stmt.bindString(7, entity.getIntro());
        stmt.bindString(8, entity.getLocation());
        stmt.bindString(9, entity.getCover());
        stmt.bindString(10, entity.getFallbackName());
        stmt.bindLong(11, entity.getMemberLimit());
        stmt.bindLong(12, entity.getSubscriberCount());
        stmt.bindString(13, entity.getNote());
        if (entity.getShortDesc() != null) {
            stmt.bindString(14, entity.getShortDesc());
        }
        stmt.bindLong(15, entity.getStatus());
        stmt.bindLong(16, entity.getLevel());
        if (entity.getTitle() != null) {
            stmt.bindString(17, entity.getTitle());
        }
        if (entity.getDescription() != null) {
            stmt.bindString(18, entity.getDescription());
        }
        if (entity.getSubtitle() != null) {
            stmt.bindString(19, entity.getSubtitle());
        }
        // Position 20 (media) receives an empty string instead of null, which bindString would
        // reject.
        stmt.bindString(20, entity.getLastMessage() != null ? entity.getLastMessage() : "");
        // Position 21 is curMemberId. The queries below compare that column with
        // MandalaApplication.userId, so a row is only found for the member whose id equals this
        // value.
        stmt.bindString(21, entity.getLastTime());
    }

    // Called by the base DAO to bind the entity's columns to an insert statement.
    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (UserProfile) entity);
    }

    // The other members greenDAO's AbstractDao requires. The key is createdAt (column 1).
    @Override
    protected Object readEntity(Cursor cursor, int offset) {
        // Builds one UserProfile from the cursor's current row. offset is not used because
        // addFromCursor looks columns up by name.
        return addFromCursor(cursor, new ArrayList()).get(0);
    }

    // Only used by AbstractDao.refresh, which is never called on this DAO.
    @Override
    protected void readEntity(Cursor cursor, Object entity, int offset) {
        throw new UnsupportedOperationException("topicItem rows are not refreshed in place");
    }

    @Override
    protected Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Object getKey(Object entity) {
        return entity == null ? null : ((UserProfile) entity).getCreatedAt();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved onto a row. Columns
     * are found by name, so their position in the result does not matter. Appends one UserProfile
     * to the given list and returns that same list.
     */
    private List addFromCursor(Cursor cursor, List userProfiles) {
        Long groupMsgId = cursor.getLong(cursor.getColumnIndex("groupMsgId"));
        Long createAt = cursor.getLong(cursor.getColumnIndex("_id"));
        Long groupId = cursor.getLong(cursor.getColumnIndex("groupId"));
        int memberId = cursor.getInt(cursor.getColumnIndex("memberId"));
        String groupName = cursor.getString(cursor.getColumnIndex("groupName"));
        String memberNickName = cursor.getString(cursor.getColumnIndex("memberNickName"));
        String groupMsgLocation = cursor.getString(cursor.getColumnIndex("groupMsgLocation"));
        String groupMsgIsLocation = cursor.getString(cursor.getColumnIndex("groupMsgIsLocation"));
        String groupMsgText = cursor.getString(cursor.getColumnIndex("groupMsgText"));
        String shareMemberNickName = cursor.getString(cursor.getColumnIndex("shareMemberNickName"));
        int replyCount = cursor.getInt(cursor.getColumnIndex("replyCount"));
        int groupMsgPraiseCount = cursor.getInt(cursor.getColumnIndex("groupMsgPraiseCount"));
        String groupMsgCreateDate = cursor.getString(cursor.getColumnIndex("groupMsgCreateDate"));
        String groupMsgPraiseOrCancel = cursor.getString(cursor.getColumnIndex("groupMsgPraiseOrCancel"));
        int isCollect = cursor.getInt(cursor.getColumnIndex("isCollect"));
        int groupMsgType = cursor.getInt(cursor.getColumnIndex("groupMsgType"));
        String is_top = cursor.getString(cursor.getColumnIndex("is_top"));
        String status = cursor.getString(cursor.getColumnIndex("status"));
        String mark_user = cursor.getString(cursor.getColumnIndex("mark_user"));
        String media = cursor.getString(cursor.getColumnIndex("media"));
        String curMemberId = cursor.getString(cursor.getColumnIndex("curMemberId"));

        UserProfile u = new UserProfile(groupMsgId, createAt, groupId, memberId, groupName, memberNickName, groupMsgLocation, groupMsgIsLocation,
                groupMsgText, shareMemberNickName, replyCount, groupMsgPraiseCount, groupMsgCreateDate, groupMsgPraiseOrCancel, isCollect, groupMsgType, is_top, status, mark_user,media,curMemberId);
        userProfiles.add(u);
        return userProfiles;
    }

    /**
     * Only groupId is a bound parameter; the user id is pasted in as text. For userId 42 the
     * clause is " groupId = ? and curMemberId=42". The TEXT affinity of curMemberId makes the
     * literal compare as '42'.
     */
    public void deleteByGroupId(String groupId) {
        String where = " groupId = ? and curMemberId=" + MandalaApplication.userId;
        db.delete(getTablename(), where, new String[]{String.valueOf(groupId)});
    }

    /**
     * Changes is_top only on the current member's row for that message. If no row matches, nothing
     * changes and no error is raised, because the update count is ignored.
     */
    public void updateIsTop(String isTop, String groupMsgId) {
        String where = " groupMsgId = ? and curMemberId=" + MandalaApplication.userId;
        ContentValues contentValues = new ContentValues(1);
        contentValues.put("is_top", isTop);
        db.update(getTablename(), contentValues, where, new String[]{String.valueOf(groupMsgId)});
    }

    /**
     * Returns the newest pinned item of the group first, followed by all unpinned items, newest first.
     */
    public List loadByGroupId(String groupId) {
        List userProfiles = new ArrayList();
        String[] whereArgs = new String[]{String.valueOf(groupId)};
        // Rows are ordered by groupMsgId descending, and moveToNext is called once, so only the
        // pinned row with the highest id is kept. Example: pinned 7 and 9 with unpinned 3, 5 and 8
        // gives [9, 8, 5, 3]; row 7 is dropped.
        String where = " groupId = ? and is_top=1 and curMemberId=" + MandalaApplication.userId;
        lastCursor = db.query(getTablename(), getAllColumns(), where, whereArgs, null, null, " groupMsgId desc ");
        if (lastCursor != null && lastCursor.moveToNext()) {
            userProfiles = addFromCursor(lastCursor, userProfiles);
        }
        if (lastCursor != null) {
            lastCursor.close();
        }
        // Rows whose is_top is neither 1 nor 0, NULL included, match neither query and are never
        // returned.
        String unpinnedWhere = " groupId = ? and is_top=0 and curMemberId=" + MandalaApplication.userId;
        Cursor cursor = db.query(getTablename(), getAllColumns(), unpinnedWhere, whereArgs, null, null, " groupMsgId desc ");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                userProfiles = addFromCursor(cursor, userProfiles);
            }
            cursor.close();
        }
        return userProfiles;
    }
}

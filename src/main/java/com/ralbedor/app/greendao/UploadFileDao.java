/*
 * Maps the "uploadfile" table onto MsgRecord objects for greenDAO, with rowId as the key column.
 * Writes go through bindValues, which places seven MsgRecord getters into positional parameters.
 * Reads go through readEntity in the same column order, so both must change together with
 * createTable. findByGroupMsgId looks up the current member's row for one message. The static
 * dropByMemberId deletes a member's rows directly on a given database, without a DAO instance.
 */
package com.ralbedor.app.greendao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.model.MsgRecord;

/**
 * DAO for table "uploadfile".
 */
public class UploadFileDao extends AbstractDao {

    /**
     * Ordinals 0 to 6 follow the createTable column order and the offsets used in readEntity.
     * rowId is the only property flagged as the primary key.
     */
    public static class Properties {
        public static final Property rowId = new Property(0, Long.class, "rowId", true, "rowId");
        public static final Property type = new Property(1, Long.class, "type", false, "type");
        public static final Property audio = new Property(2, String.class, "audio", false, "audio");
        public static final Property image = new Property(3, String.class, "image", false, "image");
        public static final Property groupMsgId = new Property(4, Long.class, "groupMsgId", false, "groupMsgId");
        public static final Property memberId = new Property(5, String.class, "memberId", false, "memberId");
        public static final Property groupId = new Property(6, Long.class, "groupId", false, "groupId");

        public Properties() {

        }
    }

    public static final String TABLENAME = "uploadfile";
    /**
     * Holds the cursor of the latest findByGroupMsgId query, which is closed before that method
     * returns.
     */
    private Cursor lastCursor;

    public UploadFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // rowId is an INTEGER PRIMARY KEY, so SQLite fills it when it is left NULL. type, audio
        // and memberId are NOT NULL, so an insert with any of them unbound is rejected.
        db.execSQL("CREATE TABLE " + constraint + " uploadfile  (" +
                "'rowId' INTEGER PRIMARY KEY ," +
                "'type' TEXT NOT NULL ," +
                "'audio' INTEGER NOT NULL ," +
                "'image' TEXT   ," +
                "'groupMsgId' INTEGER  ," +
                "'memberId' TEXT NOT NULL  ," +
                "'groupId' INTEGER );");
    }

    /**
     * Deletes all rows of the given member.
     */
    public static void dropByMemberId(SQLiteDatabase db, String memberId) {
        // memberId is a bound parameter. A member with no rows deletes nothing and raises no
        // error.
        String sql = "DELETE  FROM  uploadfile  WHERE  memberId =?";
        db.execSQL(sql, new Object[]{memberId});
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "uploadfile ";
        db.execSQL(sql);
    }

    /**
     * Returns the current member's record for the message, or an empty record if there is none.
     */
    public MsgRecord findByGroupMsgId(Long groupMsgId) {
        // Both values are pasted in as text with no arguments. For groupMsgId 15 and userId 42 the
        // clause is " groupMsgId =15  and memberId =42". A null groupMsgId gives "groupMsgId
        // =null", which matches no row.
        String where = " groupMsgId =" + groupMsgId + "  and memberId =" + MandalaApplication.userId;
        lastCursor = db.query(getTablename(), getAllColumns(), where,
                null, null, null, null);
        // The empty record is returned when nothing matches, so callers never receive null. If
        // several rows match, only the first one read is used.
        MsgRecord msgRecord = new MsgRecord();
        if (lastCursor != null && lastCursor.moveToNext()) {
            Long rowId = lastCursor.getLong(lastCursor.getColumnIndex("rowId"));
            int type = lastCursor.getInt(lastCursor.getColumnIndex("type"));
            String audio = lastCursor.getString(lastCursor.getColumnIndex("audio"));
            String image = lastCursor.getString(lastCursor.getColumnIndex("image"));
            Long rowGroupMsgId = lastCursor.getLong(lastCursor.getColumnIndex("groupMsgId"));
            String memberId = lastCursor.getString(lastCursor.getColumnIndex("memberId"));
            Long groupId = lastCursor.getLong(lastCursor.getColumnIndex("groupId"));
            msgRecord = new MsgRecord(rowId, type, audio, image, rowGroupMsgId, memberId, groupId);
        }
        if (lastCursor != null) {
            lastCursor.close();
        }
        return msgRecord;
    }

    /**
     * Typed overload: stores the SQLite-assigned rowId, which is the rowId column, as the record
     * id and returns it as the key.
     */
    protected Long updateKeyAfterInsert(MsgRecord entity, long rowId) {
        entity.setRecordId(rowId);
        return rowId;
    }

    // Called by the base DAO after an insert; stores the new row id on the entity.
    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((MsgRecord) entity, rowId);
    }

    protected void bindValues(SQLiteStatement stmt, MsgRecord entity) {
        // The insert statement is reused between entities, so clearing it keeps a skipped field
        // from inheriting the previous entity's value.
        stmt.clearBindings();

        // A null record id leaves rowId NULL, so SQLite picks the next key.
        Long rowId = entity.getRecordId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        // Each null getter below leaves its column unbound. For type, audio (content) and memberId
        // (extra) that breaks the NOT NULL constraint, and the insert fails.
        Integer type = entity.getRecordType();
        if (type != null) {
            stmt.bindLong(2, type);
        }

        String audio = entity.getContent();
        if (audio != null) {
            stmt.bindString(3, audio);
        }

        String image = entity.getTitle();
        if (image != null) {
            stmt.bindString(4, image);
        }

        Long groupMsgId = entity.getCreateTime();
        if (groupMsgId != null) {
            stmt.bindLong(5, groupMsgId);
        }

        String memberId = entity.getExtra();
        if (memberId != null) {
            stmt.bindString(6, memberId);
        }

        Long groupId = entity.getOwnerId();
        if (groupId != null) {
            stmt.bindLong(7, groupId);
        }
    }

    // Called by the base DAO to bind the entity's columns to an insert statement.
    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (MsgRecord) entity);
    }

    // The other members greenDAO's AbstractDao requires, in the column order of createTable.
    @Override
    protected Object readEntity(Cursor cursor, int offset) {
        MsgRecord entity = new MsgRecord();
        // Fills the new record through the three-argument overload, so column mapping lives in one
        // place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Object entity, int offset) {
        MsgRecord record = (MsgRecord) entity;
        // The key, groupMsgId and groupId go through isNull so they come back as null. type is
        // read as a plain int without a null check.
        record.setRecordId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        record.setRecordType(cursor.getInt(offset + 1));
        record.setContent(cursor.getString(offset + 2));
        record.setTitle(cursor.getString(offset + 3));
        record.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        record.setExtra(cursor.getString(offset + 5));
        record.setOwnerId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    @Override
    protected Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Object getKey(Object entity) {
        return entity == null ? null : ((MsgRecord) entity).getRecordId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

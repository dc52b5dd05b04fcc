/*
 * An SQLiteOpenHelper for mandala.db that creates three tables and works on message_record through
 * MessageRecord objects. save inserts a record and stores the new row id on it, update rewrites a
 * row by recordId, and remove deletes one. getLocationMode reads a single setting from
 * location_mode. clearData empties every table found in the database file, not only these three.
 */
package com.ralbedor.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteTransactionListener;

import com.ralbedor.model.MessageRecord;

/**
 * 程序的本地数据库 mandala.db。自己的表：
 * message_record（待上传附件的消息记录），location_mode（各圈子是否显示位置），
 * qq_sina（本地保存的新浪/QQ 好友，who 为来源）。greenDAO 的表由 BaseDao 建在同一个库里。
 */
public class LocationHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "mandala.db";
	private static final int VERSION = 1;

	/**
	 * This column order must match the values array in toValues, because the two are paired by
	 * index. Adding a column means adding it in both places.
	 */
	private static final String[] RECORD_COLUMNS = { "userId", "senderId", "groupMsgId", "msgId",
			"groupId", "appId", "sendTime", "createdAt", "mediaType", "contentType", "attachment",
			"media", "mediaNames", "content", "paths", "mediaPaths", "count", "duration" };

	public LocationHelper(Context context) {
		this(context, DB_NAME, null, VERSION);
	}

	public LocationHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// msgType is the only INTEGER column besides the key. Every name in RECORD_COLUMNS becomes
		// a TEXT column.
		StringBuilder sql = new StringBuilder(
				"CREATE TABLE IF NOT EXISTS message_record (recordId INTEGER PRIMARY KEY AUTOINCREMENT, msgType INTEGER");
		for (String c : RECORD_COLUMNS) {
			sql.append(", ").append(c).append(" TEXT");
		}
		sql.append(")");
		db.execSQL(sql.toString());
		db.execSQL("CREATE TABLE IF NOT EXISTS location_mode (groupId TEXT, userId TEXT, mode INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS qq_sina (uid TEXT, name TEXT, flag INTEGER, who INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static ContentValues toValues(MessageRecord r) {
		ContentValues v = new ContentValues();
		v.put("msgType", r.msgType);
		String[] values = { r.userId, r.senderId, r.groupMsgId, r.msgId, r.groupId, r.appId, r.sendTime,
				r.createdAt, r.mediaType, r.contentType, r.attachment, r.media, r.mediaNames, r.content,
				r.paths, r.mediaPaths, r.count, r.duration };
		for (int i = 0; i < RECORD_COLUMNS.length; i++) {
			v.put(RECORD_COLUMNS[i], values[i]);
		}
		return v;
	}

	/** 存下一条待上传的记录，recordId 设为新行的 id */
	public long save(MessageRecord record) {
		// insert returns -1 when the row cannot be added, and that value is then stored as the
		// recordId.
		record.recordId = getWritableDatabase().insert("message_record", null, toValues(record));
		return record.recordId;
	}

	public long saveRecord(MessageRecord record) {
		return save(record);
	}

	/** 上传失败，保留记录并更新 */
	public void update(long recordId, MessageRecord record) {
		getWritableDatabase().update("message_record", toValues(record), "recordId = ?",
				new String[] { String.valueOf(recordId) });
	}

	public void markFailed(long recordId, MessageRecord record) {
		update(recordId, record);
	}

	/** 上传成功，删除记录 */
	public void remove(long recordId) {
		getWritableDatabase().delete("message_record", "recordId = ?", new String[] { String.valueOf(recordId) });
	}

	public void markSent(long recordId) {
		remove(recordId);
	}

	/** 该用户在该圈子是否显示位置：1 显示，没有设置时为 0 */
	public int getLocationMode(String groupId, String userId) {
		Cursor c = getReadableDatabase().query("location_mode", new String[] { "mode" },
				"groupId = ? and userId = ?", new String[] { String.valueOf(groupId), String.valueOf(userId) },
				null, null, null);
		try {
			// When no row matches, the result is 0. If several rows exist for the same pair, the
			// first one returned decides.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** 清除库中所有表的数据（清理缓存） */
	public void clearData(SQLiteTransactionListener listener) {
		SQLiteDatabase db = getWritableDatabase();
		// Lists every table in the file, including tables created by other code, but leaves out
		// Android's metadata table and SQLite's autoincrement counter table.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
				+ " AND name NOT IN ('android_metadata', 'sqlite_sequence')", null);
		// All deletes run in one transaction, so every table is emptied or none is. The listener
		// is told of the begin, commit or rollback.
		db.beginTransactionWithListener(listener);
		try {
			while (c.moveToNext()) {
				// The name is wrapped in quotes because it comes from the schema and is used as an
				// identifier in the statement.
				db.delete("'" + c.getString(0) + "'", null, null);
			}
			db.setTransactionSuccessful();
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached, and rolls back
			// otherwise. The cursor is closed after that.
			db.endTransaction();
			c.close();
		}
	}
}

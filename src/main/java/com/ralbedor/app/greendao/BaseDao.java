/*
 * Holds one process-wide BaseDao. It opens the database through LocationHelper, creates all five
 * tables if they are missing, and wraps the connection in a DaoSession whose DAOs the getters hand
 * out. getInstance rebuilds the instance when the application context differs or the session's
 * database is found closed, so the DAOs returned sit on a connection that was open when checked.
 */
package com.ralbedor.app.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralbedor.util.LocationHelper;

/**
 * 打开程序的数据库（mandala.db），建好 greenDAO 的各张表，并给出各个 DAO。
 * 第一次启动时由 LoadingPageActivity 调用 getInstance 建库。
 */
public class BaseDao {

    private static BaseDao instance;
    private final DaoSession session;
    /** 库所属的程序（测试里每次都是新的程序） */
    private final Context app;

    private BaseDao(Context context) {
        // Keeping the application context rather than the caller's Activity lets the comparison in
        // getInstance match across activities.
        app = context.getApplicationContext();
        SQLiteDatabase db = new LocationHelper(app).getWritableDatabase();
        // Tables are created before the DaoSession is built, so they exist before any DAO is
        // constructed.
        createTables(db);
        session = new DaoSession(db);
    }

    public static synchronized BaseDao getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()
                || !instance.session.getDatabase().isOpen()) {
            instance = new BaseDao(context);
        }
        return instance;
    }

    private static void createTables(SQLiteDatabase db) {
        // Every call passes true, which makes each CREATE TABLE a no-op for tables already
        // present, so init can repeat it safely.
        TopicItemDao.createTable(db, true);
        AllTopicItemDao.createTable(db, true);
        CollectTopicItemDao.createTable(db, true);
        UploadFileDao.createTable(db, true);
        CardDao.createTable(db, true);
    }

    /**
     * 补建缺少的表
     */
    public void init() {
        createTables(session.getDatabase());
    }

    /** 各圈子的话题 */
    public TopicItemDao getTopicItemDao() {
        return session.topicItemDao;
    }

    public TopicItemDao getTopicDao() {
        return getTopicItemDao();
    }

    /** 全部圈子的话题 */
    public AllTopicItemDao getAllTopicItemDao() {
        return session.allTopicItemDao;
    }

    public AllTopicItemDao getAllTopicDao() {
        return getAllTopicItemDao();
    }

    /** 收藏 */
    public CollectTopicItemDao getCollectTopicItemDao() {
        return session.collectTopicItemDao;
    }

    public CollectTopicItemDao getCollectTopicDao() {
        return getCollectTopicItemDao();
    }

    /** 上传的文件（语音、视频） */
    public UploadFileDao getUploadFileDao() {
        return session.uploadFileDao;
    }

    public UploadFileDao getVideoDao() {
        return getUploadFileDao();
    }

    /** 名片夹 */
    public CardDao getCardDao() {
        return session.cardDao;
    }
}

/*
 * Builds the five DAOs over one database, each with its own DaoConfig so that each resolves its
 * own table and columns. Three of them are registered by entity class for the session's generic
 * entity calls.
 */
package com.ralbedor.app.greendao;

import android.database.sqlite.SQLiteDatabase;

import com.ralbedor.model.BusinessCard;
import com.ralbedor.model.MsgRecord;
import com.ralbedor.model.UserProfile;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 一个数据库上的全部 DAO
 */
public class DaoSession extends AbstractDaoSession {

    final TopicItemDao topicItemDao;
    final AllTopicItemDao allTopicItemDao;
    final CollectTopicItemDao collectTopicItemDao;
    final UploadFileDao uploadFileDao;
    final CardDao cardDao;

    public DaoSession(SQLiteDatabase db) {
        super(db);
        topicItemDao = new TopicItemDao(new DaoConfig(db, (Class) TopicItemDao.class), this);
        allTopicItemDao = new AllTopicItemDao(new DaoConfig(db, (Class) AllTopicItemDao.class), this);
        collectTopicItemDao = new CollectTopicItemDao(new DaoConfig(db, (Class) CollectTopicItemDao.class), this);
        uploadFileDao = new UploadFileDao(new DaoConfig(db, (Class) UploadFileDao.class), this);
        cardDao = new CardDao(new DaoConfig(db, (Class) CardDao.class), this);
        // The session maps each entity class to one DAO, so generic UserProfile operations on the
        // session go to topicItem. The all and collect tables are reached only through their DAO
        // fields.
        registerDao(UserProfile.class, topicItemDao);
        registerDao(MsgRecord.class, uploadFileDao);
        registerDao(BusinessCard.class, cardDao);
    }
}

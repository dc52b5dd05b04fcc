/*
 * Maps BusinessCard objects to rows of the card table for greenDAO. createTable defines sixteen
 * columns, and bindValues writes an entity's fields into an insert or update statement. The two
 * readEntity methods turn a cursor row back into an entity, either a new one or one filled in
 * place. cardId is the key throughout: readKey and getKey supply it, and updateKeyAfterInsert
 * copies the row id that SQLite assigns back into the entity.
 */
package com.ralbedor.app.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralbedor.model.BusinessCard;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "card"：名片夹里的名片，主键 cardId。
 */
public class CardDao extends AbstractDao<BusinessCard, Long> {

    public static final String TABLENAME = "card";

    /**
     * 列的描述，顺序与 createTable 的列相同
     */
    public static class Properties {
        /**
         * Ordinals 0 to 15 are cursor offsets and match the createTable column order; cardId is
         * the only property flagged as primary key.
         */
        public static final Property cardId = new Property(0, Long.class, "cardId", true, "cardId");
        public static final Property uid = new Property(1, String.class, "uid", false, "uid");
        public static final Property name = new Property(2, String.class, "name", false, "name");
        public static final Property job = new Property(3, String.class, "job", false, "job");
        public static final Property mobile = new Property(4, String.class, "mobile", false, "mobile");
        public static final Property email = new Property(5, String.class, "email", false, "email");
        public static final Property company = new Property(6, String.class, "company", false, "company");
        public static final Property location = new Property(7, String.class, "location", false, "location");
        public static final Property zip = new Property(8, String.class, "zip", false, "zip");
        public static final Property tel = new Property(9, String.class, "tel", false, "tel");
        public static final Property fax = new Property(10, String.class, "fax", false, "fax");
        public static final Property website = new Property(11, String.class, "website", false, "website");
        public static final Property template = new Property(12, Integer.class, "template", false, "template");
        public static final Property logo = new Property(13, String.class, "logo", false, "logo");
        public static final Property ifSend = new Property(14, String.class, "ifSend", false, "ifSend");
        public static final Property signature = new Property(15, String.class, "signature", false, "signature");
    }

    public CardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes cardId SQLite's rowid alias, so an insert without a cardId
        // gets the next row id automatically. ifNotExists true turns the statement into "CREATE
        // TABLE IF NOT EXISTS 'card' (".
        db.execSQL("CREATE TABLE " + constraint + "'card' (" +
                "'cardId' INTEGER PRIMARY KEY," +
                "'uid' TEXT," +
                "'name' TEXT," +
                "'job' TEXT," +
                "'mobile' TEXT," +
                "'email' TEXT," +
                "'company' TEXT," +
                "'location' TEXT," +
                "'zip' TEXT," +
                "'tel' TEXT," +
                "'fax' TEXT," +
                "'website' TEXT," +
                "'template' INTEGER," +
                "'logo' TEXT," +
                "'ifSend' TEXT," +
                "'signature' TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BusinessCard entity) {
        // The statement is reused across entities. Without clearing, a field skipped below for
        // being null would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        // Bind indexes are 1-based, one more than the Properties ordinal. cardId at ordinal 0
        // binds at 1, and signature at ordinal 15 binds at 16.
        Long cardId = entity.getCardId();
        // A null cardId leaves the slot NULL, which on insert lets SQLite choose the id.
        if (cardId != null) {
            stmt.bindLong(1, cardId);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String job = entity.getJob();
        if (job != null) {
            stmt.bindString(4, job);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(5, mobile);
        }
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(7, company);
        }
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(8, location);
        }
        String zip = entity.getZip();
        if (zip != null) {
            stmt.bindString(9, zip);
        }
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(10, tel);
        }
        String fax = entity.getFax();
        if (fax != null) {
            stmt.bindString(11, fax);
        }
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(12, website);
        }
        Integer template = entity.getTemplate();
        // template is an Integer, widened to long for bindLong; reading back uses getInt at offset
        // 12.
        if (template != null) {
            stmt.bindLong(13, template);
        }
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(14, logo);
        }
        String ifSend = entity.getIfSend();
        if (ifSend != null) {
            stmt.bindString(15, ifSend);
        }
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(16, signature);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is read from the
        // first of them. A NULL column gives null rather than a number.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected BusinessCard readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order exactly, and each column is checked with
        // isNull first so that NULL becomes null. Adding a column means changing createTable,
        // Properties, bindValues and both readEntity methods together.
        return new BusinessCard(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected void readEntity(Cursor cursor, BusinessCard card, int offset) {
        // Fills an existing card in place using the same offsets as the constructor form; every
        // field is overwritten, including with null.
        card.setCardId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        card.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        card.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        card.setJob(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        card.setMobile(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        card.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        card.setCompany(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        card.setLocation(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        card.setZip(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        card.setTel(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        card.setFax(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        card.setWebsite(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        card.setTemplate(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        card.setLogo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        card.setIfSend(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        card.setSignature(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected Long updateKeyAfterInsert(BusinessCard entity, long rowId) {
        // Example: inserting a card with a null cardId into a table whose highest id is 7 usually
        // yields row id 8. That id is stored back into the entity so later updates find the row.
        entity.setCardId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(BusinessCard entity) {
        // A null entity gives a null key rather than throwing.
        return entity == null ? null : entity.getCardId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO change stored entities, for example through update or
        // refresh.
        return true;
    }
}

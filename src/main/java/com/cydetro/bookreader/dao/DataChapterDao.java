/*
 * Stores per-chapter reading records in the DATA_CHAPTER table for greenDAO, with four nullable
 * columns: URL, position, a time in milliseconds and the book id. bindValues fills 1-based
 * statement slots in that order and readEntity reads 0-based cursor columns from offset in the
 * same order, so Properties, createTable and both methods must stay aligned. The text URL is the
 * primary key, so lookups and updates go by URL and the SQLite rowid is not used as the key.
 */
package com.cydetro.bookreader.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.dao.DaoSession;

import com.cydetro.bookreader.widget.page.data.DataChapter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DATA_CHAPTER", keyed by the chapter's URL. The chapter text itself is not a
 * column.
 */
public class DataChapterDao extends AbstractDao<DataChapter, String> {

    public static final String TABLENAME = "DATA_CHAPTER";

    public static class Properties {
        public final static Property ChaUrl = new Property(0, String.class, "chaUrl", true, "CHA_URL");
        /**
         * Integer, not int, so CHA_POS may be NULL and chaPos may be null.
         */
        public final static Property ChaPos = new Property(1, Integer.class, "chaPos", false, "CHA_POS");
        public final static Property TimeMillis = new Property(2, Long.class, "timeMillis", false, "TIME_MILLIS");
        public final static Property Id = new Property(3, String.class, "id", false, "ID");
    }

    public DataChapterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Only CHA_URL is NOT NULL; the other three columns accept NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DATA_CHAPTER\" (" +
                "\"CHA_URL\" TEXT PRIMARY KEY NOT NULL ," +
                "\"CHA_POS\" INTEGER," +
                "\"TIME_MILLIS\" INTEGER," +
                "\"ID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATA_CHAPTER\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, DataChapter entity) {
        // Clearing first stops a reused statement carrying over a previous entity's values; any
        // field skipped below is stored as NULL.
        stmt.clearBindings();
        // A null URL leaves the primary key unbound, and the NOT NULL constraint then makes the
        // insert fail.
        if (entity.getChaUrl() != null) {
            stmt.bindString(1, entity.getChaUrl());
        }
        if (entity.getChaPos() != null) {
            stmt.bindLong(2, entity.getChaPos());
        }
        if (entity.getTimeMillis() != null) {
            stmt.bindLong(3, entity.getTimeMillis());
        }
        if (entity.getId() != null) {
            stmt.bindString(4, entity.getId());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DataChapter entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public DataChapter readEntity(Cursor cursor, int offset) {
        DataChapter entity = new DataChapter();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DataChapter entity, int offset) {
        // Each column is null-checked, so a NULL position or time becomes null rather than 0.
        entity.setChaUrl(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setChaPos(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTimeMillis(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * Returns the URL itself; rowId plays no part in the key.
     */
    @Override
    protected String updateKeyAfterInsert(DataChapter entity, long rowId) {
        return entity.getChaUrl();
    }

    @Override
    public String getKey(DataChapter entity) {
        return entity != null ? entity.getChaUrl() : null;
    }

    /**
     * Expects a non-null entity, unlike getKey which returns null for one.
     */
    @Override
    public boolean hasKey(DataChapter entity) {
        return entity.getChaUrl() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

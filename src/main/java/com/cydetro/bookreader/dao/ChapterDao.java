/*
 * Maps Chapter entities to rows of the CHAPTER table for greenDAO, column by column in the fixed
 * order num, tit, id, currIndex, start, end. bindValues writes that order to 1-based statement
 * slots and readEntity reads it back from 0-based cursor columns shifted by offset, so the two
 * must change together with Properties and createTable. The primary key is the text num, not
 * SQLite's rowid, so the key methods all return num.
 */
package com.cydetro.bookreader.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.dao.DaoSession;

import com.cydetro.bookreader.widget.page.data.Chapter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAPTER": a book's chapter list. The key is num, the chapter's full URL; id is
 * the book's id.
 */
public class ChapterDao extends AbstractDao<Chapter, String> {

    public static final String TABLENAME = "CHAPTER";

    public static class Properties {
        /**
         * Each Property ordinal is the column's position; it must match the order used in
         * createTable, bindValues and readEntity.
         */
        public final static Property Num = new Property(0, String.class, "num", true, "NUM");
        public final static Property Tit = new Property(1, String.class, "tit", false, "TIT");
        public final static Property Id = new Property(2, String.class, "id", false, "ID");
        public final static Property CurrIndex = new Property(3, int.class, "currIndex", false, "CURR_INDEX");
        public final static Property Start = new Property(4, Long.class, "start", false, "START");
        public final static Property End = new Property(5, Long.class, "end", false, "END");
    }

    public ChapterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * CURR_INDEX is NOT NULL because currIndex is a primitive int; START and END allow NULL
     * because they are Long objects.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER\" (" +
                "\"NUM\" TEXT PRIMARY KEY NOT NULL ," +
                "\"TIT\" TEXT," +
                "\"ID\" TEXT," +
                "\"CURR_INDEX\" INTEGER NOT NULL ," +
                "\"START\" INTEGER," +
                "\"END\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Chapter entity) {
        // Cleared first because a statement can be reused across entities; a slot left unbound
        // below is then written as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
        bindString(stmt, 1, entity.getNum());
        bindString(stmt, 2, entity.getTit());
        bindString(stmt, 3, entity.getId());
        // Always bound: an int can't be null, matching the NOT NULL column.
        stmt.bindLong(4, entity.getCurrIndex());
        // A null start or end skips binding, so the row stores NULL and readEntity gives null
        // back.
        if (entity.getStart() != null) {
            stmt.bindLong(5, entity.getStart());
        }
        if (entity.getEnd() != null) {
            stmt.bindLong(6, entity.getEnd());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Chapter entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Skipping null values relies on clearBindings above to store NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public Chapter readEntity(Cursor cursor, int offset) {
        Chapter entity = new Chapter();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Chapter entity, int offset) {
        // Offset lets the entity be read from a wider cursor, such as a joined query; offset + 3
        // is CURR_INDEX, read without a null check since it can't be NULL.
        entity.setNum(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setTit(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCurrIndex(cursor.getInt(offset + 3));
        entity.setStart(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setEnd(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    /**
     * The key is the text num, so the SQLite rowId is ignored; an entity with a null num keeps a
     * null key.
     */
    @Override
    protected String updateKeyAfterInsert(Chapter entity, long rowId) {
        return entity.getNum();
    }

    @Override
    public String getKey(Chapter entity) {
        return entity != null ? entity.getNum() : null;
    }

    /**
     * Unlike getKey, this expects a non-null entity.
     */
    @Override
    public boolean hasKey(Chapter entity) {
        return entity.getNum() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

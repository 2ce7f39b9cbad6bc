/*
 * Maps ZBook objects to rows of the SQLite table ZBOOK through greenDAO and uses the String `_id`
 * as the primary key. `createTable` defines 36 columns. Each `bindValues` overload writes the
 * entity's fields into statement parameters 1 to 36. The two `readEntity` methods read them back
 * from cursor columns offset+0 to offset+35. One column order links the `Properties` ordinals, the
 * CREATE TABLE text, the bind positions (ordinal + 1) and the cursor offsets (ordinal), so adding,
 * removing or reordering a field means editing all of these places in step.
 */
package com.cydetro.bookreader.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.dao.DaoSession;

import com.cydetro.bookreader.bean.ZBook;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ZBOOK".
*/
public class ZBookDao extends AbstractDao<ZBook, String> {

    /**
     * Table name used in the generated SQL; the CREATE and DROP statements below repeat it as a
     * quoted literal rather than reading this constant, so a rename has to touch those strings as
     * well.
     */
    public static final String TABLENAME = "ZBOOK";

    /**
     * Properties of entity ZBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, which is also the cursor offset used
         * in `readEntity` and one less than the bind position in `bindValues`. The boolean `true`
         * marks this as the primary key, mapped to column `_ID`.
         */
        public final static Property _id = new Property(0, String.class, "_id", true, "_ID");
        public final static Property XsAuthor = new Property(1, String.class, "xsAuthor", false, "XS_AUTHOR");
        public final static Property XsInfo = new Property(2, String.class, "xsInfo", false, "XS_INFO");
        public final static Property PutFirstTime = new Property(3, String.class, "putFirstTime", false, "PUT_FIRST_TIME");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0 and decoded by checking for a
         * non-zero value.
         */
        public final static Property IsChecked = new Property(4, boolean.class, "isChecked", false, "IS_CHECKED");
        public final static Property ShowCheckBox = new Property(5, boolean.class, "showCheckBox", false, "SHOW_CHECK_BOX");
        public final static Property Path = new Property(6, String.class, "path", false, "PATH");
        public final static Property XsTitle = new Property(7, String.class, "xsTitle", false, "XS_TITLE");
        public final static Property HasCp = new Property(8, boolean.class, "hasCp", false, "HAS_CP");
        public final static Property IsInFirst = new Property(9, boolean.class, "isInFirst", false, "IS_IN_FIRST");
        public final static Property IsAdd = new Property(10, boolean.class, "isAdd", false, "IS_ADD");
        public final static Property UserView = new Property(11, int.class, "userView", false, "USER_VIEW");
        public final static Property DayWords = new Property(12, int.class, "dayWords", false, "DAY_WORDS");
        public final static Property LastChapter = new Property(13, String.class, "lastChapter", false, "LAST_CHAPTER");
        public final static Property Cover = new Property(14, String.class, "cover", false, "COVER");
        public final static Property ReadTime = new Property(15, String.class, "readTime", false, "READ_TIME");
        /**
         * The only long-typed property; it is bound with `bindLong` and read with `getLong`, so
         * values beyond the int range survive the round trip.
         */
        public final static Property ReadMills = new Property(16, long.class, "readMills", false, "READ_MILLS");
        public final static Property UpTime = new Property(17, String.class, "upTime", false, "UP_TIME");
        public final static Property FirstTime = new Property(18, String.class, "firstTime", false, "FIRST_TIME");
        public final static Property CanCleanCache = new Property(19, boolean.class, "canCleanCache", false, "CAN_CLEAN_CACHE");
        public final static Property CpCount = new Property(20, int.class, "cpCount", false, "CP_COUNT");
        public final static Property ReadedCha = new Property(21, int.class, "readedCha", false, "READED_CHA");
        public final static Property CurrChar = new Property(22, int.class, "currChar", false, "CURR_CHAR");
        public final static Property CurrPage = new Property(23, int.class, "currPage", false, "CURR_PAGE");
        public final static Property CurrChaName = new Property(24, String.class, "currChaName", false, "CURR_CHA_NAME");
        public final static Property ExistUpdate = new Property(25, boolean.class, "existUpdate", false, "EXIST_UPDATE");
        public final static Property HasLookBefore = new Property(26, boolean.class, "hasLookBefore", false, "HAS_LOOK_BEFORE");
        public final static Property CorrectTotalCount = new Property(27, int.class, "correctTotalCount", false, "CORRECT_TOTAL_COUNT");
        public final static Property CpRead = new Property(28, int.class, "cpRead", false, "CP_READ");
        public final static Property IsWb = new Property(29, int.class, "isWb", false, "IS_WB");
        public final static Property Words = new Property(30, int.class, "words", false, "WORDS");
        public final static Property SubLei = new Property(31, String.class, "subLei", false, "SUB_LEI");
        public final static Property Role = new Property(32, String.class, "role", false, "ROLE");
        public final static Property BigLei = new Property(33, String.class, "bigLei", false, "BIG_LEI");
        /**
         * The only floating-point property, stored as REAL and moved with `bindDouble` /
         * `getDouble`.
         */
        public final static Property Praise = new Property(34, double.class, "praise", false, "PRAISE");
        public final static Property CpNew = new Property(35, String.class, "cpNew", false, "CP_NEW");
    }


    /**
     * Hands the configuration and session to AbstractDao, which takes its table metadata and
     * statements from the DaoConfig.
     */
    public ZBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With `ifNotExists` true the statement becomes `CREATE TABLE IF NOT EXISTS "ZBOOK"
        // (...)`, so calling it against a database that already has the table does not raise an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // String fields become nullable TEXT columns, while every primitive field (boolean, int,
        // long, double) becomes a NOT NULL column because the entity always has a value for it.
        // The key column `_ID` is TEXT PRIMARY KEY NOT NULL, so rows are identified by a
        // caller-supplied string rather than by an integer rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"ZBOOK\" (" + //
                "\"_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: _id
                "\"XS_AUTHOR\" TEXT," + // 1: xsAuthor
                "\"XS_INFO\" TEXT," + // 2: xsInfo
                "\"PUT_FIRST_TIME\" TEXT," + // 3: putFirstTime
                "\"IS_CHECKED\" INTEGER NOT NULL ," + // 4: isChecked
                "\"SHOW_CHECK_BOX\" INTEGER NOT NULL ," + // 5: showCheckBox
                "\"PATH\" TEXT," + // 6: path
                "\"XS_TITLE\" TEXT," + // 7: xsTitle
                "\"HAS_CP\" INTEGER NOT NULL ," + // 8: hasCp
                "\"IS_IN_FIRST\" INTEGER NOT NULL ," + // 9: isInFirst
                "\"IS_ADD\" INTEGER NOT NULL ," + // 10: isAdd
                "\"USER_VIEW\" INTEGER NOT NULL ," + // 11: userView
                "\"DAY_WORDS\" INTEGER NOT NULL ," + // 12: dayWords
                "\"LAST_CHAPTER\" TEXT," + // 13: lastChapter
                "\"COVER\" TEXT," + // 14: cover
                "\"READ_TIME\" TEXT," + // 15: readTime
                "\"READ_MILLS\" INTEGER NOT NULL ," + // 16: readMills
                "\"UP_TIME\" TEXT," + // 17: upTime
                "\"FIRST_TIME\" TEXT," + // 18: firstTime
                "\"CAN_CLEAN_CACHE\" INTEGER NOT NULL ," + // 19: canCleanCache
                "\"CP_COUNT\" INTEGER NOT NULL ," + // 20: cpCount
                "\"READED_CHA\" INTEGER NOT NULL ," + // 21: readedCha
                "\"CURR_CHAR\" INTEGER NOT NULL ," + // 22: currChar
                "\"CURR_PAGE\" INTEGER NOT NULL ," + // 23: currPage
                "\"CURR_CHA_NAME\" TEXT," + // 24: currChaName
                "\"EXIST_UPDATE\" INTEGER NOT NULL ," + // 25: existUpdate
                "\"HAS_LOOK_BEFORE\" INTEGER NOT NULL ," + // 26: hasLookBefore
                "\"CORRECT_TOTAL_COUNT\" INTEGER NOT NULL ," + // 27: correctTotalCount
                "\"CP_READ\" INTEGER NOT NULL ," + // 28: cpRead
                "\"IS_WB\" INTEGER NOT NULL ," + // 29: isWb
                "\"WORDS\" INTEGER NOT NULL ," + // 30: words
                "\"SUB_LEI\" TEXT," + // 31: subLei
                "\"ROLE\" TEXT," + // 32: role
                "\"BIG_LEI\" TEXT," + // 33: bigLei
                "\"PRAISE\" REAL NOT NULL ," + // 34: praise
                "\"CP_NEW\" TEXT);"); // 35: cpNew
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With `ifExists` true the SQL is `DROP TABLE IF EXISTS "ZBOOK"`, which succeeds even when
        // the table is absent. With false, dropping a missing table makes `execSQL` fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZBOOK\"";
        db.execSQL(sql);
    }

    /**
     * Fills a greenDAO DatabaseStatement for insert or update. Parameters are 1-based, so property
     * ordinal n goes to position n + 1, e.g. `XsAuthor` (ordinal 1) is bound at position 2.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, ZBook entity) {
        // Clearing first matters because null strings are skipped below rather than bound. A
        // position left unbound after clearing is NULL, so a reused statement cannot carry a value
        // over from the previously bound entity.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        if (_id != null) {
            // A null `_id` leaves position 1 as NULL, which the NOT NULL primary key column does
            // not accept.
            stmt.bindString(1, _id);
        }
 
        String xsAuthor = entity.getXsAuthor();
        if (xsAuthor != null) {
            stmt.bindString(2, xsAuthor);
        }
 
        String xsInfo = entity.getXsInfo();
        if (xsInfo != null) {
            stmt.bindString(3, xsInfo);
        }
 
        String putFirstTime = entity.getPutFirstTime();
        if (putFirstTime != null) {
            stmt.bindString(4, putFirstTime);
        }
        // Booleans are stored as 1L for true and 0L for false, so an entity with `isChecked ==
        // true` writes 1 into IS_CHECKED.
        stmt.bindLong(5, entity.getIsChecked() ? 1L: 0L);
        stmt.bindLong(6, entity.getShowCheckBox() ? 1L: 0L);
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(7, path);
        }
 
        String xsTitle = entity.getXsTitle();
        if (xsTitle != null) {
            stmt.bindString(8, xsTitle);
        }
        stmt.bindLong(9, entity.getHasCp() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsInFirst() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsAdd() ? 1L: 0L);
        // Int fields are widened to long for `bindLong`; the value is unchanged, e.g. a `userView`
        // of -3 is stored as -3.
        stmt.bindLong(12, entity.getUserView());
        stmt.bindLong(13, entity.getDayWords());
 
        String lastChapter = entity.getLastChapter();
        if (lastChapter != null) {
            stmt.bindString(14, lastChapter);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(15, cover);
        }
 
        String readTime = entity.getReadTime();
        if (readTime != null) {
            stmt.bindString(16, readTime);
        }
        // Passed straight through as a long with no null handling, since the field is primitive
        // and the column is NOT NULL.
        stmt.bindLong(17, entity.getReadMills());
 
        String upTime = entity.getUpTime();
        if (upTime != null) {
            stmt.bindString(18, upTime);
        }
 
        String firstTime = entity.getFirstTime();
        if (firstTime != null) {
            stmt.bindString(19, firstTime);
        }
        stmt.bindLong(20, entity.getCanCleanCache() ? 1L: 0L);
        stmt.bindLong(21, entity.getCpCount());
        stmt.bindLong(22, entity.getReadedCha());
        stmt.bindLong(23, entity.getCurrChar());
        stmt.bindLong(24, entity.getCurrPage());
 
        String currChaName = entity.getCurrChaName();
        if (currChaName != null) {
            stmt.bindString(25, currChaName);
        }
        stmt.bindLong(26, entity.getExistUpdate() ? 1L: 0L);
        stmt.bindLong(27, entity.getHasLookBefore() ? 1L: 0L);
        stmt.bindLong(28, entity.getCorrectTotalCount());
        stmt.bindLong(29, entity.getCpRead());
        stmt.bindLong(30, entity.getIsWb());
        stmt.bindLong(31, entity.getWords());
 
        String subLei = entity.getSubLei();
        if (subLei != null) {
            stmt.bindString(32, subLei);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(33, role);
        }
 
        String bigLei = entity.getBigLei();
        if (bigLei != null) {
            stmt.bindString(34, bigLei);
        }
        // Bound as a double into the REAL column PRAISE at position 35 (ordinal 34).
        stmt.bindDouble(35, entity.getPraise());
 
        String cpNew = entity.getCpNew();
        if (cpNew != null) {
            // The final position 36 corresponds to ordinal 35, so the number of parameters equals
            // the 36 columns declared in `createTable`.
            stmt.bindString(36, cpNew);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, but writing into Android's own
     * SQLiteStatement. The two bodies must stay identical or rows written through one path would
     * differ from the other.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, ZBook entity) {
        // Resets every parameter so that skipped null strings end up as NULL instead of keeping an
        // earlier entity's value.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }
 
        String xsAuthor = entity.getXsAuthor();
        if (xsAuthor != null) {
            stmt.bindString(2, xsAuthor);
        }
 
        String xsInfo = entity.getXsInfo();
        if (xsInfo != null) {
            stmt.bindString(3, xsInfo);
        }
 
        String putFirstTime = entity.getPutFirstTime();
        if (putFirstTime != null) {
            stmt.bindString(4, putFirstTime);
        }
        stmt.bindLong(5, entity.getIsChecked() ? 1L: 0L);
        stmt.bindLong(6, entity.getShowCheckBox() ? 1L: 0L);
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(7, path);
        }
 
        String xsTitle = entity.getXsTitle();
        if (xsTitle != null) {
            stmt.bindString(8, xsTitle);
        }
        stmt.bindLong(9, entity.getHasCp() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsInFirst() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsAdd() ? 1L: 0L);
        stmt.bindLong(12, entity.getUserView());
        stmt.bindLong(13, entity.getDayWords());
 
        String lastChapter = entity.getLastChapter();
        if (lastChapter != null) {
            stmt.bindString(14, lastChapter);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(15, cover);
        }
 
        String readTime = entity.getReadTime();
        if (readTime != null) {
            stmt.bindString(16, readTime);
        }
        stmt.bindLong(17, entity.getReadMills());
 
        String upTime = entity.getUpTime();
        if (upTime != null) {
            stmt.bindString(18, upTime);
        }
 
        String firstTime = entity.getFirstTime();
        if (firstTime != null) {
            stmt.bindString(19, firstTime);
        }
        stmt.bindLong(20, entity.getCanCleanCache() ? 1L: 0L);
        stmt.bindLong(21, entity.getCpCount());
        stmt.bindLong(22, entity.getReadedCha());
        stmt.bindLong(23, entity.getCurrChar());
        stmt.bindLong(24, entity.getCurrPage());
 
        String currChaName = entity.getCurrChaName();
        if (currChaName != null) {
            stmt.bindString(25, currChaName);
        }
        stmt.bindLong(26, entity.getExistUpdate() ? 1L: 0L);
        stmt.bindLong(27, entity.getHasLookBefore() ? 1L: 0L);
        stmt.bindLong(28, entity.getCorrectTotalCount());
        stmt.bindLong(29, entity.getCpRead());
        stmt.bindLong(30, entity.getIsWb());
        stmt.bindLong(31, entity.getWords());
 
        String subLei = entity.getSubLei();
        if (subLei != null) {
            stmt.bindString(32, subLei);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(33, role);
        }
 
        String bigLei = entity.getBigLei();
        if (bigLei != null) {
            stmt.bindString(34, bigLei);
        }
        stmt.bindDouble(35, entity.getPraise());
 
        String cpNew = entity.getCpNew();
        if (cpNew != null) {
            stmt.bindString(36, cpNew);
        }
    }

    /**
     * Returning true lets greenDAO run UPDATE statements for this entity type, not only inserts
     * and deletes.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * The key is the first column of the entity's block, at `offset + 0`. A NULL there is returned
     * as a Java null rather than passed to `getString`.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new ZBook from 36 consecutive cursor columns starting at `offset`. With offset 0
     * the `_id` is column 0 and `cpNew` is column 35, while with offset 36 (for example a second
     * entity's columns in a wider result) they would be columns 36 and 71. The argument order must
     * match ZBook's 36-argument constructor, since the arguments are positional.
     */
    @Override
    public ZBook readEntity(Cursor cursor, int offset) {
        ZBook entity = new ZBook( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xsAuthor
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // xsInfo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // putFirstTime
            cursor.getShort(offset + 4) != 0, // isChecked
            cursor.getShort(offset + 5) != 0, // showCheckBox
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // path
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // xsTitle
            cursor.getShort(offset + 8) != 0, // hasCp
            cursor.getShort(offset + 9) != 0, // isInFirst
            cursor.getShort(offset + 10) != 0, // isAdd
            cursor.getInt(offset + 11), // userView
            cursor.getInt(offset + 12), // dayWords
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // lastChapter
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // cover
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // readTime
            cursor.getLong(offset + 16), // readMills
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // upTime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // firstTime
            cursor.getShort(offset + 19) != 0, // canCleanCache
            cursor.getInt(offset + 20), // cpCount
            cursor.getInt(offset + 21), // readedCha
            cursor.getInt(offset + 22), // currChar
            cursor.getInt(offset + 23), // currPage
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // currChaName
            cursor.getShort(offset + 25) != 0, // existUpdate
            cursor.getShort(offset + 26) != 0, // hasLookBefore
            cursor.getInt(offset + 27), // correctTotalCount
            cursor.getInt(offset + 28), // cpRead
            cursor.getInt(offset + 29), // isWb
            cursor.getInt(offset + 30), // words
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // subLei
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // role
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // bigLei
            cursor.getDouble(offset + 34), // praise
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35) // cpNew
        );
        // The new entity is returned to the caller; this method keeps no reference to it.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity in place from the same column layout as the
     * constructor-based overload, so a refreshed object ends up equal to a freshly read one.
     */
    @Override
    public void readEntity(Cursor cursor, ZBook entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setXsAuthor(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setXsInfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPutFirstTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Any non-zero stored value counts as true, so 1 and also values such as 2 decode to true;
        // only 0 gives false.
        entity.setIsChecked(cursor.getShort(offset + 4) != 0);
        entity.setShowCheckBox(cursor.getShort(offset + 5) != 0);
        entity.setPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setXsTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHasCp(cursor.getShort(offset + 8) != 0);
        entity.setIsInFirst(cursor.getShort(offset + 9) != 0);
        entity.setIsAdd(cursor.getShort(offset + 10) != 0);
        entity.setUserView(cursor.getInt(offset + 11));
        entity.setDayWords(cursor.getInt(offset + 12));
        entity.setLastChapter(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCover(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setReadTime(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Read as a long to match the 64-bit value written by `bindLong`.
        entity.setReadMills(cursor.getLong(offset + 16));
        entity.setUpTime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFirstTime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCanCleanCache(cursor.getShort(offset + 19) != 0);
        entity.setCpCount(cursor.getInt(offset + 20));
        entity.setReadedCha(cursor.getInt(offset + 21));
        entity.setCurrChar(cursor.getInt(offset + 22));
        entity.setCurrPage(cursor.getInt(offset + 23));
        entity.setCurrChaName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setExistUpdate(cursor.getShort(offset + 25) != 0);
        entity.setHasLookBefore(cursor.getShort(offset + 26) != 0);
        entity.setCorrectTotalCount(cursor.getInt(offset + 27));
        entity.setCpRead(cursor.getInt(offset + 28));
        entity.setIsWb(cursor.getInt(offset + 29));
        entity.setWords(cursor.getInt(offset + 30));
        entity.setSubLei(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setRole(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setBigLei(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        // Read as a double to match the REAL column written by `bindDouble`.
        entity.setPraise(cursor.getDouble(offset + 34));
        entity.setCpNew(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
     }
    
    /**
     * The SQLite rowId is ignored because the key is the String `_id` already set on the entity,
     * not a value generated by the insert.
     */
    @Override
    public String updateKeyAfterInsert(ZBook entity, long rowId) {
        return entity.get_id();
    }
    
    /**
     * Null-safe: a null entity yields a null key instead of an exception.
     */
    @Override
    public String getKey(ZBook entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ZBook entity) {
        // Reports whether the entity carries a primary key value. Unlike `getKey`, it calls
        // `get_id()` without a null check, so it expects a non-null entity.
        return entity.get_id() != null;
    }

}

/*
 * Defines the greenDAO schema at version 3 for three entity DAOs: createAllTables builds their
 * tables, OpenHelper opens the database at that version and creates the tables when the database
 * is first created, and each DaoMaster instance registers the DAO classes so every session it
 * opens shares their configuration.
 */
package app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cydetro.bookreader.dao.ChapterDao;
import com.cydetro.bookreader.dao.DataChapterDao;
import com.cydetro.bookreader.dao.ZBookDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper; when an existing database holds a different version, the
     * subclass's onUpgrade runs instead of onCreate.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ZBookDao.createTable(db, ifNotExists);
        ChapterDao.createTable(db, ifNotExists);
        DataChapterDao.createTable(db, ifNotExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a newly created database, so ifNotExists is false here.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(new StandardDatabase(db), SCHEMA_VERSION);
        // Each registration adds a DaoConfig to daoConfigMap, which newSession hands to
        // DaoSession; a DAO left out here has no config there.
        registerDaoClass(ZBookDao.class);
        registerDaoClass(ChapterDao.class);
        registerDaoClass(DataChapterDao.class);
    }

    @Override
    public AbstractDaoSession newSession() {
        // Default sessions use the Session identity scope, so entities loaded through one session
        // are cached by key within that session.
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return new DaoSession(this.db, type, this.daoConfigMap);
    }

}

/*
 * Provides a lazily created, process-wide greenDAO session over the "recommend" database and
 * upgrades its schema by copying data out and back in. On a version change, onUpgrade copies each
 * existing entity table into a temporary _TEMP table, drops and recreates all three tables, then
 * copies the shared columns back and drops the copies. The constructor finishes opening the
 * database before it makes the session, so callers of getDaoSession see the upgraded tables.
 */
package app.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.dao.DaoMaster;
import app.dao.DaoSession;

import com.cydetro.bookreader.App;
import com.cydetro.bookreader.dao.ChapterDao;
import com.cydetro.bookreader.dao.DataChapterDao;
import com.cydetro.bookreader.dao.ZBookDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lib.migration.MigrationHelper;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

public class AppDatabase {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile AppDatabase instance;
    public DaoSession daoSession;
    public SQLiteDatabase database;

    public static class MigrationOpenHelper extends DaoMaster.OpenHelper {

        public MigrationOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            MigrationHelper.Listener listener = getListener();
            // 只包含需要迁移的实体dao
            Class[] daoClasses = new Class[]{ZBookDao.class, ChapterDao.class, DataChapterDao.class};
            MigrationHelper.listenerRef = new WeakReference<>(listener);
            Database database = new StandardDatabase(db);

            // 把已有表的数据备份到临时表
            for (Class daoClass : daoClasses) {
                DaoConfig config = new DaoConfig(database, daoClass);
                String tableName = config.tablename;
                // A table absent from the old schema has nothing to back up; the restore loop then
                // finds no _TEMP table for it and skips it as well.
                if (!MigrationHelper.tableExists(database, false, tableName)) {
                    continue;
                }
                String tempTableName = null;
                try {
                    tempTableName = config.tablename.concat("_TEMP");
                    // Drops any leftover copy first, because CREATE TABLE ... AS fails when the
                    // name is already taken.
                    database.execSQL("DROP TABLE IF EXISTS " + tempTableName + ";");
                    // TEMPORARY tables exist only on this connection, so the copy is gone if the
                    // process ends before the restore.
                    database.execSQL("CREATE TEMPORARY TABLE " + tempTableName + " AS SELECT * FROM `" + tableName
                            + "`;");
                } catch (SQLException e) {
                    Log.e("MigrationHelper", "【Failed to generate temp table】" + tempTableName, e);
                }
            }

            // 删除并重建所有表
            MigrationHelper.Listener current = null;
            WeakReference<MigrationHelper.Listener> ref = MigrationHelper.listenerRef;
            if (ref != null) {
                current = ref.get();
            }
            // If the weak reference still yields the listener, the DAOs' own drop and create
            // methods are called directly; otherwise the same work goes through
            // MigrationHelper.invokeDaoMethod by method name.
            if (current != null) {
                ZBookDao.dropTable(database, true);
                ChapterDao.dropTable(database, true);
                DataChapterDao.dropTable(database, true);
                DaoMaster.createAllTables(database, true);
            } else {
                MigrationHelper.invokeDaoMethod(database, "dropTable", true, daoClasses);
                MigrationHelper.invokeDaoMethod(database, "createTable", false, daoClasses);
            }

            // 从临时表恢复数据
            for (Class daoClass : daoClasses) {
                String tableName = new DaoConfig(database, daoClass).tablename;
                String tempTableName = tableName.concat("_TEMP");
                if (!MigrationHelper.tableExists(database, true, tempTableName)) {
                    continue;
                }
                try {
                    List<MigrationHelper.TableInfo> newColumns = MigrationHelper.TableInfo.getTableInfo(database,
                            tableName);
                    List<MigrationHelper.TableInfo> tempColumns = MigrationHelper.TableInfo.getTableInfo(database,
                            tempTableName);
                    ArrayList<String> selectColumns = new ArrayList<>(newColumns.size());
                    ArrayList<String> intoColumns = new ArrayList<>(newColumns.size());
                    // Only columns present in both the old copy and the new table are carried
                    // over, matched by TableInfo equality; columns removed from the schema are
                    // left behind.
                    for (MigrationHelper.TableInfo tableInfo : tempColumns) {
                        if (newColumns.contains(tableInfo)) {
                            String column = '`' + tableInfo.name + '`';
                            intoColumns.add(column);
                            selectColumns.add(column);
                        }
                    }
                    // 新增的非空列使用默认值
                    for (MigrationHelper.TableInfo tableInfo : newColumns) {
                        // A NOT NULL column that is new in this schema gets its declared default
                        // as a string literal, or '' when it has none. Example: old (id, name)
                        // with new author NOT NULL and no default gives REPLACE INTO `T`
                        // (`id`,`name`,`author`) SELECT `id`,`name`,'' AS `author` FROM T_TEMP.
                        if (tableInfo.notNull && !tempColumns.contains(tableInfo)) {
                            String column = "`" + tableInfo.name + "`";
                            intoColumns.add(column);
                            selectColumns.add((tableInfo.defaultValue != null
                                    ? "'" + tableInfo.defaultValue + "' AS " : "'' AS ") + column);
                        }
                    }
                    if (intoColumns.size() != 0) {
                        // REPLACE resolves key conflicts by overwriting any row already in the
                        // recreated table.
                        database.execSQL("REPLACE INTO `" + tableName + "` (" + TextUtils.join(",", intoColumns)
                                + ") SELECT " + TextUtils.join(",", selectColumns) + " FROM " + tempTableName + ";");
                    }
                    // The copy is dropped even when no column matched and nothing was restored.
                    database.execSQL("DROP TABLE " + tempTableName);
                } catch (SQLException e) {
                    // The error is logged and the loop moves on, so a failure in one table does
                    // not stop the others.
                    Log.e("MigrationHelper", "【Failed to restore data from temp table 】" + tempTableName, e);
                }
            }
        }

        /**
         * Returns an empty Listener that overrides nothing; onUpgrade keeps it only through
         * MigrationHelper.listenerRef.
         */
        private MigrationHelper.Listener getListener() {
            return new MigrationHelper.Listener() {
            };
        }
    }

    public AppDatabase() {
        MigrationOpenHelper openHelper = new MigrationOpenHelper(App.context, "recommend", null);
        // getWritableDatabase opens or creates the file and runs onCreate or onUpgrade before it
        // returns.
        database = openHelper.getWritableDatabase();
        // Sets the locale the database uses for localized text collation to Chinese.
        database.setLocale(Locale.CHINESE);
        DaoMaster daoMaster = new DaoMaster(database);
        daoSession = (DaoSession) daoMaster.newSession();
    }

    public static AppDatabase getInstance() {
        // Checked once without the lock and again inside it, so only one thread constructs the
        // instance.
        if (instance == null) {
            // 线程锁
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = new AppDatabase();
                }
            }
        }
        return instance;
    }

    public static DaoSession getDaoSession() {
        return getInstance().daoSession;
    }
}

/*
 * Static helpers that work directly on the Database handle they are given. tableExists and
 * TableInfo.getTableInfo query SQLite's catalog and close their cursors in finally blocks.
 * invokeDaoMethod calls each DAO class's static (Database, boolean) method by reflection.
 */
package lib.migration;

import android.database.Cursor;

import org.greenrobot.greendao.database.Database;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for AppDatabase's schema migration: table lookups, the columns of a table, and calling
 * a DAO's static createTable/dropTable by name.
 */
public class MigrationHelper {

    /** Observes a migration; it has no methods to implement. */
    public interface Listener {
    }

    public static WeakReference<Listener> listenerRef;

    public static boolean tableExists(Database db, boolean isTemp, String tableName) {
        // SQLite lists temporary tables in sqlite_temp_master and permanent ones in sqlite_master.
        String master = isTemp ? "sqlite_temp_master" : "sqlite_master";
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + master + " WHERE type = ? AND name = ?",
                new String[]{"table", tableName});
        try {
            // COUNT(*) always yields one row; a count above 0 means a table of that name exists.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public static void invokeDaoMethod(Database db, String methodName, boolean flag, Class[] daoClasses) {
        for (Class daoClass : daoClasses) {
            try {
                // Only a method declared with exactly (Database, boolean) parameters matches. It
                // must be static, since invoke is given no receiver.
                Method method = daoClass.getDeclaredMethod(methodName, Database.class, boolean.class);
                method.invoke(null, db, flag);
            } catch (Exception e) {
                // Any failure, whether a missing method or an exception thrown inside it, ends the
                // loop, so classes after the failing one are not reached.
                throw new IllegalStateException(methodName + " failed for " + daoClass.getName(), e);
            }
        }
    }

    /** One column of a table, as PRAGMA table_info gives it; equal when the names are. */
    public static class TableInfo {
        public String name;
        public boolean notNull;
        public String defaultValue;

        public static List<TableInfo> getTableInfo(Database db, String tableName) {
            List<TableInfo> columns = new ArrayList<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(`" + tableName + "`)", null);
            try {
                while (cursor.moveToNext()) {
                    TableInfo info = new TableInfo();
                    info.name = cursor.getString(cursor.getColumnIndex("name"));
                    info.notNull = cursor.getInt(cursor.getColumnIndex("notnull")) == 1;
                    int dflt = cursor.getColumnIndex("dflt_value");
                    // dflt_value is SQL NULL for a column without a default, and becomes null here
                    // rather than a string.
                    info.defaultValue = cursor.isNull(dflt) ? null : cursor.getString(dflt);
                    columns.add(info);
                }
            } finally {
                cursor.close();
            }
            return columns;
        }

        @Override
        public boolean equals(Object o) {
            // Only names are compared, so columns that differ in notNull or default are still
            // equal. A null name equals nothing, though hashCode gives it 0.
            return o instanceof TableInfo && name != null && name.equals(((TableInfo) o).name);
        }

        @Override
        public int hashCode() {
            return name == null ? 0 : name.hashCode();
        }
    }
}

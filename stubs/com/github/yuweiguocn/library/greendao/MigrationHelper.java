// Stands in for GreenDaoUpgradeHelper's MigrationHelper (com.github.yuweiguocn), which no Maven
// registry serves: on a schema upgrade each listed table is copied aside, all tables are dropped
// and created anew through the listener, and the columns the old and new tables share are copied
// back.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            tables.add(table);
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
            if (columns(db, table).size() > 0) {
                db.execSQL("CREATE TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
            }
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (String table : tables) {
            List<String> old = columns(db, table + "_TEMP");
            if (old.isEmpty()) {
                continue;
            }
            // Only columns present in both tables are copied here, whereas GreenDaoUpgradeHelper
            // also inserts each new NOT NULL column missing from the old table, using its default
            // or an empty string.
            List<String> shared = new ArrayList<>();
            for (String column : columns(db, table)) {
                if (old.contains(column)) {
                    shared.add("\"" + column + "\"");
                }
            }
            if (!shared.isEmpty()) {
                String list = String.join(",", shared);
                db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + table + "_TEMP\"");
            }
            db.execSQL("DROP TABLE \"" + table + "_TEMP\"");
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex("name")));
            }
        }
        return names;
    }
}

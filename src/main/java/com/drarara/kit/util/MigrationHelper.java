/*
 * Rebuilds one DAO's table to match its current createTable schema during a database upgrade. The
 * old table is renamed to a _TEMP copy and the new table is created by calling the DAO's static
 * createTable through reflection. When enabled is true, rows are copied into the new table before
 * the copy is dropped; when it is false, the old rows are discarded. Any exception from the
 * reflective call is rethrown as a RuntimeException.
 */
package com.drarara.kit.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.drarara.kit.db.base.DaoMaster;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库升级：按新表结构重建表，enabled时保留原有数据
 */
public class MigrationHelper {
    public static boolean enabled;

    public static void migrate(Context context, SQLiteDatabase sqLiteDatabase, Class<? extends AbstractDao<?, ?>> daoClass) {
        Database db = new StandardDatabase(sqLiteDatabase);
        String table = new DaoConfig(db, daoClass).tablename;
        String temp = table + "_TEMP";
        Map<String, Boolean> oldColumns = columns(db, table);
        // A leftover temp table would make the rename fail, so it is dropped first.
        db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
        // An empty column map means the table does not exist yet, because table_info returns no
        // rows for a missing table, so there is nothing to rename or copy.
        if (!oldColumns.isEmpty()) {
            db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
        }
        try {
            daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (!oldColumns.isEmpty()) {
            if (enabled) {
                // 复制新旧表共有的列，新增的非空列补0
                List<String> names = new ArrayList<>();
                List<String> values = new ArrayList<>();
                for (Map.Entry<String, Boolean> column : columns(db, table).entrySet()) {
                    if (oldColumns.containsKey(column.getKey()) || column.getValue()) {
                        names.add("\"" + column.getKey() + "\"");
                        values.add(oldColumns.containsKey(column.getKey()) ? "\"" + column.getKey() + "\"" : "0");
                    }
                }
                db.execSQL("INSERT INTO \"" + table + "\" (" + TextUtils.join(",", names) + ") SELECT "
                        + TextUtils.join(",", values) + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
        // 其他表不存在时创建
        DaoMaster.createAllTables(db, true);
    }

    //列名 -> 是否非空
    private static Map<String, Boolean> columns(Database db, String table) {
        // LinkedHashMap keeps the table_info order, so the copied column list follows the table's
        // declared column order.
        Map<String, Boolean> columns = new LinkedHashMap<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                columns.put(cursor.getString(cursor.getColumnIndex("name")), cursor.getInt(cursor.getColumnIndex("notnull")) != 0);
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}

/*
 * Opens the generated DAO database. On every schema upgrade, whatever the old and new versions
 * are, it hands the transaction table to MigrationHelper.
 */
package com.drarara.kit.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarara.kit.db.base.DaoMaster;
import com.drarara.kit.db.base.TransactionBeanDao;

public class DbOpenHelper extends DaoMaster.OpenHelper {
    private Context context;

    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        // Kept because onUpgrade passes it to the migration.
        this.context = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MigrationHelper.migrate(context, db, TransactionBeanDao.class);
    }
}

/*
 * Opens the store "capture_kit_store.db" through DbOpenHelper once, on first access, and holds a
 * single DaoSession for the process. clearTables deletes one transaction's rows from four tables
 * by querying each table with the transaction id and passing the result to its deleteList.
 */
package com.drarara.kit.manager;

import android.database.sqlite.SQLiteDatabase;

import com.drarara.kit.db.FileBeanDb;
import com.drarara.kit.db.OcrAttributeBeanDb;
import com.drarara.kit.db.TipsBeanDb;
import com.drarara.kit.db.TransactionAttributeBeanDb;
import com.drarara.kit.db.base.DaoMaster;
import com.drarara.kit.db.base.DaoSession;
import com.drarara.kit.util.DbOpenHelper;
import com.drarara.kit.util.MigrationHelper;

public class DatabaseManager {
    private static DatabaseManager instance;
    private DaoSession daoSession;

    public static synchronized DatabaseManager getInstance(){
        if (instance == null){
            instance = new DatabaseManager();
        }
        return instance;
    }


    private DatabaseManager(){
        // Construction opens the database at once, so the first getInstance call does disk work
        // and needs YCoreManager.init to have stored a context, because getContext checks that it
        // is non-null.
        initDatabase();
    }

    private void initDatabase(){
        DbOpenHelper helper = new DbOpenHelper(YCoreManager.getInstance().getContext(), "capture_kit_store.db", null);
        MigrationHelper.enabled = true;
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession(){
        return daoSession;
    }


    /**
     * 清除表数据
     */
    public void clearTables(String transactionId){

        FileBeanDb.deleteList(FileBeanDb.queryByTransactionId(transactionId));
        TipsBeanDb.deleteList(TipsBeanDb.queryByTransactionId(transactionId));
        TransactionAttributeBeanDb.deleteList(TransactionAttributeBeanDb.queryByTransactionId(transactionId));
        OcrAttributeBeanDb.deleteList(OcrAttributeBeanDb.queryByTransactionId(transactionId));
    }
}

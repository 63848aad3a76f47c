/*
 * Static greenDAO helpers for TransactionAttributeBean rows: insert or replace one row, delete
 * many, and list rows by transaction id. The DAO is fetched from the DatabaseManager singleton on
 * each call.
 */
package com.drarara.kit.db;

import com.drarara.kit.bean.TransactionAttributeBean;
import com.drarara.kit.db.base.TransactionAttributeBeanDao;
import com.drarara.kit.manager.DatabaseManager;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class TransactionAttributeBeanDb {
    /**
     * 插入
     *
     * @param transactionAttributeBean
     * @return
     */
    public static long insert(TransactionAttributeBean transactionAttributeBean) {
        return getDao().insertOrReplace(transactionAttributeBean);
    }

    /**
     * 批量删除
     *
     * @param transactionAttributeBeanList
     */
    public static void deleteList(List<TransactionAttributeBean> transactionAttributeBeanList) {
        // All the listed rows are deleted inside one database transaction.
        getDao().deleteInTx(transactionAttributeBeanList);
    }

    /**
     * 根据TransactionId查询TransactionAttribute
     *
     * @param transactionId
     * @return
     */
    public static List<TransactionAttributeBean> queryByTransactionId(String transactionId) {
        QueryBuilder<TransactionAttributeBean> qb = getDao().queryBuilder();
        // Only the transaction id is matched and no sort is applied, so callers cannot rely on row
        // order; an id with no match gives an empty list.
        qb.where(TransactionAttributeBeanDao.Properties.TransactionId.eq(transactionId));

        return qb.list();

    }

    /**
     * 获取TransactionAttributeBeanDao
     *
     * @return
     */
    private static TransactionAttributeBeanDao getDao() {
        return DatabaseManager.getInstance().getDaoSession().getTransactionAttributeBeanDao();
    }
}

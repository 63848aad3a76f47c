/*
 * Static greenDAO helpers for OcrAttributeBean rows: insert or replace one row, delete a list in
 * one transaction, and find all rows for a transaction id. The DAO is fetched from the
 * DatabaseManager singleton on every call.
 */
package com.drarara.kit.db;

import com.drarara.kit.bean.OcrAttributeBean;
import com.drarara.kit.db.base.OcrAttributeBeanDao;
import com.drarara.kit.manager.DatabaseManager;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class OcrAttributeBeanDb {
    /**
     * 插入
     *
     * @param ocrAttributeBean
     * @return
     */
    public static long insert(OcrAttributeBean ocrAttributeBean) {
        return getDao().insertOrReplace(ocrAttributeBean);
    }

    /**
     * 批量删除
     *
     * @param ocrAttributeBeanList
     */
    public static void deleteList(List<OcrAttributeBean> ocrAttributeBeanList) {
        getDao().deleteInTx(ocrAttributeBeanList);
    }


    /**
     * 根据TransactionId查询OcrAttribute
     *
     * @param transactionId
     * @return
     */
    public static List<OcrAttributeBean> queryByTransactionId(String transactionId) {
        QueryBuilder<OcrAttributeBean> builder = getDao().queryBuilder();
        // Matches on transaction id only and applies no ordering, so rows come back in whatever
        // order the database yields; an id with no match gives an empty list.
        builder.where(OcrAttributeBeanDao.Properties.TransactionId.eq(transactionId));

        return builder.list();

    }

    /**
     * 获取OcrAttributeBeanDao
     *
     * @return
     */
    private static OcrAttributeBeanDao getDao() {
        return DatabaseManager.getInstance().getDaoSession().getOcrAttributeBeanDao();
    }
}

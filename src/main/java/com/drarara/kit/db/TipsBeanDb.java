/*
 * Static greenDAO helpers for TipsBean rows, each call taking the DAO from the DatabaseManager
 * singleton's session.
 */
package com.drarara.kit.db;

import com.drarara.kit.bean.TipsBean;
import com.drarara.kit.db.base.TipsBeanDao;
import com.drarara.kit.manager.DatabaseManager;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class TipsBeanDb {
    /**
     * 插入
     *
     * @param tipsBean
     * @return
     */
    public static long insert(TipsBean tipsBean) {
        // Replaces any existing row with the same key and returns the stored row id.
        return getDao().insertOrReplace(tipsBean);
    }

    /**
     * 批量删除
     *
     * @param tipsBeanList
     */
    public static void deleteList(List<TipsBean> tipsBeanList) {
        getDao().deleteInTx(tipsBeanList);
    }


    /**
     * 根据TransactionId查询tip
     *
     * @param transactionId
     * @return
     */
    public static List<TipsBean> queryByTransactionId(String transactionId) {
        QueryBuilder<TipsBean> builder = getDao().queryBuilder();
        // Filters on transaction id alone with no ordering; an unknown id yields an empty list.
        builder.where(TipsBeanDao.Properties.TransactionId.eq(transactionId));

        return builder.list();

    }

    /**
     * 获取TipsBeanDao
     *
     * @return
     */
    private static TipsBeanDao getDao() {
        return DatabaseManager.getInstance().getDaoSession().getTipsBeanDao();
    }
}

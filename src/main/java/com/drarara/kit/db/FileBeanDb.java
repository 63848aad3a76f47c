/*
 * Static helpers that store, load, delete and query FileBean rows through greenDAO. Each call
 * fetches the FileBeanDao from the DatabaseManager singleton's session rather than caching it.
 * Storage status is kept as the enum constant's name string, and the queries compare against that
 * string.
 */
package com.drarara.kit.db;

import com.drarara.kit.bean.FileBean;
import com.drarara.kit.db.base.FileBeanDao;
import com.drarara.kit.manager.DatabaseManager;
import com.drarara.kit.type.TransactionStatus;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class FileBeanDb {

    /**
     * 插入或替换
     *
     * @param fileBean
     * @return
     */
    public static long insert(FileBean fileBean) {
        // insertOrReplace overwrites any existing row with the same key and returns the row id of
        // the stored entity.
        return getDao().insertOrReplace(fileBean);
    }

    /**
     * 删除单个文件
     *
     * @param id
     */
    public static void deleteById(long id) {
        // load returns null when no row has this id; then there is nothing to delete.
        FileBean fileBean = loadById(id);
        if (fileBean != null) {
            getDao().delete(fileBean);
        }
    }

    /**
     * 按filePath查询
     *
     * @param filePath
     * @return
     */
    public static List<FileBean> queryByFilePath(String filePath) {
        QueryBuilder<FileBean> builder = getDao().queryBuilder();
        builder.where(FileBeanDao.Properties.FilePath.eq(filePath));
        List<FileBean> fileBeans = builder.list();
        return fileBeans;
    }

    /**
     * 删除单个文件
     *
     * @param fileBean
     */
    public static void delete(FileBean fileBean) {
        getDao().delete(fileBean);
    }

    /**
     * 加载单个文件
     *
     * @param id
     * @return
     */
    public static FileBean loadById(long id) {
        return getDao().load(id);
    }

    /**
     * 批量删除
     *
     * @param fileBeans
     */
    public static void deleteList(List<FileBean> fileBeans) {
        // deleteInTx removes all the given entities inside a single database transaction.
        getDao().deleteInTx(fileBeans);
    }


    /**
     * 根据TransactionId查询文件
     *
     * @param transactionId
     * @return
     */
    public static List<FileBean> queryByTransactionId(String transactionId) {
        QueryBuilder<FileBean> qb = getDao().queryBuilder();
        // Returns only the files with this transaction id whose storage type is the local-saved
        // status, oldest creation time first. Files of the same transaction in any other storage
        // state are left out.
        qb.where(FileBeanDao.Properties.TransactionId.eq(transactionId))
                //保续流转
                .where(FileBeanDao.Properties.StorageType.eq(TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED.name()))
                //上传顺序
                .orderAsc(FileBeanDao.Properties.CreateTime);

        return qb.list();
    }

    /**
     * 根据type查询fileBean
     * @param type
     * @return
     */
    public static List<FileBean> queryByStorageType(TransactionStatus type) {
        QueryBuilder<FileBean> qb = getDao().queryBuilder();
        // type.name() is evaluated before the query runs, so a null type throws
        // NullPointerException.
        qb.where(FileBeanDao.Properties.StorageType.eq(type.name()))
                //上传顺序
                .orderAsc(FileBeanDao.Properties.CreateTime);

        return qb.list();
    }
    /**
     * 获取FileBeanDao
     *
     * @return
     */
    private static FileBeanDao getDao() {
        return DatabaseManager.getInstance().getDaoSession().getFileBeanDao();
    }
}

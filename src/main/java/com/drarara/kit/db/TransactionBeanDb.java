package com.drarara.kit.db;

import com.drarara.kit.bean.TransactionBean;
import com.drarara.kit.db.base.TransactionBeanDao;
import com.drarara.kit.manager.DatabaseManager;
import com.drarara.kit.type.TransactionStatus;
import com.drarara.kit.type.UploadState;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class TransactionBeanDb {
    /**
     * 插入
     *
     * @param transactionBean
     * @return
     */
    public static long insert(TransactionBean transactionBean) {
        // insertOrReplace overwrites any row sharing the key and returns the stored row id.
        return getDao().insertOrReplace(transactionBean);
    }

    /**
     * 删除
     *
     * @param id
     */
    public static void deleteById(long id) {
        // load returns null when no row has this id; then there is nothing to delete.
        TransactionBean transactionBean = loadById(id);
        if (transactionBean != null) {
            getDao().delete(transactionBean);
        }
    }

    /**
     * 删除
     *
     * @param transactionBean
     */
    public static void delete(TransactionBean transactionBean) {
        getDao().delete(transactionBean);
    }

    /**
     * 加载单个实体
     *
     * @param id
     * @return
     */
    public static TransactionBean loadById(long id) {
        return getDao().load(id);
    }

    /**
     * 根据transactionId删除
     *
     * @param transactionId
     * @return
     */
    public static void deleteByTransactionId(String transactionId) {
        // Loads every row for the id and deletes them in one transaction; an id with no rows leads
        // to an empty delete.
        List<TransactionBean> transactionBeans = queryByTransactionId(transactionId);
        getDao().deleteInTx(transactionBeans);
    }


    /**
     * 根据transactionId查询
     *
     * @param transactionId
     * @return
     */
    public static List<TransactionBean> queryByTransactionId(String transactionId) {
        QueryBuilder<TransactionBean> qb = getDao().queryBuilder();
        // Matches only on transaction id, with no user, type or upload-state filter and no
        // ordering.
        qb.where(TransactionBeanDao.Properties.TransactionId.eq(transactionId));

        return qb.list();

    }

    /**
     * 根据userName和transactionId查询
     *
     * @param userName
     * @param transactionId
     * @return
     */
    public static List<TransactionBean> queryByUserAndTransactionId(String userName, String transactionId) {
        QueryBuilder<TransactionBean> qb = getDao().queryBuilder();
        // Both conditions must hold. Temp-type rows are not excluded here, and no sort is applied.
        qb.where(TransactionBeanDao.Properties.TransactionId.eq(transactionId))
                //用户名
                .where(TransactionBeanDao.Properties.UserName.eq(userName));
        return qb.list();
    }

    /**
     * 查询等待上传、上传失败或上传中的transaction
     *
     * @param userName
     * @return
     */
    public static List<TransactionBean> queryPendingByUser(String userName) {
        QueryBuilder<TransactionBean> qb = getDao().queryBuilder();
        // Keeps the user's rows whose upload state is waiting, failed or in progress and whose
        // type is not the temp status, with the oldest created first.
        qb.where(
//上传状态
                TransactionBeanDao.Properties.UploadType.in(UploadState.WAITE.name(), UploadState.UPLOAD_FAILED.name(), UploadState.UPLOAD.name()))
//用户名
                .where(TransactionBeanDao.Properties.UserName.eq(userName))
                //保续流转
                .where(TransactionBeanDao.Properties.Type.notEq(TransactionStatus.TRANSACTION_STATUS_TEMP.name()))
                //上传顺序
                .orderAsc(TransactionBeanDao.Properties.CreateDate);
        return qb.list();
    }

    /**
     * 查询被拒绝的transaction
     *
     * @param userName
     * @return
     */
    public static List<TransactionBean> queryUploadedOrRejectedByUser(String userName) {
        QueryBuilder<TransactionBean> qb = getDao().queryBuilder();
        // Returns the user's rows marked rejected whose upload state is neither uploaded nor in
        // progress. A rejected row that is waiting or failed therefore appears, but one that is
        // currently uploading does not. Temp-type rows are not filtered out here.
        qb.where(
//上传状态
                TransactionBeanDao.Properties.UploadType.notEq(UploadState.UPLOADED.name()))
//上传状态
                .where(TransactionBeanDao.Properties.UploadType.notEq(UploadState.UPLOAD.name()))
//拒绝状态
                .where(TransactionBeanDao.Properties.Reject.eq(true))
//用户名
                .where(TransactionBeanDao.Properties.UserName.eq(userName))

                //上传顺序
                .orderAsc(TransactionBeanDao.Properties.CreateDate);
        return qb.list();
    }

    /**
     * 根据userName和type查询所有该类型的数据
     *
     * @param userName
     * @return
     */
    public static List<TransactionBean> queryByUserAndType(String userName, TransactionStatus type) {
        QueryBuilder<TransactionBean> qb = getDao().queryBuilder();
        // Type must equal the given status and also differ from temp, so passing the temp status
        // always yields an empty list; for any other status the second condition changes nothing.
        qb.where(TransactionBeanDao.Properties.Type.eq(type.name()))
//用户名
                .where(TransactionBeanDao.Properties.UserName.eq(userName))
               //保续流转
                .where(TransactionBeanDao.Properties.Type.notEq(TransactionStatus.TRANSACTION_STATUS_TEMP.name()))
//排序

                .orderAsc(TransactionBeanDao.Properties.CreateDate);

        return qb.list();
    }
    /**
     * 根据userName,todo查询数据
     *
     * @param userName
     * @return
     */
    public static List<TransactionBean> queryByUserAndTodo(String userName, boolean todo) {
        QueryBuilder<TransactionBean> qb = getDao().queryBuilder();
        qb.where(
                //todo
                TransactionBeanDao.Properties.Todo.eq(todo))
//用户名
                .where(TransactionBeanDao.Properties.UserName.eq(userName))
//上传状态
                .where(TransactionBeanDao.Properties.UploadType.notEq(UploadState.UPLOADED.name()))
                .where(TransactionBeanDao.Properties.Type.notEq(TransactionStatus.TRANSACTION_STATUS_TEMP.name()))

                //上传顺序
                .orderAsc(TransactionBeanDao.Properties.CreateDate);

        return qb.list();
    }
    /**
     * 查询已上传数据
     *
     * @param userName
     * @return
     */
    public static List<TransactionBean> queryUploadedByUser(String userName) {
        QueryBuilder<TransactionBean> qb = getDao().queryBuilder();
        // Returns the user's fully uploaded rows, excluding the temp type, oldest first.
        qb.where(
//用户名
                TransactionBeanDao.Properties.UserName.eq(userName))
//已上传
                .where(TransactionBeanDao.Properties.UploadType.eq(UploadState.UPLOADED.name()))
               .where(TransactionBeanDao.Properties.Type.notEq(TransactionStatus.TRANSACTION_STATUS_TEMP.name()))

                //上传顺序
                .orderAsc(TransactionBeanDao.Properties.CreateDate);

        return qb.list();
    }

    /**
     * 根据userName和type查询某页某类型的数据
     *
     * @param userName
     * @param pageSize
     * @param pageIndex
     * @return
     */
    public static List<TransactionBean> queryByUserAndType(String userName, TransactionStatus type, int pageSize, int pageIndex) {
        QueryBuilder<TransactionBean> qb = getDao().queryBuilder();
        // Uses the same filters as the unpaged overload, so passing the temp status again yields
        // nothing.
        qb.where(TransactionBeanDao.Properties.Type.eq(type.name()))
//用户名
                .where(TransactionBeanDao.Properties.UserName.eq(userName))
               .where(TransactionBeanDao.Properties.Type.notEq(TransactionStatus.TRANSACTION_STATUS_TEMP.name()))
//排序

                .orderAsc(TransactionBeanDao.Properties.CreateDate);

        // Skips pageSize * pageIndex rows and returns at most pageSize of them. With pageSize 20
        // and pageIndex 2 it skips 40 rows and returns rows 41 to 60, and a short last page
        // returns fewer.
        return qb.offset(pageSize * pageIndex).limit(pageSize).list();
    }

    /**
     * 根据userName,todo分页查询数据
     * pageIndex从0开始
     *
     * @param userName
     * @param pageSize
     * @param pageIndex
     * @return
     */
    public static List<TransactionBean> queryPageByUserAndTodo(String userName, boolean todo, int pageSize, int pageIndex) {
        QueryBuilder<TransactionBean> qb = getDao().queryBuilder();
        // Applies the same filters as queryByUserAndTodo in a different order, which does not
        // change the result because they are all joined with AND.
        qb.where(
//上传状态
                TransactionBeanDao.Properties.UploadType.notEq(UploadState.UPLOADED.name()))
                //state
                .where(TransactionBeanDao.Properties.Type.notEq(TransactionStatus.TRANSACTION_STATUS_TEMP.name()))
                //todo
                .where(TransactionBeanDao.Properties.Todo.eq(todo))
//用户名
                .where(TransactionBeanDao.Properties.UserName.eq(userName))

                //上传顺序
                .orderAsc(TransactionBeanDao.Properties.CreateDate);

        // Pages are counted from 0: with pageSize 10, pageIndex 0 returns the first ten rows and
        // pageIndex 1 the next ten.
        return qb.offset(pageSize * pageIndex).limit(pageSize).list();
    }

    /**
     * 查询所有temp类型的数据
     *
     * @return
     */
    public static List<TransactionBean> queryAllTemp() {
        QueryBuilder<TransactionBean> qb = getDao().queryBuilder();
        // Matches temp-type rows of every user, with no ordering.
        qb.where(TransactionBeanDao.Properties.Type.eq(TransactionStatus.TRANSACTION_STATUS_TEMP.name()));
        return qb.list();
    }

    /**
     * 查询所有todo的数据
     *
     * @return
     */
    public static List<TransactionBean> queryUploadedTodo() {
        QueryBuilder<TransactionBean> qb = getDao().queryBuilder();
        qb.where(
                TransactionBeanDao.Properties.UploadType.notEq(UploadState.UPLOADED.name()))
                .where(TransactionBeanDao.Properties.UploadType.notEq(UploadState.UPLOAD.name()))
                .where(TransactionBeanDao.Properties.Todo.eq(true));

        return qb.list();
    }

    /**
     * 获取TransactionBeanDao
     *
     * @return
     */
    private static TransactionBeanDao getDao() {
        return DatabaseManager.getInstance().getDaoSession().getTransactionBeanDao();
    }
}

/*
 * Builds, for one database, a working DAO for each of the five entity tables and registers it
 * under its entity class. Each DAO gets its own copy of the master's column configuration with an
 * identity scope of the requested type, so the cache of loaded entities belongs to this session
 * alone. The constructor runs in three stages, configs, then DAOs over them, then registration,
 * and the getters only return the instances built there.
 */
package com.drarara.kit.db.base;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.drarara.kit.bean.FileBean;
import com.drarara.kit.bean.OcrAttributeBean;
import com.drarara.kit.bean.TipsBean;
import com.drarara.kit.bean.TransactionAttributeBean;
import com.drarara.kit.bean.TransactionBean;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig fileBeanDaoConfig;
    private final DaoConfig ocrAttributeBeanDaoConfig;
    private final DaoConfig tipsBeanDaoConfig;
    private final DaoConfig transactionAttributeBeanDaoConfig;
    private final DaoConfig transactionBeanDaoConfig;

    private final FileBeanDao fileBeanDao;
    private final OcrAttributeBeanDao ocrAttributeBeanDao;
    private final TipsBeanDao tipsBeanDao;
    private final TransactionAttributeBeanDao transactionAttributeBeanDao;
    private final TransactionBeanDao transactionBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's config untouched, so each session starts a fresh identity
        // scope instead of sharing cached entities. get returns null for a DAO class that
        // DaoMaster did not register, and clone on it then throws NullPointerException.
        fileBeanDaoConfig = daoConfigMap.get(FileBeanDao.class).clone();
        fileBeanDaoConfig.initIdentityScope(type);

        ocrAttributeBeanDaoConfig = daoConfigMap.get(OcrAttributeBeanDao.class).clone();
        ocrAttributeBeanDaoConfig.initIdentityScope(type);

        tipsBeanDaoConfig = daoConfigMap.get(TipsBeanDao.class).clone();
        tipsBeanDaoConfig.initIdentityScope(type);

        transactionAttributeBeanDaoConfig = daoConfigMap.get(TransactionAttributeBeanDao.class).clone();
        transactionAttributeBeanDaoConfig.initIdentityScope(type);

        transactionBeanDaoConfig = daoConfigMap.get(TransactionBeanDao.class).clone();
        transactionBeanDaoConfig.initIdentityScope(type);

        // Each DAO takes the session as well as its config, which must already carry the
        // initialised identity scope.
        fileBeanDao = new FileBeanDao(fileBeanDaoConfig, this);
        ocrAttributeBeanDao = new OcrAttributeBeanDao(ocrAttributeBeanDaoConfig, this);
        tipsBeanDao = new TipsBeanDao(tipsBeanDaoConfig, this);
        transactionAttributeBeanDao = new TransactionAttributeBeanDao(transactionAttributeBeanDaoConfig, this);
        transactionBeanDao = new TransactionBeanDao(transactionBeanDaoConfig, this);

        // Maps entity classes to DAOs so the session's generic calls, such as insert(entity), find
        // the right DAO from the entity's class.
        registerDao(FileBean.class, fileBeanDao);
        registerDao(OcrAttributeBean.class, ocrAttributeBeanDao);
        registerDao(TipsBean.class, tipsBeanDao);
        registerDao(TransactionAttributeBean.class, transactionAttributeBeanDao);
        registerDao(TransactionBean.class, transactionBeanDao);
    }

    /**
     * Returns the one instance built in the constructor, the same for this session's whole life.
     */
    public FileBeanDao getFileBeanDao() {
        return fileBeanDao;
    }

    public OcrAttributeBeanDao getOcrAttributeBeanDao() {
        return ocrAttributeBeanDao;
    }

    public TipsBeanDao getTipsBeanDao() {
        return tipsBeanDao;
    }

    public TransactionAttributeBeanDao getTransactionAttributeBeanDao() {
        return transactionAttributeBeanDao;
    }

    public TransactionBeanDao getTransactionBeanDao() {
        return transactionBeanDao;
    }

}

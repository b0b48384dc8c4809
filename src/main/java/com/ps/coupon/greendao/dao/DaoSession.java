/*
 * Builds one DAO each for Category, Goods and Results over a shared Database and registers each
 * DAO with the session. Each DAO gets its own clone of the config from the supplied map, with the
 * identity scope set to the given type, so every session keeps its own entity cache. clear()
 * empties those three caches.
 */
package com.ps.coupon.greendao.dao;

import com.ps.coupon.greendao.Category;
import com.ps.coupon.greendao.Goods;
import com.ps.coupon.greendao.Results;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig categoryDaoConfig;
    private final DaoConfig goodsDaoConfig;
    private final DaoConfig resultsDaoConfig;

    private final CategoryDao categoryDao;
    private final GoodsDao goodsDao;
    private final ResultsDao resultsDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for each of the three DAO classes; a missing entry yields
        // null, and calling clone on it throws.
        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        goodsDaoConfig = daoConfigMap.get(GoodsDao.class).clone();
        goodsDaoConfig.initIdentityScope(type);

        resultsDaoConfig = daoConfigMap.get(ResultsDao.class).clone();
        resultsDaoConfig.initIdentityScope(type);

        categoryDao = new CategoryDao(categoryDaoConfig, this);
        goodsDao = new GoodsDao(goodsDaoConfig, this);
        resultsDao = new ResultsDao(resultsDaoConfig, this);

        // Registering maps each entity class to its DAO, so the session's generic entity methods
        // can route to the right table.
        registerDao(Category.class, categoryDao);
        registerDao(Goods.class, goodsDao);
        registerDao(Results.class, resultsDao);
    }

    /**
     * Only the in-memory identity caches are emptied; database rows are untouched.
     */
    public void clear() {
        categoryDaoConfig.clearIdentityScope();
        goodsDaoConfig.clearIdentityScope();
        resultsDaoConfig.clearIdentityScope();
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public GoodsDao getGoodsDao() {
        return goodsDao;
    }

    public ResultsDao getResultsDao() {
        return resultsDao;
    }

}

/*
 * Gives each session its own PCADao. The constructor clones the master's shared DaoConfig so this
 * session gets a private identity scope, then registers the DAO so session calls for PCA entities
 * reach it.
 */
package com.garmetro.jsypj.db;

import android.database.sqlite.SQLiteDatabase;

import com.garmetro.jsypj.greendao.PCA;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class BaseDaoSession extends AbstractDaoSession {
    private final DaoConfig pCADaoConfig;

    private final PCADao pCADao;

    public BaseDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The map must hold PCADao.class, or get returns null and this line throws; cloning stops
        // sessions from sharing a cache.
        pCADaoConfig = daoConfigMap.get(PCADao.class).clone();
        pCADaoConfig.initIdentityScope(type);

        pCADao = new PCADao(pCADaoConfig, this);

        registerDao(PCA.class, pCADao);
    }
    
    public void clear() {
        // Empties only the entity cache; database rows stay as they are.
        pCADaoConfig.getIdentityScope().clear();
    }

    public PCADao getPCADao() {
        return pCADao;
    }

}

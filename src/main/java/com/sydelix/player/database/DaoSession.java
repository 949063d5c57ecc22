/*
 * Puts one greenDAO data-access object, for TbAppInfo, into a session bound to a single database.
 * The constructor builds and registers that DAO so that generic session calls for TbAppInfo reach
 * it. clear() empties the identity scope of that DAO.
 */
package com.sydelix.player.database;

import com.sydelix.wallpaperlauncher.database.TbAppInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig tbAppInfoDaoConfig;

    private final TbAppInfoDao tbAppInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config and identity scope rather than sharing the one
        // in the map. A map without a TbAppInfoDao entry makes clone() throw a
        // NullPointerException.
        tbAppInfoDaoConfig = daoConfigMap.get(TbAppInfoDao.class).clone();
        tbAppInfoDaoConfig.initIdentityScope(type);

        tbAppInfoDao = new TbAppInfoDao(tbAppInfoDaoConfig, this);

        registerDao(TbAppInfo.class, tbAppInfoDao);
    }

    public void clear() {
        tbAppInfoDaoConfig.clearIdentityScope();
    }

    public TbAppInfoDao getTbAppInfoDao() {
        return tbAppInfoDao;
    }

}

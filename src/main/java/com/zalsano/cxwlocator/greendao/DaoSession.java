/*
 * Builds one DAO for each of Song, Vol and BeaconInfo on a shared database and registers each with
 * the base session. Every DAO gets a clone of the template DaoConfig from the supplied map, so
 * identity scopes belong to this session alone and sessions built from the same map do not share
 * cached entities.
 */
package com.zalsano.cxwlocator.greendao;

import com.zalsano.cxwlocator.entities.Song;
import com.zalsano.cxwlocator.entities.Vol;
import com.zalsano.cxwlocator.services.BeaconInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig songDaoConfig;
    private final DaoConfig volDaoConfig;
    private final DaoConfig beaconInfoDaoConfig;

    private final SongDao songDao;
    private final VolDao volDao;
    private final BeaconInfoDao beaconInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for each of the three DAO classes, or get returns null and
        // the constructor fails; the scope type is applied after cloning, so only this session's
        // copy changes.
        songDaoConfig = daoConfigMap.get(SongDao.class).clone();
        songDaoConfig.initIdentityScope(type);

        volDaoConfig = daoConfigMap.get(VolDao.class).clone();
        volDaoConfig.initIdentityScope(type);

        beaconInfoDaoConfig = daoConfigMap.get(BeaconInfoDao.class).clone();
        beaconInfoDaoConfig.initIdentityScope(type);

        songDao = new SongDao(songDaoConfig, this);
        volDao = new VolDao(volDaoConfig, this);
        beaconInfoDao = new BeaconInfoDao(beaconInfoDaoConfig, this);

        registerDao(Song.class, songDao);
        registerDao(Vol.class, volDao);
        registerDao(BeaconInfo.class, beaconInfoDao);
    }
    
    /**
     * Empties the identity scope of all three DAOs, so later loads build fresh objects instead of
     * returning cached ones.
     */
    public void clear() {
        songDaoConfig.clearIdentityScope();
        volDaoConfig.clearIdentityScope();
        beaconInfoDaoConfig.clearIdentityScope();
    }

    public SongDao getSongDao() {
        return songDao;
    }

    public VolDao getVolDao() {
        return volDao;
    }

    public BeaconInfoDao getBeaconInfoDao() {
        return beaconInfoDao;
    }

}

/*
 * Static helpers around a single greenDAO session for reading songs and the stored beacon and for
 * saving a beacon by address. setSession must be called before any query, since every helper uses
 * the stored session directly. Each query first clears the session cache, so results are read from
 * the database rather than from objects cached earlier.
 */
package com.zalsano.cxwlocator.utils;

import android.text.TextUtils;
import android.util.Log;

import com.zalsano.cxwlocator.entities.Song;
import com.zalsano.cxwlocator.greendao.BeaconInfoDao;
import com.zalsano.cxwlocator.greendao.DaoSession;
import com.zalsano.cxwlocator.greendao.SongDao;
import com.zalsano.cxwlocator.services.BeaconInfo;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class GreenDaoUtils
{
    private static DaoSession mDaoSession = null;

    public static void setSession(DaoSession daoSession) {
        mDaoSession = daoSession;
    }

    public static DaoSession getSession() {
        return mDaoSession;
    }



    public static List<Song> getAllSongs() {
        // Clearing the cache means edits made to earlier returned objects and not saved are not
        // reflected here.
        mDaoSession.clear();
        QueryBuilder<Song> qb = mDaoSession.getSongDao().queryBuilder();
        List<Song> songs = qb.orderAsc(SongDao.Properties.Id).build().list();
        return songs;
    }


    /**
     * Returns the single stored beacon, or null when there are none or more than one (the latter
     * is also logged).
     */
    public static BeaconInfo getBeacon() {
        BeaconInfo beaconInfo = null;
        mDaoSession.clear();
        QueryBuilder<BeaconInfo> qb = mDaoSession.getBeaconInfoDao().queryBuilder();
        List<BeaconInfo> beaconInfos = qb.build().list();
        if (beaconInfos.size() > 1) {
            Log.e("provider", "more than one beacon");
        } else if (!beaconInfos.isEmpty()) {
            beaconInfo = beaconInfos.get(0);
        }
        return beaconInfo;
    }

    public static void insertOrUpdateDevice(BeaconInfo beaconInfo) {
        mDaoSession.clear();
        QueryBuilder<BeaconInfo> qb = mDaoSession.getBeaconInfoDao().queryBuilder();
        // unique() returns null when no row has this address.
        BeaconInfo device = qb.where(BeaconInfoDao.Properties.Address.eq(beaconInfo.getAddress())).build().unique();
        if (device != null) {
            // Renames only when the stored name is non-empty and differs; a row stored with an
            // empty name keeps it, e.g. stored "" with incoming "A" is not updated.
            if (!TextUtils.isEmpty(device.getName()) && !device.getName().equals(beaconInfo.getName())) {
                device.setName(beaconInfo.getName());
                mDaoSession.getBeaconInfoDao().update(device);
            }
        } else {
            mDaoSession.getBeaconInfoDao().insert(beaconInfo);
        }
    }



}

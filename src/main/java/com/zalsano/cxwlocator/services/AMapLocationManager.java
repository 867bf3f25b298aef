package com.zalsano.cxwlocator.services;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zalsano.cxwlocator.events.LocationChangedEvent;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton that requests high-accuracy AMap location updates and backfills the
 * stored beacon's position. init must be called before start, because start uses the context and
 * option it stores.
 */
public class AMapLocationManager implements AMapLocationListener {
    private static final String TAG = AMapLocationManager.class.getSimpleName();
    private Location location;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private Context mContext;
    private static AMapLocationManager instance;
    private AtomicBoolean islocated = new AtomicBoolean(false);

    private AMapLocationManager() {
    }

    public static synchronized AMapLocationManager getInstance() {
        if (instance == null) {
            instance = new AMapLocationManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.mContext = context.getApplicationContext();
        mLocationOption = new AMapLocationClientOption();
        // Requests one update roughly every 5000 ms (5 s).
        mLocationOption.setInterval(5000);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    }

    public void stop() {
        // compareAndSet makes stop do nothing unless updates were started, and makes start do
        // nothing while they are running.
        if (islocated.compareAndSet(true, false)) {
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
                mLocationClient = null;
            }
        }
    }

    public void start() {
        if (islocated.compareAndSet(false, true)) {
            if (mLocationClient == null) {
                mLocationClient = new AMapLocationClient(mContext);
                mLocationClient.setLocationOption(mLocationOption);
                mLocationClient.setLocationListener(this);
            }
            mLocationClient.startLocation();
        }
    }

    /**
     * Last fix received; null until the first successful callback.
     */
    public Location getLocation() {
        return this.location;
    }

    /**
     * Every successful fix is posted on the EventBus; a fix with an error code is only logged. The
     * stored beacon only gets a position while its lat or lng is still -1 and its state is 2, so
     * once set it is not overwritten here.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            Log.e(TAG, "location failed: " + (aMapLocation == null ? null : aMapLocation.getErrorInfo()));
            return;
        }
        Log.e(TAG, "lat:" + aMapLocation.getLatitude() + "----lnt:" + aMapLocation.getLongitude());
        location = aMapLocation;
        EventBus.getDefault().post(new LocationChangedEvent(aMapLocation));
        BeaconInfo b = GreenDaoUtils.getBeacon();
        if (b != null) {
            if ((b.getLat() == -1 || b.getLng() == -1) && location != null
                    && b.getState() == 2) {
                b.setLat(location.getLatitude());
                b.setLng(location.getLongitude());
                b.setDateTime(System.currentTimeMillis());
                GreenDaoUtils.getSession().getBeaconInfoDao().save(b);
            }
        }
    }
}

/*
 * Singleton that requests fused location updates every five seconds at high accuracy and keeps the
 * latest fix. Calls must go init, which stores the application context and builds the request,
 * then active, which connects a GoogleApiClient whose onConnected calls start. start and stop
 * toggle islocated, so updates are registered at most once at a time. Each fix is stored, posted
 * to the default EventBus and, if the saved beacon has no position yet, written into that beacon.
 */
package com.zalsano.cxwlocator.services;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.zalsano.cxwlocator.events.LocationChangedEvent;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class GMapLocationManager implements GoogleApiClient.ConnectionCallbacks {
    private static final String TAG = GMapLocationManager.class.getSimpleName();
    private Location location;
    private FusedLocationProviderClient mLocationClient;
    private LocationRequest mLocationRequest;
    private Context mContext;
    private GoogleApiClient mGoogleApiClient;
    private static GMapLocationManager instance;
    /**
     * True while updates are registered; start and stop change it through compareAndSet.
     */
    private AtomicBoolean islocated = new AtomicBoolean(false);
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Log.e(TAG, "lat:" + locationResult.getLastLocation().getLatitude() + "----lnt:" + locationResult.getLastLocation().getLongitude());
            location = locationResult.getLastLocation();
            EventBus.getDefault().post(new LocationChangedEvent(locationResult.getLastLocation()));
            BeaconInfo b = GreenDaoUtils.getBeacon();
            if (b != null) {
                // Saves a position only while lat or lng is still -1 and state is 2. Example: lat
                // -1, lng -1 and state 2 lead to the fix's coordinates, the current time and a
                // save; the next fix sees real values and skips.
                if ((b.getLat() == -1 || b.getLng() == -1) && location != null
                        && b.getState() == 2) {
                    b.setLat(location.getLatitude());
                    b.setLng(location.getLongitude());
                    b.setDateTime(System.currentTimeMillis());
                    GreenDaoUtils.getSession().getBeaconInfoDao().save(b);
                }

            }
        }
    };

    private GMapLocationManager() {
    }

    public static synchronized GMapLocationManager getInstance() {
        if (instance == null) {
            instance = new GMapLocationManager();
        }
        return instance;
    }

    /**
     * Must run before active or start, which use mContext and mLocationRequest; keeping the
     * application context holds no Activity.
     */
    public void init(Context context) {
        this.mContext = context.getApplicationContext();
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public void active() {
        // The client is built once and reused; each call asks it to connect again.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(connectionResult -> Log.e(TAG, "connect google api failed"))
                    .addApi(LocationServices.API)
                    .build();
        }
        mGoogleApiClient.connect();
    }

    public void stop() {
        // Only a call that sees true removes the callback. The client is dropped, so the next
        // start fetches a new one.
        if (islocated.compareAndSet(true, false)) {
            if (mLocationClient != null) {
                mLocationClient.removeLocationUpdates(mLocationCallback);
                mLocationClient = null;
            }
        }
    }

    public void start() {
        // Only the call that flips the flag from false to true registers, so repeated starts, such
        // as from onConnected after each connect, add no second callback.
        if (islocated.compareAndSet(false, true)) {
            if (mLocationClient == null) {
                mLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
            }

            // If neither location permission is granted, no updates are requested and islocated
            // is cleared, so a start call once permission is granted requests them.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // With a null looper the callbacks arrive on the calling thread, which must have a
                // Looper.
                mLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
            } else {
                islocated.set(false);
            }
        }
    }

    /**
     * Null until the first fix arrives.
     */
    public Location getLocation(){
        return this.location;
    }
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        start();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}

/*
 * Shows the phone's position and the parked car on a Google map inside LocationActivity.
 * onCreateView builds the MapView, registers for EventBus and requests the map. Each
 * LocationChangedEvent then goes to updateDistance, which moves the camera and adds, replaces or
 * removes the car marker. gMap and marker are the state shared between these callbacks. The host
 * must be a LocationActivity, whose provider is read on every fix.
 */
package com.zalsano.cxwlocator.ui.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalsano.cxwlocator.R;
import com.zalsano.cxwlocator.events.LocationChangedEvent;
import com.zalsano.cxwlocator.services.BeaconInfo;
import com.zalsano.cxwlocator.services.Provider;
import com.zalsano.cxwlocator.ui.activities.LocationActivity;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Google map counterpart of AmapFragment. The MapView is built in code and gets the fragment's
 * lifecycle; the map itself arrives later through onMapReady, so gMap stays null until then.
 */
public class GmapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Created in onCreateView; each lifecycle callback below is forwarded to it.
     */
    private MapView mapView;
    private GoogleMap gMap;
    /**
     * The single car marker; the old one is removed before a new one is added, so at most one is
     * shown.
     */
    private Marker marker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(getActivity());
        // Registered with the view and unregistered in onDestroyView, so a recreated view
        // registers again without registering twice.
        EventBus.getDefault().register(this);
        // MapView needs onCreate forwarded before the map is requested.
        mapView.onCreate(savedInstanceState);
        // Asynchronous: onMapReady runs later, and location events can arrive before it.
        mapView.getMapAsync(this);
        return mapView;
    }

    public static GmapFragment newInstance() {
        Bundle args = new Bundle();
        GmapFragment fragment = new GmapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        // The blue dot needs a location permission; without one the map shows no position.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            gMap.setMyLocationEnabled(true);
        }
        gMap.getUiSettings().setCompassEnabled(true);
        // Sets only the zoom; later animateCamera calls with newLatLng keep this zoom and move
        // only the centre.
        gMap.moveCamera(CameraUpdateFactory.zoomTo(18f));
    }

    /**
     * Marks the stored position with the car while no beacon is connected, and moves the camera
     * to the new fix. A connected beacon clears the mark.
     */
    private void updateDistance(Location loc) {
        if (gMap != null) {
            // The camera follows each fix once the map exists; fixes that arrive earlier skip this
            // step.
            gMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(loc.getLatitude(), loc.getLongitude())));
        }
        // Casts the host, so any host other than LocationActivity throws ClassCastException. A
        // null provider leaves the marker unchanged.
        Provider provider = ((LocationActivity) getActivity()).provider;
        if (provider != null) {
            BeaconInfo b = provider.getBeacon();
            // A null beacon or state 0 is the only case that draws the marker, and only if the map
            // is ready and a stored position exists.
            if (b == null || b.getState() == 0) {
                if (gMap != null) {
                    BeaconInfo beacon = GreenDaoUtils.getBeacon();
                    if (beacon != null) {
                        // Removing the old marker first keeps one car icon on the map.
                        if (marker != null) {
                            marker.remove();
                            marker = null;
                        }
                        marker = gMap.addMarker(new MarkerOptions().draggable(false)
                                .position(new LatLng(beacon.getLat(), beacon.getLng()))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_orange)));
                        // Returning skips the removal below.
                        return;
                    }
                }
            }
            // Reached when the beacon has a nonzero state, the map is not ready, or no position is
            // stored; in each case any car marker is removed.
            if (marker != null) {
                marker.remove();
                marker = null;
            }
        }
    }

    //------生命周期------------
    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle call reaches the MapView after the fragment's own.
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guarded in case no view was created.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            // The map is destroyed before the view goes. The EventBus registration is dropped
            // afterwards, so no later event reaches updateDistance.
            mapView.onDestroy();
        }
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    //----------EVENTBUS------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationChanged(LocationChangedEvent event) {
        // Delivered on the main thread, where the map and marker calls run.
        updateDistance(event.getLocation());
    }
}

/*
 * Shows an AMap map with the user's position and a car-icon marker placed from a stored beacon,
 * driven by location events from the event bus. onCreateView binds the map view, passes the saved
 * state to it and configures the map, registering this fragment as both the map's location source
 * and a bus subscriber. Each LocationChangedEvent is handed to the listener the map gave to
 * activate, then the host activity's provider decides whether the marker is drawn from the
 * database or removed. The lifecycle overrides forward each stage to the map view, and
 * onDestroyView undoes the bus registration.
 */
package com.zalsano.cxwlocator.ui.fragments;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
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
 * Acts as its own location source: the map does not locate the device itself but shows whatever
 * locations this fragment passes on from bus events.
 */
public class AmapFragment extends Fragment implements LocationSource, AMap.OnMapLoadedListener {


    @BindView(R.id.mapView)
    MapView mapView;
    private View root;
    // 权限请求码
    private static final int REQUEST_ACESS_LOCATION = 1;
    private AMap aMap;
    private Marker marker;
    /**
     * Set by activate once the location layer is enabled; until then updateDistance skips feeding
     * the map.
     */
    private LocationSource.OnLocationChangedListener listener;
    private MyLocationStyle locationStyle;
    private Location location;
    private UiSettings mSettings;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout parameters are not applied against
        // the container.
        root = inflater.inflate(R.layout.fragment_amap, null);
        ButterKnife.bind(this, root);
        // Looks up the same view ButterKnife just bound, so mapView holds that view either way.
        mapView = root.findViewById(R.id.mapView);
        // Must run after mapView is assigned, since init calls into it.
        init(savedInstanceState);
        return root;
    }

    private void init(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each created view registers once and
        // unregisters once.
        EventBus.getDefault().register(this);
        // Forwards the saved state before the map is fetched and configured in initAmap.
        mapView.onCreate(savedInstanceState);
        initAmap();
    }


    public static AmapFragment newInstance() {
        Bundle args = new Bundle();
        AmapFragment fragment = new AmapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initAmap() {
        // Fetched only if this fragment instance has no map yet.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        locationStyle = new MyLocationStyle();

        // Alpha 50 of 255 keeps the accuracy circle mostly see-through; the fill below uses the
        // same alpha.
        locationStyle.strokeColor(Color.argb(50, 1, 1, 1)); // 设置圆形的边框颜色
// 设置圆形的填充颜色
        locationStyle.radiusFillColor(Color.argb(50, 1, 1, 150));
// 设置圆形的边框粗细
        locationStyle.strokeWidth(1.0f);

        aMap.setMyLocationStyle(locationStyle);
        initSetting();
        // Zoom level 18 is a close, street-level view.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(18f));
        aMap.setOnMapLoadedListener(this);
        // The source is set before the layer is enabled, so enabling it lets the map hand its
        // listener to activate.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
    }

    private void initSetting() {
        mSettings = aMap.getUiSettings();
        mSettings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_BUTTOM);
        mSettings.setCompassEnabled(true);
    }

    /**
     * First moves the map's own position dot to loc, then keeps at most one car marker: if the
     * provider has no beacon or its beacon's state is 0, and the database holds exactly one
     * beacon, the marker is redrawn at that beacon's stored coordinates; in every other case with
     * a provider present the marker is removed. With no provider the marker is left as it is.
     */
    private void updateDistance(Location loc) {

        if (listener != null) {
            listener.onLocationChanged(loc);
        }
        // Assumes the host is a LocationActivity; any other host makes this cast throw.
        Provider provider = ((LocationActivity) getActivity()).provider;
        if (provider != null) {
            BeaconInfo b = provider.getBeacon();
            if (b == null || b.getState()==0) {
                if (aMap != null) {
                    BeaconInfo beacon = GreenDaoUtils.getBeacon();
                    if (beacon != null) {

                        LatLng latLng = new LatLng(beacon.getLat(), beacon.getLng());
                        if (latLng != null) {
                            if (marker != null) {
                                // The old marker is removed before adding a new one so repeated
                                // events do not pile up markers.
                                marker.remove();
                                marker = null;
                            }
                            marker = aMap.addMarker(new MarkerOptions()
                                    .draggable(false).position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_orange)));
                        }
                        // Returning here skips the removal below, keeping the marker just drawn.
                        return;
                    }
                }
            }
            if (marker != null) {
                marker.remove();
                marker = null;
            }
        }


    }


    //------生命周期------------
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
            // The map view is destroyed before the fragment's own view teardown.
            mapView.onDestroy();
        }
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map calls this once the location layer is enabled; the stored listener is what
        // updateDistance feeds.
        listener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {

    }


    //----------EVENTBUS------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationChanged(LocationChangedEvent event) {

        Location loc = event.getLocation();
        updateDistance(loc);

    }
}

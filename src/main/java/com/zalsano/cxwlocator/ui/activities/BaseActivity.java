/*
 * Abstract base for screens: it inflates the subclass layout, binds views, and then, off the main
 * thread, checks for BLE support and asks for storage, location, microphone, camera and
 * phone-state permissions. Once they are granted, it prompts for location if neither location
 * provider is on, and either calls setup or asks the user to turn Bluetooth on; a denial shows an
 * explanatory dialog unless the permissions turn out to be held. Subclasses supply the layout,
 * initData, initView and setup, and the Bluetooth prompt's answer returns through
 * onActivityResult, which either finishes the screen or calls setup.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsano.cxwlocator.R;
import com.zalsano.cxwlocator.utils.NoPermissionException;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Request codes that tell the two settings results apart in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BLE = 200;

    private static final int REQUEST_ENABLE_GPS = 300;

    /**
     * Subscription to the permission flow, kept so onDestroy can drop it and no callback reaches a
     * destroyed screen.
     */
    Disposable disposable;

    /**
     * Set by checkBle on the permission thread and read on the main thread afterwards; stays null
     * when the device has no BLE adapter.
     */
    protected BluetoothAdapter adapter;

    /**
     * The window's content frame; after setContentView its first child is the subclass layout's
     * top view, stored in rootView.
     */
    @BindView(android.R.id.content)
    ViewGroup root;

    protected View rootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//setContentView(R.layout.xxx) 之前调用
        setContentView(bindLayout());
        unbinder = ButterKnife.bind(this);
        rootView = root.getChildAt(0);
        // getPermission runs on a new thread and its results are delivered on the main thread.
        // Since onCreate itself holds the main thread, initData and initView below always run
        // before any of these callbacks, so setup always sees initialised views.
        disposable = Observable.create(this::getPermission)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // The GPS prompt does not block what follows: the dialog is shown and setup or
                    // the Bluetooth request still goes ahead at once.
                    if (!isGpsEnable()) {
                        requestGps();
                    }
                    // Without an adapter there is nothing to set up; checkBle has said so.
                    if (adapter != null && adapter.isEnabled()) {
                        setup();
                    } else requestBluetooth();
                }, err -> {
                    // Only NoPermissionException is handled. The denied permissions are rechecked
                    // one by one; setup runs only if every one of them is in fact granted,
                    // otherwise the dialog tells the user what is missing.
                    if (err instanceof NoPermissionException) {
                        boolean b = true;
                        List<String> permission = ((NoPermissionException) err).getDenied();
                        for (int i = 0; i < permission.size(); i++) {
                            int res = ContextCompat.checkSelfPermission(this, permission.get(i));
                            if (res != PackageManager.PERMISSION_GRANTED) {
                                b = false;
                                break;
                            }
                        }
                        if (!b) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_alert_dialog_theme);
                            builder.setTitle(getString(R.string.have_not_permission));
                            builder.setMessage(getString(R.string.enable_permission));
                            builder.setCancelable(true);
                            builder.setPositiveButton("确定", (dialogInterface, i) -> {
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else setup();
                    }
                });
        initData();
        initView();
    }

    private Unbinder unbinder;

    protected abstract int bindLayout();

    protected abstract void initData();

    protected abstract void initView();

    /**
     * Source of the permission flow. A failed BLE check is only printed, so permissions are still
     * requested without BLE; granting emits the granted list and completes, denial emits a
     * NoPermissionException carrying the denied list.
     */
    private void getPermission(ObservableEmitter<List<String>> emmiter) {
        try {
            checkBle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The rationale callback resumes the request straight away, so no explanation is shown
        // before asking again.
        AndPermission.with(this).runtime()
                .permission(Permission.Group.STORAGE, Permission.Group.LOCATION, Permission.Group.MICROPHONE, Permission.Group.CAMERA,
                        new String[]{Manifest.permission.READ_PHONE_STATE})
                .rationale((context, data, executor) -> executor.execute())
                .onGranted(data -> {
                    emmiter.onNext(data);
                    emmiter.onComplete();
                })
                .onDenied(data -> {
                    emmiter.onError(new NoPermissionException(data));
                })
                .start();
    }

    /**
     * Throws when any of three pieces is missing: the BLE feature, the Bluetooth system service or
     * its adapter; on success the adapter is left in the field.
     */
    private void checkBle() throws Exception {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // This runs on the permission thread, which has no looper: the toast goes to the main one.
            runOnUiThread(() -> Toast.makeText(this, "ble not support", Toast.LENGTH_SHORT).show());
            throw new Exception(getString(R.string.ble_not_support));
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            runOnUiThread(() -> Toast.makeText(this, "ble not support", Toast.LENGTH_SHORT).show());
            throw new Exception(getString(R.string.ble_not_support));
        }
        adapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (adapter == null) {
            runOnUiThread(() -> Toast.makeText(this, "ble not support", Toast.LENGTH_SHORT).show());
            throw new Exception(getString(R.string.ble_not_support));
        }
    }

    /**
     * True when either the network or the GPS location provider is enabled; false when the
     * location service is unavailable.
     */
    protected boolean isGpsEnable() {
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            boolean networkProvider = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean gpsProvider = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (networkProvider || gpsProvider) return true;
        }
        return false;
    }

    protected abstract void setup();

    /**
     * Launches the system prompt to turn Bluetooth on only when an adapter exists and is off; the
     * answer comes back under REQUEST_ENABLE_BLE.
     */
    protected void requestBluetooth() {
        if (adapter != null && !adapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLE);
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside: the user picks cancel or opens location
     * settings, whose result under REQUEST_ENABLE_GPS goes straight to the default branch without
     * a recheck.
     */
    protected void requestGps() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.notifyTitle)
                .setMessage(R.string.gpsNotifyMsg)
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> dialog.cancel())
                .setPositiveButton(R.string.setting,
                        (dialog, which) -> {
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, REQUEST_ENABLE_GPS);
                        }).setCancelable(false).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BLE:
                // Refusing to turn Bluetooth on closes the screen and skips the superclass call.
                if (resultCode == RESULT_CANCELED) {
                    finish();
                    break;
                }
                if (resultCode == RESULT_OK) setup();
                // falls through to the default handling
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subscription is dropped before unbinding, so a late permission result cannot touch
        // views that are already unbound.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        unbinder.unbind();
    }


}

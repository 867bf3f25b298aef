/*
 * Shows battery and USB voltage readings for the stored beacon. initView fills them from the
 * database, and EventBus events delivered on the main thread update them while the screen lives;
 * registration happens in initData and is undone in onDestroy. Every value arrives in tenths of a
 * volt and is shown with one decimal. updateVol sorts the battery reading into car or lorry and
 * into good, check or bad, colors its label, and keeps type and status for the level screen opened
 * from that label.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalsano.cxwlocator.R;
import com.zalsano.cxwlocator.entities.Vol;
import com.zalsano.cxwlocator.events.QCChangeEvent;
import com.zalsano.cxwlocator.events.USBChangeEvent;
import com.zalsano.cxwlocator.events.VolChangeEvent;
import com.zalsano.cxwlocator.services.BeaconInfo;
import com.zalsano.cxwlocator.utils.AppConstants;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;
import com.zalsano.cxwlocator.utils.Lutils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceBatteryActivity extends BindActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.fl_right)
    FrameLayout flRight;
    @BindView(R.id.tv_lastVol)
    TextView tvLastVol;
    @BindView(R.id.tv_usb1Vol)
    TextView tvUsb1Vol;
    @BindView(R.id.tv_usb2Vol)
    TextView tvUsb2Vol;
    @BindView(R.id.tv_label_lastVol)
    TextView tvLabelLastVol;
    @BindView(R.id.tv_label_usb1Vol)
    TextView tvLabelUsb1Vol;
    @BindView(R.id.tv_label_usb2Vol)
    TextView tvLabelUsb2Vol;

    @BindView(R.id.iv_qc)
    ImageView ivQC;

    /**
     * Class and type from the last updateVol, passed as extras to VolLevelActivity; both stay -1
     * until a reading arrives.
     */
    private int status = -1;

    private int type = -1;

    @Override
    protected void setup() {
        super.setup();
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        // Adds a 36dp list icon to the right slot of the title bar; tapping that slot opens the
        // history screen.
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.ic_list);
        iv.setLayoutParams(new ViewGroup.LayoutParams(
                Lutils.dip2px(36), Lutils.dip2px(36)));
        flRight.addView(iv);

        BeaconInfo beacon = GreenDaoUtils.getBeacon();
        if (beacon != null) {
            // Only the first entry of the stored voltage list is shown.
            List<Vol> list = beacon.getVolList();
            if (!list.isEmpty()) {
                Vol vol = beacon.getVolList().get(0);
                if (vol != null) updateVol(vol.getVol());
            }

            // Raw values are tenths of a volt: 125 is shown as 12.5v, and a QC value of 85 or
            // more, that is 8.5v, shows the QC icon.
            tvUsb1Vol.setText(beacon.getUsbVol() / 10.f + "v");
            tvUsb2Vol.setText(beacon.getQcVol() / 10.f + "v");
            if (beacon.getQcVol() >= 85) {
                ivQC.setVisibility(View.VISIBLE);
            } else {
                ivQC.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_device_battery;
    }

    @OnClick({R.id.fl_right, R.id.iv_left, R.id.tv_label_lastVol})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_right:
                startActivity(new Intent(this, HistoryVolActivity.class));
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_label_lastVol:
                Intent intent = new Intent(this, VolLevelActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("status", status);
                startActivity(intent);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void VolChanged(VolChangeEvent event) {
        updateVol(event.getVol());
    }

    /**
     * Readings above VALUE_MID are judged against the lorry thresholds, the rest against the car
     * ones. Within each set, MID to MAX inclusive is green and good; MIN up to but not including
     * MID, or anything above MAX, is orange and check, since && binds tighter than ||; below MIN
     * is red and bad.
     */
    private void updateVol(int value) {
        int color = -1;
        if (value > AppConstants.VALUE_MID) {
            type = AppConstants.TYPE_LORRY;
            if (value >= AppConstants.LORRY_MID && value <= AppConstants.LORRY_MAX) {
                color = ContextCompat.getColor(this, R.color.green);
                status = AppConstants.STATUS_GOOD;
            } else if (value >= AppConstants.LORRY_MIN && value < AppConstants.LORRY_MID || value > AppConstants.LORRY_MAX) {
                color = ContextCompat.getColor(this, R.color.orange);
                status = AppConstants.STATUS_CHECK;
            } else if (value < AppConstants.LORRY_MIN) {
                color = ContextCompat.getColor(this, R.color.red);
                status = AppConstants.STATUS_BAD;
            }

        } else {
            type = AppConstants.TYPE_CAR;
            if (value >= AppConstants.CAR_MID && value <= AppConstants.CAR_MAX) {
                color = ContextCompat.getColor(this, R.color.green);
                status = AppConstants.STATUS_GOOD;
            } else if (value >= AppConstants.CAR_MIN && value < AppConstants.CAR_MID || value > AppConstants.CAR_MAX) {
                color = ContextCompat.getColor(this, R.color.orange);
                status = AppConstants.STATUS_CHECK;
            } else if (value < AppConstants.CAR_MIN) {
                color = ContextCompat.getColor(this, R.color.red);
                status = AppConstants.STATUS_BAD;
            }
        }
        // -1 marks that no range matched; the label then keeps its previous background, while the
        // text is still updated.
        if (color != -1) {
            tvLabelLastVol.setBackgroundColor(color);
        }
        float vol = value / 10.f;
        tvLastVol.setText(vol + "v");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register in initData, so the bus keeps no reference once the
        // screen is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the USB 1 text changes here; the QC icon depends on the QC reading alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void USBChanged(USBChangeEvent event) {
        int value = event.getVol();
        float vol = value / 10.f;
        tvUsb1Vol.setText(vol + "v");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void QCChanged(QCChangeEvent event) {
        int value = event.getVol();
        float vol = value / 10.f;
        tvUsb2Vol.setText(vol + "v");
        if (value >= 85) {
            ivQC.setVisibility(View.VISIBLE);
        } else {
            ivQC.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows the about screen: it sets the title and the app's version name, and routes taps on its
 * four bound views to going back, opening the issue screen, opening the usage screen, or a
 * clear-cache dialog. The dialog's three entries act on data stored through GreenDaoUtils, and the
 * third one also needs the Provider that BindActivity holds once the BLE service is bound.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalsano.cxwlocator.R;
import com.zalsano.cxwlocator.events.DeleteEvent;
import com.zalsano.cxwlocator.services.BeaconInfo;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;
import com.zalsano.cxwlocator.utils.MusicManager;
import com.zalsano.cxwlocator.utils.WorkUtils;

import org.greenrobot.eventbus.EventBus;

public class AboutActivity extends BindActivity {


    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.issue)
    TextView tvIssue;
    @BindView(R.id.clear_cache)
    TextView tvClear;
    @BindView(R.id.tv_ver)
    TextView tvVer;

    @BindView(R.id.user_ins)
    TextView userIns;

    /**
     * Nothing to prepare here; BaseActivity calls this just before initView.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        tvTitle.setText(R.string.text_about);
        // If the package name is not found, the exception is only printed and the version text
        // keeps whatever the layout set.
        try {
            tvVer.setText(WorkUtils.getVersionName(this));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected int bindLayout() {
        return R.layout.activity_about;
    }

    /**
     * One handler serves all four views; the switch picks the action by view id, and any other id
     * does nothing.
     */
    @OnClick({R.id.issue, R.id.clear_cache, R.id.iv_left, R.id.user_ins})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.issue:
                startActivity(new Intent(this, IssueActivity.class));
                break;
            case R.id.clear_cache:
                showDialog();
                break;
            case R.id.user_ins:
                startActivity(new Intent(this, UseActivity.class));
                break;
        }
    }

    /**
     * Builds a list dialog from the clear_list string array; the tapped index picks what is
     * cleared, so the array's order must match the cases below.
     */
    private void showDialog() {
        String ar[] = getResources().getStringArray(R.array.clear_list);
        AlertDialog dialog = new AlertDialog
                .Builder(this, R.style.dialog_clear)
                .setTitle(R.string.text_clear_cache)
                .setItems(ar, (dialogInterface, i) -> {
                    switch (i) {
                        // Entry 0 empties the saved color list and resets the single color to 0 on
                        // the stored beacon, then saves it; with no stored beacon nothing happens.
                        case 0:
                            BeaconInfo beacon = GreenDaoUtils.getBeacon();
                            if (beacon != null) {
                                beacon.setColors(null);
                                beacon.setColor(0);
                                GreenDaoUtils.getSession().getBeaconInfoDao().save(beacon);
                            }
                            break;
                        // Entry 1 deletes every song row and then clears the MusicManager instance
                        // as well.
                        case 1:
                            GreenDaoUtils.getSession().getSongDao().deleteAll();
                            MusicManager.getInstance().clear();
                            break;
                        case 2:
                            // Entry 2 runs only while the service is bound: it deletes all beacon
                            // and voltage rows, tells the provider to delete and cancel its alarm,
                            // then posts a DeleteEvent for subscribers; with no provider the entry
                            // does nothing at all.
                            if (provider != null) {
                                GreenDaoUtils.getSession().getBeaconInfoDao().deleteAll();
                                GreenDaoUtils.getSession().getVolDao().deleteAll();
                                provider.delete();
                                provider.cancelAlarm();
                                EventBus.getDefault().post(new DeleteEvent());
                            }
                            break;
                        default:
                            break;

                    }
                }).create();
        dialog.show();
    }
}

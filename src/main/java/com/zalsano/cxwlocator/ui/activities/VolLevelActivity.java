/*
 * Explains the vehicle check levels with three rows: good, check and bad. The texts depend on the
 * vehicle type passed in the launching intent, and the row matching the passed status gets a
 * coloured car icon and text. The back arrow closes the screen.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalsano.cxwlocator.R;
import com.zalsano.cxwlocator.utils.AppConstants;

public class VolLevelActivity extends BaseActivity {
    /**
     * Intent extra keys under which a caller passes the vehicle type and the status level as ints.
     */
    public static final String TAG_TYPE = "type";
    public static final String TAG_STATUS = "status";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_good)
    ImageView ivGood;
    @BindView(R.id.tv_good)
    TextView tvGood;
    @BindView(R.id.iv_check)
    ImageView ivCheck;
    @BindView(R.id.tv_check)
    TextView tvCheck;
    @BindView(R.id.iv_bad)
    ImageView ivBad;
    @BindView(R.id.tv_bad)
    TextView tvBad;
    @BindView(R.id.content_good)
    TextView contentGood;
    @BindView(R.id.content_check)
    TextView contentCheck;
    @BindView(R.id.content_bad)
    TextView contentBad;

    @Override
    protected void initData() {
        // Missing extras read as -1.
        int type = getIntent().getIntExtra(TAG_TYPE, -1);
        int status = getIntent().getIntExtra(TAG_STATUS, -1);
        // Only the lorry type replaces the three descriptions; any other type keeps the texts set
        // in the layout.
        if (type == AppConstants.TYPE_LORRY) {
            contentGood.setText(R.string.desc_good_lorry);
            contentCheck.setText(R.string.desc_check_lorry);
            contentBad.setText(R.string.desc_bad_lorry);
        }
        // At most one row is highlighted: green for good, orange for check, red for bad. A status
        // matching no case leaves all three rows as laid out.
        switch (status) {
            case AppConstants.STATUS_GOOD:
                ivGood.setImageResource(R.drawable.ic_car_green);
                tvGood.setTextColor(ContextCompat.getColor(this, R.color.green));
                break;
            case AppConstants.STATUS_CHECK:
                ivCheck.setImageResource(R.drawable.ic_car_yellow);
                tvCheck.setTextColor(ContextCompat.getColor(this, R.color.orange));
                break;
            case AppConstants.STATUS_BAD:
                ivBad.setImageResource(R.drawable.ic_car_red);
                tvBad.setTextColor(ContextCompat.getColor(this, R.color.red));
                break;
        }

    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_vol_level;
    }

    @Override
    protected void initView() {
        tvTitle.setText(R.string.title_vol);
    }

    @Override
    protected void setup() {

    }

    @OnClick(R.id.iv_left)
    public void onViewClicked() {
        onBackPressed();
    }
}

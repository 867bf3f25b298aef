/*
 * Shows a single usage-guide picture, choosing the Chinese or English image in initView from
 * Lutils.isCN(); initData and setup do nothing.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.widget.ImageView;

import butterknife.BindView;

import com.zalsano.cxwlocator.R;
import com.zalsano.cxwlocator.utils.Lutils;

public class UseActivity extends BaseActivity {

    @BindView(R.id.iv)
    ImageView iv;

    @Override
    protected void initData() {

    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_use;
    }

    @Override
    protected void initView() {
        // Any case where isCN is false gets the English picture.
        if (Lutils.isCN()) {
            iv.setImageResource(R.drawable.pic_use_cn);
        } else {
            iv.setImageResource(R.drawable.pic_use_en);
        }
    }

    @Override
    protected void setup() {

    }
}

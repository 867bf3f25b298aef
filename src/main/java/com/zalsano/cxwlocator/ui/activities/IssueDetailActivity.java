/*
 * Shows the issues_item entry at the index that IssueActivity passes in EXTRA_POS, with a back
 * icon that calls onBackPressed.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalsano.cxwlocator.R;

public class IssueDetailActivity extends BaseActivity {
    public static final String EXTRA_POS = "EXTRA_POS";

    @BindView(R.id.content)
    TextView content;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        String[] items = getResources().getStringArray(R.array.issues_item);
        int pos = getIntent().getIntExtra(EXTRA_POS, -1);
        // Opened without the extra, pos stays -1 and the text stays as the layout sets it; any
        // other value must be a valid index into issues_item.
        if (pos != -1) {
            content.setText(items[pos]);
        }
    }

    @Override
    protected void setup() {

    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_issue_detail;
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }
}

/*
 * Lists the question strings from the issues array resource. A tap opens IssueDetailActivity with
 * the tapped position as EXTRA_POS, and the back icon leaves through onBackPressed.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalsano.cxwlocator.R;

public class IssueActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.listView)
    ListView listView;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        String[] items = getResources().getStringArray(R.array.issues);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_textview, items);
        listView.setAdapter(adapter);
        // The position indexes the issues array, and the detail screen uses it to index
        // issues_item, so both arrays must keep the same order and length.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, IssueDetailActivity.class);
            intent.putExtra(IssueDetailActivity.EXTRA_POS, position);
            startActivity(intent);
        });
    }

    @Override
    protected void setup() {

    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_issue;
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }
}

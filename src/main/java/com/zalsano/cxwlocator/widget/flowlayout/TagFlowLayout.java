package com.zalsano.cxwlocator.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout of cells from a TagAdapter. Tapping a cell selects it, one cell at a time, then
 * tells the listener. The selection is kept when the adapter's data changes.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter mAdapter;
    private OnTagClickListener mOnTagClickListener;
    private int selected = -1;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        mAdapter.setOnDataChanged(this::changeAdapter);
        selected = -1;
        changeAdapter();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /**
     * Positions of the selected cells: empty, or the one selected cell.
     */
    public Set<Integer> getSelectedList() {
        Set<Integer> set = new HashSet<>();
        if (selected >= 0 && selected < getChildCount()) set.add(selected);
        return set;
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View view = mAdapter.getView(this, i, mAdapter.getItem(i));
            final int position = i;
            view.setSelected(i == selected);
            view.setOnClickListener(v -> {
                selected = position;
                for (int j = 0; j < getChildCount(); j++) {
                    getChildAt(j).setSelected(j == position);
                }
                if (mOnTagClickListener != null)
                    mOnTagClickListener.onTagClick(v, position, this);
            });
            addView(view);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}

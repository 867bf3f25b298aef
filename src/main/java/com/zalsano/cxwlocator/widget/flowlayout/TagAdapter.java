package com.zalsano.cxwlocator.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Supplies the cells of a TagFlowLayout from a list. Call notifyDataChanged after changing the
 * list so the layout builds its cells again.
 */
public abstract class TagAdapter<T> {

    private List<T> mData;
    private Runnable onDataChanged;

    public TagAdapter(List<T> data) {
        mData = data;
    }

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    void setOnDataChanged(Runnable onDataChanged) {
        this.onDataChanged = onDataChanged;
    }

    public void notifyDataChanged() {
        if (onDataChanged != null) onDataChanged.run();
    }
}

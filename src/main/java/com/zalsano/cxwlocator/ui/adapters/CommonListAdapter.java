/*
 * Base adapter for lists whose rows all use one layout. getView passes the given convertView and
 * mLayoutId to ViewHolder.get, lets the subclass's convert fill the row for the item at that
 * position, and returns the holder's view.
 */
package com.zalsano.cxwlocator.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalsano.cxwlocator.utils.ViewHolder;

import java.util.List;

/**
 * List adapter over one row layout. Subclasses fill each row in convert.
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * The caller's list, held by reference and not copied; changes show after
     * notifyDataSetChanged. A null list makes getCount throw NullPointerException.
     */
    protected List<T> mDatas;
    private final int mLayoutId;

    public CommonListAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, int position, T item);
}

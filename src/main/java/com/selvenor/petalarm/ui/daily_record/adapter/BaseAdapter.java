/*
 * Base for BaseQuickAdapter lists using the plain BaseViewHolder, adding an in-place clear and a
 * setNewData that ignores null.
 */
package com.selvenor.petalarm.ui.daily_record.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public BaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void clearData() {
        getData().clear();
        notifyDataSetChanged();
    }

    @Override
    public void setNewData(List<T> data) {
        if (data == null) {
            return;
        }
        // Copies into a new ArrayList so clearData and later edits act on the adapter's own list,
        // not the caller's.
        List<T> mData = new ArrayList<T>();
        for (T t : data) {
            mData.add(t);
        }
        super.setNewData(mData);
    }
}

/*
 * Base class for the gallery adapters. It adds clearData and makes setNewData ignore null and
 * store a fresh copy of the list it is given.
 */
package com.selvenor.petalarm.ui.gallery.adapter;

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
        // A null list leaves the current rows untouched instead of clearing them.
        if (data == null) {
            return;
        }
        // Because of this copy, the getData().clear() in clearData empties only the adapter's own
        // list and never the caller's.
        List<T> copy = new ArrayList<>();
        for (T t : data) {
            copy.add(t);
        }
        super.setNewData(copy);
    }
}

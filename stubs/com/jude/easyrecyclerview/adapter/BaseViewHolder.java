// Stand-in for the EasyRecyclerView library (not served by any registry): only the members this app calls.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A ViewHolder inflated from a layout; RecyclerArrayAdapter binds each item through setData.
 */
public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    /** Binds one item; the default does nothing. */
    public void setData(M data) {
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /** The item's index in the adapter's data, that is its adapter position less the headers. */
    public int getDataPosition() {
        RecyclerView.Adapter<?> adapter = getBindingAdapter();
        if (adapter instanceof RecyclerArrayAdapter) {
            return getBindingAdapterPosition() - ((RecyclerArrayAdapter<?>) adapter).getHeaderCount();
        }
        return getBindingAdapterPosition();
    }
}

/*
 * Lists time options as selectable rows, reusing the pet row layout, and styles each row by its
 * TimeBean check flag. Row taps go only to the SelectTimeListener. Selection state lives in the
 * beans, so the caller changes the flags and refreshes through setmList or notifyDataSetChanged.
 */
package com.selvenor.petalarm.ui.daily_record.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvenor.petalarm.R;

import java.util.List;

import module.bean.TimeBean;

public class SelectTimeAdapter extends android.widget.BaseAdapter {
    private List<TimeBean> mList;
    private Context mContext;

    /**
     * Public field, also set through setSelectTimeListener; a null listener makes taps no-ops.
     */
    public SelectTimeListener selectTimeListener;
    private int selected = -1;

    public SelectTimeAdapter(Context context, List<TimeBean> list) {
        this.mContext = context;
        mList = list;
    }

    /**
     * Stores the given list by reference and redraws; getmList returns that same list, so edits to
     * its beans show after the next refresh.
     */
    public void setmList(List<TimeBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public List<TimeBean> getmList() {
        return mList;
    }

    @Override
    public int getCount() {
        // Zero rows for a null or empty list, so the list view asks no row views from a null list.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Uses item_select_pet with no parent, so the row root's XML layout parameters are
            // ignored.
            convertView = View.inflate(mContext, R.layout.item_select_pet, null);
            holder.tv_pet = convertView.findViewById(R.id.tv_pet);
            holder.rl_pet = convertView.findViewById(R.id.rl_pet);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_pet.setText(mList.get(position).getName());

        // Both branches set background and text colour, so a recycled row never keeps the previous
        // row's style.
        if (mList.get(position).isCheck()) {
            holder.rl_pet.setBackgroundResource(R.drawable.shape_select_pet_ffeb4f3f);
            holder.tv_pet.setTextColor(Color.parseColor("#FFEB4F3F"));
        } else {
            holder.rl_pet.setBackgroundResource(R.drawable.shape_select_pet_fff6f6f);
            holder.tv_pet.setTextColor(Color.parseColor("#FF222222"));
        }

        // Rebound on every call so the captured position matches the row's current content.
        holder.rl_pet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectTimeListener != null) {
                    selectTimeListener.select(mList.get(position), position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tv_pet;
        RelativeLayout rl_pet;
    }

    public void setSelectTimeListener(SelectTimeListener selectTimeListener) {
        this.selectTimeListener = selectTimeListener;
    }

    public interface SelectTimeListener {
        void select(TimeBean timeBean, int position);
    }
}

/*
 * Lists note types as selectable rows in the pet row layout, colouring each by its TypeBean check
 * flag. Tapping a row only passes the bean and its position to the SelectTypeListener. The caller
 * owns the check flags and must refresh the adapter after changing them.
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

import module.bean.TypeBean;

public class SelectTypeAdapter extends android.widget.BaseAdapter {
    private List<TypeBean> mList;
    private Context mContext;

    /**
     * Set directly or via setSelectTypeListener; taps are dropped while it is null.
     */
    public SelectTypeListener selectTypeListener;
    private int selected = -1;

    public SelectTypeAdapter(Context context, List<TypeBean> list) {
        this.mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so the list view requests no row views from it.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the live list, not a copy, so a caller can flip check flags on it and then refresh.
     */
    public List<TypeBean> getmList() {
        return mList;
    }

    /**
     * Swaps in the given list by reference and redraws all rows.
     */
    public void setmList(List<TypeBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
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
            // Inflated without a parent, so the layout parameters on the XML root are not applied.
            convertView = View.inflate(mContext, R.layout.item_select_pet, null);
            holder.tv_pet = convertView.findViewById(R.id.tv_pet);
            holder.rl_pet = convertView.findViewById(R.id.rl_pet);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_pet.setText(mList.get(position).getName());

        if (mList.get(position).isCheck()) {
            holder.rl_pet.setBackgroundResource(R.drawable.shape_select_pet_ffeb4f3f);
            holder.tv_pet.setTextColor(Color.parseColor("#FFEB4F3F"));
        } else {
            holder.rl_pet.setBackgroundResource(R.drawable.shape_select_pet_fff6f6f);
            holder.tv_pet.setTextColor(Color.parseColor("#FF222222"));
        }

        // Set anew on each bind so a recycled row's click reports its current position and bean.
        holder.rl_pet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectTypeListener != null) {
                    selectTypeListener.select(mList.get(position), position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tv_pet;
        RelativeLayout rl_pet;
    }

    public void setSelectTypeListener(SelectTypeListener selectTypeListener) {
        this.selectTypeListener = selectTypeListener;
    }

    public interface SelectTypeListener {
        void select(TypeBean typeBean, int position);
    }
}

/*
 * Lists pets as selectable rows, drawing each row red when its PetBean is checked and grey
 * otherwise. Taps are only reported to the SelectPetListener; the adapter never changes check
 * flags itself, so the caller updates them and calls setmList or notifyDataSetChanged to redraw.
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

import module.bean.PetBean;

public class SelectPetAdapter extends android.widget.BaseAdapter {
    private List<PetBean> mList;
    private Context mContext;

    /**
     * Public and also set through setSelectPetListener; while it is null, taps do nothing.
     */
    public SelectPetListener selectPetListener;

    public SelectPetAdapter(Context context, List<PetBean> list) {
        this.mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so the list view asks no row views from a null
        // list.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        } else {
            return 0;
        }
    }

    /**
     * Keeps the caller's list reference without copying, then redraws every row.
     */
    public void setmList(List<PetBean> list) {
        mList = list;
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
            // Inflated with no parent, so the row's root layout parameters from XML are not
            // applied.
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

        // A new click listener is set on each bind so a recycled row reports the position it
        // currently shows.
        holder.rl_pet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPetListener != null) {
                    selectPetListener.select(mList.get(position), position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tv_pet;
        RelativeLayout rl_pet;
    }

    public void setSelectPetListener(SelectPetListener selectPetListener) {
        this.selectPetListener = selectPetListener;
    }

    public interface SelectPetListener {
        void select(PetBean petBean, int position);
    }
}

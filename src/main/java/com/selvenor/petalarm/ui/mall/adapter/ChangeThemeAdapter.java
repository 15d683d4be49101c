/*
 * Shows a list of GuigeBean entries as rows of sub-title text in a RecyclerView and highlights one
 * selected row. The index po marks that row: onBindViewHolder colours it with color_FE0256 and all
 * other rows with color_686A6B. A tap on a row's layout passes its position to the Onitem
 * listener, when one is set. setCheckStyles and setList only replace fields, so rows show the new
 * state when they are next bound.
 */
package com.selvenor.petalarm.ui.mall.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.petalarm.R;

import java.util.List;

import module.bean.GuigeBean;

public class ChangeThemeAdapter extends RecyclerView.Adapter<ChangeThemeAdapter.ViewHolder> {
    private Context context;
    private List<GuigeBean> list;
    private static final String TAG = ChangeThemeAdapter.class.getSimpleName();
    /**
     * Index of the highlighted row, first taken from the constructor. A value outside 0 to size
     * minus one leaves every row in the plain colour.
     */
    private int po = 0;
    public ChangeThemeAdapter(Context context, List<GuigeBean> list, int po) {
        this.context = context;
        this.list = list;
        this.po = po;

        Log.i(TAG, "-po-------------- "+po);
    }
    public void setList(List<GuigeBean> list) {
        this.list = list;

    }

    @Override
    public ChangeThemeAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.change_theme_item, viewGroup, false);
        return new ChangeThemeAdapter.ViewHolder(itemView);
    }

    /**
     * 设置选中项的位置
     *
     * @param position
     */
    public void setCheckStyles(int position) {
        po = position;
    }

    @Override
    public void onBindViewHolder(ChangeThemeAdapter.ViewHolder holder, final int position) {
        // Reads the entry at this position, so the list must hold at least getItemCount elements
        // while rows are bound.
        holder.tv_name.setText(list.get(position).getSub_title());
        //选中项高亮显示,其他的普通
        if (position == po) {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.color_FE0256));
        } else {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.color_686A6B));

        }
        // The listener captures the position at bind time. For example, a row bound at position 3
        // reports 3 until it is rebound.
        holder.rl_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onitem != null)
                    onitem.itemclick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read here.
        return list.size();
    }

    public Onitem onitem;

    public void setOnitem(Onitem onitem) {
        this.onitem = onitem;
    }

    public interface Onitem {
        void itemclick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_name;
        private TextView tv_name;

        public ViewHolder(View v) {
            super(v);
            rl_name = (RelativeLayout) v.findViewById(R.id.rl_name);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
        }
    }
}

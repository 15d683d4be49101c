/*
 * Binds food-type rows with a name and an icon chosen by selection state, and reports taps on a
 * row to a listener set on the adapter.
 */
package com.selvenor.petalarm.ui.breed.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvenor.petalarm.R;

import module.base.BaseAdapter;

public class FoodTypeAdapter extends BaseAdapter<FoodTypeAdapter.Item> {

    public FoodTypeAdapter() {
        super(R.layout.item_breed_food_type);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Item item) {
        helper.setText(R.id.textview_name, item.name);
        // A checked item shows its drawable. A checked item with no drawable falls back to the
        // icon, as an unchecked one does.
        if (item.isCheck && item.drawable !=null) {
            //选中图标
            Glide.with(mContext)
                    .load(item.drawable)
                    .into((ImageView)helper.getView(R.id.imagv_icon));
        } else {
            // If neither image applies, the row's icon is cleared.
            if(item.icon !=null){
                //未选中图标
                Glide.with(mContext)
                        .load(item.icon)
                        .into((ImageView)helper.getView(R.id.imagv_icon));
            } else {
                ImageView iconView = helper.getView(R.id.imagv_icon);
                // Clearing through Glide cancels any load still pending for this recycled view, so
                // an earlier row's image can't arrive later and replace the blank.
                Glide.with(mContext).clear(iconView);
                iconView.setImageDrawable(null);
            }
        }

        helper.setOnClickListener(R.id.linearlayout_all, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectFoodTypeListener !=null){
                    // The id, name and position are read at tap time, not at bind time. If no
                    // listener is set, the tap does nothing.
                    selectFoodTypeListener.selectFoodType(item.id,item.name,helper.getPosition());
                }
            }
        });

    }

    public static class Item {
        public int id;
        public String icon;
        public String name;
        public Drawable drawable;
        /**
         * isCheck is only read to pick the image; this adapter never changes it.
         */
        public boolean isCheck;
    }

    public SelectFoodTypeListener selectFoodTypeListener;

    public void setSelectFoodTypeListener(SelectFoodTypeListener selectFoodTypeListener){
        this.selectFoodTypeListener =selectFoodTypeListener;
    }

    public interface SelectFoodTypeListener{
        void selectFoodType(int id, String name,int position);
    }

}

/*
 * Binds food rows in a list: each row shows the item's name and icon and gets one of two
 * backgrounds by position, which gives a striped list.
 */
package com.selvenor.petalarm.ui.breed.adapter;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selvenor.petalarm.R;

import module.base.BaseAdapter;

public class FoodListAdapter extends BaseAdapter<FoodListAdapter.Item> {

    public FoodListAdapter() {
        super(R.layout.item_breed_food_list);

    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        helper.setText(R.id.textview_breed_food_name,item.name);
        helper.setImageDrawable(R.id.imagv_breed_islike, item.icon);
        // Positions 0, 2 and 4 get bg_breed_eat_foodlist_event_number and positions 1 and 3 get
        // the odd one. item.id plays no part in binding.
        if(helper.getPosition()%2==0){
            helper.setBackgroundRes(R.id.relative_all,R.drawable.bg_breed_eat_foodlist_event_number);
        }else{
            helper.setBackgroundRes(R.id.relative_all,R.drawable.bg_breed_eat_foodlist_odd_number);
        }

    }

    public static class Item{
        public int id ;
        public String name;
        public Drawable icon;
    }


}

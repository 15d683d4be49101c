/*
 * Binds rows inflated from item_all_photo, each showing the image named by the imagv string of its
 * Item.
 */
package com.selvenor.petalarm.ui.gallery.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selvenor.petalarm.R;

import module.util.image.ImageManager;

public class AllPhotoAdapter extends BaseAdapter<AllPhotoAdapter.Item> {

    public AllPhotoAdapter() {
        super(R.layout.item_all_photo);

    }

    @Override
    protected void convert(BaseViewHolder helper, AllPhotoAdapter.Item item) {
        // Because imagv is declared String, this test is false only for null. Null rows get the
        // no-pet placeholder, while any other value, including an empty string, is passed to
        // ImageManager.load.
        if (item.imagv instanceof String) {
            ImageManager.load(item.imagv, (ImageView) helper.getView(R.id.imagv_item_all_photo),
                    400, 400, 40);
        } else {
            helper.setImageResource(R.id.imagv_item_all_photo, R.drawable.ic_avatar_no_pet);
        }

    }

    public static class Item {
        public String imagv;
    }
}

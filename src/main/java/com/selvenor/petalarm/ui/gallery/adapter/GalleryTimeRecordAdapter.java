/*
 * Adapter whose rows are inflated from item_gallery_time_record. convert writes nothing from an
 * Item into them, so every row shows the layout as inflated, and imagv is never read here.
 */
package com.selvenor.petalarm.ui.gallery.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selvenor.petalarm.R;

public class GalleryTimeRecordAdapter extends BaseAdapter<GalleryTimeRecordAdapter.Item> {

    public GalleryTimeRecordAdapter() {
        super(R.layout.item_gallery_time_record);

    }

    @Override
    protected void convert(BaseViewHolder helper, GalleryTimeRecordAdapter.Item item) {

    }

    public static class Item {
        public String imagv;
    }
}

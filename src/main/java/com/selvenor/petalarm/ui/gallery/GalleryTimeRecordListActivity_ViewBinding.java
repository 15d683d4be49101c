/*
 * Routes clicks on the add-record icon and the all-pet navigation row of a
 * GalleryTimeRecordListActivity to the activity's onClick, wrapping each in a debouncing listener.
 * The two views are cached in fields only so that unbind can remove their listeners and release
 * them along with the activity reference.
 */
package com.selvenor.petalarm.ui.gallery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class GalleryTimeRecordListActivity_ViewBinding implements Unbinder {
    private GalleryTimeRecordListActivity target;
    private View addView;
    private View allPetNaviView;

    public GalleryTimeRecordListActivity_ViewBinding(GalleryTimeRecordListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GalleryTimeRecordListActivity_ViewBinding(final GalleryTimeRecordListActivity target, View view) {
        this.target = target;

        // A layout missing either id makes construction throw with the 'onClick' description in
        // the message, so both ids must be present.
        View view2 = Utils.findRequiredView(view, R.id.iv_gallery_time_add, "method 'onClick'");
        this.addView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view3 = Utils.findRequiredView(view, R.id.relative_all_pet_navi, "method 'onClick'");
        this.allPetNaviView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    public void unbind() {
        GalleryTimeRecordListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before touching the views makes a second unbind throw.
        this.target = null;

        this.addView.setOnClickListener(null);
        this.addView = null;

        this.allPetNaviView.setOnClickListener(null);
        this.allPetNaviView = null;
    }
}

/*
 * Connects the delete and recover text views of a GalleryRecycleActivity to the activity's shared
 * onClick, using ButterKnife's debouncing listener to filter rapid repeat clicks. Both views are
 * kept so that unbind can remove their listeners and drop its references to them and to the
 * activity. Binding must happen before any click, and unbind may be called only once.
 */
package com.selvenor.petalarm.ui.gallery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class GalleryRecycleActivity_ViewBinding implements Unbinder {
    private GalleryRecycleActivity target;
    private View deleteView;
    private View recoverView;

    public GalleryRecycleActivity_ViewBinding(GalleryRecycleActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GalleryRecycleActivity_ViewBinding(final GalleryRecycleActivity target, View view) {
        this.target = target;

        View view2 = Utils.findRequiredView(view, R.id.tv_delete, "method 'onClick'");
        this.deleteView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view3 = Utils.findRequiredView(view, R.id.tv_recover, "method 'onClick'");
        this.recoverView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    public void unbind() {
        GalleryRecycleActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a repeated unbind hit the exception above instead of
        // reaching the view fields that are already null.
        this.target = null;

        this.deleteView.setOnClickListener(null);
        this.deleteView = null;

        this.recoverView.setOnClickListener(null);
        this.recoverView = null;
    }
}

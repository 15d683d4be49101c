/*
 * Binds three clickable views of a GalleryTimeRecordEditActivity to the activity's one onClick
 * method through debouncing listeners: the time row llTime, the commit button and the person row
 * llPerson. The fields secondClickView and thirdClickView mean nothing beyond their order and
 * exist so that unbind can find each view again. After unbind the binding is spent and cannot be
 * reused.
 */
package com.selvenor.petalarm.ui.gallery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class GalleryTimeRecordEditActivity_ViewBinding implements Unbinder {
    private GalleryTimeRecordEditActivity target;
    private View timeView;
    private View secondClickView;
    private View thirdClickView;

    public GalleryTimeRecordEditActivity_ViewBinding(GalleryTimeRecordEditActivity target) {
        // Using the decor view as root searches the activity's entire window for the ids, so the
        // content view must already be set or the lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    public GalleryTimeRecordEditActivity_ViewBinding(final GalleryTimeRecordEditActivity target, View view) {
        this.target = target;

        View view2 = Utils.findRequiredView(view, R.id.llTime, "method 'onClick'");
        this.timeView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view3 = Utils.findRequiredView(view, R.id.commit, "method 'onClick'");
        this.secondClickView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view4 = Utils.findRequiredView(view, R.id.llPerson, "method 'onClick'");
        this.thirdClickView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Removes each listener before nulling its field, so the views stop holding the activity
     * through the captured target.
     */
    public void unbind() {
        GalleryTimeRecordEditActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        this.timeView.setOnClickListener(null);
        this.timeView = null;

        this.secondClickView.setOnClickListener(null);
        this.secondClickView = null;

        this.thirdClickView.setOnClickListener(null);
        this.thirdClickView = null;
    }
}

/*
 * Binds the cancel and confirm buttons of a NewGalleryDialog to the dialog's onClick through
 * debouncing listeners. Unlike the activity bindings, it has only the constructor that takes a
 * root view, so the caller must pass the dialog's inflated content. unbind detaches both listeners
 * and can be called just once.
 */
package com.selvenor.petalarm.ui.gallery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

public final class NewGalleryDialog_ViewBinding implements Unbinder {
    private NewGalleryDialog target;
    private View firstClickView;
    private View secondClickView;

    /**
     * Both bnCancel and bnSure must exist under view or construction throws. Both buttons reach
     * the same onClick, which must branch on the view it receives.
     */
    public NewGalleryDialog_ViewBinding(final NewGalleryDialog target, View view) {
        this.target = target;

        View view2 = Utils.findRequiredView(view, R.id.bnCancel, "method 'onClick'");
        this.firstClickView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view3 = Utils.findRequiredView(view, R.id.bnSure, "method 'onClick'");
        this.secondClickView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    public void unbind() {
        NewGalleryDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        this.firstClickView.setOnClickListener(null);
        this.firstClickView = null;

        this.secondClickView.setOnClickListener(null);
        this.secondClickView = null;
    }
}

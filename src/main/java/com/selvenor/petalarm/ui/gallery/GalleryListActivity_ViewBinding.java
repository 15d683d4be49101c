/*
 * Wires three buttons of a GalleryListActivity layout (download, edit time, delete) so that each
 * click goes to the activity's single onClick method, which must tell them apart by the view it
 * receives. The one-argument constructor searches the activity's whole window decor view, while
 * the two-argument one accepts any root view. The views are stored in fields only so that unbind
 * can detach their listeners. unbind may run once; a second call throws.
 */
package com.selvenor.petalarm.ui.gallery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class GalleryListActivity_ViewBinding implements Unbinder {
    private GalleryListActivity target;
    private View downloadView;
    private View editTimeView;
    private View thirdClickView;

    public GalleryListActivity_ViewBinding(GalleryListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GalleryListActivity_ViewBinding(final GalleryListActivity target, View view) {
        this.target = target;

        // findRequiredView throws, naming the 'onClick' binding, when the id is absent under the
        // root, so all three ids must exist in the layout.
        View view2 = Utils.findRequiredView(view, R.id.btnDownload, "method 'onClick'");
        this.downloadView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view3 = Utils.findRequiredView(view, R.id.btnEditTime, "method 'onClick'");
        this.editTimeView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view4 = Utils.findRequiredView(view, R.id.btnDelete, "method 'onClick'");
        this.thirdClickView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    public void unbind() {
        GalleryListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        this.downloadView.setOnClickListener(null);
        this.downloadView = null;

        this.editTimeView.setOnClickListener(null);
        this.editTimeView = null;

        this.thirdClickView.setOnClickListener(null);
        this.thirdClickView = null;
    }
}

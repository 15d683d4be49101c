/*
 * Finds the RecyclerView with id rv_list under the given root and stores it straight into the
 * activity's recyclerView field. unbind clears that field and the stored target, and throws if it
 * is called a second time.
 */
package com.selvenor.petalarm.ui.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class GalleryMainActivity_ViewBinding implements Unbinder {
    private GalleryMainActivity target;

    public GalleryMainActivity_ViewBinding(GalleryMainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GalleryMainActivity_ViewBinding(GalleryMainActivity target, View view) {
        this.target = target;
        // Fails if the view is missing or is not a RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.rv_list, "field 'recyclerView'", RecyclerView.class);
    }

    public void unbind() {
        GalleryMainActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.recyclerView = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}

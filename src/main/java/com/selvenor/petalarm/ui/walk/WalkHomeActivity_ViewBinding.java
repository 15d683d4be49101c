/*
 * Connects five views of the walk home screen to WalkHomeActivity.onClick: record, start walk, the
 * rank area, close upload and upload. The constructor looks each one up under source and fails as
 * soon as one is missing. It attaches a debouncing listener that forwards the clicked view. unbind
 * undoes this in the same order and may run only once. Because every view calls the same onClick,
 * the activity tells them apart by id.
 */
package com.selvenor.petalarm.ui.walk;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class WalkHomeActivity_ViewBinding implements Unbinder {
    private WalkHomeActivity target;

    private View view2131296589;

    private View view2131296479;

    private View view2131296422;

    private View view2131296672;

    private View view2131296598;

    public WalkHomeActivity_ViewBinding(WalkHomeActivity target) {
        // Uses the activity's decor view as the root, so call this after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public WalkHomeActivity_ViewBinding(final WalkHomeActivity target, View source) {
        this.target = target;

        View view;
        // Every id below, including the upload views, must be present in this layout, or
        // construction throws.
        view = Utils.findRequiredView(source, R.id.btnRecord, "method 'onClick'");
        view2131296589 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnStartWalk, "method 'onClick'");
        view2131296479 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.clRank, "method 'onClick'");
        view2131296422 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCloseUpload, "method 'onClick'");
        view2131296672 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnUpload, "method 'onClick'");
        view2131296598 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled first, so a repeated unbind trips the guard above.
        target = null;

        // Removing the listeners lets the views release the listeners that reference target.
        view2131296589.setOnClickListener(null);
        view2131296589 = null;
        view2131296479.setOnClickListener(null);
        view2131296479 = null;
        view2131296422.setOnClickListener(null);
        view2131296422 = null;
        view2131296672.setOnClickListener(null);
        view2131296672 = null;
        view2131296598.setOnClickListener(null);
        view2131296598 = null;
    }
}

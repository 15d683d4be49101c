/*
 * Wires the back and share buttons of the walk detail screen to WalkDetailActivity.onClick and
 * unwires them on unbind. The one-argument constructor searches the window decor view, so the
 * layout must already be in place. The listeners are debouncing, so taps that arrive within the
 * debounce window are dropped before they reach onClick.
 */
package com.selvenor.petalarm.ui.walk;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class WalkDetailActivity_ViewBinding implements Unbinder {
    private WalkDetailActivity target;

    private View view2131296444;

    private View view2131296510;

    public WalkDetailActivity_ViewBinding(WalkDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WalkDetailActivity_ViewBinding(final WalkDetailActivity target, View source) {
        this.target = target;

        View view;
        // Both views share one onClick, which has to branch on v.getId().
        view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
        view2131296444 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnShare, "method 'onClick'");
        view2131296510 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Guards against a second unbind, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131296444.setOnClickListener(null);
        view2131296444 = null;
        view2131296510.setOnClickListener(null);
        view2131296510 = null;
    }
}

/*
 * Wires the back and finish buttons of the walking screen to WalkingActivity.onClick and unwires
 * them on unbind. The one-argument constructor uses the window decor view as the root, so the
 * layout must be set first. Both clicks reach the same method through debouncing listeners.
 */
package com.selvenor.petalarm.ui.walk;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class WalkingActivity_ViewBinding implements Unbinder {
    private WalkingActivity target;

    private View view2131296444;

    private View view2131296493;

    public WalkingActivity_ViewBinding(WalkingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WalkingActivity_ViewBinding(final WalkingActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
        view2131296444 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // If btnFinish is missing from the layout, construction throws.
        view = Utils.findRequiredView(source, R.id.btnFinish, "method 'onClick'");
        view2131296493 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target field also serves as the unbound flag, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131296444.setOnClickListener(null);
        view2131296444 = null;
        view2131296493.setOnClickListener(null);
        view2131296493 = null;
    }
}

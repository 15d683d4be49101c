/*
 * Attaches the back button of WalkRankActivity2 to its onClick through a debouncing listener and
 * detaches it on unbind. Binding from the activity alone searches the activity's window decor
 * view.
 */
package com.selvenor.petalarm.ui.walk;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class WalkRankActivity2_ViewBinding implements Unbinder {
    private WalkRankActivity2 target;

    private View view2131296444;

    public WalkRankActivity2_ViewBinding(WalkRankActivity2 target) {
        this(target, target.getWindow().getDecorView());
    }

    public WalkRankActivity2_ViewBinding(final WalkRankActivity2 target, View source) {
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
    }

    @Override
    public void unbind() {
        // unbind is single-use, and the target field doubles as the already-unbound flag.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131296444.setOnClickListener(null);
        view2131296444 = null;
    }
}

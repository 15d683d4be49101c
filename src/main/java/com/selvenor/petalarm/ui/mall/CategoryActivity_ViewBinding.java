/*
 * Connects the search text view in a CategoryActivity's layout to the activity's onClick through a
 * debouncing listener. unbind removes that listener, drops both references and throws if it is
 * called a second time.
 */
package com.selvenor.petalarm.ui.mall;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class CategoryActivity_ViewBinding implements Unbinder {
    private CategoryActivity target;

    private View tvSearch;

    public CategoryActivity_ViewBinding(CategoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CategoryActivity_ViewBinding(final CategoryActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no tvSearch view, so a missing view shows up when the binding
        // is made rather than on the first click.
        view = Utils.findRequiredView(source, R.id.tvSearch, "method 'onClick'");
        tvSearch = view;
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
        target = null;

        tvSearch.setOnClickListener(null);
        tvSearch = null;
    }
}

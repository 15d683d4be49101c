/*
 * Connects the search button in a SearchActivity's window to the activity's onClick through a
 * debouncing listener. unbind detaches the listener and releases both references, and throws if
 * called twice.
 */
package com.selvenor.petalarm.ui.mall;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    private View btnSearch;

    public SearchActivity_ViewBinding(SearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when btnSearch is missing from the searched tree, so this id
        // must exist in the activity's layout.
        view = Utils.findRequiredView(source, R.id.btnSearch, "method 'onClick'");
        btnSearch = view;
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

        btnSearch.setOnClickListener(null);
        btnSearch = null;
    }
}

// Stand-in for the SmartRefreshLayout v2 library (the served one is pre-AndroidX): only the members this app calls.
package com.scwang.smart.refresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;

/** A header or footer: its view, told of every state change of the layout. */
public interface RefreshComponent {
    @NonNull
    View getView();

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                        @NonNull RefreshState newState);
}

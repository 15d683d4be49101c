// Stand-in for the SmartRefreshLayout v2 library (the served one is pre-AndroidX): only the members this app calls.
package com.scwang.smart.refresh.layout.api;

/** The view shown below the content while pulling up and loading more. */
public interface RefreshFooter extends RefreshComponent {
    /** Shows (or stops showing) that there is nothing more to load; returns true if handled. */
    boolean setNoMoreData(boolean noMoreData);
}

// Stand-in for the SmartRefreshLayout v2 library (the served one is pre-AndroidX): only the members this app calls.
package com.scwang.smart.refresh.layout.listener;

/** Both the refresh and the load-more callback. */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}

// Stand-in for the FlycoTabLayout library (not served by any registry): only the members this app calls.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /** The user tapped a tab that was not selected; it is selected now. */
    void onTabSelect(int position);

    /** The user tapped the selected tab. */
    void onTabReselect(int position);
}

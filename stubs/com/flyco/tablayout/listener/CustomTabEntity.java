// Stand-in for the FlycoTabLayout library (not served by any registry): only the members this app calls.
package com.flyco.tablayout.listener;

/** One tab: its title and its icons (drawable res ids; 0 for none). */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}

// Stand-in for the Toaster library (not served by any registry): only the members this app calls.
package com.acmenxd.toaster;

/** Whether a new message waits for the one on screen (NEED_WAIT) or replaces it (No_NEED_WAIT). */
public enum ToastNW {
    NEED_WAIT,
    No_NEED_WAIT
}

// Stand-in for the Toaster library (not served by any registry): only the members this app calls.
package com.acmenxd.toaster;

import android.widget.Toast;

/** How long Toaster shows a message. */
public enum ToastDuration {
    SHORT(Toast.LENGTH_SHORT, 2000);

    final int toastLength;
    /** The time the system shows a toast of this length, in ms. */
    final long millis;

    ToastDuration(int toastLength, long millis) {
        this.toastLength = toastLength;
        this.millis = millis;
    }
}

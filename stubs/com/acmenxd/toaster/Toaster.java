// Stand-in for the Toaster library (not served by any registry): only the members this app calls.
package com.acmenxd.toaster;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

/**
 * Shows messages as Android toasts from any thread.
 */
public class Toaster {
    /** Also logs every message. */
    public static boolean DEBUG = false;
    public static ToastDuration TOAST_DURATION = ToastDuration.SHORT;
    public static ToastNW NEED_WAIT = ToastNW.No_NEED_WAIT;

    private static Context sContext;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;
    /** Uptime at which the toast on screen ends. */
    private static long sShowingUntil;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void show(final CharSequence text) {
        if (DEBUG) {
            Log.d("Toaster", String.valueOf(text));
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                showNow(text);
            }
        });
    }

    private static void showNow(final CharSequence text) {
        long now = SystemClock.uptimeMillis();
        if (NEED_WAIT == ToastNW.NEED_WAIT && now < sShowingUntil) {
            // Shows after the one on screen; later messages queue behind this one.
            long at = sShowingUntil;
            sShowingUntil += TOAST_DURATION.millis;
            sHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    display(text);
                }
            }, at);
            return;
        }
        sShowingUntil = now + TOAST_DURATION.millis;
        display(text);
    }

    private static void display(CharSequence text) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(sContext, text, TOAST_DURATION.toastLength);
        sToast.show();
    }
}

// Stand-in for OpenCV (its natives cannot load on the JVM): a small pure-Java version of only the members this app calls.
package org.opencv.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The Java implementation needs no native library, so it is always ready: initDebug answers
 * true, and initAsync reports SUCCESS to the callback on the main thread.
 */
public class OpenCVLoader {
    public static boolean initDebug() {
        return true;
    }

    public static boolean initAsync(String Version, Context AppContext, final LoaderCallbackInterface Callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Callback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
            }
        });
        return true;
    }
}

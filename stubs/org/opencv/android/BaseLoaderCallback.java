// Stand-in for OpenCV (its natives cannot load on the JVM): a small pure-Java version of only the members this app calls.
package org.opencv.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

/**
 * Default handling of a failed initialisation: an error dialog whose OK button closes the
 * activity (only logged when the context is no Activity). SUCCESS needs no handling.
 */
public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    private static final String TAG = "OpenCVLoader/BaseLoaderCallback";
    protected Context mAppContext;

    public BaseLoaderCallback(Context AppContext) {
        mAppContext = AppContext;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status == SUCCESS) {
            return;
        }
        String message;
        switch (status) {
            case MARKET_ERROR:
                message = "Package installation failed!";
                break;
            case INSTALL_CANCELED:
                message = "OpenCV library installation was canceled by user";
                break;
            case INCOMPATIBLE_MANAGER_VERSION:
                message = "OpenCV Manager service is incompatible with this app.";
                break;
            default:
                message = "OpenCV was not initialised correctly. Application will be shut down";
                break;
        }
        Log.e(TAG, message + " (status " + status + ")");
        if (!(mAppContext instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) mAppContext;
        new AlertDialog.Builder(activity)
                .setTitle("OpenCV error")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .show();
    }
}

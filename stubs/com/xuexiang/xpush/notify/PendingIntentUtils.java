// Stand-in for the XPush library (not served by any registry): only the members this app calls.
package com.xuexiang.xpush.notify;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.xuexiang.xpush.XPush;

public final class PendingIntentUtils {

    private PendingIntentUtils() {
    }

    /**
     * A PendingIntent that broadcasts the action, with one string extra, to the given receiver.
     */
    public static PendingIntent buildBroadcastIntent(Class<? extends BroadcastReceiver> receiverClass, String action,
                                                     String key, String value, int requestCode) {
        Context context = XPush.getContext();
        Intent intent = new Intent(context, receiverClass);
        intent.setAction(action);
        intent.putExtra(key, value);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }
}

// Stand-in for the JPush Android SDK (not served by any registry): only the members this app calls.
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

/**
 * Settings for the notifications built under one builder id; notificationFlags are added to each
 * such notification's flags.
 */
public class BasicPushNotificationBuilder {

    public int notificationFlags = Notification.FLAG_AUTO_CANCEL;

    public BasicPushNotificationBuilder(Context context) {
    }
}

// Stand-in for the JPush Android SDK (not served by any registry): only the members this app calls.
// No push server is reached and the app never starts the SDK's registration (it never calls init),
// so there is no registration id; local notifications are posted through NotificationManager.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String NOTIFICATION_TAG = "jpush";
    private static final String CHANNEL_ID = "jpush_local";

    private static final Map<Integer, BasicPushNotificationBuilder> sBuilders = new HashMap<>();
    private static final Map<Integer, Runnable> sScheduled = new HashMap<>();
    private static final Set<Integer> sShown = new HashSet<>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * The id the device gets when it registers with the push server. The SDK answers an empty
     * string until then, and registration never happens here.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setPushNotificationBuilder(int builderId, BasicPushNotificationBuilder builder) {
        sBuilders.put(builderId, builder);
    }

    /**
     * Removes the notifications that this SDK has shown.
     */
    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (StatusBarNotification sbn : manager.getActiveNotifications()) {
                // From Android M the tag of each active notification is checked. This also removes
                // ones shown in an earlier run of the process, which the older branch (sShown)
                // cannot know about.
                if (NOTIFICATION_TAG.equals(sbn.getTag())) {
                    manager.cancel(NOTIFICATION_TAG, sbn.getId());
                }
            }
        } else {
            for (int id : sShown) {
                manager.cancel(NOTIFICATION_TAG, id);
            }
        }
        sShown.clear();
    }

    /**
     * Shows the notification at its broadcast time (at once if that has passed). A later one with
     * the same notification id replaces a pending one. Tapping it broadcasts
     * {@link #ACTION_NOTIFICATION_OPENED} with its extras to the app.
     */
    public static void addLocalNotification(Context context, final JPushLocalNotification notification) {
        final Context appContext = context.getApplicationContext();
        final int id = notification.getNotificationId();
        Runnable pending = sScheduled.remove(id);
        if (pending != null) {
            sHandler.removeCallbacks(pending);
        }
        Runnable post = new Runnable() {
            @Override
            public void run() {
                sScheduled.remove(id);
                showLocalNotification(appContext, notification);
            }
        };
        // Scheduling uses a main-thread Handler, so a pending notification exists only in memory
        // and is lost when the process dies.
        long delay = notification.getBroadcastTime() - System.currentTimeMillis();
        if (delay <= 0) {
            post.run();
        } else {
            sScheduled.put(id, post);
            sHandler.postDelayed(post, delay);
        }
    }

    private static void showLocalNotification(Context context, JPushLocalNotification local) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "JPush",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        String packageName = context.getPackageName();
        Intent opened = new Intent(ACTION_NOTIFICATION_OPENED);
        opened.setPackage(packageName);
        opened.addCategory(packageName);
        opened.putExtra(EXTRA_NOTIFICATION_ID, local.getNotificationId());
        if (local.getExtras() != null) {
            opened.putExtra(EXTRA_EXTRA, local.getExtras());
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        int icon = context.getApplicationInfo().icon;
        // The title is always the app's name and there is no body text, because this stub's
        // JPushLocalNotification carries no title or content. The SDK's JPushLocalNotification has
        // both, and the SDK shows them.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setWhen(local.getBroadcastTime())
                .setContentIntent(PendingIntent.getBroadcast(context, local.getNotificationId(), opened, flags));
        Notification notification = builder.build();
        BasicPushNotificationBuilder style = sBuilders.get(local.getBuilderId());
        notification.flags |= style != null ? style.notificationFlags : Notification.FLAG_AUTO_CANCEL;
        manager.notify(NOTIFICATION_TAG, local.getNotificationId(), notification);
        sShown.add(local.getNotificationId());
    }
}

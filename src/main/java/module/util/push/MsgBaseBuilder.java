/*
 * Collects the parts of one notification through chained setters and posts it in show(). show()
 * derives a channel id from the sound, vibrate and lights flags, creates that channel on Android 8
 * and later if it is missing, and also sets the same flags as notification defaults for older
 * versions. It then posts under the chosen id. The setters may be called in any order before
 * show().
 */
package module.util.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import module.base.App;

/**
 * Builds one notification and posts it with show(). Posts on the "default" channel, which it
 * creates on Android 8 and later.
 */
public class MsgBaseBuilder {
    private static final String CHANNEL_ID = "default";

    /**
     * Stays 0 unless setId is called, so builders without an id all replace one another.
     */
    private int id;
    private int smallIcon;
    private CharSequence title;
    private CharSequence content;
    private PendingIntent contentIntent;
    private boolean sound = true;
    private boolean vibrate = true;
    private boolean lights = false;

    /**
     * A later notification with the same id replaces the earlier one.
     */
    public MsgBaseBuilder setId(int id) {
        this.id = id;
        return this;
    }

    public MsgBaseBuilder setBaseInfo(int smallIcon, CharSequence title, CharSequence content) {
        this.smallIcon = smallIcon;
        this.title = title;
        this.content = content;
        return this;
    }

    /**
     * What a tap on the notification sends.
     */
    public MsgBaseBuilder setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    /**
     * Whether the notification plays the default sound, vibrates and flashes the light.
     */
    public MsgBaseBuilder setDisplayForm(boolean sound, boolean vibrate, boolean lights) {
        this.sound = sound;
        this.vibrate = vibrate;
        this.lights = lights;
        return this;
    }

    public void show() {
        Context context = App.get();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each combination of flags gets its own channel, because a channel's sound, vibration and
        // lights cannot change once it exists. Sound alone maps to "default"; the field defaults
        // (sound and vibrate on, lights off) give "default_110".
        String channelId = sound && !vibrate && !lights ? CHANNEL_ID
                : CHANNEL_ID + "_" + (sound ? 1 : 0) + (vibrate ? 1 : 0) + (lights ? 1 : 0);
        // The SDK check comes first, so getNotificationChannel, which exists only from Android 8,
        // is never reached on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, "消息", NotificationManager.IMPORTANCE_DEFAULT);
            if (!sound) channel.setSound(null, null);
            channel.enableVibration(vibrate);
            channel.enableLights(lights);
            manager.createNotificationChannel(channel);
        }
        // Below Android 8 these defaults, rather than a channel, decide sound, vibration and
        // lights.
        int defaults = 0;
        if (sound) defaults |= Notification.DEFAULT_SOUND;
        if (vibrate) defaults |= Notification.DEFAULT_VIBRATE;
        if (lights) defaults |= Notification.DEFAULT_LIGHTS;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(title)
                .setAutoCancel(true)
                .setDefaults(defaults);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        manager.notify(id, builder.build());
    }
}

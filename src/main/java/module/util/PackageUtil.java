/*
 * Looks up facts about this app and other packages through PackageManager: its own PackageInfo,
 * the channel meta-data, a fixed client id and platform string, and whether a package is
 * installed. Each PackageManager lookup catches NameNotFoundException: the own-package lookup
 * rethrows it unchecked, the channel lookup turns it into an empty string, and the installed check
 * turns it into false.
 */
package module.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PackageUtil {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no extra sections, so only the basic fields such as the version
            // name and code are filled.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The distribution channel from the manifest meta-data UMENG_CHANNEL, or "" without one.
     */
    public static String getChannel(Context context) {
        try {
            // Without GET_META_DATA, info.metaData comes back null and no channel would be found.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // get rather than getString, because a numeric manifest value is stored as a number;
            // toString turns either kind into text.
            Object channel = metaData == null ? null : metaData.get("UMENG_CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The client is identified by its package name.
     */
    public static String getClientId(Context context) {
        return context.getPackageName();
    }

    /**
     * The client platform.
     */
    public static String getType(Context context) {
        return "android";
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup succeeds matters; the PackageInfo is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

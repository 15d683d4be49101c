package module.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class IntentUtil {

    /**
     * Opens QQ's join-group page for the group key. Returns false when no app can open it.
     */
    public static boolean toQQGroup(Context context, String key) {
        Uri uri = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key);
        return start(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Opens the app market's page of packageName. Returns false when no market is installed.
     */
    public static boolean toMarket(Context context, String packageName) {
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /**
     * Opens the system settings page of this app.
     */
    public static boolean toSystemAppDetail(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        return start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}

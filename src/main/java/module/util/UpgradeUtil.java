/*
 * Opens an app-store details page for a package by firing a VIEW intent on a market URI.
 */
package module.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class UpgradeUtil {

    public static void upgradeByChannel(final Context context) {
        PackageUtil.getChannel(context);
    }

    /**
     * An empty pkg does nothing. appPackage, when given, pins the store app. NEW_TASK allows a
     * non-Activity context, and failures such as no matching app are caught.
     */
    public static void gotoMarket(Context ctx, String pkg,
                                  String appPackage) {
        try {
            if (TextUtils.isEmpty(pkg)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(appPackage)) {
                goToMarket.setPackage(appPackage);
            }
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

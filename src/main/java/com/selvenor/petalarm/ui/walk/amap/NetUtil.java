/*
 * Answers whether mobile data or Wi-Fi is connected right now, through one shared instance whose
 * two checks both ask the connectivity service about a single network type.
 */
package com.selvenor.petalarm.ui.walk.amap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Which networks the device has up now.
 */
public class NetUtil {

    private static final NetUtil INSTANCE = new NetUtil();

    public static NetUtil getInstance() {
        return INSTANCE;
    }

    private NetUtil() {
    }

    /**
     * True when mobile data is connected.
     */
    public boolean isMobileAva(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * True when Wi-Fi is connected.
     */
    public boolean isWifiCon(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    private boolean isConnected(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service the answer is not connected, rather than a crash.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getNetworkInfo(type);
        // getNetworkInfo returns null for a network type the device lacks, which also counts as
        // not connected.
        return info != null && info.isConnected();
    }
}

package com.selvenor.petalarm.ui.walk.amap;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Some systems switch Wi-Fi off while the screen is off, and network locating then fails during
 * a walk. When a fix fails that way (screen off, no Wi-Fi, network error) this keeps the Wi-Fi
 * radio awake with a Wi-Fi lock; the lock is released once fixes succeed with the screen on.
 */
public class WifiAutoCloseDelegate {

    /** AMapLocation error code of a failed network request. */
    private static final int ERROR_CODE_FAILURE_CONNECTION = 4;

    private WifiManager.WifiLock wifiLock;

    /**
     * Useful only where the system may put Wi-Fi to sleep with the screen off.
     */
    @SuppressWarnings("deprecation")
    public boolean isUseful(Context context) {
        int policy = Settings.Global.getInt(context.getContentResolver(), Settings.Global.WIFI_SLEEP_POLICY,
                Settings.Global.WIFI_SLEEP_POLICY_NEVER);
        return policy != Settings.Global.WIFI_SLEEP_POLICY_NEVER;
    }

    /**
     * A new walk starts without a lock.
     */
    public void initOnServiceStarted(Context context) {
        release();
    }

    public void onLocateSuccess(Context context, boolean isScreenOn, boolean isMobileAva) {
        // Back with the screen on: the system keeps Wi-Fi up by itself again.
        if (isScreenOn) {
            release();
        }
    }

    @SuppressWarnings("deprecation")
    public void onLocateFail(Context context, int errorCode, boolean isScreenOn, boolean isWifiCon) {
        if (errorCode == ERROR_CODE_FAILURE_CONNECTION && !isScreenOn && !isWifiCon) {
            if (wifiLock == null) {
                WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (manager == null) {
                    return;
                }
                wifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "petalarm:walk");
                wifiLock.setReferenceCounted(false);
            }
            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
            }
        }
    }

    private void release() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }
}

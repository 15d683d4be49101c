/*
 * Reports whether the screen is on, through one shared instance.
 */
package com.selvenor.petalarm.ui.walk.amap;

import android.content.Context;
import android.os.PowerManager;

/**
 * Screen state.
 */
public class PowerManagerUtil {

    private static final PowerManagerUtil INSTANCE = new PowerManagerUtil();

    public static PowerManagerUtil getInstance() {
        return INSTANCE;
    }

    private PowerManagerUtil() {
    }

    /**
     * True while the screen is on.
     */
    public boolean isScreenOn(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive is true while the device is awake for the user; a missing power service
        // reads as screen off.
        return manager != null && manager.isInteractive();
    }
}

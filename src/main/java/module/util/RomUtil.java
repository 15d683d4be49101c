/*
 * Identifies the device's system flavour by probing vendor system properties, falling back to the
 * maker name.
 */
package module.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class RomUtil {

    /**
     * "EMUI" on Huawei's system, "MIUI" on Xiaomi's, otherwise the device maker in uppercase.
     */
    public static String getName() {
        // The checks run in order and the first set property wins.
        if (!TextUtils.isEmpty(getProp("ro.build.version.emui"))) {
            return "EMUI";
        }
        if (!TextUtils.isEmpty(getProp("ro.miui.ui.version.name"))) {
            return "MIUI";
        }
        return Build.MANUFACTURER.toUpperCase();
    }

    private static String getProp(String name) {
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection; any
            // failure gives "", which getName reads as the property being absent.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            return "";
        }
    }
}
